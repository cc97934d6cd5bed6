/*
 * Defines a response cache for POST-style requests: it builds keys, saves string data, clears
 * everything and reports a cache time.
 */
package com.quavivik.interfaces.http.hjrequest;

import com.quavivik.interfaces.http.ApiPostRequest;

public interface HJCacheManager {
    String getCachePath();

    String buildCacheKey(ApiPostRequest apiPostRequest);

    void saveCache(ApiPostRequest apiPostRequest, String data);

    void clearCache();

    /**
     * 获取缓存时间
     */
    long getCacheTime();
}
