/*
 * Stand-in for the Weibo open SDK (com.sina.weibo.sdk), whose served build loads a native library
 * that no JVM here has: the members that the account and share code call. Weibo is not on this
 * machine, so sign-in reports an error and a share fails.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject extends MediaObject {

    public byte[] imageData;

    /** Keeps the picture as JPEG bytes; a null bitmap leaves none. */
    public void setImageData(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }
}
