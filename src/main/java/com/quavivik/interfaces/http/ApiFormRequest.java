package com.quavivik.interfaces.http;

public class ApiFormRequest extends BaseRequest {
    public ApiFormRequest(String url, String path) {
        super(url, path);
    }
}
