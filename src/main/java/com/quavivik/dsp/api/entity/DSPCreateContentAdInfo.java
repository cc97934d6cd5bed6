/*
 * Holds the ids and cost of one delivered ad under keys d0, d1, d2, dy, dz and dq. Of these, d0,
 * d1, d2, dz and dq are the same keys DSPCreativeContentEntity.DSPActivityElement uses, though the
 * ids here are long.
 */
package com.quavivik.dsp.api.entity;

import com.google.gson.annotations.SerializedName;

public class DSPCreateContentAdInfo {
    @SerializedName("d0")
    private long mActivityId;

    @SerializedName("dq")
    private String mCost;

    @SerializedName("d2")
    private long mCreativeId;
    @SerializedName("dy")
    private long mCreativeSettingId;
    @SerializedName("d1")
    private long mStrategyId;
    @SerializedName("dz")
    private int mStrategyType;

    public long getActivityId() {
        return mActivityId;
    }

    public String getCost() {
        return mCost;
    }

    public long getCreativeId() {
        return mCreativeId;
    }

    public long getCreativeSettingId() {
        return mCreativeSettingId;
    }

    public long getStrategyId() {
        return mStrategyId;
    }

    public int getStrategyType() {
        return mStrategyType;
    }


    /**
     * Every numeric setter ignores 0, so a value cannot be reset once set: setActivityId(15)
     * followed by setActivityId(0) leaves 15. Only setCost accepts any value, null included.
     */
    public void setActivityId(long activityId) {
        if (0 != activityId) {
            mActivityId = activityId;
        }
    }

    public void setCost(String cost) {
        mCost = cost;
    }

    public void setCreativeId(long creativeId) {
        if (0 != creativeId) {
            mCreativeId = creativeId;
        }
    }

    public void setCreativeSettingId(long creativeSettingId) {
        if (0 != creativeSettingId) {
            mCreativeSettingId = creativeSettingId;
        }
    }

    public void setStrategyId(long strategyId) {
        if (0 != strategyId) {
            mStrategyId = strategyId;
        }
    }

    public void setStrategyType(int strategyType) {
        if (0 != strategyType) {
            mStrategyType = strategyType;
        }
    }


}
