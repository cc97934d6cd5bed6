/*
 * Request for checking an email address, optionally tied to a logged-in user through an access
 * token. The Builder takes the email in its constructor and the token through a setter. build()
 * copies both into final fields. toMapping produces the parameter map, always with the email and
 * with the token only when one is present.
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
 * 邮箱检测接口请求体
 */
public class ValidEmailRequest implements BasicRequest, MappingSwapper {

    /** 需要验证的邮箱 */
    @SerializedName("email")
    private final String email;

    /** 用户认证token */
    @SerializedName("access_token")
    private final String accessToken;

    /**
     * Copies the Builder's values, so changing the Builder afterwards does not touch this
     * instance.
     */
    private ValidEmailRequest(Builder builder) {
        this.email = builder.email;
        this.accessToken = builder.accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public Map<String, Object> toMapping() {
        // Capacity 2 matches the two keys this method can add.
        Map<String, Object> params = new HashMap<>(2);
        // The email key is added unconditionally, so a null email is still put into the map as
        // null.
        params.put("email", getEmail());

        if (!TextUtils.isEmpty(getAccessToken())) {
            params.put("access_token", getAccessToken());
        }

        return params;
    }

    @Override
    public String toString() {
        // Prints both fields as stored, including a null token as 'null'.
        final StringBuilder sb = new StringBuilder("ValidEmailRequest{");
        sb.append("email='").append(email).append('\'');
        sb.append(", accessToken='").append(accessToken).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * 邮箱验证请求参数构造器
     */
    public static class Builder implements BasicBuilder<ValidEmailRequest> {

        /** 需要验证的邮箱 */
        private String email;

        /** 用户认证token */
        private String accessToken;

        /**
         * 基础构造器
         *
         * @param email 需要验证的邮箱
         */
        public Builder(String email) {
            // The email is stored without validation. Format checking is not done on this side.
            this.email = email;
        }

        @Override
        public ValidEmailRequest build() {
            return new ValidEmailRequest(this);
        }

        /**
         * 注入accessToken
         *
         * @param accessToken 用户accessToken
         * @return Builder实例
         */
        public Builder setAccessToken(String accessToken) {
            // Returns the same Builder for chaining. A later call overwrites the earlier token.
            this.accessToken = accessToken;
            return this;
        }
    }
}
