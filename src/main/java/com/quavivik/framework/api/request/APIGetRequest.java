/*
 * GET request with an optional HttpEntity, a content type and a cache switch. The cache switch is
 * exposed through CacheableRequest. hashCode folds in the entity and type but not the cache flag.
 */
package com.quavivik.framework.api.request;

import org.apache.http.HttpEntity;



@Deprecated
public class APIGetRequest extends BaseAPIRequest<APIGetRequest> implements CacheableRequest<APIGetRequest> {
	
	private HttpEntity mHttpEntity;
	/**
	 * Defaults to false, so caching is off unless setCacheEnable(true) is called.
	 */
	private boolean mIsCacheEnable;
	private String mContentType;
	
	public APIGetRequest(String url, String path) {
		super(url, path);
	}
	
	public APIGetRequest(String url, String path, HttpEntity httpEntity, String contentType) {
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
		// The cache flag is left out, so two requests differing only in caching hash the same.
		int result = super.hashCode();
		result = 31 * result + (mHttpEntity != null ? mHttpEntity.hashCode() : 0);
		result = 31 * result + (mContentType != null ? mContentType.hashCode() : 0);
		return result;
	}
	
	@Override
	public boolean isCacheEnable() {
		return mIsCacheEnable;
	}

	@Override
	public APIGetRequest setCacheEnable(boolean cacheEnable) {
		// Returns this so the call can be chained with the base builder methods.
		mIsCacheEnable = cacheEnable;
		return this;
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
