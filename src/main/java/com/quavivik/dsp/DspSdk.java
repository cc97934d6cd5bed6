/*
 * Holds the SDK's process-wide settings in static fields and wires the SDK up at startup. init
 * stores the app key, secret, channel and application context, then starts the journal service and
 * registers the foreground/background and transaction listeners. Other classes read the stored
 * values through the getters; for example, DspApi sends getAppKey as "bf". The debug flag gates
 * all DspLogger output, and start/stopBackgroundTasks flip ProxySwitch, which decides whether
 * DspApi.requestAds goes through the proxy queue.
 */
package com.quavivik.dsp;

import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.quavivik.dsp.api.proxy.DSPTransactionUtils;
import com.quavivik.dsp.api.proxy.ProxySwitch;
import com.quavivik.dsp.journal.DSPJournalService;
import com.quavivik.dsp.views.innerpage.DSPInnerPageActivity;
import com.quavivik.dsp.views.innerpage.DSPInnerPageOptions;
import com.quavivik.dsp.views.splash.ForegroundBackgroundHelper;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.framework.env.HJEnvironment;

import java.util.HashMap;

import androidx.annotation.Keep;

public class DspSdk {

    public static final int STATUS_DISABLED = 0x0;

    public static final int STATUS_ENABLED = 0x1;
    private static final String LOG_TAG = "DSPSDK";
    /**
     * Name-to-value store filled by setCustomParam; stored values are trimmed and never null, and
     * null or empty names are neither stored nor looked up.
     */
    private static HashMap<String, String> customParams = new HashMap<>();

    private static String appKey;
    private static String appSecret;
    private static String appChannel;
    private static Context appContext;
    /**
     * Plain counter that is set only from outside, through setActiveCount.
     */
    private static int activeCount = 0;

    private static boolean debugMode = false;

    private static long userId;


    public static void startBackgroundTasks() {
        ProxySwitch.enable();
    }

    public static void stopBackgroundTasks() {
        ProxySwitch.disable();
    }

    /**
     * DSP appKey
     *
     * @return appKey
     */
    public static String getAppKey() {
        return appKey;
    }

    public static Context getAppContext() {
        return appContext;
    }


    /**
     * DSP appSecret
     *
     * @return appSecret
     */
    public static String getAppSecret() {
        return appSecret;
    }

    /**
     * Falls back to ENV_RELEASE when AppConfig is not initialized, which leads DspApi to pick the
     * production base URL in non-dev mode.
     */
    public static HJEnvironment getEnvironment() {
        if (AppConfig.getInstance().isInitialized()) {
            return AppConfig.getInstance().getEnvironment();
        } else {
            return HJEnvironment.ENV_RELEASE;
        }
    }

    /**
     * Returns null for a null, empty or unknown name; a name stored with a blank value returns "".
     */
    public static String getCustomParam(String paramName) {
        if (!TextUtils.isEmpty(paramName)) {
            if (customParams.containsKey(paramName)) {
                return customParams.get(paramName);
            }
        }
        return null;
    }

    public static String getAppChannel() {
        return appChannel;
    }

    public static long getUserId() {
        return userId;
    }

    public static int getActiveCount() {
        return activeCount;
    }

    /**
     * Throws IllegalArgumentException on a null Application before any field changes. The fields
     * are assigned before the journal service and listeners start, so any getter call made during
     * that setup already sees them.
     */
    @Keep
    public static void init(final Application application, String appKey, String appSecret, String appChannel) {
        // process DSP appKey, appSecret, appChannel
        if (null == application) {
            throw new IllegalArgumentException("Application should not be null");
        }
        DspSdk.appKey = appKey;
        DspSdk.appSecret = appSecret;
        DspSdk.appChannel = appChannel;
        DspSdk.appContext = application;

        // journal init
        DSPJournalService.init(application, appKey, appSecret, appChannel);
        // listener init
        DspLogger.logInfoTagged(LOG_TAG, "process:" + Process.myPid() + "," + Process.myTid() + "," + Process.myUid());
        ForegroundBackgroundHelper.registerForegroundListener(application);
        DSPTransactionUtils.register(application);
    }

    /**
     * get debug mode
     *
     * @return debug status
     */
    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void openInnerPage(Context context, String url, DSPInnerPageOptions options) {
        DSPInnerPageActivity.launch(context, url, options);
    }

    /**
     * set debug mode
     */
    public static void setDebugMode(boolean debugMode) {
        DspSdk.debugMode = debugMode;
    }

    /**
     * Trims the value and maps null or whitespace-only values to "", e.g. "  abc " is stored as
     * "abc" and "   " as ""; a repeated name overwrites the earlier value.
     */
    public static void setCustomParam(String paramName, String paramValue) {
        if (!TextUtils.isEmpty(paramName)) {
            customParams.put(paramName, paramValue == null || TextUtils.isEmpty(paramValue.trim()) ? "" : paramValue.trim());
        }
    }

    /**
     * set userId
     */
    @Keep
    public static void setUserId(long userId) {
        // appContext is set only by init, so a call made before init passes a null context to the
        // journal service.
        DspSdk.userId = userId;
        DSPJournalService.updateUserId(appContext, DspSdk.userId);
    }

    public static void setActiveCount(int activeCount) {
        DspSdk.activeCount = activeCount;
    }

}
