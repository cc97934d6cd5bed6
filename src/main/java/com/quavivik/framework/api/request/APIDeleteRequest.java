/*
 * DELETE request whose body is optional: the two-argument constructor leaves the entity and
 * content type null, while the four-argument one sets both. The RequestBody getters and setters
 * expose them, and hashCode folds them into the base hash.
 */
package com.quavivik.framework.api.request;

import org.apache.http.HttpEntity;



@Deprecated
public class APIDeleteRequest extends BaseAPIRequest<APIDeleteRequest> implements RequestBody {
	
	private HttpEntity mHttpEntity;
	private String mContentType;
	
	/**
	 * Entity and content type stay null here until the setters are called.
	 */
	public APIDeleteRequest(String url, String path) {
		super(url, path);
	}
	
	public APIDeleteRequest(String url, String path, HttpEntity httpEntity, String contentType) {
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
