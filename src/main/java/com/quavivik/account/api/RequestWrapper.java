package com.quavivik.account.api;

import com.quavivik.restvolley.webapi.request.BaseRequest;

/**
 * Holds an account upload request until it is executed.
 */
public class RequestWrapper {

    private final BaseRequest request;

    public RequestWrapper(BaseRequest request) {
        this.request = request;
    }

    public BaseRequest getRequest() {
        return request;
    }
}
