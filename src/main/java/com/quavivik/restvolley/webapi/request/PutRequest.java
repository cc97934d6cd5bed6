package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

public class PutRequest extends PostRequest {
    public PutRequest(Context context) {
        super(context);
    }

    @Override
    protected int getMethod() {
        return Request.Method.PUT;
    }
}
