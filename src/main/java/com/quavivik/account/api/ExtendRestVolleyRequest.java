package com.quavivik.account.api;

import com.quavivik.restvolley.webapi.request.BaseRequest;

/**
 * Hands an account API request, as BaseApiRequest built it, on to RestVolley for execution.
 */
public class ExtendRestVolleyRequest {

    private final BaseRequest request;

    public ExtendRestVolleyRequest(BaseRequest request) {
        this.request = request;
    }

    public BaseRequest build() {
        return request;
    }
}
