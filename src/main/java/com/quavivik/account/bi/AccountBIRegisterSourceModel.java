/*
 * Holds one registration-source record as an immutable object, whose fields Gson writes under the
 * capitalised names given in @SerializedName. Instances come only from the nested builder. Its
 * constructor fills every field with a default, the with* methods overwrite single fields, and
 * build() copies the current values into a new model.
 */
package com.quavivik.account.bi;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.AccountConfig;
import com.quavivik.bisdk.api.BIInject;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.framework.app.AppConfig;

/**
 * The fields are final and there are no setters, so a built model never changes; to vary a value,
 * set it on the builder before build().
 */
public class AccountBIRegisterSourceModel {
    /**
     * 不可变设备的唯一ID
     */
    @SerializedName("DeviceID")
    private final String deviceId;
    /**
     * 此次登录注册的sessionID
     */
    @SerializedName("SiteSessionID")
    private final String siteSessionId;
    /**
     * 上报的页面地址
     */
    @SerializedName("PageUrl")
    private final String pageUrl;
    /**
     * 当前应用或所在平台的code
     */
    @SerializedName("AppCode")
    private final String appCode;
    /**
     * 上报的类型，如果是app，则为app_sdk
     */
    @SerializedName("BiLogType")
    private final String biLogType;
    /**
     * 注册来源
     */
    @SerializedName("RegSource")
    private final String regSource;
    /**
     * 扩展json字段（包含其它的字段）
     */
    @SerializedName("ExtJson")
    private final String extJson;

    /**
     * This constructor is private, so the builder is the only way in. It copies each field, so
     * later changes to the builder do not reach a model already built.
     */
    private AccountBIRegisterSourceModel(AccountBIRegisterSourceModelBuilder builder) {
        this.deviceId = builder.deviceId;
        this.siteSessionId = builder.siteSessionId;
        this.pageUrl = builder.pageUrl;
        this.appCode = builder.appCode;
        this.biLogType = builder.biLogType;
        this.regSource = builder.regSource;
        this.extJson = builder.extJson;
    }

    public String getAppCode() {
        return appCode;
    }

    public String getBiLogType() {
        return biLogType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getExtJson() {
        return extJson;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getRegSource() {
        return regSource;
    }

    public String getSiteSessionId() {
        return siteSessionId;
    }

    /**
     * A builder can be reused, and each build() snapshots the fields at that moment. For example:
     * build(), then withPageUrl("p"), then build() again gives two models that differ only in
     * pageUrl.
     */
    public static class AccountBIRegisterSourceModelBuilder {
        private String deviceId;
        private String siteSessionId;
        private String pageUrl;
        private String appCode;
        private String biLogType;
        private String regSource;
        private String extJson;

        /**
         * Defaults are read from AppConfig, BIInject and AccountConfig when the builder is
         * created, not at build(). A session or login tag that changes in between is therefore not
         * picked up unless it is set again with a with* call. pageUrl and extJson start as empty
         * strings, not null.
         */
        public AccountBIRegisterSourceModelBuilder() {
            this.deviceId = DeviceUtils.getDeviceID(AppConfig.getInstance().getContext());
            this.siteSessionId = BIInject.getSavedSession(AppConfig.getInstance().getContext());
            this.pageUrl = "";
            this.appCode = AccountConfig.getInstance().getAppKey();
            this.biLogType = "app_sdk";
            this.regSource = AccountConfig.getInstance().getLoginTag();
            this.extJson = "";
        }

        /**
         * None of the with* methods check their argument; a null is stored as given and replaces
         * the default.
         */
        public AccountBIRegisterSourceModelBuilder withDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public AccountBIRegisterSourceModelBuilder withSiteSessionId(String siteSessionId) {
            this.siteSessionId = siteSessionId;
            return this;
        }

        public AccountBIRegisterSourceModelBuilder withPageUrl(String pageUrl) {
            this.pageUrl = pageUrl;
            return this;
        }

        public AccountBIRegisterSourceModelBuilder withAppCode(String appCode) {
            this.appCode = appCode;
            return this;
        }

        public AccountBIRegisterSourceModelBuilder withBiLogType(String biLogType) {
            this.biLogType = biLogType;
            return this;
        }

        public AccountBIRegisterSourceModelBuilder withRegSource(String regSource) {
            this.regSource = regSource;
            return this;
        }

        public AccountBIRegisterSourceModelBuilder withExtJson(String extJson) {
            this.extJson = extJson;
            return this;
        }

        public AccountBIRegisterSourceModel build() {
            return new AccountBIRegisterSourceModel(this);
        }
    }
}
