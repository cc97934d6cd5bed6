package com.quavivik.hjwordbookuikit.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import com.quavivik.common.util.DensityUtils;

/**
 * Screen size, dp conversion and the immersive (translucent) status bar of the word book screens.
 */
public class ScreenUtils {

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static Point getScreenSize(Context context) {
        return DensityUtils.getScreenSize(context);
    }

    /** Lets the activity draw under a translucent status bar. */
    public static void setImmerseStatus(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /** Pads the bar down by the status bar's height, so it stays below the status bar. */
    public static void setImmerseLayout(Activity activity, View bar) {
        if (bar == null) {
            return;
        }
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        bar.setPadding(bar.getPaddingLeft(), bar.getPaddingTop() + height, bar.getPaddingRight(),
                bar.getPaddingBottom());
    }
}
