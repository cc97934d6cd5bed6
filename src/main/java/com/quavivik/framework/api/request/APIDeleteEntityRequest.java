/*
 * DELETE request that also carries a body, holding an HttpEntity and content type beside the URL,
 * header and parameter state of BaseAPIRequest. Both values come from the constructor and can be
 * replaced through the RequestBody setters. hashCode mixes both into the base hash.
 */
package com.quavivik.framework.api.request;

import org.apache.http.HttpEntity;



/**
 * 有Entity的Delete接口
 * 
 * @see APIDeleteRequest
 */
@Deprecated
public class APIDeleteEntityRequest extends BaseAPIRequest<APIDeleteEntityRequest> implements RequestBody {

	private HttpEntity mHttpEntity;

	private String mContentType;

	public APIDeleteEntityRequest(String url, String path, HttpEntity httpEntity, String contentType) {
		super(url, path);
		this.mHttpEntity = httpEntity;
		this.mContentType = contentType;
	}

	@Override
	public String getContentType() {
		return mContentType;
	}

	@Override
	public HttpEntity getHttpEntity() {
		return mHttpEntity;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		// A null entity or content type adds 0, so with neither set the result is the base hash
		// times 961.
		result = 31 * result + (mHttpEntity != null ? mHttpEntity.hashCode() : 0);
		result = 31 * result + (mContentType != null ? mContentType.hashCode() : 0);
		return result;
	}

	@Override
	public void setContentType(String type) {
		mContentType = type;
	}

	@Override
	public void setHttpEntity(HttpEntity entity) {
		mHttpEntity = entity;
	}
}
