/*
 * Request that always carries a body: the only constructor takes the HttpEntity and content type.
 * The RequestBody accessors then let them be replaced. hashCode mixes both into the base hash.
 */
package com.quavivik.framework.api.request;

import org.apache.http.HttpEntity;



@Deprecated
public class APIHttpEntityRequest extends BaseAPIRequest<APIHttpEntityRequest> implements RequestBody {

	public APIHttpEntityRequest(String url, String path, HttpEntity httpEntity, String contentType) {
		super(url, path);
		mHttpEntity = httpEntity;
		mContentType = contentType;
	}
	
	/**
	 * Declared after the constructor, but still assigned by it; they have no initializers that
	 * could overwrite those values.
	 */
	private HttpEntity mHttpEntity;
	private String mContentType;
	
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
		// A null field adds 0, so with neither set the result is the base hash times 961.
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
