package com.quavivik.restvolley.webapi.request;

import android.content.Context;

/** A GET whose response volley keeps in its disk cache (honouring the cache headers) when asked. */
public class CacheableGetRequest extends GetRequest {
    public CacheableGetRequest(Context context, boolean cacheable) {
        super(context);
        setShouldCache(cacheable);
    }
}
