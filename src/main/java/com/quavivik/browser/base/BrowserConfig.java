package com.quavivik.browser.base;

/** Browser settings read when a page is loaded: the user domain sent as X-USER-DOMAIN. */
public final class BrowserConfig {
    static String userDomain = "";

    private BrowserConfig() {
    }

    public static String getUserDomain() {
        return userDomain;
    }
}
