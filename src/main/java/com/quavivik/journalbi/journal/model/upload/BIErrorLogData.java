package com.quavivik.journalbi.journal.model.upload;

import com.google.gson.annotations.SerializedName;

/** An error record: where it happened, its stack trace or message, and its project type. */
public class BIErrorLogData extends BIClientData {
    @SerializedName("activityName")
    private String mActivityName;

    @SerializedName("stacktrace")
    private String mStacktrace;

    @SerializedName("errorProjectType")
    private String mErrorProjectType;

    public String getActivityName() { return mActivityName; }

    public void setActivityName(String activityName) { this.mActivityName = activityName; }

    public String getStacktrace() { return mStacktrace; }

    public void setStacktrace(String stacktrace) { this.mStacktrace = stacktrace; }

    public String getErrorProjectType() { return mErrorProjectType; }

    public void setErrorProjectType(String errorProjectType) { this.mErrorProjectType = errorProjectType; }
}
