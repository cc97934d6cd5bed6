package com.quavivik.account.api.model.req;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicBuilder;
import com.quavivik.account.api.model.base.BasicRequest;

/**
 * Request that sends the password reset SMS code.
 */
public class SendResetPwdValidCodeRequest implements BasicRequest
{
    @SerializedName("valid_token")
    private final String validToken;

    private SendResetPwdValidCodeRequest(Builder builder)
    {
        validToken = builder.validToken;
    }

    public String getValidToken()
    {
        return validToken;
    }

    public static class Builder implements BasicBuilder<SendResetPwdValidCodeRequest>
    {
        private String validToken;

        public Builder(String validToken)
        {
            this.validToken = validToken;
        }

        public SendResetPwdValidCodeRequest build()
        {
            return new SendResetPwdValidCodeRequest(this);
        }
    }
}
