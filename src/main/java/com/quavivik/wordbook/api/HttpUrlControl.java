/*
 * Builds the API base URL by joining a scheme to a host chosen from the app's configured
 * environment. The scheme is a static value shared across calls. It changes only through
 * updateScheme, which the default branch of getAPIHostMain calls.
 */
package com.quavivik.wordbook.api;

import com.quavivik.framework.app.AppConfig;
import com.quavivik.framework.env.HJEnvironment;

public class HttpUrlControl {

    /**
     * Mutable scheme shared by every caller; it starts as plain HTTP.
     */
    private static String API_SCHEME_CURRENT = "http://";
    public static final String SCHEME_HTTP = "http://";
    public static final String SCHEME_HTTPS = "https://";
    public static final String HOST_VOCABLIST_HJAPI = "vocablist.hjapi.com";
    public static final String HOST_VOCABLIST_HJAPI_ALPHA = "qavocablist.hjapi.com";
    public static final String HOST_VOCABLIST_HJAPI_BETA = "yzvocablist.hjapi.com";

    public static String getAPIHostMain() {

        HJEnvironment environment = AppConfig.getInstance().getEnvironment();

        String host = HOST_VOCABLIST_HJAPI;
        switch (environment) {
            case ENV_ALPHA:
                host = HOST_VOCABLIST_HJAPI_ALPHA;
                break;
            case ENV_BETA:
                host = HOST_VOCABLIST_HJAPI_BETA;
                break;
            default:
                host = HOST_VOCABLIST_HJAPI;
                updateScheme(HttpUrlControl.SCHEME_HTTPS);
                break;
        }

        return getApiScheme() + host;
    }

    public static String getApiScheme() {
        return API_SCHEME_CURRENT;
    }

    public static void updateScheme(String scheme) {
        API_SCHEME_CURRENT = scheme;
    }

}
