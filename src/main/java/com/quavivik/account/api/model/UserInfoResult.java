package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.framework.api.model.BaseAPIModel;

/**
 * Result of the legacy user-info calls: a code, a message and the user.
 */
public class UserInfoResult extends BaseAPIModel {

    @SerializedName("status")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private UserInfo userInfo;

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
