package com.quavivik.dsp.api.entity;

import java.util.ArrayList;
import java.util.List;

import o.SerialName;

public class DSPCreativeContentParamEntity {
    @SerialName("b2")
    private String mAdId;
    @SerialName("g0")
    private List<DSPCreateContentAdInfo> mAdInfos =new ArrayList<>();
    @SerialName("visitId")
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
