/*
 * Request to change an account's username, email, or both, for the account identified by an access
 * token. The Builder takes the token and lets each changeable field be set separately. toMapping
 * then includes only the fields that were given, so an unset field is omitted rather than sent
 * empty. Gson serialization of the object uses the same keys.
 */
package com.quavivik.account.api.model.req;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicBuilder;
import com.quavivik.account.api.model.base.BasicRequest;
import com.quavivik.account.api.model.base.MappingSwapper;

import java.util.HashMap;
import java.util.Map;

public class ModifyAccountRequest implements BasicRequest,MappingSwapper
{
    @SerializedName("user_name")
    private final String username;
    @SerializedName("email")
    private final String email;
    @SerializedName("access_token")
    private final String accessToken;

    private ModifyAccountRequest(Builder builder)
    {
        username = builder.username;
        email = builder.email;
        accessToken = builder.accessToken;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public String getEmail()
    {
        return email;
    }

    public String getUsername()
    {
        return username;
    }

    @Override
    public Map<String, Object> toMapping()
    {
        Map<String,Object> mapping = new HashMap<>(2);

        // The token is always included, even when null; the two fields below are added only when
        // non-empty. For example, setUsername("neo") alone gives a map with just access_token and
        // user_name, and an email of "" is skipped the same way as null.
        mapping.put("access_token",getAccessToken());
        if( !TextUtils.isEmpty(getEmail()) )
        {
            mapping.put("email",getEmail());
        }

        if( !TextUtils.isEmpty(getUsername()) )
        {
            mapping.put("user_name",getUsername());
        }

        return mapping;
    }

    @Override
    public String toString() {
        return "ModifyAccountRequest{" +
                "username='" + username + '\'' +
                ", email='" + email + '\'' +
                ", accessToken='" + accessToken + '\'' +
                '}';
    }

    public static class Builder implements BasicBuilder<ModifyAccountRequest>
    {
        private String username;
        private String email;
        private String accessToken;

        public Builder(String accessToken)
        {
            this.accessToken = accessToken;
        }

        @Override
        public ModifyAccountRequest build()
        {
            return new ModifyAccountRequest(this);
        }

        /**
         * Optional; leaving it unset or setting "" keeps email out of toMapping.
         */
        public Builder setEmail(String email)
        {
            this.email = email;
            return this;
        }

        /**
         * Optional; leaving it unset or setting "" keeps user_name out of toMapping.
         */
        public Builder setUsername(String username)
        {
            this.username = username;
            return this;
        }
    }
}
