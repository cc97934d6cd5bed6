/*
 * PUT request with an optional HttpEntity and content type. They are set by the four-argument
 * constructor or the RequestBody setters. hashCode folds them into the base hash.
 */
package com.quavivik.framework.api.request;

import org.apache.http.HttpEntity;



@Deprecated
public class APIPutRequest extends BaseAPIRequest<APIPutRequest> implements RequestBody {

    public APIPutRequest(String url, String path) {
        super(url, path);
    }

    public APIPutRequest(String url, String path, HttpEntity httpEntity, String contentType) {
        super(url, path);
        this.mHttpEntity = httpEntity;
        this.mContentType = contentType;
    }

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
        // Mixes the content type before the entity, the reverse of the other request classes, so
        // equal fields do not give the same hash as a POST.
        result = 31 * result + (mContentType != null ? mContentType.hashCode() : 0);
        result = 31 * result + (mHttpEntity != null ? mHttpEntity.hashCode() : 0);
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
