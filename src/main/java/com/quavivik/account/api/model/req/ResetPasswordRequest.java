package com.quavivik.account.api.model.req;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicBuilder;
import com.quavivik.account.api.model.base.BasicRequest;

/**
 * Request that starts a password reset for an account identifier.
 */
public class ResetPasswordRequest implements BasicRequest
{
    @SerializedName("account")
    private final String account;

    private ResetPasswordRequest(Builder builder)
    {
        account = builder.account;
    }

    public String getAccount()
    {
        return account;
    }

    public static class Builder implements BasicBuilder<ResetPasswordRequest>
    {
        private String account;

        public Builder(String account)
        {
            this.account = account;
        }

        public ResetPasswordRequest build()
        {
            return new ResetPasswordRequest(this);
        }
    }
}
