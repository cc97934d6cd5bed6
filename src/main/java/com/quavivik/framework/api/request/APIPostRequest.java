/*
 * POST request whose body parts are optional: constructors allow no body, a content type alone, or
 * both an entity and a type. The RequestBody setters can fill them in later. hashCode folds them
 * into the base hash.
 */
package com.quavivik.framework.api.request;

import org.apache.http.HttpEntity;



@Deprecated
public class APIPostRequest extends BaseAPIRequest<APIPostRequest> implements RequestBody {
	
	private HttpEntity mHttpEntity;
	private String mContentType;
	
	public APIPostRequest(String url, String path) {
		super(url, path);
	}
	
	/**
	 * Sets only the content type; the entity stays null until setHttpEntity is called.
	 */
	public APIPostRequest(String url, String path, String contentType) {
		super(url, path);
		mContentType = contentType;
	}

	public APIPostRequest(String url, String path, HttpEntity httpEntity, String contentType) {
		super(url, path);
		mHttpEntity = httpEntity;
		mContentType = contentType;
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
		// The entity is mixed in before the content type, as in the DELETE, GET and entity request
		// classes.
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
