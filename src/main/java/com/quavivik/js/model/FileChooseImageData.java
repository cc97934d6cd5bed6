package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/** Arguments of an HJApp bridge call, parsed from its JSON. */
public class FileChooseImageData implements BaseJSModelData {

    private int maxPictureCount;
    private String successCallback;
    private String failCallback;
    private String cancelCallback;

    public int getMaxPictureCount() {
        return maxPictureCount;
    }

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
