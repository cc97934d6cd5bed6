/*
 * Immutable request carrying an access token and a validity span in hours, built only through its
 * nested Builder. Gson serializes the fields as access_token and validHour; there is no toMapping,
 * so the values leave the object only through serialization or the getters.
 */
package com.quavivik.account.api.model.req;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicBuilder;
import com.quavivik.account.api.model.base.BasicRequest;

public class AccessTokenTransferRequest implements BasicRequest
{
    /**
     * Default validity: 24 * 10 = 240 hours, that is ten days. The builder uses it when
     * setValidHour is never called.
     */
    public static final int DEFAULT_VALID_HOUR = 24 * 10;

    @SerializedName("access_token")
    private final String accessToken;
    @SerializedName("validHour")
    private final int validHour;

    private AccessTokenTransferRequest(Builder builder)
    {
        accessToken = builder.accessToken;
        validHour = builder.validHour;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public int getValidHour()
    {
        return validHour;
    }

    @Override
    public String toString()
    {
        return "AccessTokenTransferRequest{" +
                "accessToken='" + accessToken + '\'' +
                ", validHour=" + validHour +
                '}';
    }

    public static class Builder implements BasicBuilder<AccessTokenTransferRequest>
    {
        private String accessToken;
        private int validHour = DEFAULT_VALID_HOUR;

        public Builder(String accessToken)
        {
            this.accessToken = accessToken;
        }

        @Override
        public AccessTokenTransferRequest build()
        {
            return new AccessTokenTransferRequest(this);
        }

        /**
         * Overrides the 240-hour default. Any int is accepted, including zero or a negative value,
         * since nothing here checks the range.
         */
        public Builder setValidHour(int validHour)
        {
            this.validHour = validHour;
            return this;
        }
    }
}
