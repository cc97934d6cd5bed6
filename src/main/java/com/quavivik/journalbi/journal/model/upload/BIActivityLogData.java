package com.quavivik.journalbi.journal.model.upload;

import com.google.gson.annotations.SerializedName;

/** A page record: the page, when it was entered and how long it stayed. */
public class BIActivityLogData extends BIClientData {
    @SerializedName("activityName")
    private String mActivityName;

    @SerializedName("startTime")
    private long mStartTime;

    @SerializedName("duration")
    private Long mDuration;

    public String getActivityName() { return mActivityName; }

    public void setActivityName(String activityName) { this.mActivityName = activityName; }

    public long getStartTime() { return mStartTime; }

    public void setStartTime(long startTime) { this.mStartTime = startTime; }

    public Long getDuration() { return mDuration; }

    public void setDuration(Long duration) { this.mDuration = duration; }
}
