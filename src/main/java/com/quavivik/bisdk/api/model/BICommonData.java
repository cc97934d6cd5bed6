package com.quavivik.bisdk.api.model;

import com.google.gson.annotations.SerializedName;

/** The device and app data sent with every batch of BI logs. */
public class BICommonData {

    @SerializedName("channel")
    private String mChannel;

    @SerializedName("version")
    private String mVersion;

    @SerializedName("userID")
    private String mUserID;

    @SerializedName("OSVersion")
    private String mOSVersion;

    @SerializedName("network")
    private String mNetwork;

    @SerializedName("MCCMNC")
    private String mMCCMNC;

    @SerializedName("time")
    private String mTime;

    @SerializedName("tracetNo")
    private String mTracetNo;

    @SerializedName("appKey")
    private String mAppKey;

    @SerializedName("deviceID")
    private String mDeviceID;

    @SerializedName("deviceName")
    private String mDeviceName;

    @SerializedName("resolution")
    private String mResolution;

    @SerializedName("timestamp")
    private long mTimestamp;

    public String getChannel() { return mChannel; }

    public void setChannel(String channel) { this.mChannel = channel; }

    public String getVersion() { return mVersion; }

    public void setVersion(String version) { this.mVersion = version; }

    public String getUserID() { return mUserID; }

    public void setUserID(String userID) { this.mUserID = userID; }

    public String getOSVersion() { return mOSVersion; }

    public void setOSVersion(String oSVersion) { this.mOSVersion = oSVersion; }

    public String getNetwork() { return mNetwork; }

    public void setNetwork(String network) { this.mNetwork = network; }

    public String getMCCMNC() { return mMCCMNC; }

    public void setMCCMNC(String mCCMNC) { this.mMCCMNC = mCCMNC; }

    public String getTime() { return mTime; }

    public void setTime(String time) { this.mTime = time; }

    public String getTracetNo() { return mTracetNo; }

    public void setTracetNo(String tracetNo) { this.mTracetNo = tracetNo; }

    public String getAppKey() { return mAppKey; }

    public void setAppKey(String appKey) { this.mAppKey = appKey; }

    public String getDeviceID() { return mDeviceID; }

    public void setDeviceID(String deviceID) { this.mDeviceID = deviceID; }

    public String getDeviceName() { return mDeviceName; }

    public void setDeviceName(String deviceName) { this.mDeviceName = deviceName; }

    public String getResolution() { return mResolution; }

    public void setResolution(String resolution) { this.mResolution = resolution; }

    public long getTimestamp() { return mTimestamp; }

    public void setTimestamp(long timestamp) { this.mTimestamp = timestamp; }
}
