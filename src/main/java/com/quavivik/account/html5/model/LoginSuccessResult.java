package com.quavivik.account.html5.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What the web login page hands the app on a successful login: the login cookie, the third-party
 * platform (empty for an account login) and the password typed in.
 */
public class LoginSuccessResult implements Serializable {

    @SerializedName("cookie")
    private String cookie;

    @SerializedName("platform")
    private String platform;

    @SerializedName("password")
    private String password;

    public String getCookie() {
        return cookie;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPassword() {
        return password;
    }
}
