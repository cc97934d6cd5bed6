/*
 * Posts an update-check JSON body to one of three endpoints, chosen from the environment reported
 * by AppConfig, and returns the response body as a String. getBaseUrl() picks the address, and
 * requestUpdate() builds a UTF-8 entity and sends it through PostRequest with a default retry
 * policy and the app's user agent. Any exception is swallowed, so callers receive null on failure.
 */
package com.quavivik.framework.automaticupdate.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.restvolley.webapi.request.PostRequest;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;

public class UpdateRequester {

    public static final String URL_BETA = "https://yzmobile.api.example/mobileapp/appUpmobile.ashx";

    public static final String URL_ALPHA = "https://qamobile.api.example/mobileapp/appUpmobile.ashx";

    public static final String URL_PRODUCTION = "https://mobile.api.example/mobileapp/appUpmobile.ashx";

    private static String getBaseUrl() {
        // Alpha and beta environments get their own hosts; every other value, including any added
        // later, falls through to production.
        String url = URL_PRODUCTION;
        switch (AppConfig.getInstance().getEnvironment()) {
            case ENV_ALPHA:
                url = URL_ALPHA;
                break;
            case ENV_BETA:
                url = URL_BETA;
                break;
            default:
                url = URL_PRODUCTION;
                break;
        }
        return url;
    }

    public static String requestUpdate(Context context, String jsonStr) {
        String result = null;
        try {
            // An unsupported charset or a null jsonStr throws here, is caught below, and leaves
            // result null.
            ByteArrayEntity resourceEntity = new ByteArrayEntity(jsonStr.getBytes("UTF-8"));
            resourceEntity.setContentEncoding(new BasicHeader("Content-Type", "application/json"));

            result = (String) new PostRequest(context)
                            .url(getBaseUrl())
                            .setRetryPolicy(new DefaultRetryPolicy())
                            .setShouldCache(true)
                            .setPriority(Request.Priority.NORMAL)
                            .setCharset("UTF-8")
                            .setUserAgent(AppConfig.getInstance().getUserAgent())
                            .setHttpEntity(resourceEntity)
                            .execute().data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

}
