/*
 * Request for checking a mobile number, optionally with the user's access token, built through a
 * Builder that takes the number in its constructor. It implements only BasicRequest and has no
 * toMapping conversion. Its field names are described only by the @SerializedName keys "mobile"
 * and "access_token".
 */
package com.quavivik.account.api.model.req;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicBuilder;
import com.quavivik.account.api.model.base.BasicRequest;

/**
 * 手机号检测接口请求体
 */
public class ValidMobileRequest implements BasicRequest {

    /** 需要验证的手机号码 */
    @SerializedName("mobile")
    private final String mobile;

    /** 用户认证令牌 */
    @SerializedName("access_token")
    private final String accessToken;

    /**
     * Copies both values once. The fields are final, so an instance never changes after build().
     */
    private ValidMobileRequest(Builder builder) {
        this.mobile = builder.mobile;
        this.accessToken = builder.accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getMobile() {
        return mobile;
    }

    @Override
    public String toString() {
        // Prints both fields in single quotes. A null value shows as 'null'.
        final StringBuilder sb = new StringBuilder("ValidMobileRequest{");
        sb.append("mobile='").append(mobile).append('\'');
        sb.append(", accessToken='").append(accessToken).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * 手机号验证请求体构造器
     */
    public static class Builder implements BasicBuilder<ValidMobileRequest> {

        /** 需要验证的手机号码 */
        private String mobile;

        /** 用户认证令牌 */
        private String accessToken;

        /**
         * 基础构造器
         *
         * @param mobile 需要验证的手机号码
         */
        public Builder(String mobile) {
            // The number is stored as given, with no format or null check.
            this.mobile = mobile;
        }

        @Override
        public ValidMobileRequest build() {
            return new ValidMobileRequest(this);
        }

        /**
         * 注入用户认证令牌
         *
         * @param accessToken 用户认证令牌
         * @return Builder实例
         */
        public Builder setAccessToken(String accessToken) {
            // Optional. If it is never called, the built request carries a null token.
            this.accessToken = accessToken;
            return this;
        }
    }
}
