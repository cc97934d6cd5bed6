package com.quavivik.interfaces.http;

public class ApiMultipartRequest extends BaseRequest {
    public ApiMultipartRequest(String url, String path) {
        super(url, path);
    }
}
