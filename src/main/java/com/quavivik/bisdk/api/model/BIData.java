/*
 * Event payload that tracking calls take, built only through the nested builders because the
 * constructor is private. Each builder creates one BIData, fills a subset of its fields and hands
 * the same object out through getBiData, not a copy, so builder calls after getBiData still change
 * the returned object. Builders that take a context use its fully qualified class name as the
 * activity name. The error, platform and parent builders build their extra data from the key
 * constants declared here.
 */
package com.quavivik.bisdk.api.model;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class BIData {

    /**
     * MODULE, ERROR_CODE and ERROR_INFO are the keys ErrorBuilder.withErrorCode writes; PLATFORM
     * and LINK are the keys PlatformBuilder writes.
     */
    public static final String MODULE = "module";

    public static final String ERROR_CODE = "error_code";

    public static final String ERROR_INFO = "error_info";

    /**
     * CODE_3000 is the fixed event type and CODE_300001 the fixed event id that PlatformBuilder
     * sets.
     */
    public static final String CODE_3000 = "3000";

    public static final String CODE_300001 = "300001";

    public static final String PLATFORM = "platform";

    public static final String LINK = "link";

    public static final String CODE_2503 = "2503";

    private String activityName;

    /**
     * Boxed, like duration, so it stays null when no builder sets it, rather than reading 0.
     */
    private Long count;

    private Long duration;

    private String errorProjectType;

    private BIExtraData eventData;

    private String eventId;

    private String eventLabel;

    /**
     * Held as a string, unlike count.
     */
    private String eventTriggerCount;

    private String eventType;

    private BIExtraData extraData;

    private File uploadFile;

    private String stacktrace;

    /**
     * Private, so instances come only from the nested builders.
     */
    private BIData() {

    }

    public String getActivityName() { return activityName; }

    public Long getCount() { return count; }

    public Long getDuration() { return duration; }

    public String getErrorProjectType() { return errorProjectType; }

    public BIExtraData getEventData() { return eventData; }

    public String getEventId() { return eventId; }

    public String getEventLabel() { return eventLabel; }

    public String getEventTriggerCount() { return eventTriggerCount; }

    public String getEventType() { return eventType; }

    public BIExtraData getExtraData() { return extraData; }

    public File getUploadFile() { return uploadFile; }

    public String getStacktrace() {return stacktrace;}

    public void setActivityName(String activityName) { this.activityName = activityName; }

    public void setCount(Long count) { this.count = count; }

    public void setDuration(Long duration) { this.duration = duration; }

    public void setErrorProjectType(String errorProjectType) { this.errorProjectType = errorProjectType; }

    public void setEventData(BIExtraData eventData) { this.eventData = eventData; }

    public void setEventId(String eventId) { this.eventId = eventId; }

    public void setEventLabel(String eventLabel) { this.eventLabel = eventLabel; }

    public void setEventTriggerCount(String eventTriggerCount) { this.eventTriggerCount = eventTriggerCount; }

    public void setEventType(String eventType) { this.eventType = eventType; }

    public void setExtraData(BIExtraData extraData) { this.extraData = extraData; }

    public void setUploadFile(File file) { this.uploadFile = file; }

    public void setStacktrace(String stacktrace) {this.stacktrace = stacktrace;}

    @Override
    public String toString() {
        return "BIData{" +
                "mActivityName='" + activityName + '\'' +
                ", mEventID='" + eventId + '\'' +
                ", mEventType='" + eventType + '\'' +
                ", mCount=" + count +
                ", mDuration=" + duration +
                ", mEventLabel='" + eventLabel + '\'' +
                ", mEventTriggerCount='" + eventTriggerCount + '\'' +
                ", mEventData=" + eventData +
                ", mStacktrace='" + stacktrace + '\'' +
                ", mErrorProjectType='" + errorProjectType + '\'' +
                ", mExtraData=" + extraData +
                ", mFile=" + uploadFile +
                '}';
    }

    /**
     * Adds nothing to BaseBuilder; its withExtraData still returns the BaseBuilder type.
     */
    public static class SimpleBuilder extends BaseBuilder {
        public SimpleBuilder(Context context) {
            super(context);
        }

        public SimpleBuilder(String activityName) {
            super(activityName);
        }
    }


    public static class BaseBuilder {
        BIData biData;

        public BaseBuilder(Context context) {
            // A null context gives an empty activity name instead of throwing.
            this(context != null? context.getClass().getName(): "");
        }

        public BaseBuilder(String activityName) {
            biData = new BIData();
            biData.setActivityName(activityName);
        }

        public BIData getBiData() { return biData; }

        /**
         * Replaces any extra data set before; it does not merge.
         */
        public BaseBuilder withExtraData(BIExtraData extraData) {
            biData.setExtraData(extraData);
            return this;
        }
    }

    public static class EventBuilder {
        BIData biData;

        /**
         * The event id is set at construction; every other event field stays null until its with
         * method is called.
         */
        public EventBuilder(Context context, String eventId) {
            this(context != null ? context.getClass().getName(): "", eventId);
        }

        public EventBuilder(String activityName, String eventId) {
            biData = new BIData();
            biData.setEventId(eventId);
            biData.setActivityName(activityName);
        }

        public BIData getBiData() { return biData; }

        public EventBuilder withCount(Long count) {
            biData.setCount(count);
            return this;
        }

        public EventBuilder withDuration(Long duration) {
            biData.setDuration(duration);
            return this;
        }

        public EventBuilder withEventData(BIExtraData eventData) {
            biData.setEventData(eventData);
            return this;
        }


        public EventBuilder withEventLabel(String eventLabel) {
            biData.setEventLabel(eventLabel);
            return this;
        }

        public EventBuilder withEventTriggerCount(String triggerCount) {
            biData.setEventTriggerCount(triggerCount);
            return this;
        }


        public EventBuilder withEventType(String eventType) {
            biData.setEventType(eventType);
            return this;
        }


        public EventBuilder withExtraData(BIExtraData extraData) {
            biData.setExtraData(extraData);
            return this;
        }
    }

    public static class FileBuilder {
        BIData biData;

        public FileBuilder(Context context, File file) {
            biData = new BIData();
            biData.setUploadFile(file);
            // Same rule as the other builders: a null context yields an empty activity name.
            biData.setActivityName(context != null ? context.getClass().getName(): "");
        }

        public BIData getBiData() { return biData; }

        public FileBuilder withExtraData(BIExtraData extraData) {
            biData.setExtraData(extraData);
            return this;
        }
    }

    public static class ErrorBuilder {
        BIData biData;

        public ErrorBuilder(Context context) {
            this(context != null ? context.getClass().getName(): "");
        }

        public ErrorBuilder(String activityName) {
            biData = new BIData();
            biData.setActivityName(activityName);
        }

        public BIData getBiData() { return biData; }

        /**
         * Replaces any earlier extra data, and a later withExtraData replaces this in turn, so
         * whichever of the two runs last wins. The three values are put exactly as the module
         * holds them, nulls included.
         */
        public ErrorBuilder withErrorCode(BIErrorCodeModule errorCodeModule) {
            BIExtraData extra = new BIExtraData();
            extra.put(MODULE, errorCodeModule.getErrorModule());
            extra.put(ERROR_CODE, errorCodeModule.getErrorCode());
            extra.put(ERROR_INFO, errorCodeModule.getErrorInfo());
            biData.setExtraData(extra);
            return this;
        }

        public ErrorBuilder withStacktrace(String stacktrace) {
            biData.setStacktrace(stacktrace);
            return this;
        }

        public ErrorBuilder withExtraData(BIExtraData extraData) {
            biData.setExtraData(extraData);
            return this;
        }

        public ErrorBuilder withErrorProjectType(String errorProjectType) {
            biData.setErrorProjectType(errorProjectType);
            return this;
        }
    }


    public static class PlatformBuilder {
        BIData biData;

        /**
         * The event id and type are fixed whatever the pair holds. A null pair leaves extra data
         * null, so mergeExtraData then simply adopts the caller's object.
         */
        public PlatformBuilder(ValuePair platformandLink) {
            biData = new BIData();
            biData.setEventId(CODE_300001);
            biData.setEventType(CODE_3000);
            if (platformandLink != null) {
                BIExtraData biExtraData = new BIExtraData();
                biExtraData.put(PLATFORM, platformandLink.getFirst());
                biExtraData.put(LINK, platformandLink.getSecond());
                biData.setExtraData(biExtraData);
            }
        }

        public BIData getBiData() {
            return biData;
        }

        /**
         * The builder's current entries are put into the caller's object after the caller's own,
         * and that object becomes the extra data. The caller's object is therefore changed in
         * place, while a null argument changes nothing.
         */
        public PlatformBuilder mergeExtraData(BIExtraData extra) {
            if (extra != null) {
                if (biData.getExtraData() != null) {
                    extra.putAll(biData.getExtraData());
                }
                biData.setExtraData(extra);
            }
            return this;
        }
    }

    public static class ParentBuilder {
        static final String PARENT_KEY = "parent";
        BIData biData;

        public ParentBuilder(String parentName) {
            biData = new BIData();
            BIExtraData biExtraData = new BIExtraData();
            // TextUtils.isEmpty is true for null or length 0; either falls back to this builder's
            // own class name, not the caller's.
            biExtraData.put(PARENT_KEY, TextUtils.isEmpty(parentName) ? getClass().getName() : parentName);
            biData.setExtraData(biExtraData);
        }

        public BIData getBiData() {
            return biData;
        }

        /**
         * Same merge as PlatformBuilder: the parent entry is put into the caller's object last,
         * and that object becomes the extra data.
         */
        public ParentBuilder mergeExtraData(BIExtraData extra) {
            if (extra != null) {
                if (biData.getExtraData() != null) {
                    extra.putAll(biData.getExtraData());
                }
                biData.setExtraData(extra);
            }
            return this;
        }
    }
}
