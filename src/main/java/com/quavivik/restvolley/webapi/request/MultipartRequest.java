package com.quavivik.restvolley.webapi.request;

import android.content.Context;

/** A POST whose body is always multipart/form-data. */
public class MultipartRequest extends PostRequest {
    public MultipartRequest(Context context) {
        super(context);
    }

    @Override
    protected boolean isMultipart() {
        return true;
    }
}
