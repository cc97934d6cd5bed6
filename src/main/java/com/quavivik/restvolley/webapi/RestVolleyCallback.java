package com.quavivik.restvolley.webapi;

/** A ResponseCallback that also keeps the error of a failed request. */
public abstract class RestVolleyCallback<T> extends ResponseCallback<T> {
    public Exception exception;

    public Exception getException() {
        return exception;
    }
}
