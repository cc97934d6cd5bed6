package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

public class GetRequest extends TargetedRequest<GetRequest> {
    public GetRequest(Context context) {
        super(context);
    }

    @Override
    protected int getMethod() {
        return Request.Method.GET;
    }
}
