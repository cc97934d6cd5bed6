package com.quavivik.account.api.model.req;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicBuilder;
import com.quavivik.account.api.model.base.BasicRequest;

/**
 * Request that converts the web login cookie into an access token.
 */
public class AccessTokenConvertRequest implements BasicRequest
{
    @SerializedName("club_auth_cookie")
    private final String clubAuthCookie;

    private AccessTokenConvertRequest(Builder builder)
    {
        clubAuthCookie = builder.clubAuthCookie;
    }

    public String getClubAuthCookie()
    {
        return clubAuthCookie;
    }

    public static class Builder implements BasicBuilder<AccessTokenConvertRequest>
    {
        private String clubAuthCookie;

        public Builder(String clubAuthCookie)
        {
            this.clubAuthCookie = clubAuthCookie;
        }

        public AccessTokenConvertRequest build()
        {
            return new AccessTokenConvertRequest(this);
        }
    }
}
