package com.quavivik.restvolley.image;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.quavivik.restvolley.RestVolley;

/** The app-wide image loader on the default engine's queue. */
public class RestVolleyImageLoader extends ImageLoaderCompat {
    private static ImageLoader sInstance;

    RestVolleyImageLoader(RequestQueue queue) {
        super(queue);
    }

    public static synchronized RestVolleyImageLoader instance(Context context) {
        return shared(context);
    }

    static synchronized ImageLoader shared(Context context) {
        if (sInstance == null) {
            sInstance = new ImageLoader(RestVolley.getRequestQueue(context));
        }
        return sInstance;
    }
}
