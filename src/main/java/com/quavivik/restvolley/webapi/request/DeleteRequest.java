package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

public class DeleteRequest extends BaseRequest<DeleteRequest> {
    public DeleteRequest(Context context) {
        super(context);
    }

    @Override
    protected int getMethod() {
        return Request.Method.DELETE;
    }
}
