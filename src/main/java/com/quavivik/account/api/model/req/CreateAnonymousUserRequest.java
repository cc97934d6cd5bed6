package com.quavivik.account.api.model.req;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.model.base.BasicBuilder;
import com.quavivik.account.api.model.base.BasicRequest;

/**
 * Request that creates a guest user for the given source.
 */
public class CreateAnonymousUserRequest implements BasicRequest
{
    @SerializedName("source")
    private final String source;

    private CreateAnonymousUserRequest(Builder builder)
    {
        source = builder.source;
    }

    public String getSource()
    {
        return source;
    }

    public static class Builder implements BasicBuilder<CreateAnonymousUserRequest>
    {
        private String source;

        public Builder(String source)
        {
            this.source = source;
        }

        public CreateAnonymousUserRequest build()
        {
            return new CreateAnonymousUserRequest(this);
        }
    }
}
