/*
 * Sends web page monitoring data to BI and decides whether a page load counts as timed out for the
 * current network type. reportBiData fills the global params on WebRegistry, logs them as one
 * event and clears them. isTimeOut picks a threshold per network type and compares the load time
 * against it.
 */
package com.quavivik.browser.util;

import android.content.Context;

import com.quavivik.browser.WebRegistry;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.NetworkUtil;
import com.quavivik.framework.bi.BiManager;

import java.util.Locale;

/**
 * 性能监控
 */

public class WebPerfMonitor {
    public static final String KEY_LOCALE = "locale";
    public static final String KEY_WEBVIEW_VERSION = "webview_version";
    public static final String KEY_PLATFORM = "platform";
    public static final String KEY_PACKAGE_NAME = "package_name";
    public static final String KEY_LOAD_TIME = "load_time";
    public static final String KEY_WHITE_SCREEN_TIME = "white_screen_time";
    public static final String KEY_IS_TIME_OUT = "is_time_out";
    public static final String KEY_URL = "url";
    public static final String KEY_WEBVIEW_CORE = "webview_core";
    public static final String KEY_ERROR_CODE = "error_code";


    /**
     * These are public and not final, so other code can change the thresholds at runtime.
     */
    public static long TIMEOUT_DEFAULT = 3500;
    public static long TIMEOUT_NETWORK_3G = 2500;
    public static long TIMEOUT_NETWORK_4G = 2200;

    public static String MONITOR_EVENT_NAME = "web_page_monitor";
    private static String SDK_VERSION = "2.2.5";

    public static void reportBiData(Context context) {
        //埋点上报
        Locale locale = Locale.getDefault();
        // Params that other code already put into WebRegistry go out in the same event. The clear
        // at the end drops them too, so each report sends only what was gathered since the
        // previous one.
        WebRegistry.getInstance().putGlobalParam(KEY_LOCALE, locale.toString());
        WebRegistry.getInstance().putGlobalParam(KEY_WEBVIEW_VERSION, SDK_VERSION);
        WebRegistry.getInstance().putGlobalParam(KEY_PLATFORM, "Android");
        WebRegistry.getInstance().putGlobalParam(KEY_PACKAGE_NAME, context.getPackageName());
        BiManager.getInstance().logPageViewWithExtrasInContext(context, WebPerfMonitor.MONITOR_EVENT_NAME, WebRegistry.getInstance().getGlobalParams());
        Logger.log("KKK Web BIData: ---> " + WebRegistry.getInstance().getGlobalParams());
        WebRegistry.getInstance().clearGlobalParams();
    }

    public static void reportBiDataWithLoadTime(Context context, long loadTime) {
        reportBiData(context);
    }

    public static boolean isTimeOut(Context context, long loadTime) {
        boolean res = false;
        long timeOutValue;

        int networkType = NetworkUtil.getNetworkType(context);
        // Type 3 uses TIMEOUT_NETWORK_3G and type 10 uses TIMEOUT_NETWORK_4G. Type 2 and every
        // other value use TIMEOUT_DEFAULT.
        switch (networkType) {
            case 2:
                timeOutValue = TIMEOUT_DEFAULT;
                break;
            case 3:
                timeOutValue = TIMEOUT_NETWORK_3G;
                break;
            case 10:
                timeOutValue = TIMEOUT_NETWORK_4G;
                break;
            default:
                timeOutValue = TIMEOUT_DEFAULT;
                break;
        }

        // The limit is inclusive. A loadTime of 2400 on type 10 gives 2400 >= 2200, so true; on
        // type 2 it is below 3500, so false.
        if (loadTime >= timeOutValue) {
            res = true;
        }

        return res;
    }
}
