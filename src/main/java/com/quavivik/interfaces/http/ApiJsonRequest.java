package com.quavivik.interfaces.http;

public class ApiJsonRequest extends BaseRequest {
    public ApiJsonRequest(String url, String path) {
        super(url, path);
    }
}
