package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.quavivik.restvolley.JsonUtils;

import java.io.IOException;

/** A POST whose parameters are sent as one JSON object, unless a body is set. */
public class JsonRequest extends PostRequest {
    public JsonRequest(Context context) {
        super(context);
        setContentType("application/json; charset=" + CHARSET);
    }

    @Override
    protected byte[] buildBody() throws IOException {
        if (getBodyBytes() != null || isMultipart()) {
            return super.buildBody();
        }
        return JsonUtils.toJson(getParams()).getBytes(CHARSET);
    }
}
