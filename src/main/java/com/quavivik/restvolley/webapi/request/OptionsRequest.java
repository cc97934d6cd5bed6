package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

public class OptionsRequest extends BaseRequest<OptionsRequest> {
    public OptionsRequest(Context context) {
        super(context);
    }

    @Override
    protected int getMethod() {
        return Request.Method.OPTIONS;
    }
}
