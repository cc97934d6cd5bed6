package com.quavivik.interfaces.http;

public class ApiGetRequest extends BaseRequest {
    public ApiGetRequest(String url, String path) {
        super(url, path);
    }
}
