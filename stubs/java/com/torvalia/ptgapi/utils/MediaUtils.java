// Stand-in for the PTG ad SDK's core (not in the sources, not served): takes a frame of an ad
// video. There are no ads, so no frame is taken and the listener is not called.
package com.torvalia.ptgapi.utils;

import android.graphics.Bitmap;

public class MediaUtils {

    public interface OnLoadVideoImageListener {
        void onLoadImage(Bitmap bitmap);
    }

    public static void getImageForVideo(String videoUrl, OnLoadVideoImageListener listener) {
    }
}
