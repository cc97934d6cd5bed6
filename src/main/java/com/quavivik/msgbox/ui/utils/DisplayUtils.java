package com.quavivik.msgbox.ui.utils;

import android.content.Context;

/**
 * Unit conversion for the message screens.
 */
public class DisplayUtils {

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
