/*
 * Mutable record of one BI journal entry, handed on as a BaseJournalData. It carries the same
 * event fields as BIData, plus an app key, a BIAction, a BILogType and a timestamp. Nothing here
 * fills, checks or copies these fields; each is set one by one by its caller. A field left unset
 * reads null, or 0 for the timestamp.
 */
package com.quavivik.bisdk.api.model;

import android.app.Activity;

import com.quavivik.basejournal.models.BaseJournalData;

import java.io.File;

public class BIJournalData implements BaseJournalData {

    private String mActivityName;

    private String mAppKey;

    private BIAction mBIAction;

    /**
     * Boxed, like duration, so an unset value reads null, and unboxing it into a long would throw
     * NullPointerException.
     */
    private Long mCount;

    private Long mDuration;

    private String mErrorProjectType;

    private BIExtraData mEventData;

    private String mEventID;

    private String mEventLabel;

    private String mEventTriggerCount;

    private String mEventType;

    private BIExtraData mExtraData;

    private String mStacktrace;

    private File mUploadFile;

    private BILogType mLogType;

    /**
     * Primitive, so an unset timestamp reads 0 rather than null.
     */
    private long mTimeStamp;

    public String getActivityName() { return mActivityName; }

    public String getAppKey() { return mAppKey; }

    public BIAction getBIAction() { return mBIAction; }

    public Long getCount() { return mCount; }

    public Long getDuration() { return mDuration; }

    public String getErrorProjectType() { return mErrorProjectType; }

    public BIExtraData getEventData() { return mEventData; }

    public String getEventID() { return mEventID; }

    public String getEventLabel() { return mEventLabel; }

    public String getEventTriggerCount() { return mEventTriggerCount; }

    public String getEventType() { return mEventType; }

    public BIExtraData getExtraData() { return mExtraData; }

    public BILogType getLogType() { return mLogType; }

    public String getStacktrace() { return mStacktrace; }

    public long getTimeStamp() { return mTimeStamp; }

    public File getUploadFile() { return mUploadFile; }

    public void setActivityName(String activityName) { this.mActivityName = activityName; }

    /**
     * Stores the activity's class name with the app package prefix removed, which can differ from
     * the fully qualified names that BIData builders take from a context. A null activity throws
     * NullPointerException.
     */
    public void setActivityName(Activity activity) { this.mActivityName = activity.getLocalClassName(); }

    public void setAppKey(String appKey) { this.mAppKey = appKey; }

    public void setBIAction(BIAction BIAction) { this.mBIAction = BIAction; }

    public void setCount(Long count) { this.mCount = count; }

    public void setDuration(Long duration) { this.mDuration = duration; }

    public void setErrorProjectType(String errorProjectType) { this.mErrorProjectType = errorProjectType; }

    public void setEventData(BIExtraData eventData) { this.mEventData = eventData; }

    public void setEventID(String eventID) { this.mEventID = eventID; }

    public void setEventLabel(String eventLabel) { this.mEventLabel = eventLabel; }

    public void setEventTriggerCount(String eventTriggerCount) { this.mEventTriggerCount = eventTriggerCount; }

    public void setEventType(String eventType) { this.mEventType = eventType; }

    public void setExtraData(BIExtraData extraData) { this.mExtraData = extraData; }

    public void setLogType(BILogType logType) { this.mLogType = logType; }

    public void setStacktrace(String stacktrace) { this.mStacktrace = stacktrace; }

    public void setTimeStamp(long timeStamp) { this.mTimeStamp = timeStamp; }

    public void setUploadFile(File uploadFile) { this.mUploadFile = uploadFile; }

    /**
     * Prints all sixteen fields: the file as its path and nested objects through their own
     * toString.
     */
    @Override
    public String toString() { return "BIJournalData{" +
            "mAppKey='" + mAppKey + '\'' +
            ", mEventID='" + mEventID + '\'' +
            ", mEventType='" + mEventType + '\'' +
            ", mCount=" + mCount +
            ", mDuration=" + mDuration +
            ", mEventLabel='" + mEventLabel + '\'' +
            ", mEventTriggerCount='" + mEventTriggerCount + '\'' +
            ", mEventData=" + mEventData +

            ", mActivityName='" + mActivityName + '\'' +
            ", mExtraData=" + mExtraData +

            ", mStacktrace='" + mStacktrace + '\'' +
            ", mErrorProjectType='" + mErrorProjectType + '\'' +

            ", mUploadFile=" + mUploadFile +

            ", mBIAction=" + mBIAction +

            ", mLogType=" + mLogType +
            ", mTimeStamp=" + mTimeStamp +
            '}';
    }
}
