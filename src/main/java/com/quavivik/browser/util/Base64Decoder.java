package com.quavivik.browser.util;

import android.util.Base64;

/** Decodes the base64 payload of a data: URL (ImageSaver) through android.util.Base64. */
public class Base64Decoder {
    private static final Base64Decoder INSTANCE = new Base64Decoder();

    public static Base64Decoder getInstance() {
        return INSTANCE;
    }

    public byte[] decode(String src) {
        return Base64.decode(src, Base64.DEFAULT);
    }
}
