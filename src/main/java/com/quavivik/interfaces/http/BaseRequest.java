package com.quavivik.interfaces.http;

import org.apache.http.HttpEntity;

/** A request whose body may be given as an entity; the entity travels as the request's target. */
public class BaseRequest extends ApiRequest {
    public BaseRequest(String url, String path) {
        super(url, path);
    }

    public BaseRequest setEntity(HttpEntity entity) {
        setTarget(entity);
        return this;
    }
}
