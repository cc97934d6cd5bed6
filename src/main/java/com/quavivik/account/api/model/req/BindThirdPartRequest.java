/*
 * Immutable request that links a third-party login to the account behind an access token. The
 * Builder constructor takes the four required values: the third-party type code, open id,
 * third-party token and the account's access token. The optional third-party app id is added by
 * setter, and build copies everything into final fields. Gson serializes the fields under the
 * snake_case keys in the annotations; there is no toMapping.
 */
package com.quavivik.account.api.model.req;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicBuilder;
import com.quavivik.account.api.model.base.BasicRequest;

public class BindThirdPartRequest implements BasicRequest
{

    /**
     * Integer code selecting the third party; nothing in this class restricts its range.
     */
    @SerializedName("third_party")
    private final int thirdParty;
    @SerializedName("open_id")
    private final String openId;
    @SerializedName("third_party_access_token")
    private final String thirdPartyAccessToken;
    @SerializedName("access_token")
    private final String accessToken;
    /**
     * Stays null when setThirdPartyAppId is never called. Gson omits null fields by default, so
     * the key is then absent from the JSON.
     */
    @SerializedName("third_party_app_id")
    private final String thirdPartyAppId;

    private BindThirdPartRequest(Builder builder)
    {
        thirdParty = builder.thirdParty;
        openId = builder.openId;
        thirdPartyAccessToken = builder.thirdPartyAccessToken;
        accessToken = builder.accessToken;
        thirdPartyAppId = builder.thirdPartyAppId;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public String getOpenId()
    {
        return openId;
    }

    public int getThirdParty()
    {
        return thirdParty;
    }

    public String getThirdPartyAccessToken()
    {
        return thirdPartyAccessToken;
    }

    public String getThirdPartyAppId()
    {
        return thirdPartyAppId;
    }

    @Override
    public String toString()
    {
        return "BindThirdPartRequest{" +
                "thirdParty=" + thirdParty +
                ", openId='" + openId + '\'' +
                ", thirdPartyAccessToken='" + thirdPartyAccessToken + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", thirdPartyAppId='" + thirdPartyAppId + '\'' +
                '}';
    }

    public static class Builder implements BasicBuilder<BindThirdPartRequest>
    {
        private int thirdParty;
        private String openId;
        private String thirdPartyAccessToken;
        private String accessToken;
        private String thirdPartyAppId;

        public Builder(@NonNull int thirdParty, @NonNull String openId, @NonNull String thirdPartyAccessToken, @NonNull String accessToken)
        {
            this.thirdParty = thirdParty;
            this.openId = openId;
            this.thirdPartyAccessToken = thirdPartyAccessToken;
            this.accessToken = accessToken;
        }

        public BindThirdPartRequest build()
        {
            return new BindThirdPartRequest(this);
        }

        /**
         * Optional. Returns the builder for chaining, and a later call replaces an earlier value.
         */
        public Builder setThirdPartyAppId(@NonNull String thirdPartyAppId)
        {
            this.thirdPartyAppId = thirdPartyAppId;
            return this;
        }
    }
}
