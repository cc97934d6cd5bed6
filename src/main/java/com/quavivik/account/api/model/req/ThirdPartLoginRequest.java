/*
 * Immutable request body for third-party authorised login, created only through the nested
 * Builder. The Builder constructor takes the four values it always carries: openId, accessToken,
 * authType and thirdParty. Optional values are then set through chained setters, and build()
 * passes the Builder to the private constructor, which copies every field into a final field.
 * Gson's @SerializedName keys give the snake_case JSON names. An optional value that is never set
 * stays null for strings and 0 for expireIn and isRegister.
 */
package com.quavivik.account.api.model.req;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicBuilder;
import com.quavivik.account.api.model.base.BasicRequest;

/**
 * 第三方授权登录请求体
 */
public class ThirdPartLoginRequest implements BasicRequest {

    /** 授权者openid */
    @SerializedName("open_id")
    private final String openId;

    /** 授权令牌（必填） */
    @SerializedName("access_token")
    private final String accessToken;

    /** 刷新令牌 */
    @SerializedName("refresh_token")
    private final String refreshToken;

    /** accessToken过期时间 */
    @SerializedName("expire_in")
    private final int expireIn;

    /** 授权类型（必填） */
    @SerializedName("auth_type")
    private final int authType;

    /** 第三方来源（必填） */
    @SerializedName("third_party")
    private final int thirdParty;

    /** 用户名 */
    @SerializedName("user_name")
    private final String username;

    /** 是否强制注册 */
    @SerializedName("is_register")
    private final byte isRegister;

    /** app来源 */
    @SerializedName("source")
    private final String source;

    /** 第三方平台APP ID */
    @SerializedName("third_party_app_id")
    private final String thirdPartyAppId;

    /**
     * The Builder is the only way in. Copying each value here means later setter calls on the same
     * Builder do not change a request that was already built.
     */
    private ThirdPartLoginRequest(Builder builder) {
        this.openId = builder.openId;
        this.accessToken = builder.accessToken;
        this.refreshToken = builder.refreshToken;
        this.expireIn = builder.expireIn;
        this.authType = builder.authType;
        this.thirdParty = builder.thirdParty;
        this.username = builder.username;
        this.isRegister = builder.isRegister;
        this.source = builder.source;
        this.thirdPartyAppId = builder.thirdPartyAppId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getAuthType() {
        return authType;
    }

    public int getExpireIn() {
        return expireIn;
    }

    public byte getIsRegister() {
        return isRegister;
    }

    public String getOpenId() {
        return openId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getSource() {
        return source;
    }

    public int getThirdParty() {
        return thirdParty;
    }

    public String getThirdPartyAppId() {
        return thirdPartyAppId;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, all ten of them. String fields are wrapped in
        // single quotes and numeric fields are not, so an unset string shows as 'null' and an
        // unset expireIn as 0.
        final StringBuilder sb = new StringBuilder("ThirdPartLoginRequest{");
        sb.append("openId='").append(openId).append('\'');
        sb.append(", accessToken='").append(accessToken).append('\'');
        sb.append(", refreshToken='").append(refreshToken).append('\'');
        sb.append(", expireIn=").append(expireIn);
        sb.append(", authType=").append(authType);
        sb.append(", thirdParty=").append(thirdParty);
        sb.append(", username='").append(username).append('\'');
        sb.append(", isRegister=").append(isRegister);
        sb.append(", source='").append(source).append('\'');
        sb.append(", thirdPartyAppId='").append(thirdPartyAppId).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * 第三方登录请求参数构造器
     */
    public static class Builder implements BasicBuilder<ThirdPartLoginRequest> {

        /** 授权者openid */
        private String openId;

        /** 授权令牌（必填） */
        private String accessToken;

        /** 刷新令牌 */
        private String refreshToken;

        /** accessToken过期时间 */
        private int expireIn;

        /** 授权类型（必填） */
        private int authType;

        /** 第三方来源（必填） */
        private int thirdParty;

        /** 用户名 */
        private String username;

        /** 是否强制注册 */
        private byte isRegister;

        /** app来源 */
        private String source;

        /** 第三方平台APP ID */
        private String thirdPartyAppId;

        /**
         * 基础构造器
         *
         * @param openId 授权者openid
         * @param accessToken 授权令牌（必填）
         * @param authType 授权类型（必填）
         * @param thirdParty 第三方来源（必填）
         */
        public Builder(String openId, String accessToken, int authType, int thirdParty) {
            // Stores the values exactly as given, with no checks. Null tokens or ids are accepted
            // here and carried into the built request unchanged.
            this.openId = openId;
            this.accessToken = accessToken;
            this.authType = authType;
            this.thirdParty = thirdParty;
        }

        @Override
        public ThirdPartLoginRequest build() {
            // May be called more than once. Each call returns a new request holding a snapshot of
            // the Builder's current values.
            return new ThirdPartLoginRequest(this);
        }

        /**
         * 注入accessToken过期时间
         *
         * @param expireIn accessToken过期时间
         * @return Builder实例
         */
        public Builder setExpireIn(int expireIn) {
            // Each setter returns the same Builder for chaining. Calling a setter again overwrites
            // the earlier value, so the last call before build() wins.
            this.expireIn = expireIn;
            return this;
        }

        /**
         * 注入是否强制注册标记
         *
         * @param isRegister 是否强制注册
         * @return Builder实例
         */
        public Builder setIsRegister(byte isRegister) {
            // Unless this is called, the built request carries 0 for is_register.
            this.isRegister = isRegister;
            return this;
        }

        /**
         * 注入刷新token
         *
         * @param refreshToken 刷新token
         * @return Builder实例
         */
        public Builder setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }

        /**
         * 注入应用来源标记
         *
         * @param source 应用来源标记
         * @return Builder实例
         */
        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        /**
         * 注入第三方应用ID
         *
         * @param thirdPartyAppId 第三方应用ID
         * @return Builder实例
         */
        public Builder setThirdPartyAppId(String thirdPartyAppId) {
            this.thirdPartyAppId = thirdPartyAppId;
            return this;
        }

        /**
         * 注入用户名
         *
         * @param username 用户名
         * @return Builder实例
         */
        public Builder setUsername(String username) {
            this.username = username;
            return this;
        }
    }
}
