/*
 * Immutable request that resets a password through mobile verification: it carries a validation
 * token, the SMS code and the new password. The Builder constructor requires all three, build
 * copies them into final fields, and Gson serializes them as valid_token, sms_code and password.
 * There is no toMapping, so the password is serialized as stored.
 */
package com.quavivik.account.api.model.req;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicBuilder;
import com.quavivik.account.api.model.base.BasicRequest;

public class ResetPasswordByMobileRequest implements BasicRequest
{

    @SerializedName("valid_token")
    private final String validToken;
    @SerializedName("sms_code")
    private final String smsCode;
    @SerializedName("password")
    private final String password;

    private ResetPasswordByMobileRequest(Builder builder)
    {
        validToken = builder.validToken;
        smsCode = builder.smsCode;
        password = builder.password;
    }

    public String getPassword()
    {
        return password;
    }

    public String getSmsCode()
    {
        return smsCode;
    }

    public String getValidToken()
    {
        return validToken;
    }

    @Override
    public String toString()
    {
        return "ResetPasswordByMobileRequest{" +
                "validToken='" + validToken + '\'' +
                ", smsCode='" + smsCode + '\'' +
                ", password='" + password + '\'' +
                '}';
    }

    public static class Builder implements BasicBuilder<ResetPasswordByMobileRequest>
    {
        private String validToken;
        private String smsCode;
        private String password;
        /**
         * All values are fixed here and the builder has no setters, so each build yields a request
         * with exactly these three values.
         */
        public Builder(@NonNull String validToken, @NonNull String smsCode, @NonNull String password)
        {
            this.validToken = validToken;
            this.smsCode = smsCode;
            this.password = password;
        }

        @Override
        public ResetPasswordByMobileRequest build()
        {
            return new ResetPasswordByMobileRequest(this);
        }
    }
}
