/*
 * Request body for updating a user's basic profile, built through a Builder whose fields are all
 * optional. The Builder starts gender at -1 to mark it as not chosen. toMapping turns the built
 * request into a parameter map: access_token is always present, and each other key appears only
 * when its value was actually supplied. So one instance can update any subset of nickname,
 * birthday, gender and signature.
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
 * 更新用户基本信息请求体
 */
public class UpdateUserInfoRequest implements BasicRequest, MappingSwapper {

    /** 用户昵称 */
    @SerializedName("nick_name")
    private String nickName;

    /** 生日 */
    @SerializedName("birthday")
    private String birthday;

    /** 性别 */
    @SerializedName("gender")
    private int gender;

    /** 签名 */
    @SerializedName("signature")
    private String signature;

    /** 用户认证token */
    @SerializedName("access_token")
    private String accessToken;

    /**
     * The fields are not final, but this class has no setters, so after build() they change only
     * through reflection, such as Gson filling them in.
     */
    private UpdateUserInfoRequest(Builder builder) {
        nickName = builder.nickName;
        birthday = builder.birthday;
        gender = builder.gender;
        signature = builder.signature;
        accessToken = builder.accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getGender() {
        return gender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public Map<String, Object> toMapping() {
        // Initial capacity 8 leaves room for the at most five keys added below without a resize.
        Map<String, Object> params = new HashMap<>(8);

        // 用户认证TOKEN
        params.put("access_token", getAccessToken());

        // 昵称
        if (!TextUtils.isEmpty(getNickName())) {
            // TextUtils.isEmpty is true for both null and "", so an empty nickname is left out
            // rather than sent. The same holds for birthday and signature.
            params.put("nick_name", getNickName());
        }

        // 生日
        if (!TextUtils.isEmpty(getBirthday())) {
            params.put("birthday", getBirthday());
        }

        // 性别，-1 表示未设置
        if (getGender() != -1) {
            // With no setGender call, gender is still -1 and the key is omitted. After
            // setGender(0), the map gets "gender"=0. Calling setGender(-1) explicitly gives the
            // same result as never setting it.
            params.put("gender", getGender());
        }

        // 个人签名
        if (!TextUtils.isEmpty(getSignature())) {
            params.put("signature", getSignature());
        }

        // The returned map always holds access_token, even when the token is null, plus only the
        // fields that were filled in.
        return params;
    }

    @Override
    public String toString() {
        // Prints the raw field values, including an unset gender as -1, rather than the filtered
        // view that toMapping gives.
        final StringBuilder sb = new StringBuilder("UpdateUserInfoRequest{");
        sb.append("nickName='").append(nickName).append('\'');
        sb.append(", birthday='").append(birthday).append('\'');
        sb.append(", gender=").append(gender);
        sb.append(", signature='").append(signature).append('\'');
        sb.append(", accessToken='").append(accessToken).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * 用户信息构造器
     */
    public static class Builder implements BasicBuilder<UpdateUserInfoRequest> {

        /** 用户昵称 */
        private String nickName;

        /** 生日 */
        private String birthday;

        /** 性别 */
        private int gender = -1;

        /** 签名 */
        private String signature;

        /** 用户认证token */
        private String accessToken;

        @Override
        public UpdateUserInfoRequest build() {
            // Each call creates a new request from the Builder's current values.
            return new UpdateUserInfoRequest(this);
        }

        /**
         * 注入认证TOKEN
         *
         * @param accessToken 认证TOKEN
         * @return Builder实例
         */
        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        /**
         * 注入用户生日
         *
         * @param birthday 生日
         * @return Builder实例
         */
        public Builder setBirthday(String birthday) {
            this.birthday = birthday;
            return this;
        }

        /**
         * 注入用户性别
         *
         * @param gender 性别
         * @return Builder实例
         */
        public Builder setGender(int gender) {
            // Any value other than -1 is included by toMapping. No range check is made here.
            this.gender = gender;
            return this;
        }

        /**
         * 注入用户昵称
         *
         * @param nickName 用户昵称
         * @return Builder实例
         */
        public Builder setNickName(String nickName) {
            this.nickName = nickName;
            return this;
        }

        /**
         * 注入个性签名
         *
         * @param signature 个性签名
         * @return Builder实例
         */
        public Builder setSignature(String signature) {
            this.signature = signature;
            return this;
        }
    }
}
