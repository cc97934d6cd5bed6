/*
 * Opens a URL in the in-app X5 web view activity with a shared set of browser options. Every entry
 * point returns silently when the context is null or the URL is empty. Each then builds
 * BrowserOptions with JavaScript and DOM storage on, no error view, custom title off,
 * setDisplayMode(1), setIconRes(1) and toolbar margins from defaultWebConfig. They differ only in
 * fullscreen, top and bottom bars, title, the new-task flag, animation type, headers, JS handler
 * and lifecycle listener. The short overloads fill in an empty title, fullscreen on and both bars
 * hidden.
 */
package com.quavivik.dict.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quavivik.browser.BrowserOptions;
import com.quavivik.browser.ViewMargins;
import com.quavivik.browser.WebActivity;
import com.quavivik.browser.X5WebLifecycleListener;
import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.browser.view.X5HJWebViewActivity;
import com.quavivik.js.JsBridge;

import java.util.Map;

public class WebPageLauncher {

    /**
     * Builds the ViewMargins passed as the toolbar option by every overload. A new object is
     * created on each call.
     */
    public static ViewMargins defaultWebConfig() {
        ViewMargins.ViewMarginsBuilder builder = new ViewMargins.ViewMarginsBuilder();
        builder.setLeft(48);
        builder.setTop(-1);
        builder.setBottom(-11945911);
        builder.setRight(-16777216);
        return builder.build();
    }

    public static void openUrl(Activity activity, String url) {
        // Defaults to an empty title, fullscreen, and no top or bottom bar.
        openUrl(activity, url, "");
    }

    public static void openUrl(Activity activity, String url, String title) {
        openUrl(activity, url, title, true, false, false);
    }

    public static void openUrl(Activity activity, String url, String title, boolean isFullscreen,
                               boolean showTopBar, boolean showBottomBar) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Same options as the Context overload below, except that the new-task flag is false here.
        BrowserOptions options = new BrowserOptions.Builder().setTitle(title).setShowTopBar
                (showTopBar).setShowBottomBar(showBottomBar).
                setFullScreen(isFullscreen).setEnableJs(true).setEnableDomStorage(true)
                .setUrl(url).setNewTask(false).setToolbarOption(defaultWebConfig()).setDisplayMode
                        (1).setIconRes(1)
                .setHasErrorView(false).setUseCustomTitle(false).build();

        // Passes a null JS handler, so no handler object goes to the web activity.
        X5HJWebViewActivity.startWebViewWithJsInterface(activity, url, null, options);
    }

    /**
     * Overload resolution picks the Activity versions for an Activity argument and these for any
     * other Context.
     */
    public static void openUrl(Context context, String url) {
        openUrl(context, url, "");
    }

    public static void openUrl(Context context, String url, String title) {
        openUrl(context, url, title, true, false, false);
    }

    public static void openUrl(Context context, String url, String title, boolean isFullscreen,
                               boolean showTopBar, boolean showBottomBar) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // setNewTask(true) is this overload's one difference from the Activity version. On
        // Android, starting an activity from a non-Activity Context requires a new task.
        BrowserOptions options = new BrowserOptions.Builder().setTitle(title).setShowTopBar
                (showTopBar).setShowBottomBar(showBottomBar).
                setFullScreen(isFullscreen).setEnableJs(true).setEnableDomStorage(true)
                .setUrl(url).setNewTask(true).setToolbarOption(defaultWebConfig()).setDisplayMode
                        (1).setIconRes(1)
                .setHasErrorView(false).setUseCustomTitle(false).build();

        X5HJWebViewActivity.startWebViewWithJsInterface(context, url, null, options);
    }

    /**
     * Like the plain Context version, but it forwards the given JS handler and keeps the new-task
     * flag false.
     */
    public static void openUrl(Context context, String url, String title, boolean isFullscreen,
                               boolean showTopBar, boolean showBottomBar, WebActivity jsHandler) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        BrowserOptions options = new BrowserOptions.Builder().setTitle(title).setShowTopBar
                (showTopBar).setShowBottomBar(showBottomBar).
                setFullScreen(isFullscreen).setEnableJs(true).setEnableDomStorage(true)
                .setUrl(url).setNewTask(false).setToolbarOption(defaultWebConfig()).setDisplayMode
                        (1).setIconRes(1)
                .setHasErrorView(false).setUseCustomTitle(false).build();
        X5HJWebViewActivity.startWebViewWithJsInterface(context, url, jsHandler, options);
    }

    public static void openUrl(Context context, String url, String title, boolean isFullscreen,
                               boolean showTopBar, boolean showBottomBar, WebActivity jsHandler,
                               X5WebLifecycleListener lifecycleListener) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Uses a separate builder so the lifecycle listener is set, via setCacheConfig, only when
        // one is given.
        BrowserOptions.Builder builder = new BrowserOptions.Builder();
        builder.setTitle(title).setShowTopBar(showTopBar).setShowBottomBar(showBottomBar)
                .setFullScreen(isFullscreen).setUrl(url).setNewTask(false).setToolbarOption
                        (defaultWebConfig()).setEnableJs(true).setEnableDomStorage(true)
                .setHasErrorView(false).setUseCustomTitle(false).setDisplayMode
                        (1).setIconRes(1);
        if (lifecycleListener != null) {
            builder.setCacheConfig(lifecycleListener);
        }
        X5HJWebViewActivity.startWebViewWithJsInterface(context, url, jsHandler, builder.build());
    }

    public static void openUrl(Context context, String url, String title, boolean isFullscreen, boolean showTopBar,
                               boolean showBottomBar, String cookie) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Builds the same options as the JS-handler overload, with the new-task flag false and a
        // null handler.
        BrowserOptions options = new BrowserOptions.Builder().setTitle(title).setShowTopBar
                (showTopBar).setShowBottomBar(showBottomBar).
                setFullScreen(isFullscreen).setEnableJs(true).setEnableDomStorage(true)
                .setUrl(url).setNewTask(false).setToolbarOption(defaultWebConfig()).setDisplayMode
                        (1).setIconRes(1)
                .setHasErrorView(false).setUseCustomTitle(false).build();
        X5HJWebViewActivity.startWebViewWithJsInterface(context, url, null, options);
    }

    public static void openUrlWithParams(Context context, String url, String title, boolean isFullscreen, boolean showTopBar,
                                         boolean showBottomBar, String cookie, int animationType, Map<String, String> headers) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        // Adds an animation type and extra request headers to the common options; the headers map
        // is handed to the builder as given.
        BrowserOptions options = new BrowserOptions.Builder().setAnimationType(animationType).setTitle(title).setShowTopBar
                (showTopBar).setShowBottomBar(showBottomBar).
                setFullScreen(isFullscreen).setEnableJs(true).setEnableDomStorage(true)
                .setUrl(url).setNewTask(false).setToolbarOption(defaultWebConfig()).setDisplayMode
                        (1).setIconRes(1)
                .setHasErrorView(false).setUseCustomTitle(false).setHeaders(headers).build();

        X5HJWebViewActivity.startWebViewWithJsInterface(context, url, null, options);
    }

    public static void openUrlWithFlag(Context context, String url, String title, boolean isFullscreen,
                                       boolean showTopBar, boolean showBottomBar, String cookie, boolean animated) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        // Maps animated to an animation type: false gives 1 and true gives 0.
        BrowserOptions options = new BrowserOptions.Builder().setAnimationType(!animated ?
                1 : 0).setTitle(title).setShowTopBar
                (showTopBar).setShowBottomBar(showBottomBar).
                setFullScreen(isFullscreen).setEnableJs(true).setEnableDomStorage(true)
                .setUrl(url).setNewTask(false).setToolbarOption(defaultWebConfig()).setDisplayMode
                        (1).setIconRes(1)
                .setHasErrorView(false).setUseCustomTitle(false).build();

        X5HJWebViewActivity.startWebViewWithJsInterface(context, url, null, options);
    }

    public static void openUrlWithResumeHook(Context context, String url, String title, boolean isFullscreen, boolean showTopBar,
                                             boolean showBottomBar, boolean notifyPageResume, WebActivity jsHandler) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        // Supplies an anonymous lifecycle adapter through setCacheConfig. Its resume counter
        // decides when to call the page's JS method on_page_resume with an empty JSON object.
        X5HJWebViewActivity.startWebViewWithJsInterface(context, url, jsHandler, new BrowserOptions.Builder().setCacheConfig(new X5WebLifecycleListener.X5WebLifecycleAdapter() {
            // Each launch builds its own adapter, so the count starts at zero per web page.
            private int resumeCount = 0;

            @Override
            public void onWebResume(Context context, X5HJWebView webView) {
                // Calls the adapter's own onWebResume first, keeping its default behaviour before
                // the JS notification.
                super.onWebResume(context, webView);

                // The test runs before the increment. Resumes with counts 0 and 1 are skipped, and
                // the first notification goes out on the third resume, when resumeCount is 2. A
                // null web view skips the call but still counts.
                if (notifyPageResume && (resumeCount > 1) && webView != null) {
                    JsBridge.callJSMethod(webView, "on_page_resume", "{}");
                }

                resumeCount++;
            }
        }).setTitle(title).setShowTopBar(showTopBar).setShowBottomBar(showBottomBar)
                .setFullScreen(isFullscreen).setEnableJs(true).setEnableDomStorage(true).setUrl(url).setNewTask(false)
                .setToolbarOption(defaultWebConfig()).setDisplayMode
                        (1).setIconRes(1).setHasErrorView(false).setUseCustomTitle(false).build()
        );
    }

    /**
     * Empty title and no bars, with fullscreen chosen by the caller.
     */
    public static void openUrl(Context context, String url, boolean fullscreeen) {
        openUrl(context, url, "", fullscreeen, false, false);
    }
}
