/*
 * Request that sets a password for the account behind an access token. The Builder requires both
 * values, and build copies them into final fields. toMapping sends the password through
 * AccountValidator.encode, whereas Gson serialization of the object carries the password field as
 * stored.
 */
package com.quavivik.account.api.model.req;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicBuilder;
import com.quavivik.account.api.model.base.BasicRequest;
import com.quavivik.account.api.model.base.MappingSwapper;
import com.quavivik.account.utils.AccountValidator;

import java.util.HashMap;
import java.util.Map;

public class SetPasswordRequest implements BasicRequest , MappingSwapper
{
    @SerializedName("access_token")
    private final String accessToken;
    @SerializedName("password")
    private final String  password;

    private SetPasswordRequest(Builder builder)
    {
        accessToken = builder.accessToken;
        password = builder.password;

    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public String getPassword()
    {
        return password;
    }

    /**
     * Returns a new two-entry map on each call, holding the token unchanged and the password in
     * encoded form.
     */
    public Map<String, Object> toMapping()
    {
        Map<String, Object> maps = new HashMap<String, Object>(2);
        maps.put("access_token", getAccessToken());
        maps.put("password", AccountValidator.encode(getPassword()));

        return maps;
    }

    @Override
    public String toString()
    {
        // Lists the token, the stored password labelled origin-password, and the encoded form of
        // that password.
        final StringBuffer sb = new StringBuffer("SetPasswordRequest{");
        sb.append("accessToken='").append(accessToken).append('\'');
        sb.append(", origin-password='").append(password).append('\'');
        sb.append(", password='").append(AccountValidator.encode(password)).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public static class Builder implements BasicBuilder<SetPasswordRequest>
    {
        private String accessToken;
        private String  password;

        public Builder(@NonNull String accessToken, @NonNull String password)
        {
            this.accessToken = accessToken;
            this.password = password;
        }

        @Override
        public SetPasswordRequest build()
        {
            return new SetPasswordRequest(this);
        }
    }
}
