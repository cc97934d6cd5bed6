/*
 * Application subclass that keeps a static self-reference, an ordered list of weak references to
 * live activities, and a foreground flag. Lifecycle callbacks add an activity when it is created
 * or resumed and remove it when it is destroyed. Creating or resuming an activity also sets the
 * flag to true. A UI-hidden memory trim or a screen-off broadcast clears it. getCurrentActivity
 * treats the last entry in the list as current and discards finishing entries first.
 */
package com.quavivik.hsbase;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.quavivik.common.util.Logger;

public class HSBaseApplication extends Application {
    private static final String TAG = "HSBaseApplication";
    /**
     * Kept in insertion order. The weak references let destroyed activities be collected even if
     * removal never runs.
     */
    private List<WeakReference<Activity>> activityRefs;
    /**
     * Set in onCreate, so getInstance returns null before the application is created.
     */
    private static HSBaseApplication sInstance;
    private boolean foreground;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        activityRefs = new ArrayList<>();
        registerReceiver(new ScreenOffReceiver(), new IntentFilter(Intent.ACTION_SCREEN_OFF));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                addActivity(activity);
                // A newly created activity sets foreground back to true. Resuming an existing
                // activity after a background event does the same.
                if (!foreground) {
                    onGoToForeground();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                addActivity(activity);
                if (!foreground) {
                    onGoToForeground();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                removeActivity(activity);
            }
        });
    }

    public static HSBaseApplication getInstance() {
        return sInstance;
    }

    public Activity getCurrentActivity() {
        Logger.log(TAG, "mActivityStartList = ");
        Activity activity = null;
        // For example, with [A, B] where B is finishing, B is removed and the recursive call
        // returns A. Each pass shrinks the list, so the recursion ends. If the last reference has
        // been cleared, get() yields null and that null is returned.
        if (activityRefs.size() > 0) {
            activity = activityRefs.get(activityRefs.size() - 1).get();
        }
        if (activity != null && activity.isFinishing()) {
            removeActivity(activity);
            return getCurrentActivity();
        } else {
            return activity;
        }
    }

    public void addActivity(Activity activity) {
        Logger.log(TAG, "onStartActivity = ");
        // The identity check stops the resume that follows a create from adding the same activity
        // a second time. An activity keeps the position of its first add, however often it is
        // resumed later.
        for (WeakReference<Activity> activityRef : activityRefs) {
            if (activityRef != null && activityRef.get() == activity) {
                return;
            }
        }
        WeakReference<Activity> mWeakActivity = new WeakReference<Activity>(activity);
        activityRefs.add(mWeakActivity);
    }

    public void removeActivity(Activity activity) {
        Logger.log(TAG, "onDestoryActivity = ");
        for (WeakReference<Activity> activityRef : activityRefs) {
            if (activityRef != null && activityRef.get() == activity) {
                // The method returns right after removing, so the for-each loop never advances
                // over the changed list, which would throw ConcurrentModificationException.
                activityRefs.remove(activityRef);
                return;
            }
        }
    }

    public List<WeakReference<Activity>> getActivityRefs() {
        return activityRefs;
    }

    public boolean hasNoActivities() {
        // The null check covers calls made before onCreate has built the list.
        return activityRefs == null || activityRefs.size() == 0;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // The platform sends TRIM_MEMORY_UI_HIDDEN when all of the app's UI is no longer visible,
        // so this marks the app as backgrounded.
        if (level == TRIM_MEMORY_UI_HIDDEN) {

            onGoToBackground();
        }
    }

    public void onGoToBackground() {
        foreground = false;
        Logger.log(TAG, "willGoToBackGround");
    }

    public void onGoToForeground() {
        foreground = true;
        Logger.log(TAG, "willGoToForeGround");
    }

    public boolean isForeground() {
        return foreground;
    }

    /**
     * Registered in onCreate for ACTION_SCREEN_OFF, so turning the screen off counts as going to
     * the background.
     */
    class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onGoToBackground();
        }
    }

}
