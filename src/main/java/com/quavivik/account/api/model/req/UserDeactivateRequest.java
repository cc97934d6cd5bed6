/*
 * Request body for deactivating a user account. It holds an access token and an agreement version
 * string, mapped to JSON by @SerializedName. The Builder requires the token up front and defaults
 * the version to "0.1". newInstance is the shortcut for a request built with that default version.
 */
package com.quavivik.account.api.model.req;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicBuilder;
import com.quavivik.account.api.model.base.BasicRequest;

/**
 * 用户注销请求体
 */
public class UserDeactivateRequest implements BasicRequest {

    /** 用户认证Token */
    @SerializedName("access_token")
    private final String accessToken;

    /** 授权协议版本 */
    @SerializedName("agreement_version")
    private final String agreementVersion;

    private UserDeactivateRequest(Builder builder) {
        accessToken = builder.accessToken;
        agreementVersion = builder.agreementVersion;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAgreementVersion() {
        return agreementVersion;
    }

    /**
     * 生成一个默认注销请求体
     *
     * @param accessToken 用户认证TOKEN
     * @return 默认注销请求体
     */
    public static UserDeactivateRequest newInstance(String accessToken) {
        // This is the same as new Builder(accessToken).build(), so agreementVersion is always
        // "0.1" on this path.
        return new Builder(accessToken).build();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UserDeactivateRequest{");
        sb.append("accessToken='").append(accessToken).append('\'');
        sb.append(", agreementVersion='").append(agreementVersion).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * 用户注销参数构造器
     */
    public static class Builder implements BasicBuilder<UserDeactivateRequest> {

        /** 用户认证Token */
        private String accessToken;

        /** 授权协议版本 */
        private String agreementVersion = "0.1";

        public Builder(@NonNull String accessToken) {
            this.accessToken = accessToken;
        }

        @Override
        public UserDeactivateRequest build() {
            return new UserDeactivateRequest(this);
        }

        /**
         * 注入授权协议版本
         *
         * @param agreementVersion 授权协议版本
         * @return Builder实例
         */
        public Builder setAgreementVersion(String agreementVersion) {
            // Replaces the "0.1" default. Passing null here leaves the built request with a null
            // agreementVersion.
            this.agreementVersion = agreementVersion;
            return this;
        }
    }
}
