package com.quavivik.restvolley.image;

import android.content.Context;

/** Cancels image requests of the shared loader by URL. */
public class ImageRequestManager {
    private final ImageLoaderCompat loader;

    private ImageRequestManager(ImageLoaderCompat loader) {
        this.loader = loader;
    }

    public static ImageRequestManager get(Context context) {
        return new ImageRequestManager(RestVolleyImageLoader.shared(context));
    }

    public void cancelRequest(String url) {
        loader.cancelRequest(url);
    }
}
