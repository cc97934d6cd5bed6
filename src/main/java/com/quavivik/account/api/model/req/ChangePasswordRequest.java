/*
 * Immutable request for changing a password: an access token identifies the account, and the old
 * and new passwords are carried as given. The Builder constructor requires all three values, and
 * build copies them into final fields. Gson serializes them as access_token, old_password and
 * new_password. There is no toMapping, so the values leave the object through serialization or the
 * getters.
 */
package com.quavivik.account.api.model.req;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicBuilder;
import com.quavivik.account.api.model.base.BasicRequest;

public class ChangePasswordRequest implements BasicRequest
{

    @SerializedName("access_token")
    private final String accessToken;
    @SerializedName("old_password")
    private final String oldPassword;
    @SerializedName("new_password")
    private final String newPassword;

    private ChangePasswordRequest(Builder builder)
    {
        accessToken = builder.accessToken;
        oldPassword = builder.oldPassword;
        newPassword = builder.newPassword;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public String getNewPassword()
    {
        return newPassword;
    }

    public String getOldPassword()
    {
        return oldPassword;
    }

    @Override
    public String toString()
    {
        return "ChangePasswordRequest{" +
                "accessToken='" + accessToken + '\'' +
                ", oldPassword='" + oldPassword + '\'' +
                ", newPassword='" + newPassword + '\'' +
                '}';
    }

    public static class Builder implements BasicBuilder<ChangePasswordRequest>
    {
        private String accessToken;
        private String oldPassword;
        private String newPassword;

        public Builder(@NonNull String accessToken, @NonNull String oldPassword, @NonNull String newPassword)
        {
            this.accessToken = accessToken;
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
        }

        @Override
        public ChangePasswordRequest build()
        {
            return new ChangePasswordRequest(this);
        }
    }
}
