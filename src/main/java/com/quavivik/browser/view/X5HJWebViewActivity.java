/*
 * Shows a web page in an X5 WebView hosted by a WebBrowserFragment, and connects the page to the
 * app's sharing, login, JavaScript-bridge and navigator-toolbar services. The static start methods
 * store BrowserOptions, and optionally a JsBridge, in WebViewRegistry under a fresh key passed in
 * the intent. setTheme, onCreate and onResume read the options back by that key. Once the fragment
 * reports its view ready, the activity caches the web view and layout and registers with several
 * singletons. Most web-client callbacks are then forwarded to the layout, and onDestroy undoes the
 * registrations.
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

import androidx.annotation.RequiresApi;

import com.quavivik.browser.BrowserOptions;
import com.quavivik.browser.ClubAuthManager;
import com.quavivik.browser.FinishListener;
import com.quavivik.browser.ShareManager;
import com.quavivik.browser.ViewMargins;
import com.quavivik.browser.WebBrowserManager;
import com.quavivik.browser.WebEventDispatcher;
import com.quavivik.browser.WebRegistry;
import com.quavivik.browser.WebViewRegistry;
import com.quavivik.browser.X5WebLifecycleListener;
import com.quavivik.browser.manager.X5ToolbarHelper;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.option.BrowserOption;
import com.quavivik.browser.ui.WebViewBaseActivity;
import com.quavivik.browser.util.ActivityTagRegistry;
import com.quavivik.browser.util.ActivityTransitions;
import com.quavivik.browser.util.ShareHelper2;
import com.quavivik.browser.util.X5WebViewUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsBridge2;
import com.quavivik.js.model.BISessionHolder;
import com.quavivik.js.model.NavigatorActionData;
import com.quavivik.js.util.media.AudioPlayer;
import com.quavivik.share.ShareHelper;
import com.quavivik.browser.R;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * The activity itself implements these callbacks, so onViewReady registers this instance with
 * several singletons and onDestroy must remove it from each of them.
 */
public class X5HJWebViewActivity extends WebViewBaseActivity implements ClubAuthManager.ClubAuthListener,
        WebEventDispatcher.ExtendedEventCallback, DownloadListener, X5HJWebView.JsWebSettingsCallback,
        View.OnClickListener,
        JsBridge2.RequestHandler {


    /**
     * openExternalApp tests a url against these prefixes. The http test also matches https urls,
     * because they begin with http.
     */
    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_HTTPS = "https";

    private ValueCallback uploadMessage;

    /**
     * Fetched from WebViewRegistry by eventKey. It is null when the registry holds no page for the
     * key, so every lifecycle forward checks it first.
     */
    protected X5WebLifecycleListener webLifecycleListener;

    /**
     * Stays null until onViewReady copies it from the fragment, and onResume refreshes it again.
     */
    protected X5HJWebView webView;

    protected WebBrowserFragment webViewFragment;

    /**
     * Comes from the intent extra web_view_url. It is the fallback for pageUrl, and for the
     * navigator url when the web view is null.
     */
    protected String url;

    /**
     * Registry key that ties this activity to its options, bridge and page listener. It is also
     * the Bundle key for the saved action-bar flag.
     */
    private String eventKey;

    private BrowserOptions options;

    /**
     * Keys the action-bar views in WebViewRegistry, so onViewReady and onDestroy must both see the
     * same value.
     */
    private String pageUrl;

    private String shareText;

    /**
     * Zero means the intent carried no colour, which lets the options' title bar colour fill in.
     */
    private int statusBarColor = 0;

    /**
     * Set in setTheme. When true, the requested theme is replaced by a translucent one with no
     * title bar.
     */
    private boolean translucent = false;

    /**
     * Created in onCreate before the fragment is committed, so the page and action callbacks that
     * call bindNavigator find it set.
     */
    protected X5ToolbarHelper navigatorManager;

    /**
     * Copied from options.getMaxCacheSize in setTheme and passed with showActionBar to
     * updateNavigationIcon in onCreate.
     */
    private int actionBarStyle;

    private X5HJWebViewLayout webViewLayout;
    private ValueCallback<Uri[]> filePathCallback;
    private final int fixedMode = 1;
    /**
     * These three values are copied from the options in loadIntentParams and applied to the status
     * bar and window in onCreate.
     */
    private boolean statusBarVisible = false;
    private int screenOrientation = 0;
    private boolean fullScreen = false;
    private boolean showActionBar = true;
    /**
     * Set from options.hasErrorView in setTheme; when true, onCreate calls setLightStatusBar.
     */
    private boolean useImmersive = false;

    protected static FinishListener finishListener;

    /**
     * Reads the url and key from the intent, looks up the options and page listener by that key,
     * and copies option values into fields. An intent colour other than zero wins over the
     * options' title bar colour. It can start another activity and finish through openExternalApp,
     * and it runs again on every configuration change.
     */
    private void loadIntentParams(Intent intent) {
        if (intent != null) {
            url = intent.getStringExtra("web_view_url");
            eventKey = intent.getStringExtra("web_view_js_event_key_of_time");
            options = (BrowserOptions) WebViewRegistry.getInstance().getOption(eventKey);
            webLifecycleListener = WebViewRegistry.getInstance().getPage(eventKey);

            statusBarColor = intent.getIntExtra("web_view_status_bar_color", 0);

            if (options != null) {
                pageUrl = options.getUrl();
                shareText = options.getShareText();
                if (0 == statusBarColor) {
                    statusBarColor = options.getTitleBarColor();
                }
                appTitle = options.getTitle();
                statusBarVisible = options.isShowTitle();
                screenOrientation = options.getTitleColor();
                fullScreen = options.isEnableZoom();
            }

        }

        // Runs even when the intent is null, in which case url keeps its earlier value.
        openExternalApp();

        // A missing or empty options url makes pageUrl equal the intent url.
        if (TextUtils.isEmpty(pageUrl)) {
            pageUrl = url;
        }
    }

    private void openExternalApp() {
        if (!TextUtils.isEmpty(url) && !url.startsWith(SCHEME_HTTP) && !url.startsWith(SCHEME_HTTPS)
                && !url.startsWith("file://")) {
            Intent action = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (null != options) {
                if (null != options.getUserAgent()) {
                    // A non-null getUserAgent value from the options is used as a class name in
                    // this app's package, which pins the intent to that activity.
                    action.setClassName(getPackageName(), options.getUserAgent());
                }
            }
            // 判断是否有浏览器
            if (action.resolveActivity(getPackageManager()) != null) {
                startActivity(action);
                // Closes this activity once the other app has been launched.
                finish();
            }

        }
    }

    /**
     * A positive left value from the manager's config becomes the action-bar height. A null
     * config, or a value of zero or less, keeps the default.
     */
    private void applyConfigColor() {
        ViewMargins margins = WebBrowserManager.getInstance().getConfig();
        if (margins != null && margins.getLeft() > 0) {
            setActionBarHeight(margins.getLeft());
        }
    }

    /**
     * The key is the launch time in milliseconds as a string, raised past the previous key when
     * needed, and it links this intent to the options stored in the registry.
     */
    public static void startWebViewActivity(Context context, String url, BrowserOptions options) {
        String eventKey = WebRegistry.nextKey();
        Intent intent = new Intent(context, X5HJWebViewActivity.class);
        intent.putExtra("web_view_js_event_key_of_time", eventKey);
        intent.putExtra("web_view_url", url);

        // Null options fall back to the manager defaults, so the registry always holds an entry
        // for the key.
        if (null == options) {
            options = WebBrowserManager.getInstance().getDefaultOptions();
        }
        WebViewRegistry.getInstance().putOption(eventKey, options);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Works like startWebViewActivity but also stores the bridge and registers a page under the
     * key. Defaults are resolved first, because getCacheConfig and isNewTask are read from the
     * options.
     */
    public static <T extends JsBridge> void startWebViewWithJsInterface(Context context, String url, T jsInterface,
                                                                        BrowserOptions options) {

        if (null == options) {
            options = WebBrowserManager.getInstance().getDefaultOptions();
        }

        String eventKey = WebRegistry.nextKey();
        Intent intent = new Intent(context, X5HJWebViewActivity.class);
        intent.putExtra("web_view_js_event_key_of_time", eventKey);
        intent.putExtra("web_view_url", url);

        WebViewRegistry.getInstance().putJsEvent(eventKey, jsInterface);
        WebViewRegistry.getInstance().registerPage(eventKey, options.getCacheConfig());
        WebViewRegistry.getInstance().putOption(eventKey, options);

        // A new task is also used whenever the options ask for one.
        if (!(context instanceof Activity) || options.isNewTask()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Needs webViewFragment and its web view. The options' isEnableDomStorage flag decides whether
     * the action bar is visible.
     */
    private void initActionBar() {
        if (options == null) {
            options = WebBrowserManager.getInstance().getDefaultOptions();
        }
        navigatorManager.setupToolbar(this, webViewFragment.getWebView(), options);
        setActionBarVisible(options.isEnableDomStorage());
    }

    public WebBrowserFragment getWebViewFragment() {
        return this.webViewFragment;
    }

    public X5HJWebViewLayout getWebViewLayout() {
        return this.webViewLayout;
    }

    @Override
    protected void onDoubleClick() {
        super.onDoubleClick();
        if (this.webView != null) {
            // Scrolls the page back to the top on a double click.
            this.webView.scrollTo(0, 0);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * The dispatch waits until onViewReady, when the web view exists. Each call overwrites the
     * earlier callback, so only the last one registered before onViewReady ever runs.
     */
    public <T extends JsBridge> void registerJsInterface(T bridge) {
        setWebCreatedCallback(new WebCreatedCallback() {
            @Override
            public void onWebCreated() {
                JsBridge2.getInstance().dispatch(bridge);
            }
        });
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        return false;
    }

    public void setWebCreatedCallback(WebCreatedCallback hook) {
        this.webCreatedCallback = hook;
    }

    /**
     * The fullscreen flag becomes the fragment's transparent background. The call is ignored
     * before the fragment exists.
     */
    @Override
    public void setFullscreen(boolean fullscreen) {
        if (null != webViewFragment) {
            webViewFragment.setTransparentBackground(fullscreen);
        }
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        return false;
    }

    /**
     * Exposes the object to page scripts under the name HJApp. Unlike the handler installed in
     * onViewReady, this one does not call setJSCallback.
     */
    @Override
    @SuppressLint("AddJavascriptInterface")
    public <T extends JsBridge> void handle(T jsObject) {
        if (null != this.webView) {
            this.webView.addJavascriptInterface(jsObject, "HJApp");
        }
    }

    /**
     * Unlike onShare, this passes the page options along with the share text.
     */
    @Override
    public void onShareMiniProgram(Activity context, ShareMiniProgramInfo shareInfo, String channel) {
        ShareHelper2.shareMiniProgram(context, webView, shareInfo, shareText, channel, options);
    }

    /**
     * This and the error, intercept, file-chooser and console callbacks below only forward to the
     * layout. While the layout is still null, before onViewReady, they do nothing or return null
     * or false.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedRequestError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        Logger.debug("kkkkk -> onReceivedError");
        if (null != this.webViewLayout) {
            this.webViewLayout.onReceivedRequestError(webView, webResourceRequest, webResourceError);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptUrl(WebView webView, String url) {
        Logger.debug("");
        return null != this.webViewLayout ? this.webViewLayout.interceptUrl(webView, url) : null;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        return null != this.webViewLayout ? this.webViewLayout.onShowFileChooser(webView, valueCallback, fileChooserParams) : false;
    }

    /**
     * The flag goes straight to setActionBarVisible, so true shows the action bar.
     */
    @Override
    public void setTransparent(boolean transparent) {
        setActionBarVisible(transparent);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Logger.debug("");
        return null != this.webViewLayout ? this.webViewLayout.shouldOverrideUrlLoading(webView, url) : false;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        Logger.debug("");
        if (null != webViewLayout) {
            webViewLayout.onProgressChanged(webView, newProgress);
        }
    }

    /**
     * Before each navigation, clears the title set by JavaScript, resets the default title, and
     * rebuilds the navigator with no action data. A failure in bindNavigator is printed and still
     * lets the layout see the page start.
     */
    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        jsTitle = "";
        defaultTitle = getString(R.string.web_browser_default_title_name);
        try {
            navigatorManager.bindNavigator(this,
                    this.webView, null, options, this.webView != null ? this.webView.getUrl() : url, findViewById(R.id.rl_root));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != webViewLayout) {
            webViewLayout.onPageStarted(webView, s, bitmap);
        }
    }

    @Override
    public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult jsResult) {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // The exit transition runs after super.finish, and only when getMinProgress is not -1.
        if (null != options && options.getMinProgress() != -1) {
            ActivityTransitions.applyExitTransition(this, options.getMinProgress());
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        Logger.debug("kkkkk -> onReceivedError");
        if (null != this.webViewLayout) {
            this.webViewLayout.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }

    @Override
    public void openFileChooserWithType(ValueCallback valueCallback, String acceptType) {
        if (null != webViewLayout) {
            webViewLayout.openFileChooserWithType(valueCallback, acceptType);
        }
    }

    @Override
    public void openFileChooserSimple(ValueCallback valueCallback) {
        if (null != webViewLayout) {
            webViewLayout.openFileChooser(valueCallback);
        }
    }

    /**
     * The received title goes to the layout's onPageError; the activity title is not changed here.
     */
    @Override
    public void onReceivedTitle(WebView webView, String title) {
        Logger.debug("");
        if (null != webViewLayout) {
            webViewLayout.onPageError(webView, title);
        }
    }

    @Override
    public void openFileChooserWithCapture(ValueCallback valueCallback, String acceptType, String capture) {
        if (null != webViewLayout) {
            webViewLayout.openFileChooserWithCapture(valueCallback, acceptType, capture);
        }
    }

    /**
     * Posts to the main looper so setTitle runs on the UI thread, whichever thread the event
     * arrives on. The JavaScript title is always stored but shown only when the options gave no
     * title. For example, with appTitle empty and title "Cart", the bar shows Cart; with appTitle
     * set, it keeps appTitle.
     */
    @Override
    public void onEvent(final String title) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                jsTitle = title;
                if (TextUtils.isEmpty(appTitle) && !TextUtils.isEmpty(jsTitle)) {
                    setTitle(jsTitle);
                    Logger.info("set action bar title, js setting title:" + jsTitle);
                }
            }
        });
    }

    /**
     * Every result is handed to the fragment once it exists; super.onActivityResult is not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.debug("XBQ -> WebBrowser: requestCode: " + requestCode + ",resultCode: " + resultCode);
        if (webViewFragment != null) {
            webViewFragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * While the fragment exists, back only clears its web view callback and does not finish the
     * activity here. Default back handling runs only when no fragment was created.
     */
    public void onBackPressed() {
        if (null != webViewFragment) {
            webViewFragment.clearWebViewCallback();
        } else {
            super.onBackPressed();
        }
    }

    public void onClick(View v) {
    }


    /**
     * Re-reads the intent and options on each configuration change and reapplies the orientation
     * from getDisplayMode before the superclass handles the change.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        loadIntentParams(getIntent());
        BrowserOption option = options;
        if (option != null) {
            setRequestedOrientation(option.getDisplayMode());
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return null != this.webViewLayout ? this.webViewLayout.handleConsoleMessage(consoleMessage) : false;
    }

    /**
     * The options are loaded before super.onCreate, so the orientation and enter transition apply
     * before the window content is built. Fields such as showActionBar and useImmersive come from
     * setTheme when the framework calls it at launch.
     */
    protected void onCreate(Bundle savedInstanceState) {

        applyConfigColor();
        loadIntentParams(getIntent());
        Logger.log("k2", "onCreate");
        if (!TextUtils.isEmpty(eventKey)) {
            options = (BrowserOptions) WebViewRegistry.getInstance().getOption(eventKey);
            if (null != options) {
                setRequestedOrientation(options.getDisplayMode());
            }
        }

        // A getMaxProgress value of -1 skips the enter transition.
        if (null != options && options.getMaxProgress() != -1) {
            ActivityTransitions.applyEnterTransition(this, options.getMaxProgress());
        }

        super.onCreate(savedInstanceState);

        updateNavigationIcon(showActionBar, actionBarStyle);

        // Tags this activity with an empty string; onDestroy removes the tag.
        ActivityTagRegistry.getInstance().setTag(this, "");

        applyStatusBarStyle(this, statusBarColor, statusBarVisible);
        setActivityColor(this, screenOrientation);
        runCallback(this, WebBrowserManager.getInstance().getLoginHandler(), fullScreen);

        if (useImmersive) {
            setLightStatusBar();
        }

        navigatorManager = new X5ToolbarHelper();

        // The fragment gets the url and key. commit is asynchronous, so the web view is used only
        // once onViewReady fires.
        this.webViewFragment = WebBrowserFragment.newInstance(url, eventKey);
        getSupportFragmentManager().beginTransaction().replace(R.id.root_view, webViewFragment, "hj_web_view_fragment").commit();

        // Everything that needs the web view happens here. The fields are cached, this activity
        // joins the share, event and auth singletons, action-bar views are stored under pageUrl,
        // and the toolbar is set up. A JsBridge2 handler is installed that attaches each bridge as
        // HJApp and gives it the web view. The page listener's onWebCreate runs next, and the
        // deferred webCreatedCallback last, so both see the finished wiring.
        webViewFragment.setFragmentCallback(new WebBrowserFragment.WebFragmentCallback() {
            @Override
            public void onViewReady(WebBrowserFragment fragment) {
                webView = X5HJWebViewActivity.this.webViewFragment.getWebView();
                webViewLayout = webViewFragment.getWebViewLayout();
                ShareManager.getInstance().putShareListener(X5HJWebViewActivity.this,
                        X5HJWebViewActivity.this);

                ShareManager.getInstance().putMiniProgramListener(X5HJWebViewActivity.this,
                        X5HJWebViewActivity.this);
                WebEventDispatcher.getInstance().setListener(X5HJWebViewActivity.this);
                WebViewRegistry.getInstance().putActionBarItem(pageUrl, getActionBarViews());
                ClubAuthManager.getInstance().addListener(X5HJWebViewActivity.this);
                initActionBar();

                webView.setJSWebSettingsCallback(X5HJWebViewActivity.this);
                JsBridge2.getInstance().setHandler(new JsBridge2.RequestHandler() {
                    @Override
                    public <T extends JsBridge> void handle(T jsObject) {
                        // webView is read when a bridge arrives, not when the handler is created,
                        // so a null view at that moment is logged instead of attached.
                        if (null == webView) {
                            Logger.debug("KKKKKK mwebview is null");
                        } else {
                            webView.addJavascriptInterface(jsObject, "HJApp");
                            jsObject.setJSCallback(webView);
                        }

                    }
                });

                X5HJWebViewActivity activity = X5HJWebViewActivity.this;
                X5WebLifecycleListener listener = activity.webLifecycleListener;
                if (null != listener) {
                    listener.onWebCreate(activity, activity.webView);
                }

                if (null != webCreatedCallback) {
                    webCreatedCallback.onWebCreated();
                }
            }
        });
    }

    /**
     * Notifies the page listener, removes this activity from the singletons it joined, stops the
     * audio player, resets sharing, and reports and then clears the BI session.
     */
    protected void onDestroy() {
        super.onDestroy();
        Logger.log("k2", "onDestroy");
        Logger.info("onDestroy time:" + System.currentTimeMillis());

        if (null != webLifecycleListener) {
            webLifecycleListener.onWebDestroy(this, webView);
        }

        ActivityTagRegistry.getInstance().removeTag(this);

        // Settings.Global exists only from API 17, so older devices read the flag as 0. When the
        // always_finish_activities setting is 1, the registry entries for the key are kept, so a
        // recreated activity with the same intent can still find its options, bridge and page.
        int alwaysFinish = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            alwaysFinish = Settings.Global.getInt(getContentResolver(),
                    "always_finish_activities", 0);
        }
        if (alwaysFinish != 1) {
            WebViewRegistry.getInstance().removeJsEvent(eventKey);
            WebViewRegistry.getInstance().unregisterPage(eventKey);
            WebViewRegistry.getInstance().removeActionBarItem(pageUrl);
            WebViewRegistry.getInstance().removeOption(eventKey);
        }

        WebEventDispatcher.getInstance().clearListener(this);

        ClubAuthManager.getInstance().removeListener(this);

        // Replaces the handler set in onViewReady, which holds this activity through its webView
        // field.
        JsBridge2.getInstance().setHandler(null);

        AudioPlayer.getInstance(this).stop();

        ShareHelper.getInstance(this).reset();

        ShareManager.getInstance().removeShareListener(this);

        ShareManager.getInstance().removeMiniProgramListener(this);

        BISessionHolder.getInstance().reportSession(this);

        BISessionHolder.getInstance().clearSession();
    }

    /**
     * Downloads are handed to any app that views the url. When none resolves, startActivity throws
     * ActivityNotFoundException, which is printed and then ignored.
     */
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHideCustomView() {
        if (null != webViewLayout) {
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
            webViewLayout.onLogin();
        }
    }

    @Override
    public void onLogout() {
        if (null != webViewLayout) {
            webViewLayout.onLogout();
        }
    }

    /**
     * The pause reaches the web view twice: once through X5WebViewUtils.invokeNoArgMethod with the
     * name onPause, and once directly. The direct call needs webView to be set already.
     */
    protected void onPause() {
        super.onPause();

        X5WebViewUtils.invokeNoArgMethod(this.webView, "onPause");

        if (null != webLifecycleListener) {
            this.webLifecycleListener.onWebPause(this, this.webView);
        }
        webView.onPause();
    }

    /**
     * Puts the flag saved under eventKey back into the options, where isEnableDomStorage carries
     * it, and rebuilds the toolbar. A missing entry reads as false.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        boolean showActionBar = savedInstanceState.getBoolean(eventKey);
        options.setEnableDomStorage(showActionBar);
        initActionBar();
        Logger.log("k2", "onRestoreInstanceState isShowActionBar : " + showActionBar);
    }

    /**
     * Reloads the options on every resume, falling back to the defaults, and refreshes the web
     * view and layout from the fragment. The final direct onResume call needs webView to be
     * non-null.
     */
    protected void onResume() {
        super.onResume();
        options = (BrowserOptions) WebViewRegistry.getInstance().getOption(eventKey);
        if (options == null) {
            options = WebBrowserManager.getInstance().getDefaultOptions();
        }

        if (null != webViewFragment) {
            this.webView = webViewFragment.getWebView();
            this.webViewLayout = webViewFragment.getWebViewLayout();
        }

        if (null != webLifecycleListener) {
            this.webLifecycleListener.onWebResume(this, this.webView);
        }

        applyTitle();

        X5WebViewUtils.invokeNoArgMethod(this.webView, "onResume");

        webView.onResume();
    }

    /**
     * Saves the action-bar flag under eventKey for onRestoreInstanceState. The registry entry is
     * read directly here, so it must still exist.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(eventKey, WebViewRegistry.getInstance().getOption(eventKey).isEnableDomStorage());
        Logger.log("k2", "onSaveInstanceState isShowActionBar : " + WebViewRegistry.getInstance().getOption(eventKey).isEnableDomStorage());

        if (null != webLifecycleListener) {
            this.webLifecycleListener.onSaveInstanceState(this, this.webView, outState);
        }
    }


    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        if (null != webViewLayout) {
            webViewLayout.onShowCustomView(view, customViewCallback);
        }
    }

    protected void onStop() {
        super.onStop();

        if (null != webLifecycleListener) {
            this.webLifecycleListener.onWebStop(this, this.webView);
        }
    }

    @Override
    @RequiresApi(api = 21)
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        Logger.debug("");
        return null != this.webViewLayout ? this.webViewLayout.interceptRequest(webView, webResourceRequest) : null;
    }

    /**
     * Rebuilds the navigator with action data sent by the page, but only once the fragment's web
     * view exists. Exceptions from the toolbar helper are printed and ignored.
     */
    @Override
    public void onAction(NavigatorActionData data) {
        if (null != webViewFragment && null != webViewFragment.getWebView()) {
            try {
                navigatorManager.bindNavigator(this,
                        this.webView, data, options, this.webView != null ? this.webView.getUrl() : url, findViewById(R.id.rl_root));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        Logger.debug("");
        if (null != this.webViewLayout) {
            this.webViewLayout.onPageFinished(webView, url);
        }
    }

    /**
     * Reads the key from the intent itself because loadIntentParams has not run yet. Missing
     * options are replaced by the defaults and stored under the key, so later lookups find them. A
     * true isUseCustomTitle then overrides resId with Theme_Translucent_NoTitleBar.
     */
    public void setTheme(int resId) {
        eventKey = getIntent().getStringExtra("web_view_js_event_key_of_time");
        options = (BrowserOptions) WebViewRegistry.getInstance().getOption(eventKey);
        if (options == null) {
            options = WebBrowserManager.getInstance().getDefaultOptions();
            WebViewRegistry.getInstance().putOption(eventKey, options);
        }
        if (null != options) {
            translucent = options.isUseCustomTitle();
            showActionBar = options.isEnableCache();
            actionBarStyle = options.getMaxCacheSize();
            isLightStatusBar = options.isLightStatusBar();
            useImmersive = options.hasErrorView();
        }

        resId = translucent ? android.R.style.Theme_Translucent_NoTitleBar : resId;
        super.setTheme(resId);
    }

    @Override
    public void onShare(Activity context, ShareInfo shareInfo, String channel) {
        // Passes null instead of the page options, unlike onShareMiniProgram.
        ShareHelper2.share(context, webView, shareInfo, shareText, channel, null);
    }

    @Override
    public void onEvent() {
        // The event with no arguments closes the page.
        finish();
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        return false;
    }


    /**
     * Hook run at the end of onViewReady; registerJsInterface uses it to dispatch a bridge once
     * the web view exists.
     */
    public interface WebCreatedCallback {
        void onWebCreated();
    }

    /**
     * Holds at most one callback, which setWebCreatedCallback overwrites.
     */
    WebCreatedCallback webCreatedCallback;
}
