package com.quavivik.interfaces.http;

public class ApiOptionsRequest extends BaseRequest {
    public ApiOptionsRequest(String url, String path) {
        super(url, path);
    }
}
