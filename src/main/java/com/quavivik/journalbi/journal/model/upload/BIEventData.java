package com.quavivik.journalbi.journal.model.upload;

import com.google.gson.annotations.SerializedName;
import com.quavivik.bisdk.api.model.BIExtraData;

/** An event record, as BIData describes it. */
public class BIEventData extends BIClientData {
    @SerializedName("activityName")
    private String mActivityName;

    @SerializedName("eventID")
    private String mEventID;

    @SerializedName("eventType")
    private String mEventType;

    @SerializedName("eventLabel")
    private String mEventLabel;

    @SerializedName("eventTriggerCount")
    private String mEventTriggerCount;

    @SerializedName("count")
    private Long mCount;

    @SerializedName("duration")
    private Long mDuration;

    @SerializedName("eventData")
    private BIExtraData mEventData;

    public String getActivityName() { return mActivityName; }

    public void setActivityName(String activityName) { this.mActivityName = activityName; }

    public String getEventID() { return mEventID; }

    public void setEventID(String eventID) { this.mEventID = eventID; }

    public String getEventType() { return mEventType; }

    public void setEventType(String eventType) { this.mEventType = eventType; }

    public String getEventLabel() { return mEventLabel; }

    public void setEventLabel(String eventLabel) { this.mEventLabel = eventLabel; }

    public String getEventTriggerCount() { return mEventTriggerCount; }

    public void setEventTriggerCount(String eventTriggerCount) { this.mEventTriggerCount = eventTriggerCount; }

    public Long getCount() { return mCount; }

    public void setCount(Long count) { this.mCount = count; }

    public Long getDuration() { return mDuration; }

    public void setDuration(Long duration) { this.mDuration = duration; }

    public BIExtraData getEventData() { return mEventData; }

    public void setEventData(BIExtraData eventData) { this.mEventData = eventData; }
}
