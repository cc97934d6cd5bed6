package com.quavivik.restvolley.image;

import android.content.Context;

import com.android.volley.RequestQueue;

/** The shared image loader under the names get/with. */
public class ImageLoader extends RestVolleyImageLoader {
    ImageLoader(RequestQueue queue) {
        super(queue);
    }

    public static ImageLoader getInstance(Context context) {
        return shared(context);
    }

    public static ImageLoader with(Context context) {
        return shared(context);
    }
}
