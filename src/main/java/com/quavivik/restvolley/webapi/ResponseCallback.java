package com.quavivik.restvolley.webapi;

import com.quavivik.restvolley.webapi.request.BaseRequest;

import java.util.Map;

/**
 * Receives the outcome of a request on the main thread: onStart before it is queued, then
 * onSuccess or onFail, then onFinished.
 */
public abstract class ResponseCallback<T> {

    public void onStart(BaseRequest request) {
    }

    public abstract void onSuccess(int statusCode, T responseObj, Map<String, String> headers,
                                   boolean notModified, long networkTimeMs, String message);

    public abstract void onFail(int statusCode, T responseObj, Map<String, String> headers,
                                boolean notModified, long networkTimeMs, String message);

    public void onFinished(BaseRequest request) {
    }
}
