package com.quavivik.interfaces.http;

public class ApiDeleteRequest extends BaseRequest {
    public ApiDeleteRequest(String url, String path) {
        super(url, path);
    }
}
