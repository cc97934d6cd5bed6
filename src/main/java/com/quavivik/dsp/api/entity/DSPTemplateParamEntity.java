/*
 * Extends DSPBaseParamEntity with MAC, label, carrier, request id and the id under b2, each stored
 * as a string and mapped to a short JSON key for Gson.
 */
package com.quavivik.dsp.api.entity;

import com.google.gson.annotations.SerializedName;

public class  DSPTemplateParamEntity extends DSPBaseParamEntity{

    /**
     * mac
     */
    @SerializedName("bl")
    private String mMac;

    /**
     * Fields left unset stay null, and by default Gson writes no key for a null field, so the JSON
     * carries only the parameters that were set.
     */
    @SerializedName("bx")
    private String mLabel;

    /**
     * carrier
     */
    @SerializedName("bj")
    private String mCarrier;


    /**
     * mReqId and mSID use keys b3 and b2 as the replies do, but both are Strings: an id set as
     * "42" is written as the JSON string "42", not the number 42.
     */
    @SerializedName("b3")
    private String mReqId;

    /**
     * 广告位id
     */
    @SerializedName("b2")
    private String mSID;


    public String getCarrier() {
        return mCarrier;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getMac() {
        return mMac;
    }

    public String getReqId() {
        return mReqId;
    }

    public String getSID() {
        return mSID;
    }

    public void setCarrier(String mCarrier) {
        this.mCarrier = mCarrier;
    }

    public void setLabel(String mLabel) {
        this.mLabel = mLabel;
    }

    public void setMac(String mMac) {
        this.mMac = mMac;
    }

    public void setReqId(String mReqId) {
        this.mReqId = mReqId;
    }

    public void setSID(String mSID) {
        this.mSID = mSID;
    }
}
