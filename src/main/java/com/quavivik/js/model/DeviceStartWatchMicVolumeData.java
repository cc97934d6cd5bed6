package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/** Arguments of an HJApp bridge call, parsed from its JSON. */
public class DeviceStartWatchMicVolumeData implements BaseJSModelData {

    private int frequency;
    private String onChangeCallback;
    private String failCallback;

    public int getFrequency() {
        return frequency;
    }

    public String getOnChangeCallback() {
        return onChangeCallback;
    }

    public String getFailCallback() {
        return failCallback;
    }
}
