/*
 * Flattens one journal record and a set of device identity fields into a single object for Gson.
 * The copy constructor pulls each field from a DSPJournalInfo through its getters and setters. The
 * device fields declared here start null, except the platform, which defaults to "and". Its JSON
 * keys do not overlap the parent's, which matters because Gson rejects a class whose hierarchy
 * declares the same JSON name twice.
 */
package com.quavivik.dsp.journal.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import com.google.gson.annotations.Expose;

@Keep
public class DSPSingleUploadData extends DSPJournalInfo {
    @SerializedName("bf")
    @Expose
    private String mAppKey;
    @SerializedName("bg")
    @Expose
    private String mBrand;
    @SerializedName("b1")
    @Expose
    private String mDID;
    @SerializedName("bm")
    private String mIMEI;
    @SerializedName("bs")
    @Expose
    private String mPlatform = "and";
    @SerializedName("bl")
    private String mMac;
    @SerializedName("bh")
    @Expose
    private String mModel;
    @SerializedName("be")
    @Expose
    private String mResolution;
    @SerializedName("bu")
    private String mUserAgent;

    /**
     * Leaves every inherited field at its default, with the empty entry list created by the parent
     * constructor.
     */
    public DSPSingleUploadData() {
    }

    /**
     * A null info gives the same state as the no-arg constructor. The entry list and the
     * ExtJsonData object are shared with info rather than copied, so a change to either shows in
     * both.
     */
    public DSPSingleUploadData(DSPJournalInfo info) {
        if (info != null) {
            // The inherited setters return DSPJournalInfo, so a setter declared in this class
            // cannot be added to this chain without a cast. The size string is re-parsed through
            // Size, so an empty "" or a "320*" from info comes out as "0*0".
            setHJId(info.getHJId())
                    .setChannel(info.getChannel())
                    .setCarrier(info.getCarrier())
                    .setActivity(info.getActivity())
                    .setAType(info.getAType())
                    .setEID(info.getEID())
                    .setBIADInfoList(info.getBIADInfoList())
                    .setSID(info.getSID())
                    .setDateTime(info.getDateTime())
                    .setEXTJsonData(info.getEXTJsonData())
                    .setIsDefault(info.getIsDefault())
                    .setLatitude(info.getLatitude())
                    .setLongitude(info.getLongitude())
                    .setNetwork(info.getNetwork())
                    .setOSVersion(info.getOSVersion())
                    .setReqId(info.getReqId())
                    .setSize(new Size(info.getSize()))
                    .setTimeStamp(info.getTimeStamp())
                    .setSDKVersion(info.getSDKVersion())
                    .setVersion(info.getVersion());
        }
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getBrand() {
        return mBrand;
    }

    public String getDID() {
        return mDID;
    }

    public String getIMEI() {
        return mIMEI;
    }

    public String getMac() {
        return mMac;
    }

    public String getModel() {
        return mModel;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public String getResolution() {
        return mResolution;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public DSPSingleUploadData setAppKey(String appKey) {
        this.mAppKey = appKey;
        return this;
    }

    public DSPSingleUploadData setBrand(String brand) {
        this.mBrand = brand;
        return this;
    }

    public DSPSingleUploadData setDID(String mDID) {
        this.mDID = mDID;
        return this;
    }

    public DSPSingleUploadData setIMEI(String IMEI) {
        this.mIMEI = IMEI;
        return this;
    }

    public DSPSingleUploadData setMac(String mac) {
        this.mMac = mac;
        return this;
    }

    public DSPSingleUploadData setModel(String model) {
        this.mModel = model;
        return this;
    }

    /**
     * Null keeps the previous value. Resolution(1080, 1920) stores "1080*1920".
     */
    public DSPSingleUploadData setResolution(Resolution resolution) {
        if (resolution != null) {
            this.mResolution = resolution.toString();
        }
        return this;
    }

    public DSPSingleUploadData setUserAgent(String UA) {
        this.mUserAgent = UA;
        return this;
    }
}
