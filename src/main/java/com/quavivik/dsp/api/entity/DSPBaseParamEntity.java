/*
 * Common device and app fields sent with DSP requests, each mapped by @SerializedName to a short
 * JSON key. Request entities such as DSPBannerMutexRequestEntity extend it, so under Gson these
 * keys sit at the top level of their JSON beside the subclass fields. The class holds no logic:
 * every setter stores its argument as given and every getter returns it. DeviceInfoProvider offers
 * getters for matching values such as brand, model, OS version, platform, channel and screen size.
 */
package com.quavivik.dsp.api.entity;

import com.google.gson.annotations.SerializedName;

public class DSPBaseParamEntity {
    /**
     * Primitive coordinates default to 0.0, so an unset position is sent as 0.0, 0.0 and cannot be
     * told apart from a real fix at that point.
     */
    @SerializedName("bp")
    private double mLatitude;

    @SerializedName("bo")
    private double mLongitude;

    /**
     * The same key, bf, carries DspSdk.getAppKey in the splash download parameters.
     */
    @SerializedName("bf")
    private String mAppKey;
    @SerializedName("bi")
    private String mNetwork;
    @SerializedName("br")
    private String mOS;
    @SerializedName("bg")
    private String mBrand;
    @SerializedName("bn")
    private String mVersion;
    @SerializedName("bh")
    private String mModel;
    @SerializedName("bq")
    private String mChannel;
    @SerializedName("bs")
    private String mPlatform;
    /**
     * mTimestamp, mHJID and mPicVersion are primitives, so any of them left unset goes out as 0
     * rather than being omitted.
     */
    @SerializedName("bt")
    private long mTimestamp;
    @SerializedName("b4")
    private long mHJID;

    @SerializedName("mt")
    private int mPicVersion;

    @SerializedName("b1")
    private String mDID;
    @SerializedName("bm")
    private String mIMEI;
    @SerializedName("bw")
    private String mSize;
    /**
     * The key be is also the parameter requestSplashDownload fills from
     * DeviceInfoProvider.getScreenSize().toString().
     */
    @SerializedName("be")
    private String mResolution;

    // Getter
    public String getAppKey() {
        return mAppKey;
    }

    public String getBrand() {
        return mBrand;
    }

    public String getChannel() {
        return mChannel;
    }

    public String getDID() {
        return mDID;
    }

    public long getHJID() {
        return mHJID;
    }

    public String getIMEI() {
        return mIMEI;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getModel() {
        return mModel;
    }

    public String getNetwork() {
        return mNetwork;
    }

    public String getOS() {
        return mOS;
    }

    public int getPicVersion() {
        return mPicVersion;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public String getResolution() {
        return mResolution;
    }

    public String getSize() {
        return mSize;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public String getVersion() {
        return mVersion;
    }

    // Setter

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public void setBrand(String brand) {
        mBrand = brand;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    public void setDID(String DID) {
        mDID = DID;
    }

    public void setHJID(long HJID) {
        mHJID = HJID;
    }

    public void setIMEI(String IMEI) {
        mIMEI = IMEI;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public void setModel(String model) {
        mModel = model;
    }

    public void setNetwork(String network) {
        mNetwork = network;
    }

    public void setOS(String OS) {
        mOS = OS;
    }

    public void setPicVersion(int picVersion) {
        mPicVersion = picVersion;
    }

    public void setPlatform(String platform) {
        mPlatform = platform;
    }

    public void setResolution(String resolution) {
        mResolution = resolution;
    }

    public void setSize(String size) {
        mSize = size;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public void setVersion(String version) {
        mVersion = version;
    }
}
