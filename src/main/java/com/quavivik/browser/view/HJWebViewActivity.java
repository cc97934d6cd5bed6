/*
 * Hosts a web page in a BrowserFragment and drives it from options that a caller stores in
 * WebViewManager under a per-launch key, which travels in the intent next to the URL. The static
 * start methods register the options (and, for the bridge variant, a JS bridge and a lifecycle
 * listener) and then launch the activity. setTheme and onCreate read the entries back, apply the
 * theme, transitions and bars, and add the fragment. Once the fragment reports creation, its web
 * view and layout are cached and wired to the event, auth and bridge singletons, and most web
 * callbacks are forwarded to the layout. onDestroy unregisters all of this and, normally, drops
 * the key's registry entries.
 */
package com.quavivik.browser.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.quavivik.browser.BrowserManager;
import com.quavivik.browser.ClubAuthManager;
import com.quavivik.browser.FinishListener;
import com.quavivik.browser.R;
import com.quavivik.browser.ShareManager;
import com.quavivik.browser.ViewMargins;
import com.quavivik.browser.WebEventDispatcher;
import com.quavivik.browser.WebLifecycleListener;
import com.quavivik.browser.WebRegistry;
import com.quavivik.browser.WebViewManager;
import com.quavivik.browser.WebViewOptions;
import com.quavivik.browser.manager.WebViewToolbarHelper;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.ui.WebViewBaseActivity;
import com.quavivik.browser.util.ActivityTagRegistry;
import com.quavivik.browser.util.ActivityTransitions;
import com.quavivik.browser.util.ShareHelper;
import com.quavivik.browser.util.WebViewUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsBridge2;
import com.quavivik.js.model.BISessionHolder;
import com.quavivik.js.model.NavigatorActionData;
import com.quavivik.js.util.media.AudioPlayer;

public class HJWebViewActivity extends WebViewBaseActivity implements ClubAuthManager.ClubAuthListener, WebEventDispatcher.ExtendedEventCallback, DownloadListener, HJWebView.WebViewCallback, View.OnClickListener,
    JsBridge2.RequestHandler {
    public static final String HTTP_SCHEME = "http";

    public static final String HTTPS_SCHEME = "https";

    /**
     * Launch URL from the intent; also the title fallback and the navigator URL when the web view
     * has none yet.
     */
    protected String url;

    /**
     * Options title, or the URL when that is empty; it is also the key of the action-bar items in
     * WebViewManager, and onDestroy removes them by the value it holds then.
     */
    protected String pageTitle;

    /**
     * Taken from the registry by key, so it is null unless startWebViewWithJsInterface stored one;
     * every lifecycle hook null-checks it.
     */
    protected WebLifecycleListener webLifecycleListener;

    private ValueCallback uploadCallback;

    /**
     * Per-launch key from the intent that indexes this page's options, state and JS bridge in
     * WebViewManager.
     */
    private String jsEventKey;

    /**
     * Share text from the options, passed to both share helpers.
     */
    private String shareTitle;

    /**
     * Null until the fragment's creation callback runs; refreshed from the fragment in onResume.
     */
    protected HJWebView webView;

    protected BrowserFragment webViewFragment;

    /**
     * Listener currently set on the fragment; registerJsInterface wraps it instead of replacing
     * it.
     */
    private BrowserFragment.CreationListener creationListener;

    /**
     * Null until the fragment is created, so each forwarding callback null-checks it and drops the
     * event or returns a default result before then.
     */
    private HJWebViewLayout webViewLayout;

    private WebViewOptions webBrowserOptions;

    /**
     * 0 means unset: a non-zero intent extra wins, otherwise the options' color is used.
     */
    private int statusBarColor = 0;

    private boolean translucentTheme = false;

    private boolean fullScreen = false;

    private boolean hideNavigationBar = false;

    /**
     * Display mode from the options, handed to setActivityColor in onCreate.
     */
    private int navigationMode = 0;

    /**
     * Filled in setTheme together with statusBarStyle and read by updateNavigationIcon in
     * onCreate, so setTheme has to run first.
     */
    private boolean allowRotation = true;

    private int statusBarStyle;

    private ValueCallback<Uri[]> filePathCallback;

    /**
     * Set in setTheme; when true onCreate switches to a light status bar.
     */
    private boolean immersionMode = false;

    protected static FinishListener sBrowserOptionsProvider;

    /**
     * Toolbar 的管理
     */
    protected WebViewToolbarHelper actionBarManager;

    private void loadOptionsFromIntent(Intent data) {
        if (null != data) {
            url = data.getStringExtra("web_view_url");

            jsEventKey = data.getStringExtra("web_view_js_event_key_of_time");
            webBrowserOptions = (WebViewOptions) WebViewManager.getInstance().getOption(jsEventKey);
            webLifecycleListener = WebViewManager.getInstance().getState(jsEventKey);

            statusBarColor = data.getIntExtra("web_view_status_bar_color", 0);

            if (null != webBrowserOptions) {
                pageTitle = webBrowserOptions.getTitle();
                shareTitle = webBrowserOptions.getShareText();
                if (statusBarColor == 0) {
                    statusBarColor = webBrowserOptions.getStatusBarColor();
                }
                // Inherited title field; while it is non-empty, titles sent by the page in onEvent
                // are stored but not shown.
                appTitle = webBrowserOptions.getTitle();
                fullScreen = webBrowserOptions.isFullScreen();
                navigationMode = webBrowserOptions.getDisplayMode();
                hideNavigationBar = webBrowserOptions.isHideNavigation();
            }
        }

        openExternalAppIfNeeded();

        if (TextUtils.isEmpty(pageTitle)) {
            pageTitle = url;
        }
    }

    private void openExternalAppIfNeeded() {
        if (!TextUtils.isEmpty(url) && !url.startsWith(HTTP_SCHEME) && !url.startsWith(HTTPS_SCHEME) && !url.startsWith("file://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (webBrowserOptions != null && webBrowserOptions.getSchemeActivityClassName() != null) {
                intent.setClassName(getPackageName(), webBrowserOptions.getSchemeActivityClassName());
            }
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
                this.finish();
            }
        }
    }

    /**
     * Takes the margins object from BrowserManager and uses its left value as the action bar
     * height when it is positive; null or a value of 0 or less keeps the default height.
     */
    private void applyConfigStatusBarColor() {
        ViewMargins criterion = BrowserManager.getInstance().getShareListener();
        if (criterion != null) {
            if (criterion.getLeft() > 0) {
                setActionBarHeight(criterion.getLeft());
            }
        }
    }

    // ---------------------->

    /**
     * 核心 api
     */

    /**
     * 注册并且设置 WebBrowserOptions
     *
     * @param context context
     * @param url     h5 url
     * @param option  WebBrowserOptions
     */
    public static void startWebView(Context context, String url, WebViewOptions option) {
        // The key is the launch time in milliseconds, raised past the previous key when needed,
        // so each launch has its own WebViewManager entries.
        String key = WebRegistry.nextKey();
        Intent intent = new Intent(context, HJWebViewActivity.class);
        intent.putExtra("web_view_js_event_key_of_time", key);
        intent.putExtra("web_view_url", url);

        // A null option is replaced by the defaults, so the new activity finds an entry under its
        // key.
        if (null == option) {
            option = BrowserManager.getInstance().getDefaultOptions();
        }

        // Stored before launching so setTheme and onCreate of the new activity can read it back by
        // key.
        WebViewManager.getInstance().putOption(key, option);

        // A context that isn't an Activity has no task to join, so starting an activity from it
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * 通过 options 设置 js 的 bridge，通过协议调用 js 的方法
     *
     * @param context context
     * @param url     h5 url
     * @param bridge  要调用的 js bridge 的 实现类
     * @param option  WebBrowserOptions
     */
    public static <T extends JsBridge> void startWebViewWithJsInterface(Context context,
                                                                        String url, T bridge, WebViewOptions option) {
        // The null check comes first because option.getLifecycleListener() is read below.
        if (option == null) {
            option = BrowserManager.getInstance().getDefaultOptions();
        }

        String key = WebRegistry.nextKey();
        Intent intent = new Intent(context, HJWebViewActivity.class);
        intent.putExtra("web_view_js_event_key_of_time", key);
        intent.putExtra("web_view_url", url);

        // Besides the options, the bridge and the lifecycle listener are stored under the same
        // key, so the fragment and this activity can look them up.
        WebViewManager.getInstance().putJsEvent(key, bridge);
        WebViewManager.getInstance().putState(key, option.getLifecycleListener());
        WebViewManager.getInstance().putOption(key, option);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    // <----- 核心 api

    private void initActionBar() {
        // Falls back to the defaults; needs the fragment's web view, so it runs only from the
        // creation callback.
        if (null == webBrowserOptions) {
            webBrowserOptions = BrowserManager.getInstance().getDefaultOptions();
        }

        actionBarManager.setupToolbar(this, webViewFragment.getWebView(), webBrowserOptions);

        setActionBarVisible(webBrowserOptions.isShowTopBar());
    }

    /**
     * Get the HJWebViewLayout
     *
     * @return
     */
    public HJWebViewLayout getWebViewLayout() {
        return webViewLayout;
    }

    /**
     * Get the HJWebView
     *
     * @return
     */
    public WebView getWebView() {
        return webView;
    }

    @Override
    protected void onDoubleClick() {
        super.onDoubleClick();

        // webView is null until the fragment has been created.
        if (null != webView) {
            webView.scrollTo(0, 0);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (webViewLayout != null) {
            webViewLayout.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * 代码中仍然需要注册 js 桥
     *
     * @param bridge
     * @param <T>
     */
    public <T extends JsBridge> void registerJsInterface(final T bridge) {
        // Keeps the current listener and chains it, so earlier creation work still runs before the
        // bridge is dispatched through JsBridge2. Uses webViewFragment, so it must be called after
        // onCreate; each call adds one more link to the chain.
        final BrowserFragment.CreationListener previous = creationListener;
        creationListener = new BrowserFragment.CreationListener() {
            @Override
            public void onCreated(BrowserFragment fragment) {
                if (previous != null) {
                    previous.onCreated(fragment);
                }
                JsBridge2.getInstance().dispatch(bridge);
            }
        };
        webViewFragment.setCreationListener(creationListener);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public void setFullscreen(boolean enable) {
        if (webViewFragment != null) {
            // Only the fragment's background transparency changes here; the window flags are
            // untouched.
            webViewFragment.setTransparentBackground(enable);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (webViewLayout != null) {
            webViewLayout.onProgressChanged(view, newProgress);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedRequestError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (webViewLayout != null) {
            webViewLayout.onReceivedRequestError(view, request, error);
        }
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public <T extends JsBridge> void handle(T bridge) {
        if (webView != null) {
            // Exposes the bridge to page scripts as the object HJApp; unlike the handler installed
            // in onCreate, it does not set the bridge's JS callback.
            webView.addJavascriptInterface(bridge, "HJApp");
        }
    }

    @Override
    public void onShareMiniProgram(Activity activity, ShareMiniProgramInfo miniProgramInfo, String clientId) {
        // Passes the page options along, unlike onShare, which passes null.
        ShareHelper.shareMiniProgram(activity, webView, miniProgramInfo, shareTitle, clientId, webBrowserOptions);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public void setTransparent(boolean enable) {
        // The flag goes straight to setActionBarVisible, so true shows the action bar.
        setActionBarVisible(enable);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (webViewLayout != null) {
            webViewLayout.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (webViewLayout != null) {
            // The received title is forwarded through the layout's onPageCommitVisible.
            webViewLayout.onPageCommitVisible(view, title);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // 重置 title
        jsTitle = "";
        // The inherited default title is reloaded from the string resource for each new page.
        defaultTitle = getString(R.string.web_browser_default_title_name);

        try {
            // Rebinds the toolbar buttons with no action data for the new page, using the web
            // view's current URL or, failing that, the launch URL; exceptions are only printed so
            // the page keeps loading.
            actionBarManager.bindNavigator(this, webView, null, webBrowserOptions, webView != null ? webView.getUrl() : this.url, findViewById(R.id.rl_root));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (webViewLayout != null) {
            webViewLayout.onPageStarted(view, url, favicon);
        }

    }

    @Override
    public void finish() {
        super.finish();

        // -1 means no exit animation; it is applied after super.finish.
        if (webBrowserOptions != null && webBrowserOptions.getExitAnimation() != -1) {
            ActivityTransitions.applyExitTransition(this, webBrowserOptions.getExitAnimation());
        }
    }

    @Override
    public void openFileChooserAcceptType(ValueCallback valueCallback, String acceptType) {
        if (null != webViewLayout) {
            webViewLayout.onFileChooserCapture(valueCallback, acceptType);
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (webViewLayout != null) {
            // A null response lets the request go ahead without interception, which is also what
            // happens before the layout exists.
            return webViewLayout.shouldInterceptRequest(view, request);

        } else {
            return null;
        }
    }

    @Override
    public void openFileChooserDefault(ValueCallback valueCallback) {
        if (webViewLayout != null) {
            webViewLayout.onFileChooser(valueCallback);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView webView, String url) {
        if (null != webViewLayout) {
            // Returning false lets the web view load the URL itself when the layout isn't ready.
            return webViewLayout.shouldOverrideUrl(webView, url);
        }

        return false;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (null != webViewLayout) {
            return webViewLayout.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }

        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptUrlRequest(WebView view, String url) {
        if (webViewLayout != null) {
            return webViewLayout.shouldInterceptUrl(view, url);

        } else {
            return null;
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (null != webViewLayout) {
            return webViewLayout.onConsoleMessage(consoleMessage);
        }

        return false;
    }

    @Override
    public void onEvent(final String eventTitle) {
        // Posts to the main looper so the title change runs on the main thread whichever thread
        // calls this.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                jsTitle = eventTitle;
                // The page title is always stored but shown only when the options gave no title:
                // with appTitle "Help" the bar keeps "Help" even if the page sends "Docs".
                if (TextUtils.isEmpty(appTitle) && !TextUtils.isEmpty(jsTitle)) {
                    setTitle(jsTitle);
                    Logger.info("set action bar title, js setting title:" + jsTitle);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("XBQ -> WebBrowser: requestCode: " + requestCode + ",resultCode: " + resultCode);

        // Results go to the fragment; super is not called.
        if (webViewFragment != null) {
            webViewFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (webViewFragment != null) {
            // With a fragment present, only its page listener is cleared and super is not called,
            // so back doesn't finish the activity here.
            webViewFragment.clearPageListener();

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reruns the whole intent load, external-scheme check included, then reapplies the
        // options' orientation before super.
        loadOptionsFromIntent(getIntent());

        if (null != webBrowserOptions) {
            setRequestedOrientation(webBrowserOptions.getScreenOrientation());
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Bar height, options and orientation are settled before super.onCreate, which builds the
        // window with them.
        applyConfigStatusBarColor();
        loadOptionsFromIntent(getIntent());
        ShareManager.getInstance().putShareListener(this, this);
        ShareManager.getInstance().putMiniProgramListener(this, this);
        Logger.debug("kkkkkkkk", "mTimeOfJSEventKey --> " + jsEventKey + " " + "HJWebBrowserConstants" + ".WEB_VIEW_JS_EVENT_KEY_OF_TIME --> " + "web_view_js_event_key_of_time");
        // Fetches the options by key again only to apply the requested orientation early.
        if (!TextUtils.isEmpty(jsEventKey)) {
            webBrowserOptions = (WebViewOptions) WebViewManager.getInstance().getOption(jsEventKey);
            if (null != webBrowserOptions) {
                setRequestedOrientation(webBrowserOptions.getScreenOrientation());
            }
        }

        if (webBrowserOptions != null && webBrowserOptions.getEnterAnimation() != -1) {
            // -1 means no enter animation.
            ActivityTransitions.applyEnterTransition(this, webBrowserOptions.getEnterAnimation());
        }

        super.onCreate(savedInstanceState);
        // Relies on allowRotation and statusBarStyle filled in by setTheme.
        updateNavigationIcon(allowRotation, statusBarStyle);

        // Registers this activity with an empty tag; onDestroy removes it.
        ActivityTagRegistry.getInstance().setTag(this, "");

        applyStatusBarStyle(this, statusBarColor, fullScreen);
        setActivityColor(this, navigationMode);
        runCallback(this, BrowserManager.getInstance().getLoginHandler(), hideNavigationBar);
        Logger.debug("kkkkkkkk", "mImmersionMode:" + immersionMode);
        if (immersionMode) {
            setLightStatusBar();
        }
        actionBarManager = new WebViewToolbarHelper();
        // The fragment gets the URL and key so it can reach the same registry entries.
        webViewFragment = BrowserFragment.newInstanceWithKey(url, jsEventKey);

        // commit is asynchronous, so the web view is only available once the creation callback
        // fires.
        getSupportFragmentManager().beginTransaction().replace(R.id.root_view, webViewFragment, "hj_web_view_fragment").commit();

        webViewFragment.setCreationListener(creationListener = new BrowserFragment.CreationListener() {
            @Override
            public void onCreated(BrowserFragment fragment) {
                // The view references are cached first because initActionBar and the bridge
                // handler below read them.
                webView = webViewFragment.getWebView();
                webViewLayout = webViewFragment.getWebViewLayout();

                WebEventDispatcher.getInstance().setListener(HJWebViewActivity.this);

                // Toolbar views are filed under pageTitle, the same key onDestroy removes.
                WebViewManager.getInstance().putActionBarItem(pageTitle, getActionBarViews());

                ClubAuthManager.getInstance().addListener(HJWebViewActivity.this);

                initActionBar();

                webView.setJSWebSettingsCallback(HJWebViewActivity.this);
                // JsBridge2 的注册
                JsBridge2.getInstance().setHandler(new JsBridge2.RequestHandler() {
                    @Override
                    public <T extends JsBridge> void handle(T bridge) {
                        if (webView == null) {
                            Logger.debug("KKKKKK mwebview is null");
                        } else {
                            webView.addJavascriptInterface(bridge, "HJApp");
                            bridge.setJSCallback(webView);
                        }
                    }
                });

                // Lifecycle listeners hear onWebCreate only after everything above is wired.
                if (webLifecycleListener != null) {
                    webLifecycleListener.onWebCreate(HJWebViewActivity.this, webView);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info("onDestroy time:" + System.currentTimeMillis());

        if (webLifecycleListener != null) {
            webLifecycleListener.onWebDestroy(HJWebViewActivity.this, webView);
        }

        ActivityTagRegistry.getInstance().removeTag(this);

        boolean needDestroy = true;
        // Settings.Global only exists from API 17; below that, entries are always removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int value = Settings.Global.getInt(getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
            // With the "always finish activities" developer setting on, the registry entries are
            // kept, so the same key still resolves if the activity is recreated from its intent.
            if (value == 1) {
                needDestroy = false;
            }
        }
        if (needDestroy) {
            WebViewManager.getInstance().removeOption(jsEventKey);
            WebViewManager.getInstance().removeState(jsEventKey);
            WebViewManager.getInstance().removeActionBarItem(pageTitle);
            WebViewManager.getInstance().removeJsEvent(jsEventKey);
        }

        // Global singletons are released so they stop pointing at this activity.
        WebEventDispatcher.getInstance().clearListener(this);

        ClubAuthManager.getInstance().removeListener(this);

        JsBridge2.getInstance().setHandler(null);

        // Stops any audio the page started through the player.
        AudioPlayer.getInstance(this).stop();

        com.quavivik.share.ShareHelper.getInstance(this).reset();

        ShareManager.getInstance().removeShareListener(this);
        ShareManager.getInstance().removeMiniProgramListener(this);

        // The session of this page is cleared.
        BISessionHolder.getInstance().clearSession();

    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            // The download URL is handed to any app that can view it; the other parameters are
            // ignored, and failures such as no matching app are only printed.
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onHideCustomView() {
        if (webViewLayout != null) {
            webViewLayout.exitFullscreen();
        }
    }

    @Override
    public boolean onJsTimeout() {
        return false;
    }

    @Override
    public void onLogin() {
        if (null != webViewLayout) {
            Logger.debug("onLogin");
            webViewLayout.onLogin();
        }
    }

    @Override
    public void onLogout() {
        if (webViewLayout != null) {
            webViewLayout.onLogout();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug("KKK onPause");
        // The web view's onPause is invoked by name through WebViewUtils before the listener is
        // told.
        WebViewUtils.invokeNoArgMethod(webView, "onPause");

        if (webLifecycleListener != null) {
            webLifecycleListener.onWebPause(HJWebViewActivity.this, webView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Options are fetched again on each resume, falling back to the defaults when the key has
        // no entry.
        webBrowserOptions = (WebViewOptions) WebViewManager.getInstance().getOption(jsEventKey);
        if (null == webBrowserOptions) {
            webBrowserOptions = BrowserManager.getInstance().getDefaultOptions();
        }

        if (webViewFragment != null) {
            // Re-reads the view references in case the fragment was created after the last lookup.
            webView = webViewFragment.getWebView();
            webViewLayout = webViewFragment.getWebViewLayout();
        }

        if (webLifecycleListener != null) {
            webLifecycleListener.onWebResume(HJWebViewActivity.this, webView);
        }

        applyTitle();

        // The web view resumes after the title has been applied.
        WebViewUtils.invokeNoArgMethod(webView, "onResume");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (webLifecycleListener != null) {
            // Lifecycle listeners can add their own state to the bundle after super has written
            // the activity's.
            webLifecycleListener.onSaveInstanceState(HJWebViewActivity.this, webView, outState);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug("KKK onStop");
        if (webLifecycleListener != null) {
            webLifecycleListener.onWebStop(HJWebViewActivity.this, webView);
        }
    }

    @Override
    public void openFileChooser(ValueCallback valueCallback, String acceptType, String capture) {
        if (null != webViewLayout) {
            webViewLayout.openFileChooser(valueCallback, acceptType, capture);
        }
    }

    @Override
    public void onAction(NavigatorActionData actionData) {
        // 左右按钮的点击事件
        if (null != webViewFragment && null != webViewFragment.getWebView()) {
            // Runs only when the fragment's web view exists; rebinds the toolbar with the clicked
            // action's data, and failures are only printed.
            try {
                actionBarManager.bindNavigator(this, webView, actionData, webBrowserOptions, webView != null ? webView.getUrl() : url, findViewById(R.id.rl_root));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setTheme(int resId) {
        // The options are read here, before onCreate, because the theme depends on them; when the
        // key has no entry the defaults are stored under it, so later lookups by key find the same
        // object.
        jsEventKey = getIntent().getStringExtra("web_view_js_event_key_of_time");
        webBrowserOptions = (WebViewOptions) WebViewManager.getInstance().getOption(jsEventKey);
        if (null == webBrowserOptions) {
            webBrowserOptions = BrowserManager.getInstance().getDefaultOptions();
            WebViewManager.getInstance().putOption(jsEventKey, webBrowserOptions);
        }
        Logger.debug("kkkkkkkk", "mTimeOfJSEventKey --> " + jsEventKey + " " + "HJWebBrowserConstants" + ".WEB_VIEW_JS_EVENT_KEY_OF_TIME --> " + "web_view_js_event_key_of_time" + " mWebBrowserOptions --> " + webBrowserOptions);
        if (null != webBrowserOptions) {
            translucentTheme = webBrowserOptions.isTranslucent();
            allowRotation = webBrowserOptions.isAllowRotation();
            statusBarStyle = webBrowserOptions.getStatusBarStyle();
            // Inherited flag, used when the status bar is styled.
            isLightStatusBar = webBrowserOptions.isLightStatusBar();
            immersionMode = webBrowserOptions.isImmersionMode();
        }

        // A translucent option overrides the requested theme resource.
        super.setTheme(translucentTheme ? android.R.style.Theme_Translucent_NoTitleBar : resId);
    }

    @Override
    public void onShare(Activity activity, ShareInfo shareInfo, String clientId) {
        // No page options are passed here, unlike the mini-program share.
        ShareHelper.shareWebInfo(activity, webView, shareInfo, shareTitle, clientId, null);
    }

    @Override
    public void onEvent() {
        Logger.debug("onNeedCloseWindow");
        // This close event simply finishes the activity.
        finish();
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (webViewLayout != null) {
            webViewLayout.onShowCustomView(view, callback);
        }
    }

    public BrowserFragment getWebViewFragment() {
        return webViewFragment;
    }
}
