package com.quavivik.account.api.model.resp;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicResponceData;

/**
 * Data of the responses that hand out a new access token: refresh, password change or set, token convert.
 */
public class AccessTokenResponseData implements BasicResponceData {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("expire_in")
    private long expireIn;

    @SerializedName("user_id")
    private String userId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpireIn() {
        return expireIn;
    }

    public String getUserId() {
        return userId;
    }
}
