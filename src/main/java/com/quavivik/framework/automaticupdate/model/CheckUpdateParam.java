/*
 * Builds the request body for an update check: a top-level action plus a nested data object with
 * SDK version, version code, user agent, channel and alias. A fluent builder fills both objects,
 * and build() links data into the param. Gson names map the fields to snake_case JSON keys, and
 * toString() returns that JSON.
 */
package com.quavivik.framework.automaticupdate.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.common.util.JsonUtils;

import java.io.Serializable;

public class CheckUpdateParam implements Serializable {

    /**
     * The builder keeps one param and one data instance for its whole life, so build() returns the
     * same object on each call, and setters called after build() still change that object.
     */
    public static class CheckUpdateParamBuilder {

        private CheckUpdateParam param = new CheckUpdateParam();

        private ParamData data = new ParamData();

        public CheckUpdateParamBuilder setAction(String action) {
            this.param.action = action;
            return this;
        }

        public CheckUpdateParamBuilder setSdkVersion(String sdkVersion) {
            this.data.sdkVersion = sdkVersion;
            return this;
        }

        public CheckUpdateParamBuilder setVersionCode(String versionCode) {
            this.data.versionCode = versionCode;
            return this;
        }

        public CheckUpdateParamBuilder setUserAgent(String userAgent) {
            this.data.userAgent = userAgent;
            return this;
        }

        public CheckUpdateParamBuilder setChannel(String channel) {
            this.data.channel = channel;
            return this;
        }

        public CheckUpdateParamBuilder setAppAlias(String appAlias) {
            this.data.appAlias = appAlias;
            return this;
        }

        public CheckUpdateParam build() {
            // Data is attached only here, so a param built without this call keeps data null.
            param.data = this.data;
            return param;
        }

    }

    public static class ParamData implements Serializable {

        @SerializedName("sdk_version")
        public String sdkVersion;
        @SerializedName("version_code")
        public String versionCode;
        @SerializedName("user_agent")
        public String userAgent;

        @SerializedName("channel")
        public String channel;

        /**
         * The alias field is written under the key "app_name", not under its field name.
         */
        @SerializedName("app_name")
        public String appAlias;
    }

    @SerializedName("action")
    public String action = "";

    @SerializedName("data")
    public ParamData data;


    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
