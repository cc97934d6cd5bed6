package com.quavivik.journalbi.journal.util;

import android.content.Context;

import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.bisdk.api.model.BIData;
import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.journalbi.journal.helper.DeviceInfoHelper;
import com.quavivik.journalbi.journal.model.upload.BIActivityLogData;
import com.quavivik.journalbi.journal.model.upload.BIClientData;
import com.quavivik.journalbi.journal.model.upload.BIErrorLogData;
import com.quavivik.journalbi.journal.model.upload.BIEventData;
import com.quavivik.journalbi.journal.model.upload.BIUploadFileData;
import com.quavivik.restvolley.JsonUtils;

/**
 * Turns what the app reports (BIData) into a journal record, and a captured record into the log
 * that is stored and uploaded for its log type.
 */
public class JournalLogBuilder {

    /** The record of data, stamped now; a null context leaves a missing page name unset. */
    public static BIJournalData toJournalData(Context context, BIData data) {
        BIJournalData journalData = new BIJournalData();
        String activityName = data.getActivityName();
        if (activityName == null && context != null) {
            activityName = context.getClass().getName();
        }
        journalData.setActivityName(activityName);
        journalData.setCount(data.getCount());
        journalData.setDuration(data.getDuration());
        journalData.setErrorProjectType(data.getErrorProjectType());
        journalData.setEventData(data.getEventData());
        journalData.setEventID(data.getEventId());
        journalData.setEventLabel(data.getEventLabel());
        journalData.setEventTriggerCount(data.getEventTriggerCount());
        journalData.setEventType(data.getEventType());
        journalData.setExtraData(data.getExtraData());
        journalData.setStacktrace(data.getStacktrace());
        journalData.setUploadFile(data.getUploadFile());
        journalData.setTimeStamp(System.currentTimeMillis());
        return journalData;
    }

    /** The log of the record's type over the common data; null for a record of no known type. */
    public static BIClientData buildLog(Context context, BIJournalData data) {
        if (data.getLogType() == null) {
            return null;
        }
        String appKey = data.getAppKey() == null || data.getAppKey().isEmpty()
                ? DeviceInfoHelper.getAppKey(context) : data.getAppKey();
        BICommonData common = CommonDataFactory.buildCommonData(context, appKey);
        String commonJson = JsonUtils.toJson(common);
        BIClientData log;
        switch (data.getLogType()) {
            case CLIENT:
                log = JsonUtils.fromJson(commonJson, BIClientData.class);
                break;
            case ACTIVITY:
                BIActivityLogData activity = JsonUtils.fromJson(commonJson, BIActivityLogData.class);
                activity.setActivityName(data.getActivityName());
                activity.setStartTime(data.getTimeStamp());
                activity.setDuration(data.getDuration() != null ? data.getDuration()
                        : System.currentTimeMillis() - data.getTimeStamp());
                log = activity;
                break;
            case EVENT:
                BIEventData event = JsonUtils.fromJson(commonJson, BIEventData.class);
                event.setActivityName(data.getActivityName());
                event.setEventID(data.getEventID());
                event.setEventType(data.getEventType());
                event.setEventLabel(data.getEventLabel());
                event.setEventTriggerCount(data.getEventTriggerCount());
                event.setCount(data.getCount());
                event.setDuration(data.getDuration());
                event.setEventData(data.getEventData());
                log = event;
                break;
            case ERROR:
                BIErrorLogData error = JsonUtils.fromJson(commonJson, BIErrorLogData.class);
                error.setActivityName(data.getActivityName());
                error.setStacktrace(data.getStacktrace());
                error.setErrorProjectType(data.getErrorProjectType());
                log = error;
                break;
            case UPLOAD_FILE:
                BIUploadFileData file = JsonUtils.fromJson(commonJson, BIUploadFileData.class);
                file.setEventID(data.getEventID());
                file.setFilePath(data.getUploadFile() != null ? data.getUploadFile().getAbsolutePath() : null);
                log = file;
                break;
            default:
                return null;
        }
        log.setTimestamp(data.getTimeStamp());
        log.setExtraData(data.getExtraData());
        return log;
    }
}
