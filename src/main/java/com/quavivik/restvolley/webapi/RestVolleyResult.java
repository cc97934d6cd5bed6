package com.quavivik.restvolley.webapi;

import java.util.Map;

/** The outcome of a synchronous request. */
public class RestVolleyResult<T> {
    public int statusCode;
    public T data;
    public Map<String, String> headers;
    public boolean notModified;
    public long networkTimeMs;
    public String message;
}
