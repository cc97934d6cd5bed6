/*
 * Wraps a refresh token as an immutable request, built through the nested Builder or the instance
 * shortcut. The token is exposed either by Gson serialization or by toMapping, both under the key
 * refresh_token.
 */
package com.quavivik.account.api.model.req;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicBuilder;
import com.quavivik.account.api.model.base.BasicRequest;
import com.quavivik.account.api.model.base.MappingSwapper;

import java.util.HashMap;
import java.util.Map;

public class RefreshTokenRequest implements BasicRequest , MappingSwapper
{
    @SerializedName("refresh_token")
    private final String refreshToken;

    private RefreshTokenRequest(Builder builder)
    {
        refreshToken = builder.refreshToken;
    }

    /**
     * Equivalent to new Builder(refreshToken).build(); a null token is stored without complaint.
     */
    public static RefreshTokenRequest instance(String refreshToken)
    {
        return new Builder(refreshToken).build();
    }

    public String getRefreshToken()
    {
        return refreshToken;
    }

    /**
     * Builds a new single-entry map on every call, so changes to the returned map do not reach
     * this object.
     */
    public Map<String, Object> toMapping()
    {
        Map<String, Object> result = new HashMap<String, Object>(2);
        result.put("refresh_token", getRefreshToken());

        return result;
    }

    @Override
    public String toString()
    {
        return "RefreshTokenRequest{" +
                "refresh_token='" + refreshToken + '\'' +
                '}';
    }

    public static class Builder implements BasicBuilder<RefreshTokenRequest>
    {
        private String refreshToken;

        public Builder(String refreshToken)
        {   this.refreshToken = refreshToken; }

        public RefreshTokenRequest build()
        {
            return new RefreshTokenRequest(this);
        }
    }
}
