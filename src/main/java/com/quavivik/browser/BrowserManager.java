package com.quavivik.browser;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import com.quavivik.browser.account.AccountManager;
import com.quavivik.browser.base.BaseBrowser;
import com.quavivik.browser.option.BrowserOption;
import com.quavivik.browser.util.X5WebViewUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.js.intruder.DelegatingTextSource;
import com.quavivik.js.intruder.TextSource;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

/**
 * Manager to manipulate WebView and WebViewOptions
 */

public class BrowserManager extends BaseBrowser {

    /**
     * Default params to construct a WebView
     */
    private WebViewOptions defaultOptions;

    private WebViewOptions lastOptions;

    /**
     * Back press listener for dealing with back event
     */
    private BackPressListener backPressListener = new BackPressListener() {
        // Returns false only for a null view. Every other path reports the back event as handled.
        @Override
        public boolean onBackPressed(WebView view, Context context) {
            if (view == null) {
                return false;
            }
            final String curUrl = view.getUrl();
            if (view.canGoBack()) {
                WebBackForwardList wbfl = view.copyBackForwardList();
                if (null == wbfl) {
                    return true;
                }
                int idx = wbfl.getCurrentIndex();
                int cntRemove = 0;
                // When the current index is 0, nothing happens even though canGoBack was true.
                if (idx > 0) {
                    WebHistoryItem whi = null;
                    // Counting starts at the current index and stops at the first entry whose url
                    // differs from the current one.
                    int curIndex = idx;
                    while (curIndex >= 0) {
                        whi = wbfl.getItemAtIndex(curIndex);
                        String whiUrl = whi == null ? null : whi.getUrl();
                        if (!TextUtils.equals(whiUrl, curUrl)) {
                            break;
                        } else {
                            cntRemove++;
                        }
                        curIndex--;
                    } // while end
                    // With no trailing duplicate, the view steps back one page and one recorded
                    // path for this view is dropped.
                    if (cntRemove <= 0) {
                        view.goBack();
                        X5WebViewUtils.removePath(String.valueOf(view.hashCode()), curUrl);
                    } else {
                        // Skips all duplicates at once. For example, history [A, B, B, B] on the
                        // last B gives 3, so the view jumps back 3 to A and the path is removed 3
                        // times.
                        if (cntRemove != idx + 1) {
                            final int back = cntRemove;
                            view.goBackOrForward(-back);
                            for (idx = 0; idx < back; idx++) {
                                X5WebViewUtils.removePath(String.valueOf(view.hashCode()), curUrl);
                            }
                        } else {
                            // Every entry up to the current one has the current url, so there is
                            // no other page to return to and the host activity is closed.
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                        }
                    }
                }

            } else {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
            return true;
        }
    };

    /**
     * UrlOverrideListener for activity to control url loading
     */
    private UrlOverrideListener urlOverrideListener = null;


    /**
     * interface for deal with back event
     */
    public interface BackPressListener {
        /**
         * callback with webview to be deal with back event
         *
         * @param view    the webview receiving the back event
         * @param context the context hosting the webview
         * @return whether the back event was handled
         */
        boolean onBackPressed(WebView view, Context context);
    }

    /**
     * Interface to control url loading and timing
     */
    public interface UrlOverrideListener {
        /**
         * Callback before url loading
         *
         * @param view the webview to be controlled
         * @param url  the url to be opened
         * @return Whether or not the url should be opened
         */
        boolean shouldOverrideUrl(WebView view, String url);

    }

    public interface PageFinishedListener {
        /**
         * Callback when page is finished
         *
         * @param view the webview with url loaded
         */
        void onPageFinished(WebView view);
    }

    /**
     * Singleton implementation of BrowserManager
     */
    private static volatile BrowserManager instance = null;

    /**
     * Double-checked locking. The volatile field makes the published instance fully built for
     * other threads.
     */
    public static BrowserManager getInstance() {
        if (instance == null) {
            synchronized (BrowserManager.class) {
                if (instance == null) {
                    instance = new BrowserManager();
                }
            }
        }
        return instance;
    }

    /**
     * The listeners are read while the defaults are built, and urlOverrideListener is still null
     * at that point. Later setUrlOverrideListener or setBackPressListener calls do not change
     * defaultOptions.
     */
    public BrowserManager() {
        defaultOptions = new WebViewOptions.WebViewOptionsBuilder().setJsProcessor(urlOverrideListener)
                .setLoadingProcessor(backPressListener).setTitle("").setCacheEnabled(false).setReloadOnError(true)
                .setEnableZoom(true).setClearHistory(true).setToolbarOption(toolbarConfig).setMaxProgress(-1).setShareAction(shareListener)
                .setJsShareHandler(jsShareHandler).setShareListener(shareAction).build();

    }

    /**
     * Open the specified url with the default options and a new {@link DefaultWebActivity}
     *
     * @param context the context to open the url
     * @param url     the url to be opened
     */
    public void openWithDefaults(Context context, String url) {
        // Null options make openWithEventAndOptions build options from the defaults.
        openWithEventAndOptions(context, url, new DefaultWebActivity(), null);
    }

    /**
     * Load the specified url in a WebView with defined tag as the identifier
     *
     * @param tag the tag to identify the WebView to be used for loading the url
     * @param url the url to be opened
     * @return the WebView, or null when none is registered under this tag
     */
    public WebView loadUrlInTag(String tag, String url) {
        WebView view = WebViewManager.getInstance().getWebViewByName(tag);
        if (view != null) {
            view.loadUrl(url);
        }
        return view;
    }

    /**
     * Get specific options with tag
     *
     * @param tag the tag to get the options
     * @return the {@link WebViewOptions} by tag
     */
    public WebViewOptions getOptionsByTag(String tag) {
        return (WebViewOptions) WebViewManager.getInstance().getOption(tag);
    }

    /**
     * Get current options related to specific WebView
     *
     * @return the {@link WebViewOptions} of current WebView
     */
    public WebViewOptions getCurrentOptions() {
        return (WebViewOptions) WebViewManager.getInstance().getCurrentOption();
    }

    /**
     * Register callback invoked before url loading
     *
     * @param listener the {@link UrlOverrideListener} invoked when loading url
     */
    public void setUrlOverrideListener(UrlOverrideListener listener) {
        this.urlOverrideListener = listener;
    }

    /**
     * Register back press event listener
     *
     * @param listener the {@link BackPressListener} to be invoked when pressed
     */
    public void setBackPressListener(BackPressListener listener) {
        this.backPressListener = listener;
    }

    /**
     * Open the specified url with the given options
     *
     * @param context the context to start activity
     * @param url     the url to be opened
     * @param options the {@link WebViewOptions} used for opening the url
     */
    public void openWithOptionsAndTag(Context context, String url, WebViewOptions options) {
        openWithEventAndOptions(context, url, new DefaultWebActivity(), options);
    }

    /**
     * Open the specified url with a javascript event and web options
     * <p>
     * {@link WebViewOptions} defines loading bar and other related properties,
     * you can just pass null to build them from the default options
     * </p>
     *
     * @param context the context to open the url
     * @param url     the url to be opened, also used as the tag of generated options
     * @param jsEvent the {@link DefaultWebActivity}
     * @param options the {@link WebViewOptions} used for opening the url
     * @param <T>     the {@link DefaultWebActivity} or inherits from it
     */
    public <T extends DefaultWebActivity> void openWithEventAndOptions(Context context, String url, T jsEvent, WebViewOptions options) {
        // Fresh options are built for each call, with the url as their tag. Only the fields listed
        // are copied from the defaults. For example, the back press listener and url interceptor
        // set in the constructor are not copied.
        if (options == null) {
            options = (new WebViewOptions.WebViewOptionsBuilder())
                    .setLifecycleListener(defaultOptions.getLifecycleListener()).setTitle(defaultOptions.getTitle())
                    .setLoadingIconRes(defaultOptions.getLoadingIconRes())
                    .setEnableJs(defaultOptions.isEnableJs())
                    .setTitleBarColor(defaultOptions.getTitleBarColor()).setLoadingTextColor(defaultOptions.getLoadingTextColor())
                    .setLoadingText(defaultOptions.getLoadingText()).setMaxCacheSize(defaultOptions.getMaxCacheSize())
                    .setFullScreen(defaultOptions.isFullScreen()).setHasErrorView(defaultOptions.hasErrorView())
                    .setNavBarOption(defaultOptions.getNavBarOption()).setToolbarOption(defaultOptions.getToolbarOption())
                    .setShowTitle(defaultOptions.isShowTitle()).setShareText(defaultOptions.getShareText())
                    .setUrl(defaultOptions.getUrl()).setKeepScreenOn(defaultOptions.isKeepScreenOn())
                    .setIconRes(defaultOptions.getIconRes()).setUseCustomTitle(defaultOptions.isUseCustomTitle())
                    .setRefreshText(defaultOptions.getRefreshText()).setShowLoading(defaultOptions.isShowLoading())
                    .setShowErrorPage(defaultOptions.isShowErrorPage()).setFailText(defaultOptions.getFailText())
                    .setDisplayMode(defaultOptions.getDisplayMode()).setHeaders(defaultOptions.getHeaders())
                    .setTitleColor(defaultOptions.getTitleColor()).build();
        }
        lastOptions = options;
        JSWebViewActivity.startWebViewWithJsInterface(context, url, jsEvent, options);
    }

    /**
     * Call method in javascript
     *
     * @param tag   the tag to match the current WebView
     * @param event the event to be called
     */
    public void callJSEvent(String tag, String event) {
        callJSEventWithData(tag, event, "");
    }

    /**
     * Call method in javascript with args
     *
     * @param tag   the tag to match the current WebView
     * @param event the event to be called
     * @param args  the args i the specified event
     */
    public void callJSEventWithData(String tag, String event, String args) {
        // An empty tag throws. An unknown tag, or a view that is not a JSEventCallback, is
        // silently ignored.
        if (TextUtils.isEmpty(tag)) {
            throw new IllegalArgumentException("tag can not be null or empty.");
        }
        WebView view = WebViewManager.getInstance().getWebViewByName(tag);
        if (view != null) {
            if (view instanceof com.quavivik.js.JSEventCallback) {
                com.quavivik.js.JsBridge.callJSFireEvent((com.quavivik.js.JSEventCallback) view, event, args);
            }
        }
    }

    /**
     * Broadcast events with no data
     *
     * @param event the event to be broadcasted
     */
    public void broadcastToJS(String event) {
        broadcastToJSWithData(event, "");
    }

    /**
     * Broadcast event with data passed
     *
     * @param event the event to be broadcasted
     * @param args  the data parses with the event
     */
    public void broadcastToJSWithData(String event, String args) {
        Logger.debug("broadcastToJS");
        // Reaches only views added to WebViewManager's set. Views registered only by tag or by
        // name are not reached.
        for (WebView view : WebViewManager.getInstance().getWebViewSet()) {
            if (view != null) {
                if (view instanceof com.quavivik.js.JSEventCallback) {
                    com.quavivik.js.JsBridge.callJSFireEvent((com.quavivik.js.JSEventCallback) view, event, args);
                }
            }
        }
    }

    /**
     * Register the event with specified event name
     *
     * @param eventName      the event to be registered
     * @param callBackFuntion the callback which is invoked when client emit the event
     */
    public void registerJSEvent(String eventName, DefaultWebActivity callBackFuntion) {
        registerHandler(eventName, callBackFuntion);
    }

    public ViewMargins getShareListener() {
        return toolbarConfig;
    }

    public BackPressListener getBackPressListener() {
        return backPressListener;
    }

    public WebViewOptions getCurrentWebOptions() {
        return (WebViewOptions) WebViewManager.getInstance().getCurrentOption();
    }

    /**
     * Get the current locale
     *
     * @return the current locale
     */
    public Locale getLocale() {
        return locale;
    }

    public BaseBrowser.JsShareHandler getPageFinishedListener() {
        return jsShareHandler;
    }

    public BaseBrowser.ShareListener getUrlListener() {
        return shareAction;
    }

    public WebViewOptions getDefaultOptions() {
        return defaultOptions;
    }

    public BrowserOption getOptionsForTag(String tag) {
        return WebViewManager.getInstance().getOption(tag);
    }

    public UrlOverrideListener getUrlOverrideListener() {
        return urlOverrideListener;
    }

    /**
     * Initializes the browser, replacing the default options when given ones are not null
     *
     * @param context the context used for initialization
     * @param options the new default {@link WebViewOptions}, may be null
     */
    public void openWithOptionsAndLoad(Context context, WebViewOptions options) {
        // The image loader is initialized only once per process.
        if (!ImageLoader.getInstance().isInited()) {
            HJImageLoader.init(context);
        }

        // Null keeps the current defaults.
        if (options != null) {
            defaultOptions = options;
            lastOptions = options;
        }

        if (isSonicEnabled()) {
            initSonic(context);
        }
        // This is read after the replacement, so it follows the new defaults.
        toolbarConfig = defaultOptions.getToolbarOption();
        initAppName();

        // Each call replaces the delegate. The primary value is read from AccountManager on every
        // request, so it follows the current user.
        DelegatingTextSource.getInstance().setDelegate(new TextSource() {

            @Override
            public String getPrimary() {
                return AccountManager.getInstance().getUserId();
            }

            @Override
            public String getSecondary() {
                return "YOUR_SECRET_KEY";
            }

        });

        // Passes the argument, not defaultOptions, so null options leave the X5 side
        // uninitialized.
        openWithX5Options(context, options);
    }

    /**
     * Copies the system-kernel options into BrowserOptions and initializes the X5 manager with
     * them.
     */
    private void openWithX5Options(Context context,
                                   WebViewOptions options) {

        if (options != null) {
            BrowserOptions internalOptions = (new BrowserOptions.Builder())
                    .setTitle(options.getTitle()).setLoadingIconRes(options.getLoadingIconRes())
                    .setCacheConfig(options.getX5Listener()).setLoginHandler(options.getFilter())
                    .setShareHandler(options.getUrlInterceptor()).setHasErrorView(options.hasErrorView())
                    .setFullScreen(options.isFullScreen()).setShowBottomBar(options.isShowBottomBar())
                    .setEnableJs(options.isEnableJs())
                    .setShowTitle(options.isShowTitle())
                    .setKeepScreenOn(options.isKeepScreenOn())
                    .setIconRes(options.getIconRes()).setUrl(options.getUrl())
                    .setToolbarOption(options.getToolbarOption())
                    .setShareText(options.getShareText())
                    .setNavBarOption(options.getNavBarOption())
                    .setDisplayMode(options.getDisplayMode())
                    .setLoadingTextColor(options.getLoadingTextColor())
                    .setTitleBarColor(options.getTitleBarColor())
                    .setLoadingText(options.getLoadingText())
                    .setHeaders(options.getHeaders())
                    .setFontSize(options.getFontSize())
                    .setTitleColor(options.getTitleColor())
                    .build();

            WebBrowserManager.getInstance().init(context, internalOptions);
        }
    }
}
