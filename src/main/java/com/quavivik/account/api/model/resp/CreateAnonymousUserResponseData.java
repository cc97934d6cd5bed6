package com.quavivik.account.api.model.resp;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicResponceData;

/**
 * Data of the responses that log a user in: guest user creation, third-party login, register.
 */
public class CreateAnonymousUserResponseData implements BasicResponceData {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("expire_in")
    private long expireIn;

    @SerializedName("user_id")
    private long userId;

    @SerializedName("user_name")
    private String username;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("email")
    private String email;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("status")
    private int status;

    @SerializedName("group_id")
    private int groupId;

    @SerializedName("is_anonymous")
    private boolean anonymous;

    @SerializedName("union_id")
    private String unionId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpireIn() {
        return expireIn;
    }

    public long getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public int getStatus() {
        return status;
    }

    public int getGroupId() {
        return groupId;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public String getUnionId() {
        return unionId;
    }
}
