/*
 * Holds one analytics event as an immutable record. The Builder's constructor takes the per-event
 * values: event id, user id, activity, event JSON, time and timestamp. Its setters and setDefault
 * add the app, device and network values, and build copies every builder field into a PostInfo
 * whose fields are final. PostInfoConvertor then reads each getter into a JSON object. The Context
 * held by the Builder is used only by setDefault and is never carried into PostInfo.
 */
package com.quavivik.pushsdk.analytic.model;

import android.content.Context;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.pushsdk.utils.AndroidUtils;

/**
 * There are no setters, and the constructor is private, so a PostInfo can only come from
 * Builder.build.
 */
public class PostInfo {

    private final String appkey;
    private final String osVersion;
    private final String deviceId;
    private final String resolution;
    private final String deviceName;
    private final String appVersion;
    private final String network;
    private final String userId;
    private final String time;
    private final String mccmnc;
    private final String channel;
    /**
     * timestamp is a long supplied by the caller next to the string time; both are copied as
     * given, and nothing here checks that they agree.
     */
    private final long timestamp;
    /**
     * eventType stays 0 unless setEventType or setDefault sets it, and setDefault turns 0 into
     * 6000.
     */
    private final int eventType;
    private final int eventId;
    /**
     * eventJson is held as plain text, so PostInfoConvertor writes it under a3 as a string, not as
     * a nested JSON object.
     */
    private final String eventJson;
    private final String label;
    private final String activity;
    /**
     * acc is 0 unless setAcc is called on the builder.
     */
    private final int acc;

    /**
     * Each field is copied exactly once here, so changing the builder after build does not reach
     * an existing PostInfo.
     */
    private PostInfo(Builder builder) {
        appkey = builder.appkey;
        osVersion = builder.osVersion;
        deviceId = builder.deviceId;
        resolution = builder.resolution;
        deviceName = builder.deviceName;
        appVersion = builder.appVersion;
        network = builder.network;
        userId = builder.userId;
        time = builder.time;
        mccmnc = builder.mccmnc;
        channel = builder.channel;
        timestamp = builder.timestamp;
        eventType = builder.eventType;

        eventId = builder.eventId;
        eventJson = builder.eventJson;
        label = builder.label;
        activity = builder.activity;
        acc = builder.acc;
    }

    /**
     * Every getter returns the stored value unchanged; a string that was never set comes back as
     * null.
     */
    public int getAcc() {
        return acc;
    }

    public String getActivity() {
        return activity;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getEventId() {
        return eventId;
    }

    public String getEventJson() {
        return eventJson;
    }

    public int getEventType() {
        return eventType;
    }

    public String getLabel() {
        return label;
    }

    public String getMccmnc() {
        return mccmnc;
    }

    public String getNetwork() {
        return network;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getResolution() {
        return resolution;
    }

    public String getTime() {
        return time;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public static class Builder {

        /**
         * Kept only so setDefault can query app, device and network values.
         */
        private Context context;
        private String appkey;
        private String osVersion;
        private String deviceId;
        private String resolution;
        private String deviceName;
        private String appVersion;
        private String network;
        private String userId;
        private String time;
        private String mccmnc;
        private String channel;
        private long timestamp;
        private int eventType;
        private int eventId;
        private String eventJson;
        /**
         * Starts as "", so a PostInfo built without setLabel carries an empty label rather than
         * null.
         */
        private String label = "";
        private String activity;
        private int acc;

        /**
         * appkey, the device and network fields and channel stay null, and eventType and acc stay
         * 0, until a setter or setDefault runs. The parameter userid is stored in userId.
         */
        public Builder(Context context, int eventId, String userid, String activity, String eventJson, String time, long timestamp) {

            this.context = context;
            this.userId = userid;
            this.eventId = eventId;
            this.eventJson = eventJson;
            this.time = time;
            this.timestamp = timestamp;
            this.activity = activity;
        }

        /**
         * Works with or without setDefault being called first; fields never set reach PostInfo as
         * null or 0. Each call returns a new, separate PostInfo.
         */
        public PostInfo build() {

            return new PostInfo(this);
        }

        /**
         * Each setter stores its argument as is, with no null or range check, and returns this so
         * calls chain, e.g. new Builder(...).setAcc(1).setLabel("x").build().
         */
        public Builder setAcc(int acc) {
            this.acc = acc;
            return this;
        }

        /**
         * Replaces the activity given to the constructor.
         */
        public Builder setActivity(String activity) {
            this.activity = activity;
            return this;
        }

        public Builder setAppKey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * Fills the device, app and network fields from the context, and gives eventType 6000 and
         * label "" only where they are unset, so a custom setEventType, setLabel or setAcc is kept.
         * It returns void, so it cannot sit inside a setter chain.
         */
        public void setDefault() {

            // These values are fetched again on every call and overwrite any earlier setAppKey,
            // setChannel or similar call, so a custom value for these fields has to be set after
            // setDefault.
            setAppKey(AndroidUtils.getAppKey(context));
            setChannel(AndroidUtils.getChannel(context));
            setOsVersion(DeviceUtils.getOsVersion());
            setDeviceId(DeviceUtils.getDeviceID(context));
            setResolution(AndroidUtils.getDeviceResolution(context));
            setDevicename(DeviceUtils.getDeviceModel());
            setAppVersion(AndroidUtils.getAppVersion(context));
            setNetwork(AndroidUtils.getNetwork(context));
            setMccMnc(DeviceUtils.getSimOperator(context));
            if (eventType == 0) {
                setEventType(6000);
            }
            if (label == null) {
                setLabel("");
            }
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setDevicename(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        public Builder setEventType(int eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setMccMnc(String mccmnc) {
            this.mccmnc = mccmnc;
            return this;
        }

        public Builder setNetwork(String network) {
            this.network = network;
            return this;
        }

        public Builder setOsVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public Builder setResolution(String resolution) {
            this.resolution = resolution;
            return this;
        }
    }
}
