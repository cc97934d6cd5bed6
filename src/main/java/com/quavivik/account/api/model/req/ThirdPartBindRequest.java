/*
 * Immutable request that carries a third-party identity (provider code, open id and optional app
 * id) together with a username, password and access token. Unlike the other builders here, its
 * Builder has a no-argument constructor and sets every field by chained setter, so build accepts
 * any subset of them. Unset strings stay null and thirdPart stays 0. Gson serializes the fields
 * under the snake_case keys in the annotations; there is no toMapping, so the password is
 * serialized as stored.
 */
package com.quavivik.account.api.model.req;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicBuilder;
import com.quavivik.account.api.model.base.BasicRequest;

public class ThirdPartBindRequest implements BasicRequest
{

    @SerializedName("access_token")
    private final String accessToken;
    /**
     * Provider code; it uses the same key, third_party, that BindThirdPartRequest uses for its
     * thirdParty field.
     */
    @SerializedName("third_party")
    private final int thirdPart;
    @SerializedName("open_id")
    private final String openId;
    @SerializedName("user_name")
    private final String username;
    @SerializedName("password")
    private final String password;
    @SerializedName("third_party_app_id")
    private final String thirdPartAppId;

    private ThirdPartBindRequest(Builder builder)
    {
        accessToken = builder.accessToken;
        thirdPart = builder.thirdPart;
        openId = builder.openId;
        username = builder.username;
        password = builder.password;
        thirdPartAppId = builder.thirdPartAppId;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public String getOpenId()
    {
        return openId;
    }

    public String getPassword()
    {
        return password;
    }

    public int getThirdPart()
    {
        return thirdPart;
    }

    public String getThirdPartAppId()
    {
        return thirdPartAppId;
    }

    public String getUsername()
    {
        return username;
    }

    @Override
    public String toString()
    {
        return "ThirdPartBindRequest{" +
                "accessToken='" + accessToken + '\'' +
                ", thirdPart=" + thirdPart +
                ", openId='" + openId + '\'' +
                ", username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", thirdPartAppId='" + thirdPartAppId + '\'' +
                '}';
    }

    /**
     * Each setter overwrites the previous value and returns this, so calls can be chained in any
     * order before build.
     */
    public static class Builder implements BasicBuilder<ThirdPartBindRequest> {

        private String accessToken;
        private int thirdPart;
        private String openId;
        private String username;
        private String password;
        private String thirdPartAppId;

        /**
         * Build does no validation. For example, new Builder().setOpenId("x").build() yields a
         * request with openId "x", thirdPart 0 and every other field null.
         */
        public ThirdPartBindRequest build() {
            return new ThirdPartBindRequest(this);
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setThirdPart(int thirdPart) {
            this.thirdPart = thirdPart;
            return this;
        }

        public Builder setThirdPartAppId(String thirdPartAppId) {
            this.thirdPartAppId = thirdPartAppId;
            return this;
        }

        public Builder setUsername(String username) {
            this.username = username;
            return this;
        }
    }
}
