/*
 * Starts a web view screen for a URL with an optional JavaScript bridge and a set of flags. The
 * start methods form a chain that fills in defaults and ends in launch. launch stores the bridge
 * and margins under a fresh key and sends the URL, the flags and the key in the intent. Every
 * lifecycle callback here is empty, and the page itself is run by HJWebViewActivity.
 */
package com.quavivik.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.browser.view.HJWebView;
import com.quavivik.browser.view.HJWebViewActivity;
import com.quavivik.js.JsBridge;

/**
 * 通过静态方法传入URL和JS事件，启动WebView页面。
 *
 */
@Deprecated
public class JSWebViewActivity extends HJWebViewActivity implements WebLifecycleListener {

    /**
     * These extra names and values match those in X5JSWebViewActivity.
     */
    public static final String EXTRA_URL = "web_view_url";
    public static final String EXTRA_SHOW_ACTIONBAR = "web_view_is_show_actionbar";
    public static final String EXTRA_PASS_BACK = "web_view_is_pass_back";
    public static final String EXTRA_SUPPORT_SHARE = "web_view_is_support_share";
    public static final String EXTRA_JS_EVENT_KEY = "web_view_js_event_key_of_time";
    public static final String EXTRA_STATUS_BAR_COLOR = "web_view_status_bar_color";

    @Deprecated
    public static <T extends JsBridge> void startWebViewWithJsInterface(Context context, String url,
                                                                        T jsBridge, WebViewOptions webViewOptions) {
        // Passes everything to HJWebViewActivity's own starter, so launch below is not used on
        // this path.
        HJWebViewActivity.startWebViewWithJsInterface(context, url, jsBridge, webViewOptions);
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
        // Same defaults as startWithJsEvent, except that a finish listener is given.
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
        // This is a static field, so each launch replaces the previous launch's listener,
        // including with null from the other start methods.
        sBrowserOptionsProvider=finishListener;
        // The margins are taken from BrowserManager at launch time, not when the screen opens.
        ViewMargins margins = BrowserManager.getInstance().getShareListener();
        // The launch time in milliseconds, raised past the previous key when needed, keys the
        // stored JS event and margins. The activity gets the key through EXTRA_JS_EVENT_KEY.
        String eventKey = WebRegistry.nextKey();
        // Both entries are stored before startActivity, so they exist by the time the new screen
        // looks up the key.
        WebViewManager.getInstance().putJsEvent(eventKey, jsEvent);
        WebViewManager.getInstance().putMargin(eventKey, margins);
        Intent intent = new Intent(context, JSWebViewActivity.class);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK; without it Android refuses the start.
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
    public void onWebCreate(Context context, HJWebView iJSWebView) {

    }

    @Override
    public void onWebStop(Context context, HJWebView iJSWebView) {

    }

    @Override
    public void onWebResume(Context context, HJWebView iJSWebView) {

    }

    @Override
    public void onWebActivityResult(Context context, HJWebView iJSWebView, int reqCode, int resultCode, Intent data) {

    }

    @Override
    public void onWebPause(Context context, HJWebView iJSWebView) {

    }

    @Override
    public void onSaveInstanceState(Context context, HJWebView iJSWebView, Bundle outState) {

    }

    @Override
    public void onWebDestroy(Context context, HJWebView iJSWebView) {

    }

    /**
     * Returns the inherited url field.
     */
    public String getActivityUrl() {
        return url;
    }
}
