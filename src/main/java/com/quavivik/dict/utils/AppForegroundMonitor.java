/*
 * Turns Activity lifecycle callbacks into app-wide foreground and background events for a single
 * listener. One shared instance, created lazily through a holder class, registers one anonymous
 * callbacks object with the Application. That object counts activities that are started but not
 * yet stopped. It fires onForeground when the count goes from zero to one, and onBackground when
 * the count falls back to zero. register must run before any event is seen, and only the listener
 * passed last is kept.
 */
package com.quavivik.dict.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class AppForegroundMonitor {

    private ForegroundListener callback;

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Number of activities between onStart and onStop. It is clamped at zero, so an unmatched
        // stop cannot push it negative.
        private int startedActivityCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivityCount++;
            // Only the first started activity signals foreground. When moving between screens, B
            // starts (count 2) before A stops (count 1), so no event fires.
            if (startedActivityCount == 1) {
                if (callback != null) {
                    callback.onForeground();
                }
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
            startedActivityCount--;
            if (startedActivityCount < 0) {
                startedActivityCount = 0;
            }

            if (startedActivityCount == 0) {
                if (callback != null) {
                    callback.onBackground();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public static interface ForegroundListener {
        void onForeground();

        void onBackground();
    }

    private static class SingletonHolder {
        private static AppForegroundMonitor INSTANCE = new AppForegroundMonitor();
    }

    public static AppForegroundMonitor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AppForegroundMonitor() {
    }

    public void register(Application app, ForegroundListener listener) {
        // Replaces any listener set earlier. Events read this field at the moment they occur.
        callback = listener;
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * The listener field stays set, but no events reach it once the callbacks are removed.
     */
    public void unregister(Application app) {
        app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }
}
