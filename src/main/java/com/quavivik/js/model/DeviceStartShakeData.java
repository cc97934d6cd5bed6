package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/** Arguments of an HJApp bridge call, parsed from its JSON. */
public class DeviceStartShakeData implements BaseJSModelData {

    private int sensor;
    private String success;

    public int getSensor() {
        return sensor;
    }

    public String getSuccess() {
        return success;
    }
}
