/*
 * Holds a width and height and writes them as "width*height", the text that DSPJournalInfo stores
 * for size. The string constructor parses that form back, and empty or malformed input leaves both
 * values at 0.
 */
package com.quavivik.dsp.journal.models;

import android.text.TextUtils;

import com.quavivik.common.util.EncodeUtils;

public class Size {
    private int width;
    private int height;

    public Size(int w, int h) {
        this.width = w;
        this.height = h;
    }

    // parses the "width*height" form produced by toString()
    public Size(String size) {
        if (!TextUtils.isEmpty(size)) {
            // The regex needs the escaped star. "320*" splits into one part, since trailing
            // empties are dropped, so the values remain 0.
            String[] splits = size.split("\\*");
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
