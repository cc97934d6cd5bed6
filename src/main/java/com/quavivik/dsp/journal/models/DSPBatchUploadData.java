/*
 * Combines one set of device identity fields with a list of journal records, so a single object
 * carries many records under shared device data. Callers fill it through chained setters and
 * addLog. The list starts empty and setLogs ignores null, so getLogs returns a list unless
 * deserialization wrote null into the field. The platform field starts as "and" and keeps that
 * value unless setPlatform replaces it.
 */
package com.quavivik.dsp.journal.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.quavivik.basejournal.models.BaseJournalData;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;

@Keep
public class DSPBatchUploadData implements BaseJournalData {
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
    @SerializedName("f7")
    private String mSDKVersion;
    @SerializedName("bu")
    private String mUserAgent;
    @SerializedName("log")
    private List<DSPJournalInfo> mLogs = new ArrayList<>();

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

    /**
     * Returns the live list rather than a copy, so adding to it changes this object directly.
     */
    public List<DSPJournalInfo> getLogs() {
        return mLogs;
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

    public String getSDKVersion() {
        return mSDKVersion;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public DSPBatchUploadData setAppKey(String appKey) {
        this.mAppKey = appKey;
        return this;
    }

    public DSPBatchUploadData setBrand(String brand) {
        this.mBrand = brand;
        return this;
    }

    public DSPBatchUploadData setDID(String mDID) {
        this.mDID = mDID;
        return this;
    }

    public DSPBatchUploadData setIMEI(String IMEI) {
        this.mIMEI = IMEI;
        return this;
    }

    /**
     * Keeps the caller's list itself, so a later addLog appends to that same list. A null argument
     * is ignored and the current list stays.
     */
    public DSPBatchUploadData setLogs(List<DSPJournalInfo> logs) {
        if (logs != null) {
            this.mLogs = logs;
        }
        return this;
    }

    /**
     * Null records are skipped. setLogs never stores null, so the mLogs null check covers only a
     * field left null by deserialization.
     */
    public DSPBatchUploadData addLog(DSPJournalInfo log) {
        if (log != null) {
            if (mLogs == null) {
                mLogs = new ArrayList<>();
            }
            this.mLogs.add(log);
        }
        return this;
    }

    public DSPBatchUploadData setMac(String mac) {
        this.mMac = mac;
        return this;
    }

    public DSPBatchUploadData setModel(String model) {
        this.mModel = model;
        return this;
    }

    public DSPBatchUploadData setPlatform(String platform) {
        this.mPlatform = platform;
        return this;
    }

    /**
     * Null leaves the previous resolution in place. Resolution(720, 1280) is stored as "720*1280".
     */
    public DSPBatchUploadData setResolution(Resolution resolution) {
        if (resolution != null) {
            this.mResolution = resolution.toString();
        }
        return this;
    }

    public DSPBatchUploadData setSDKVersion(String SDKVersion) {
        this.mSDKVersion = SDKVersion;
        return this;
    }

    public DSPBatchUploadData setUserAgent(String UA) {
        this.mUserAgent = UA;
        return this;
    }
}
