package com.quavivik.account.api.model;

import com.quavivik.interfaces.http.ApiRequest;
import com.quavivik.interfaces.http.hjrequest.AbsRequestData;
import com.quavivik.interfaces.http.hjrequest.RequestCallback;

/** A request callback that also keeps the request it answers, for reporting its url and headers. */
public abstract class APICallbackWithRequest<Data extends AbsRequestData> extends RequestCallback<Data> {

    private ApiRequest request;

    public ApiRequest getRequest() {
        return request;
    }

    public void setRequest(ApiRequest request) {
        this.request = request;
    }
}
