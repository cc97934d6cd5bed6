/*
 * Holds a width and height and writes them as "width*height", so 1080 by 1920 gives "1080*1920".
 * The string constructor reads that form back. Input that is empty, or that does not split into
 * exactly two parts, leaves both values at 0.
 */
package com.quavivik.dsp.journal.models;

import android.text.TextUtils;

import com.quavivik.common.util.EncodeUtils;

public class Resolution {
    private int width;
    private int height;

    public Resolution(int w, int h) {
        this.width = w;
        this.height = h;
    }

    // parses the "width*height" form produced by toString()
    public Resolution(String resolution) {
        if (!TextUtils.isEmpty(resolution)) {
            // split takes a regex, so the star is escaped. Trailing empty parts are dropped, so
            // "1080*" yields one part and stays 0*0.
            String[] splits = resolution.split("\\*");
            if (splits != null && splits.length == 2) {
                width = EncodeUtils.parseInt(splits[0]);
                height = EncodeUtils.parseInt(splits[1]);
            }
        }
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return width + "*" + height;
    }
}
