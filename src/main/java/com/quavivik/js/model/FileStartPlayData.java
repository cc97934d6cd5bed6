package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/** Arguments of an HJApp bridge call, parsed from its JSON. */
public class FileStartPlayData implements BaseJSModelData {

    private String url;
    private String localid;
    private String completeCallback;
    private String errorCallback;

    public String getUrl() {
        return url;
    }

    public String getLocalid() {
        return localid;
    }

    public String getCompleteCallback() {
        return completeCallback;
    }

    public String getErrorCallback() {
        return errorCallback;
    }
}
