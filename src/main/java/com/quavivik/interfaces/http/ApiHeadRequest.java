package com.quavivik.interfaces.http;

public class ApiHeadRequest extends BaseRequest {
    public ApiHeadRequest(String url, String path) {
        super(url, path);
    }
}
