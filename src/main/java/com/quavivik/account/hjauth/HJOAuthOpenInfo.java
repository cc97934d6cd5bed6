package com.quavivik.account.hjauth;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What the login page asks for when it opens an OAuth authorization: the platform and the
 * authorization address.
 */
public class HJOAuthOpenInfo implements Serializable {

    @SerializedName("platform")
    private String platform;

    @SerializedName("url")
    private String url;

    public String getPlatform() {
        return platform;
    }

    public String getUrl() {
        return url;
    }
}
