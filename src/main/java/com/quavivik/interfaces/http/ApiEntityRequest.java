package com.quavivik.interfaces.http;

import org.apache.http.HttpEntity;

/** A POST whose body is the given entity, sent with the given content type. */
public class ApiEntityRequest extends ApiPostRequest {
    public ApiEntityRequest(String url, String path, HttpEntity entity, String contentType) {
        super(url, path);
        setTarget(entity);
        addHeader("Content-Type", contentType);
    }
}
