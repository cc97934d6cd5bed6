package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

public class PostRequest extends TargetedRequest<PostRequest> {
    public PostRequest(Context context) {
        super(context);
    }

    @Override
    protected int getMethod() {
        return Request.Method.POST;
    }

    @Override
    protected boolean hasParamsInUrl() {
        return false;
    }

    /** Sends the parameters in the query string and no body. */
    public PostRequest useEmptyBody() {
        for (java.util.Map.Entry<String, Object> entry : getParams().entrySet()) {
            addUrlParam(entry.getKey(), entry.getValue());
        }
        getParams().clear();
        return setBody(new byte[0]);
    }
}
