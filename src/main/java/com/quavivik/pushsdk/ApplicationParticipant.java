package com.quavivik.pushsdk;

import android.os.Build;

/**
 * What the push SDK knows of the device ROM (reported with every push log) and the
 * notification look the host app chose; 0 means "use the app icon / the default colour".
 */
public class ApplicationParticipant {

    public static String romBrand = Build.BRAND;
    public static String romName = Build.DISPLAY;
    public static String romVersion = Build.VERSION.RELEASE;

    public static boolean isMi = "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    public static boolean isHuawei = "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    public static boolean isOppo = "oppo".equalsIgnoreCase(Build.MANUFACTURER);

    private static int notificationSmallIcon;
    private static int notificationColor;

    public static int getNotificationSmallIcon() {
        return notificationSmallIcon;
    }

    public static void setNotificationSmallIcon(int icon) {
        notificationSmallIcon = icon;
    }

    public static int getNotificationColor() {
        return notificationColor;
    }

    public static void setNotificationColor(int color) {
        notificationColor = color;
    }
}
