/*
 * Watches activity start and stop counts across the whole app to detect moves between foreground
 * and background, and drives the splash ad from those moves. On return to the foreground it may
 * launch DSPForegroundSplashActivity, or finish that activity if it is already on top and the
 * restart pause has passed. On moving to the background it records the splash show time and, if no
 * ready splash is found, requests splash data and prefetches its image. Settings come from
 * OptionCache, which reads what OptionCache.save stored from a SplashConfig. The ad slot id comes
 * from SplashDspCache.saveViewId, and nothing is shown until an id has been saved there.
 */
package com.quavivik.dsp.views.splash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.dsp.DspLogger;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.utils.DspUtils;
import com.quavivik.dsp.utils.ImageCacheHelper;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.restvolley.webapi.ResponseCallback;

import java.io.Serializable;
import java.util.Map;

public class ForegroundBackgroundHelper {
    /**
     * Fallback restart pause of 60,000 ms, used when the stored value is zero or negative.
     */
    static final long DEFAULT_RESTART_PAUSE_INTERVAL = 1000 * 60;// 60秒
    /**
     * Fallback request interval of 300,000 ms (5 minutes), used on the same rule as the restart
     * pause.
     */
    static final long DEFAULT_REQUEST_INTERVAL = 1000 * 60 * 5;// 5分钟
    private static final String LOG_TAG = ForegroundBackgroundHelper.class.getName();

    /**
     * The one monitor for the process, volatile so the double-checked locking in getInstance sees
     * a fully built object.
     */
    private static volatile ForegroundMonitor monitor;

    /**
     * The first call creates the monitor and registers it with this Application. Later calls only
     * replace the listener, and the monitor stays registered with the first Application passed in.
     */
    public static void registerForegroundListener(final Application application) {

        ForegroundMonitor.getInstance(application).setListener(new ForegroundStateListener() {


            @Override
            public void onSwitchToForeground(Activity activity, boolean firstStart) {
                // firstStart is true only on the first foreground move after the monitor exists,
                // so a cold launch never triggers the foreground splash.
                if (activity != null && !firstStart) {
                    // Options are re-read from preferences on every return, so a newly saved
                    // config takes effect without re-registering.
                    OptionCache optionCache = OptionCache.get(activity);
                    // Empty when no id has been saved, which stops the flow below.
                    String dspId = SplashDspCache.getCurrentViewId(activity);
                    if (optionCache.isOpenForeground) {
                        if (!TextUtils.isEmpty(dspId)) {
                            SplashDspCache splashDspCache = SplashDspCache.getInstance(dspId);
                            // The splash activity itself is the first activity restarted, so the
                            // user left while the foreground splash was showing.
                            if (activity instanceof DSPForegroundSplashActivity) {
                                // Example: pause 60,000 ms, show time 10:00:00, return at 10:01:30
                                // gives 90,000 > 60,000, so the splash is closed. A show time of
                                // 0, never recorded, always passes.
                                if (System.currentTimeMillis() - splashDspCache.getShowTime() > optionCache.restartPauseIntervalTime) {
                                    splashDspCache.recordShowTime(activity);
                                    // Passing "" also resets the stored merge cache time to 0.
                                    splashDspCache.setMergeCacheDspEntity(activity, "");
                                    ((Activity) activity).finish();
                                }
                            } else if (DSPSplashView.getCurrentActiveSplashCount() <= 0) {
                                // Only considered when no DSPSplashView is active, so an in-app
                                // splash and the foreground splash do not stack.
                                boolean isSplashCacheExisted = DSPSplashUtils.isEntityCached(activity, dspId);
                                boolean isSplashCacheValidity = DSPSplashUtils.isShownToday(activity, dspId);

                                // Example: interval 300,000 ms and a merge show that finished 2
                                // minutes ago gives 120,000, which is not greater, so no splash is
                                // shown. A finish time of 0 always passes.
                                boolean isLastRequestSplashOverDefaultTime = System.currentTimeMillis() - splashDspCache.getMergeShowFinishTime() > optionCache.requestIntervalTime;
                                DspLogger.logInfoTagged(LOG_TAG, "onSwitchToForeground, splashCacheExisted : " + isSplashCacheExisted
                                        + ", splashCacheValidity: " + isSplashCacheValidity + ", " +
                                        "isLastRequestSplashOverDefaultTime:" + isLastRequestSplashOverDefaultTime);
                                // All three checks must hold, or the return is silent apart from
                                // the log line.
                                if (isSplashCacheExisted && isSplashCacheValidity && isLastRequestSplashOverDefaultTime) {
                                    DspLogger.logInfoTagged(LOG_TAG, "show splash time: " + DspUtils.formatDate(System.currentTimeMillis()));
                                    // 启动前台广告
                                    DSPForegroundSplashActivity.start(activity, dspId);
                                }
                            } else {
                                DspLogger.logInfo("onSwitchToForeground splash count > 0.");
                            }
                        } else {
                            DspLogger.logInfo("onSwitchToForeground dspId is null.");
                        }
                    } else {
                        DspLogger.logInfo("onSwitchToForeground isOpenForeground=" + optionCache.isOpenForeground);
                    }
                } else {
                    // Reached on the cold-launch transition and for a null activity.
                    DspLogger.logInfo("onSwitchToForeground activity=" + activity + ";first=" + firstStart);
                }

            }

            @Override
            public void onSwitchToBackground(Activity activity) {
                // activity is the one whose stop brought the started count to zero.
                if (activity != null) {
                    String dspId = SplashDspCache.getCurrentViewId(activity);
                    if (!TextUtils.isEmpty(dspId)) {

                        if (activity instanceof DSPForegroundSplashActivity) {
                            // Stores the time that the foreground branch compares against
                            // restartPauseIntervalTime on the next return.
                            SplashDspCache.getInstance(dspId).recordShowTime(activity);
                        }
                        // The && short-circuits, so the second check runs only when an entity is
                        // cached.
                        boolean isSplashReady = DSPSplashUtils.isEntityCached(activity, dspId) && DSPSplashUtils.isShownToday(activity, dspId);
                        DspLogger.logInfoTagged(LOG_TAG, "onSwitchToBackground, splash is ready : " + isSplashReady);
                        if (!isSplashReady) {
                            DspLogger.logInfoTagged(LOG_TAG, "onSwitchToBackground, request data start.");
                            // Prefetch runs only when the splash is not ready. It is tagged
                            // "background", and its result goes only to the callback below.
                            DSPSplashUtils.requestSplash(application, dspId, "background", new ResponseCallback<DSPEntity>() {
                                @Override
                                public void onFail(int i, DSPEntity dspEntity, Map<String, String> map, boolean b, long l, String s) {

                                }

                                @Override
                                public void onSuccess(int i, DSPEntity dspEntity, Map<String, String> map, boolean b, long l, String s) {
                                    DspLogger.logInfoTagged(LOG_TAG, "onSwitchToBackground, request data end.");
                                    String imageUrl = DSPSplashUtils.getImageUrl(dspEntity);
                                    // The image is loaded only when the entity has a non-empty URL
                                    // and that image is not already cached.
                                    if (!TextUtils.isEmpty(imageUrl) && !DSPSplashUtils.isImageCached(application, dspEntity)) {
                                        DspLogger.logInfoTagged(LOG_TAG, "onSwitchToBackground, request pic start.");
                                        ImageCacheHelper.load(application, imageUrl, null);
                                    } else {
                                        DspLogger.logInfoTagged(LOG_TAG, "onSwitchToBackground, pic existed.");
                                    }

                                }
                            });
                        }
                    }
                }
            }


        });

    }

    /**
     * 监视器
     * 构造时向 {@link Application} 注册 Activity.LifecycleCallbacks，
     * 对外提供 setListener 方法。
     */
    static class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {
        /**
         * Number of activities started and not yet stopped. 0 means the app is in the background,
         * and 1 after an increment means it just came forward. Lifecycle callbacks arrive on the
         * main thread, so a plain int is used.
         */
        private int startedCount = 0;
        private ForegroundStateListener listener;
        /**
         * Cleared after the first foreground move even when no listener is set, so that move is
         * spent either way.
         */
        private boolean firstStart = true;

        private ForegroundMonitor(Application application) {
            // Building the monitor is what registers it, so the singleton check keeps callbacks
            // from being registered twice.
            application.registerActivityLifecycleCallbacks(this);
        }

        /**
         * The application argument is used only by the call that creates the monitor.
         */
        static ForegroundMonitor getInstance(Application application) {
            if (monitor == null) {
                synchronized (ForegroundMonitor.class) {
                    if (monitor == null) {
                        monitor = new ForegroundMonitor(application);
                    }
                }
            }
            return monitor;
        }

        /**
         * Holds one listener, and setting a new one drops the old one.
         */
        public void setListener(ForegroundStateListener listener) {
            this.listener = listener;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Example: A starts (1, so foreground), B starts (2), A stops (1). Moving between
            // activities fires nothing.
            startedCount++;
            if (startedCount == 1) {
                if (listener != null) {
                    listener.onSwitchToForeground(activity, firstStart);
                }
                firstStart = false;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Continuing the example: B stops (0), so background is reported with B.
            startedCount--;
            if (startedCount == 0) {
                if (listener != null) {
                    listener.onSwitchToBackground(activity);
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

    }

    /**
     * Callbacks from ForegroundMonitor. Only one implementation is held at a time.
     */
    public interface ForegroundStateListener {
        void onSwitchToForeground(Activity activity, boolean firstStart);

        void onSwitchToBackground(Activity activity);
    }

    /**
     * Splash settings rebuilt from preferences on each get(). The field initializers are the
     * defaults used when nothing is stored.
     */
    static class OptionCache implements Serializable {

        /**
         * Preference keys shared by get and save, so both must use the same constants.
         */
        private static final String DSP_PREFERENCE_SPLASH_LOG_RES_ID = "dsp_preference_splash_log_res_id";
        private static final String DSP_PREFERENCE_SPLASH_IS_COVER_SHOW = "dsp_preference_splash_is_cover_show";
        private static final String DSP_PREFERENCE_SPLASH_IS_OPEN_FOREGROUND = "dsp_preference_splash_is_open_foreground";
        private static final String DSP_PREFERENCE_SPLASH_RESTART_PAUSE_INTERVAL_TIME = "dsp_preference_splash_restart_pause_interval_time";
        private static final String DSP_PREFERENCE_SPLASH_REQUEST_INTERVAL_TIME = "dsp_preference_splash_request_interval_time";

        @SerializedName("cover")
        boolean isCover = true;

        @SerializedName("logo")
        int logoResouceId = 0;

        @SerializedName("foreground")
        boolean isOpenForeground = false;

        @SerializedName("restart")
        long restartPauseIntervalTime = DEFAULT_RESTART_PAUSE_INTERVAL;

        @SerializedName("request")
        long requestIntervalTime = DEFAULT_REQUEST_INTERVAL;


        /**
         * Returns a new object on each call, and a null context falls back to the Application from
         * AppConfig. Booleans and the logo id fall back to the field defaults. The two intervals
         * are read with a fallback of 0 and applied only when positive. Example: a config built
         * without requestIntervalTime saves 0, and get then yields 300,000 ms.
         */
        static OptionCache get(Context context) {

            Context ctx = context == null ? AppConfig.getInstance().getApplication() : context;
            OptionCache optionCache = new OptionCache();
            optionCache.isCover = PreferenceHelper.getInstance(ctx).getBoolean(DSP_PREFERENCE_SPLASH_IS_COVER_SHOW, optionCache.isCover);
            optionCache.isOpenForeground = PreferenceHelper.getInstance(ctx).getBoolean(DSP_PREFERENCE_SPLASH_IS_OPEN_FOREGROUND, optionCache.isOpenForeground);
            optionCache.logoResouceId = PreferenceHelper.getInstance(ctx).getInt(DSP_PREFERENCE_SPLASH_LOG_RES_ID, optionCache.logoResouceId);
            long requestIntervalTime = PreferenceHelper.getInstance(ctx).getLong(DSP_PREFERENCE_SPLASH_REQUEST_INTERVAL_TIME, 0);
            if(requestIntervalTime > 0) {
                optionCache.requestIntervalTime = requestIntervalTime;
            }
            long restartPauseIntervalTime = PreferenceHelper.getInstance(ctx).getLong(DSP_PREFERENCE_SPLASH_RESTART_PAUSE_INTERVAL_TIME, 0);
            if(restartPauseIntervalTime > 0) {
                optionCache.restartPauseIntervalTime = restartPauseIntervalTime;
            }
            return optionCache;
        }

        /**
         * Does nothing if either argument is null. Otherwise it writes all five values, zeros
         * included, which get then treats as "use the default" for the two intervals.
         */
        static void save(Context context, SplashConfig cfg) {
            if (null != context && null != cfg) {
                PreferenceHelper.getInstance(context).putBoolean(DSP_PREFERENCE_SPLASH_IS_COVER_SHOW, cfg.isCover());
                PreferenceHelper.getInstance(context).putInt(DSP_PREFERENCE_SPLASH_LOG_RES_ID, cfg.getLogoResId());
                PreferenceHelper.getInstance(context).putBoolean(DSP_PREFERENCE_SPLASH_IS_OPEN_FOREGROUND, cfg.isOpenForeground());
                PreferenceHelper.getInstance(context).putLong(DSP_PREFERENCE_SPLASH_RESTART_PAUSE_INTERVAL_TIME, cfg.getRestartPauseIntervalTime());
                PreferenceHelper.getInstance(context).putLong(DSP_PREFERENCE_SPLASH_REQUEST_INTERVAL_TIME, cfg.getRequestIntervalTime());
            }
        }
    }
}
