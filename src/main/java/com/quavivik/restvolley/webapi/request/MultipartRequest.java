package com.quavivik.restvolley.webapi.request;

import android.content.Context;

/** A POST whose body is multipart/form-data, unless a body of its own is set (setBody). */
public class MultipartRequest extends PostRequest {
    public MultipartRequest(Context context) {
        super(context);
    }

    @Override
    protected boolean isMultipart() {
        return getBodyBytes() == null;
    }
}
