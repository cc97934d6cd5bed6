package com.quavivik.account.api.model.resp;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicResponceData;

/**
 * Data of the basic user info response. The mobile number comes Base64-encoded.
 */
public class GetUserBasicInfoResponseData implements BasicResponceData {

    @SerializedName("user_id")
    private long userId;

    @SerializedName("user_name")
    private String username;

    @SerializedName("nick_name")
    private String nickName;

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

    @SerializedName("is_hujia")
    private boolean hujia;

    @SerializedName("signature")
    private String signature;

    @SerializedName("auditing")
    private boolean auditing;

    public long getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getNickName() {
        return nickName;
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

    public boolean isHujia() {
        return hujia;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isAuditing() {
        return auditing;
    }
}
