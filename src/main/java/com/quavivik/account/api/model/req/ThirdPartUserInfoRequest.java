package com.quavivik.account.api.model.req;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicBuilder;
import com.quavivik.account.api.model.base.BasicRequest;

/**
 * Request that lists the user's bound third-party accounts.
 */
public class ThirdPartUserInfoRequest implements BasicRequest
{
    @SerializedName("access_token")
    private final String accessToken;

    private ThirdPartUserInfoRequest(Builder builder)
    {
        accessToken = builder.accessToken;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public static class Builder implements BasicBuilder<ThirdPartUserInfoRequest>
    {
        private String accessToken;

        public Builder(String accessToken)
        {
            this.accessToken = accessToken;
        }

        public ThirdPartUserInfoRequest build()
        {
            return new ThirdPartUserInfoRequest(this);
        }
    }
}
