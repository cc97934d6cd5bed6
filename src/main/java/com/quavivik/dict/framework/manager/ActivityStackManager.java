/*
 * Tracks app activities for the rest of the app: a shared stack of Context objects that callers
 * push and pop, a weak reference to the activity most recently resumed, and a process-wide count
 * of started activities. The nested lifecycle observer, once registered with the Application, sets
 * the current activity on each resume and moves the started count on each start and stop. When
 * that count crosses one, it toggles the quick-search notification. Every stack method
 * synchronizes on the singleton, and the observer itself never pushes or pops the stack.
 */
package com.quavivik.dict.framework.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavivik.browser.ClubAuthManager;
import com.quavivik.browser.manager.AccountCookieManager;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.dict.R;
import com.quavivik.dict.configuration.ApplicationConfiguration;
import com.quavivik.dict.utils.QuickSearchNotification;

import java.lang.ref.WeakReference;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;

public final class ActivityStackManager {
    /**
     * Static, so every caller shares one stack; index 0 is the bottom and the top is the most
     * recently pushed Context.
     */
    private static final Stack<Context> activityStack = new Stack<Context>();
    private static volatile ActivityStackManager instance;
    //当前显示的Activity
    private WeakReference<Activity> currentActivity;
    /**
     * Counts activities between onActivityStarted and onActivityStopped; zero means no activity of
     * the app is currently started.
     */
    private static volatile AtomicInteger startedCount = new AtomicInteger(0);

    private ActivityStackManager() {
    }

    /**
     * Double-checked locking on the volatile field creates the single instance once, even when
     * several threads reach this point together.
     */
    public static ActivityStackManager getInstance() {
        if (ActivityStackManager.instance == null) {
            synchronized (ActivityStackManager.class) {
                if (ActivityStackManager.instance == null) {
                    ActivityStackManager.instance = new ActivityStackManager();
                }
            }
        }
        return ActivityStackManager.instance;
    }

    public synchronized boolean isInStack(Context context) {
        return activityStack.contains(context);
    }

    /**
     * Empties the stack from the top down, so the most recently pushed activity finishes first;
     * entries that are not Activity instances are dropped with no other action.
     */
    public synchronized void finishAll() {
        while (activityStack.size() > 0) {
            final Context context = activityStack.pop();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    public synchronized int getStartedCount() {
        return ActivityStackManager.startedCount.get();
    }

    /**
     * Held weakly so a destroyed activity can still be collected, after which getCurrentActivity
     * returns null.
     */
    private synchronized void setCurrentActivity(final Activity currentActivity) {
        this.currentActivity = new WeakReference<Activity>(currentActivity);
    }

    public synchronized Activity getCurrentActivity() {
        // Null both before the first resume and after the referenced activity has been collected.
        return this.currentActivity != null ? this.currentActivity.get() : null;
    }

    public synchronized String getCurrentActivityName() {
        final Activity at = this.getCurrentActivity();
        // Fully qualified class name, or an empty string when no activity is current.
        return (at != null) ? at.getClass().getName() : "";
    }

    public synchronized Context popActivity() {
        // Throws EmptyStackException when the stack is empty.
        return activityStack.pop();
    }

    public synchronized Context pushActivity(final Context context) {
        // Moves an existing entry to the top instead of holding it twice: with the stack [A, B,
        // C], pushing A gives [B, C, A].
        if (this.isInStack(context)) {
            removeActivity(context);
        }
        return activityStack.push(context);
    }

    public synchronized Context removeAt(final int i) {
        // The index counts from the bottom, so removeAt(0) removes the oldest entry.
        return activityStack.remove(i);
    }

    public synchronized boolean removeActivity(final Context context) {
        // Removes only the lowest matching entry and returns false when the context is absent.
        return activityStack.remove(context);
    }

    public synchronized int getStackSize() {
        return activityStack.size();
    }

    public static class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // The count rises once per start; with the feature switched on, the first started
            // activity cancels the quick-search notification.
            ActivityStackManager.startedCount.set(ActivityStackManager.startedCount.incrementAndGet());
            if (ActivityStackManager.startedCount.get() >= 1 && isOverlayEnabled()) {
                showOverlay();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // 标记当前Activity
            ActivityStackManager.getInstance().setCurrentActivity(activity);
            // The valid flag is cleared after one refresh, so the cookie refresh runs on the first
            // resume after the flag is set and not again until it is set once more.
            if (ClubAuthManager.getInstance().isValid()) {
                AccountCookieManager.refreshClubAuthIfNeeded(activity, "check_in_lifecycle");
                ClubAuthManager.getInstance().setValid(false);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // When the count falls below one, meaning the last started activity has stopped, the
            // quick-search notification is shown again if the feature is on.
            ActivityStackManager.startedCount.set(ActivityStackManager.startedCount.decrementAndGet());
            if (ActivityStackManager.startedCount.get() < 1 && isOverlayEnabled()) {
                hideOverlay();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        /**
         * Inflates the overlay layout into root and labels it with the activity's simple class
         * name; any failure is only logged.
         */
        private void showComponentName(Activity activity, ViewGroup root) {
            try {
                final View view = View.inflate(activity, R.layout.overlay_layout_activity, root);
                TextView tvComponentName = view.findViewById(R.id.tvComponentName);
                tvComponentName.setText(activity.getClass().getSimpleName());
            } catch (Exception e) {
                Logger.error(e.getLocalizedMessage());
            }
        }

        private void showFragmentName(Activity activity, String fragmentName, ViewGroup root) {
            // These scrolling containers get a toast instead of the overlay label.
            if (root instanceof RecyclerView || root instanceof ListView || root instanceof ScrollView) {
                ToastUtils.showText(activity, "由于Fragment的根布局是RecyclerView、ListView、ScrollView等，无法显示当前Fragment的名字");
            } else {
                try {
                    Logger.info("nyy", "-------------------------" + fragmentName);
                    final View view = View.inflate(activity, R.layout.overlay_layout_fragment, root);
                    TextView tvComponentName = view.findViewById(R.id.tvComponentName);
                    // The cast needs the label's parent to be a RelativeLayout, and a
                    // ClassCastException lands in the catch below; topMargin is in pixels.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvComponentName.getLayoutParams();
                    params.topMargin = 50;
                    tvComponentName.setLayoutParams(params);
                    tvComponentName.setText(fragmentName);
                } catch (Exception e) {
                    Logger.error(e.getLocalizedMessage());
                }
            }
        }

        /**
         * Counts as enabled only when the configured quick-function status is exactly "open"; a
         * null or any other value turns the notification toggling off.
         */
        private boolean isOverlayEnabled() {
            String value = (String) ApplicationConfiguration.getInstance().getConfiguration(ApplicationConfiguration.ConfigFieldIds.QUICK_FUNCTION_STATUS_ID);
            return "open".equals(value);
        }

        private void hideOverlay() {
            QuickSearchNotification.getInstance().showNotification();
        }

        private void showOverlay() {
            QuickSearchNotification.getInstance().cancelNotification();
        }
    }

}
