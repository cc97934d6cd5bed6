package com.quavivik.account.api.model;

import android.graphics.Bitmap;

/**
 * An image captcha: the token the verify call sends back, the image's address, and the picture
 * once it has been loaded.
 */
public class MaskCode {

    private String token;

    private String img;

    private transient Bitmap bitmap;

    public String getToken() {
        return token;
    }

    public String getImg() {
        return img;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
