/*
 * A GET request that also carries a choice between cache and network use, defaulting to both. Its
 * setter returns the request itself, so the choice can be chained onto construction.
 */
package com.quavivik.hsinterface.http;

import lib.APIGetRequest;

public class HSAPIGetRequest extends APIGetRequest {

    private RequestType mRequestType = RequestType.CACHE_AND_NET;

    public HSAPIGetRequest(String url, String tag, String classToBeTransfer) {
        super(url, tag, classToBeTransfer);
    }

    public RequestType getRequestType() {
        return mRequestType;
    }

    public HSAPIGetRequest setRequestType(RequestType requestType) {
        this.mRequestType = requestType;
        return this;
    }

    public enum RequestType {
        NET_ONLY,
        CACHE_ONLY,
        CACHE_AND_NET
    }
}
