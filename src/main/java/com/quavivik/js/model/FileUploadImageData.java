package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/** Arguments of an HJApp bridge call, parsed from its JSON. */
public class FileUploadImageData implements BaseJSModelData {

    @SerializedName("url")
    private String mURL;
    private String uri;
    private String successCallback;
    private String failCallback;

    public String getURL() {
        return mURL;
    }

    public String getUri() {
        return uri;
    }

    public String getSuccessCallback() {
        return successCallback;
    }

    public String getFailCallback() {
        return failCallback;
    }
}
