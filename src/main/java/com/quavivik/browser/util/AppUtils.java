/*
 * Static helpers for the app's own package and for other installed apps: reading the app label,
 * opening a store page, checking for and launching packages, and deep-linking into a companion
 * dictionary app with a store fallback. It also holds small helpers for screen size, private int
 * preferences and a two-button dialog. A click-debounce check keeps its last time in one static
 * field shared by every caller.
 */
package com.quavivik.browser.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.Toast;

public class AppUtils {

    /**
     * 获取应用名
     */
    public static synchronized String getAppName(Context context) {
        // Resolves the label resource id from the package's own PackageInfo and looks it up in the
        // context's resources. Any failure yields null, including a label given as plain text with
        // no resource id.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 打开应用市场
     */
    public static  void openMarket(Context context,String  apkPkgName) {
        try {
            // Any exception from startActivity, such as no activity able to handle a market: link,
            // ends in a short toast instead of a crash.
            Uri uri = Uri.parse("market://details?id=" + apkPkgName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "对不起，您可能没有安装任何应用市场！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 判断指定应用是否已安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // Only whether the lookup throws matters; its result is ignored. A null package
                // manager falls through and reports the app as installed.
                packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public static boolean launchApp(Context context, String packageName) {
        boolean isLaunched = false;
        try {

            PackageManager pm = context.getPackageManager();

            if (pm != null) {
                // The flag is set only after startActivity returns, so any exception thrown while
                // starting leaves the result false.
                context.startActivity(pm.getLaunchIntentForPackage(packageName));
                isLaunched = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isLaunched;
    }

    /**
     * Same launch as launchApp, but any exception reaches the caller.
     */
    public static void launchAppUnchecked(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();

        if (pm != null) {
            context.startActivity(pm.getLaunchIntentForPackage(packageName));
        }
    }

    private static long lastClickTime;

    /**
     * True when the previous call came less than intervalMs ago; every call records its time.
     */
    public static boolean isFastClick(long intervalMs) {
        long now = System.currentTimeMillis();
        // The first call ever compares against 0, so it returns false. With intervalMs 500, calls
        // at 1000, 1300 and 1900 return false, true, false, because each gap is measured from the
        // call just before it.
        boolean fast = now - lastClickTime < intervalMs;
        lastClickTime = now;
        return fast;
    }

    public static int getScreenWidth(Resources resources) {
        return resources.getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private static final String DICT_PACKAGE = "com.quavivik.dict";

    public static boolean isDictInstalled(Context context) {
        return isAppInstalled(context, DICT_PACKAGE);
    }

    /**
     * Opens the word in the dictionary through its word_detail link; type is the word's extra
     * reading (wordExt), e.g. the kana of a Japanese word.
     */
    public static void openDict(Context context, String word, String lang, String type) {
        // The dictionary receives the language in its type query parameter. The wordExt parameter
        // is added only for a non-empty type.
        Uri.Builder uri = Uri.parse("quavivik://" + DICT_PACKAGE + "/word_detail").buildUpon()
                .appendQueryParameter("word", word).appendQueryParameter("type", lang);
        if (type != null && !type.isEmpty()) {
            uri.appendQueryParameter("wordExt", type);
        }
        // setPackage limits the link to the dictionary app. If that app is missing, startActivity
        // throws ActivityNotFoundException, so check isDictInstalled or offer downloadDict first.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build()).setPackage(DICT_PACKAGE);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void downloadDict(Context context) {
        openMarket(context, DICT_PACKAGE);
    }

    public static int getIntPreference(Context context, String name, String key) {
        // A missing key reads as 0.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void putIntPreference(Context context, String name, String key, int value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void showDialog(Context context, String title, String message, String positive,
                                  DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive, listener).setNegativeButton(android.R.string.cancel, null).show();
    }
}
