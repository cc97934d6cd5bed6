package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/** Arguments of an HJApp bridge call, parsed from its JSON. */
public class FileStopRecordData implements BaseJSModelData {

    private String successCallback;
    private String failCallback;
    private String cancelCallback;

    public String getSuccessCallback() {
        return successCallback;
    }

    public String getFailCallback() {
        return failCallback;
    }

    public String getCancelCallback() {
        return cancelCallback;
    }
}
