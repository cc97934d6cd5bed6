package com.quavivik.interfaces.http;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.HashMap;

public class ApiRequest {
    private static final String TAG = "APIRequest";
    public static final String PATH_SEPARATOR = "/";
    private String url;
    private HashMap<String, Object> params = new HashMap<>();
    private HashMap<String, String> headers = new HashMap<>();
    private ApiCallback<String> callback;
    private Object body;
    /**
     * Starts as an empty string, so getCacheKey returns null only after setCacheKey(null).
     */
    private String cacheKey = "";

    /**
     * A null url throws, and a null or empty path leaves url unchanged. Otherwise the two are
     * joined with a single separator.
     */
    public ApiRequest(String url, String path) {
        if (url == null) {
            throw new IllegalArgumentException("url should not be null");
        }
        this.url = url;
        if (!TextUtils.isEmpty(path)) {
            this.url = joinPath(PATH_SEPARATOR, this.url, path);
        }
    }

    /**
     * 拼接路径
     */
    private String joinPath(String separator, String path1, String path2) {
        // Drops one trailing separator from path1 and one leading separator from path2. For
        // example, "a/" and "/b" give "a/b", while "a//" and "b" give "a//b".
        String part1 = path1.endsWith(separator) ? path1.substring(0,
                path1.length() - separator.length()) : path1;
        String part2 = path2.startsWith(separator) ? path2.substring(separator.length()) : path2;
        return part1 + separator + part2;
    }

    public ApiRequest addHeader(String key, String value) {
        // A repeated key replaces the earlier value. The same holds for addParam.
        this.headers.put(key, value);
        return this;
    }

    public ApiRequest addParam(String key, Object value) {
        this.params.put(key, value);
        return this;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    /**
     * Returns the live map, so a caller's changes reach this request. Every call also logs the
     * full map.
     */
    public HashMap<String, Object> getParams() {
        Log.d(TAG, "mRequestParams = " + params);
        return params;
    }

    @Deprecated
    public HashMap<String, Object> getRequestParams() {
        return getParams();
    }

    @Nullable
    public ApiCallback<String> getCallback() {
        return callback;
    }

    public Object getBody() {
        return body;
    }

    public String getUrl() {
        return url;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCallback(ApiCallback<String> callback) {
        this.callback = callback;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    public ApiRequest setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }
}
