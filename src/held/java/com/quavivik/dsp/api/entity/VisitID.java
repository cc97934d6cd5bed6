package com.quavivik.dsp.api.entity;

import o.SerialName;

/**
 * Serialized under keys b1 for the device id and b4 for the user id. It is carried as visitId in
 * DSPCreativeContentParamEntity.
 */
public class VisitID {

    @SerialName("b1")
    private String mDeviceId;

    @SerialName("b4")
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
