/*
 * Wraps one access token as an immutable request, built through the nested Builder or the instance
 * shortcut. The token leaves the object two ways: Gson serialization under the key access_token,
 * or toMapping, which puts the same key into a fresh map.
 */
package com.quavivik.account.api.model.base;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class SingleAccessTokenRequest implements BasicRequest , MappingSwapper
{
    @SerializedName("access_token")
    private final String accessToken;

    private SingleAccessTokenRequest(Builder builder)
    {
        accessToken = builder.accessToken;
    }

    /**
     * Shortcut for new Builder(accessToken).build(); a null token is stored as is, since nothing
     * here checks it.
     */
    public static SingleAccessTokenRequest instance(String accessToken)
    {
        return new Builder(accessToken).build();
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    /**
     * Returns a new HashMap on each call, so callers may change it without touching this request;
     * its key matches the SerializedName on the field.
     */
    public Map<String, Object> toMapping()
    {
        Map<String, Object> result = new HashMap<String, Object>(2);
        result.put("access_token", getAccessToken());

        return result;
    }

    @Override
    public String toString()
    {
        return "SingleAccessTokenRequest{" +
                "accessToken='" + accessToken + '\'' +
                '}';
    }

    public static class Builder implements BasicBuilder<SingleAccessTokenRequest>
    {
        private String accessToken;

        public Builder(String accessToken)
        {
            this.accessToken = accessToken;
        }

        public SingleAccessTokenRequest build()
        {
            return new SingleAccessTokenRequest(this);
        }
    }
}
