package com.quavivik.account.api;

import com.quavivik.interfaces.http.ApiRequest;

import java.util.Map;

/**
 * Hands a request of the legacy account calls on to HjRequestFacade, with its parameters added.
 */
public class AccountRequestWrapper {

    private final ApiRequest request;

    public AccountRequestWrapper(ApiRequest request) {
        this.request = request;
    }

    public ApiRequest getWrappedRequest() {
        return request;
    }

    public static void addParams(ApiRequest request, Map<String, Object> params) {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            request.addParam(entry.getKey(), entry.getValue());
        }
    }
}
