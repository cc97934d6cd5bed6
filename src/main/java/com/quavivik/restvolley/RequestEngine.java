package com.quavivik.restvolley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.okhttp.OkHttpClient;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.concurrent.TimeUnit;

/**
 * A named HTTP engine: a volley queue for API requests and an OkHttp client for downloads,
 * sharing one cookie store.
 */
public class RequestEngine {
    private final String name;
    private final Config config = new Config();
    private final RequestQueue requestQueue;
    private final OkHttpClient okHttpClient = new OkHttpClient();

    public RequestEngine(Context context, String name) {
        this.name = name;
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        okHttpClient.setCookieHandler(config.cookieHandler);
        okHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
    }

    public String getName() {
        return name;
    }

    public Config getConfig() {
        return config;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static class Config {
        private final CookieHandler cookieHandler = new CookieManager();

        public CookieHandler getCookieHandler() {
            return cookieHandler;
        }
    }
}
