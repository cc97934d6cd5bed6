/*
 * Starts an X5 web view screen for a URL with an optional JavaScript bridge and a set of flags.
 * The start methods chain down to launch, filling in defaults on the way. launch stores the bridge
 * and margins under a fresh key and sends the URL, the flags and the key to the new screen in its
 * intent. Every lifecycle callback here is empty, and the page is run by X5HJWebViewActivity.
 */
package com.quavivik.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.browser.view.X5HJWebViewActivity;
import com.quavivik.js.JsBridge;

/**
 * 通过静态方法传入URL和JS事件，启动X5 WebView页面。
 *
 */
@Deprecated
public class X5JSWebViewActivity extends X5HJWebViewActivity implements X5WebLifecycleListener {

    /**
     * These extra names and values match those in JSWebViewActivity.
     */
    public static final String EXTRA_URL = "web_view_url";
    public static final String EXTRA_SHOW_ACTIONBAR = "web_view_is_show_actionbar";
    public static final String EXTRA_PASS_BACK = "web_view_is_pass_back";
    public static final String EXTRA_SUPPORT_SHARE = "web_view_is_support_share";
    public static final String EXTRA_JS_EVENT_KEY = "web_view_js_event_key_of_time";
    public static final String EXTRA_STATUS_BAR_COLOR = "web_view_status_bar_color";

    @Deprecated
    public static <T extends JsBridge> void startWebViewWithJsInterface(Context context, String url,
                                                                        T jsBridge, BrowserOptions webViewOptions) {
        // Hands everything to X5HJWebViewActivity's own starter, so launch below is not used on
        // this path.
        X5HJWebViewActivity.startWebViewWithJsInterface(context, url, jsBridge, webViewOptions);
    }

    @Deprecated
    public static void start(Context context, String url) {
        // Defaults through the chain are: action bar shown, no bridge, pass-back off, sharing on,
        // and no finish listener.
        startWithActionbar(context, url, true);
    }

    @Deprecated
    public static <T extends JsBridge> void startWithJsEvent(Context context, String url, T jsEvent) {
        startWithJsEventAndActionbar(context, url, jsEvent, true);
    }

    @Deprecated
    public static <T extends JsBridge> void startWithCallback(Context context, String url, T jsEvent, FinishListener finishListener) {
        // Same defaults as startWithJsEvent, plus a finish listener.
        launch(context, url, jsEvent, true, false, true, finishListener);
    }

    @Deprecated
    public static <T extends JsBridge> void startWithJsEventAndActionbar(Context context, String url, T jsEvent, boolean isShowActionbar) {
        startWithShare(context, url, jsEvent, isShowActionbar, false);
    }

    @Deprecated
    public static <T extends JsBridge> void startWithShare(Context context, String url, T jsEvent, boolean isShowActionbar, boolean isPassBack) {
        startWithPassBack(context, url, jsEvent, isShowActionbar, isPassBack, true);
    }

    @Deprecated
    public static <T extends JsBridge> void startWithPassBack(Context context, String url, T jsEvent, boolean isShowActionbar, boolean isPassBack, boolean isSupportShare) {
        launch(context, url, jsEvent, isShowActionbar, isPassBack, isSupportShare, null);
    }

    @Deprecated
    public static <T extends JsBridge> void launch(Context context, String url, T jsEvent, boolean isShowActionbar, boolean isPassBack, boolean isSupportShare, FinishListener finishListener) {
        // This is a static field on X5HJWebViewActivity, so the latest launch's listener, or null,
        // replaces any earlier one.
        X5HJWebViewActivity.finishListener = finishListener;
        // The margins come from WebBrowserManager's config as it is at launch time.
        ViewMargins margins = WebBrowserManager.getInstance().getConfig();
        // The launch time in ms, raised past the previous key when needed, is the key for the
        // stored JS event and margins. It reaches the activity as EXTRA_JS_EVENT_KEY.
        String eventKey = WebRegistry.nextKey();
        // Both entries are stored before startActivity, so they exist by the time the new screen
        // looks up the key.
        WebViewRegistry.getInstance().putJsEvent(eventKey, jsEvent);
        WebViewRegistry.getInstance().putMargin(eventKey, margins);
        Intent intent = new Intent(context, X5JSWebViewActivity.class);
        // A context that is not an activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK
        // is required there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_SHOW_ACTIONBAR, isShowActionbar);
        intent.putExtra(EXTRA_PASS_BACK, isPassBack);
        intent.putExtra(EXTRA_SUPPORT_SHARE, isSupportShare);
        intent.putExtra(EXTRA_JS_EVENT_KEY, eventKey);
        context.startActivity(intent);
    }

    @Deprecated
    public static void startWithActionbar(Context context, String url, boolean isShowActionbar) {
        startWithJsEventAndActionbar(context, url, null, isShowActionbar);
    }

    @Override
    public void onWebCreate(Context context, X5HJWebView iJSWebView) {

    }

    @Override
    public void onWebStop(Context context, X5HJWebView iJSWebView) {

    }

    @Override
    public void onWebResume(Context context, X5HJWebView iJSWebView) {

    }

    @Override
    public void onWebActivityResult(Context context, X5HJWebView iJSWebView, int reqCode, int resultCode, Intent data) {

    }

    @Override
    public void onWebPause(Context context, X5HJWebView iJSWebView) {

    }

    @Override
    public void onSaveInstanceState(Context context, X5HJWebView iJSWebView, Bundle outState) {

    }

    @Override
    public void onWebDestroy(Context context, X5HJWebView iJSWebView) {

    }

    /**
     * Returns the inherited url field.
     */
    public String getActivityUrl() {
        return url;
    }
}
