/*
 * Prepares an HTTP request aimed at the configured base URL with default parameters, and bridges
 * its string response callback to the caller's ApiCallback. The builder is made by a factory that
 * wraps a first builder, and it is then set to a JSON content type with UTF-8 encoding. Request
 * cancellation does nothing here.
 */
package com.quavivik.dict.ui.discovery.utils;

import java.io.Serializable;
import java.util.Map;

import o.ApiCallback;
import o.ApiConfig;
import o.AppContext;
import o.HttpRequester;
import o.RequestBuilder;
import o.RequestData;
import o.RequestFactory;
import o.RequestListener;
import o.RequestParams;
import o.ResponseCallback;

public class HttpRequestImpl implements HttpRequester {
    @Override
    public <D extends Serializable> void execute(final RequestData requestData, Class<D> aClass, ApiCallback<D> iapiCallback,
                                                 Object o, RequestListener requestListener) {
        // A final local copy lets the anonymous response callback below capture the caller's
        // callback.
        final ApiCallback<D> iapiCallback1 =iapiCallback;
        RequestBuilder requestBuilder =new RequestBuilder(AppContext.getInstance().getContext()).withUrl(ApiConfig.getBaseUrl(), RequestParams.getDefault());
        RequestFactory<RequestBuilder> requestFactory=new RequestFactory<RequestBuilder>(requestBuilder);
        // The factory wraps the builder made above, and the builder it returns is the one
        // configured and given the callback.
        RequestBuilder builder =requestFactory.create();
        builder.setContentType("application/json");
        builder.setCharset("UTF-8");
        // Passes on only the status code and body string to the caller. The headers, flag, long
        // value and trailing string are dropped.
        builder.setCallback(new ResponseCallback<String>() {
            @Override
            public void onSuccess(int i, String s, Map<String, String> map, boolean b, long l, String s1) {
                iapiCallback1.onSuccess(i,s);
            }

            @Override
            public void onFail(int i, String s, Map<String, String> map, boolean b, long l, String s1) {
                iapiCallback1.onFail(i,s,mException);
            }
        });

    }

    @Override
    public void cancelRequests(Object o) {

    }
}
