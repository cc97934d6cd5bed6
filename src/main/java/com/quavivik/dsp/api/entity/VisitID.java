/*
 * Gson model identifying a visit by two strings, a device id under "b1" and a user id under "b4",
 * each with a plain getter and setter.
 */
package com.quavivik.dsp.api.entity;

import com.google.gson.annotations.SerializedName;

public class VisitID {

    @SerializedName("b1")
    private String mDeviceId;

    @SerializedName("b4")
    private String mHJUserId;

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public String getHJUserId() {
        return mHJUserId;
    }

    public void setHJUserId(String HJUserId) {
        this.mHJUserId = HJUserId;
    }
}
