/*
 * Request callback base that stores the request it belongs to, so subclasses can read it when a
 * response arrives.
 */
package com.quavivik.js.api;

import com.quavivik.interfaces.http.ApiRequest;
import com.quavivik.interfaces.http.RequestCallback2;

public abstract class BaseApiCallback implements RequestCallback2 {

    private ApiRequest request;

    public ApiRequest getRequest() {
        return request;
    }

    public void setRequest(ApiRequest request) {
        this.request = request;
    }

}
