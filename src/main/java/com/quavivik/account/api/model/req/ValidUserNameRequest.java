/*
 * Request for checking a username, optionally with the caller's access token. The Builder takes
 * the username in its constructor and the token through a setter, and build() copies both into
 * final fields. toMapping turns the request into a parameter map that always holds user_name and
 * adds access_token only when the token is non-empty.
 */
package com.quavivik.account.api.model.req;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicBuilder;
import com.quavivik.account.api.model.base.BasicRequest;
import com.quavivik.account.api.model.base.MappingSwapper;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户名检测接口请求参数体
 */
public class ValidUserNameRequest implements BasicRequest, MappingSwapper {

    /** 要验证的用户名 */
    @SerializedName("user_name")
    private final String username;

    /** 用户认证token */
    @SerializedName("access_token")
    private final String accessToken;

    /**
     * The only constructor, reached through Builder.build(). Because it copies the values, each
     * built instance is independent of the Builder.
     */
    private ValidUserNameRequest(Builder builder) {
        this.username = builder.username;
        this.accessToken = builder.accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public Map<String, Object> toMapping() {
        // Capacity 2 covers the most keys this map can receive.
        Map<String, Object> params = new HashMap<>(2);
        // Added even when the username is null, so the key is always present.
        params.put("user_name", getUsername());

        // A null or "" token is skipped. For example, new Builder("neo").build() maps to only
        // {user_name=neo}.
        if (!TextUtils.isEmpty(getAccessToken())) {
            params.put("access_token", getAccessToken());
        }

        return params;
    }

    @Override
    public String toString() {
        // Shows the stored values directly, not the filtered map from toMapping.
        final StringBuilder sb = new StringBuilder("ValidUserNameRequest{");
        sb.append("username='").append(username).append('\'');
        sb.append(", accessToken='").append(accessToken).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * 用户名检测参数构造器
     */
    public static class Builder implements BasicBuilder<ValidUserNameRequest> {

        /** 要验证的用户名 */
        private String username;

        /** 用户认证token */
        private String accessToken;

        /**
         * 基础构造器
         *
         * @param username 要验证的用户名
         */
        public Builder(String username) {
            // No check is made on the name. Null and empty strings pass straight through to the
            // request.
            this.username = username;
        }

        @Override
        public ValidUserNameRequest build() {
            return new ValidUserNameRequest(this);
        }

        /**
         * 注入accessToken
         *
         * @param accessToken 用户accessToken
         * @return Builder实例
         */
        public Builder setAccessToken(String accessToken) {
            // Returns this for chaining. Setting "" here has the same effect in toMapping as never
            // setting a token.
            this.accessToken = accessToken;
            return this;
        }
    }
}
