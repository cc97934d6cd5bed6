/*
 * A request derived from POST that also carries a RequestType saying whether data comes from
 * network, cache or both. It defaults to CACHE_AND_NET, and setRequestType returns the same object
 * so calls can be chained.
 */
package com.quavivik.interfaces.http.hjrequest;

import com.quavivik.interfaces.http.ApiPostRequest;

public class HJAPIGetRequest extends ApiPostRequest {
    public static enum RequestType{
        NET_ONLY,
        CACHE_ONLY,
        CACHE_AND_NET
    }
    private RequestType requestType = RequestType.CACHE_AND_NET;

    public HJAPIGetRequest(String url, String path) {
        super(url, path);
    }

    public RequestType getRequestType() {
        return requestType;
    }

    /**
     * 设置请求类型
     * @param requestType 请求类型
     * @return  HJAPIGetRequest
     */
    public HJAPIGetRequest setRequestType(RequestType requestType) {
        this.requestType = requestType;
        return this;
    }
}
