package com.quavivik.interfaces.http;

import java.util.Map;

/** The raw outcome of a request as the HTTP client received it, kept on its ApiRequest. */
public class ApiCallback<T> {
    private final int statusCode;
    private final Map<String, String> headers;
    private final T data;
    private final boolean notModified;
    private final long networkTimeMs;
    private final String message;

    public ApiCallback(int statusCode, Map<String, String> headers, T data, boolean notModified,
                       long networkTimeMs, String message) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.data = data;
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
        this.message = message;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
