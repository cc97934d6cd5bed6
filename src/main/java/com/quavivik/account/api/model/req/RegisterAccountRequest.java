package com.quavivik.account.api.model.req;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicBuilder;
import com.quavivik.account.api.model.base.BasicRequest;

/**
 * Request that registers an account under a user name.
 */
public class RegisterAccountRequest implements BasicRequest
{
    @SerializedName("user_name")
    private final String username;

    private RegisterAccountRequest(Builder builder)
    {
        username = builder.username;
    }

    public String getUsername()
    {
        return username;
    }

    public static class Builder implements BasicBuilder<RegisterAccountRequest>
    {
        private String username;

        public Builder(String username)
        {
            this.username = username;
        }

        public RegisterAccountRequest build()
        {
            return new RegisterAccountRequest(this);
        }
    }
}
