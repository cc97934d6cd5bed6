/*
 * Groups the same five values that ApiClient passes to TokenRefreshManager for a request: client,
 * Android context, request, response class and callback. The public fields are set once by the
 * constructor and are not validated.
 */
package com.quavivik.framework.api;

import android.content.Context;

import com.quavivik.framework.api.request.BaseAPIRequest;

@Deprecated
public class ApiRequestContext
{
    public Context context;
    
    public ApiClient client;

    public BaseAPIRequest request;

    public Class responseClass;

    public ApiCallback callback;

    public ApiRequestContext(ApiClient aApiClient, Context aContext,
                             BaseAPIRequest aRequest, Class aResponseClazz,
                             ApiCallback aCallBack)
    {
        this.context = aContext;
        this.client = aApiClient;
        this.request = aRequest;
        this.responseClass = aResponseClazz;
        this.callback = aCallBack;
    }
}
