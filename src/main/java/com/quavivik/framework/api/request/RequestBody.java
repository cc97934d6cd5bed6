/*
 * Contract for a request payload: an Apache HttpEntity and its content type, each of which can be
 * read and replaced.
 */
package com.quavivik.framework.api.request;

import org.apache.http.HttpEntity;

@Deprecated  
public interface RequestBody
{
	public HttpEntity getHttpEntity();

	public void setHttpEntity(HttpEntity entity);

	public String getContentType();

	public void setContentType(String contentType);
}
