package com.quavivik.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.quavivik.dict.eyecare.EyeCareManager;

public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static Point getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /** Whether the eye-care filter is switched on while the app may not draw over other apps. */
    public static boolean shouldRequestOverlay(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && EyeCareManager.INSTANCE.isPreEyeCareSwitchOn(context)
                && !Settings.canDrawOverlays(context);
    }

    /** Asks again for the permission the eye-care filter draws with. */
    public static void requestOverlay(Activity activity) {
        EyeCareManager.INSTANCE.openEyeCareMode(activity, true, null);
    }
}
