/*
 * Request parameters for creative content, mapped to JSON by Gson: a string id under "b2", a list
 * of ad info entries under "g0", and the visit identity (VisitID) under "visitId".
 */
package com.quavivik.dsp.api.entity;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class DSPCreativeContentParamEntity {
    @SerializedName("b2")
    private String mAdId;
    @SerializedName("g0")
    private List<DSPCreateContentAdInfo> mAdInfos =new ArrayList<>();
    @SerializedName("visitId")
    private VisitID mVisitId;

    public String getAdId() {
        return mAdId;
    }

    public void setAdId(String mAdId) {
        this.mAdId = mAdId;
    }

    public List<DSPCreateContentAdInfo> getAdInfos() {
        return mAdInfos;
    }

    public void setAdInfos(List<DSPCreateContentAdInfo> mAdInfos) {
        this.mAdInfos = mAdInfos;
    }

    public VisitID getVisitId() {
        return mVisitId;
    }

    public void setVisitId(VisitID mVisitId) {
        this.mVisitId = mVisitId;
    }


}
