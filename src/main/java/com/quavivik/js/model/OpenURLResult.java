package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/** Arguments of an HJApp bridge call, parsed from its JSON. */
public class OpenURLResult implements BaseJSModelData {

    @SerializedName("url")
    private String mURL;

    public String getURL() {
        return mURL;
    }
}
