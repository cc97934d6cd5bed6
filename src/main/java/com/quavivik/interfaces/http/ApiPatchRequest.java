package com.quavivik.interfaces.http;

public class ApiPatchRequest extends BaseRequest {
    public ApiPatchRequest(String url, String path) {
        super(url, path);
    }
}
