/*
 * Extends BrowserOption with lifecycle listeners, URL hooks and a cache flag, built through the
 * nested WebViewOptionsBuilder. The builder's setters fill inherited fields as well as its own.
 * build passes the builder to the private constructor, which lets the superclass take the shared
 * fields and then copies this class's own. The builder's copy constructor starts from an existing
 * instance, so a caller can change a few values and build again. buildOptions turns the result
 * into a DialogBrowserOption.
 */
package com.quavivik.browser;

import com.quavivik.browser.base.BaseBrowser;
import com.quavivik.browser.option.BrowserOption;
import com.quavivik.browser.option.DialogBrowserOption;

/**
 * 腾讯X5内核的JS browser配置
 */
public class WebViewOptions extends BrowserOption {

    /**
     * Returns the back-press listener set through setLoadingProcessor, which buildOptions passes
     * on as the dialog's action listener.
     */
    public BrowserManager.BackPressListener getLoadingProcessor() {
        return loadingProcessor;
    }

    /**
     * Returns the listener given to the builder, or null when none was set.
     */
    public WebLifecycleListener getLifecycleListener() {
        return lifecycleListener;
    }

    /**
     * Every value is read through a getter at the time this runs, so a setCacheEnabled call made
     * after build changes what later calls produce.
     */
    public DialogBrowserOption buildOptions() {

        return (DialogBrowserOption) new DialogBrowserOption.DialogBrowserOptionBuilder()

                .setShowDialog(isCacheEnabled())
                .setActionListener(getLoadingProcessor())
                .setDialogListener(getJsProcessor())
                .setTitle(getTitle())
                .setUrl(getUrl())
                .setHideNavigation(isKeepScreenOn())
                .setEnableBack(isAllowFileAccess())
                .setAllowZoom(isShowTopBar())
                .setShowLog(isFullScreen())
                .setWebConfig(getWebConfig())
                .setShowProgress(!isEnableDomStorage())
                .setFullScreen(isUseCustomTitle()).build();
    }


    /**
     * Each setter stores one value and returns this so that calls can chain. Values that are never
     * set keep their field defaults, such as cacheEnabled staying false.
     */
    public static class WebViewOptionsBuilder extends BrowserOptionBuilder {

        /**
         * These fields exist only at this builder level, and the private WebViewOptions
         * constructor copies each of them across after the superclass has taken the inherited
         * fields.
         */
        private WebLifecycleListener lifecycleListener;

        private  BrowserManager.UrlOverrideListener jsProcessor;

        private   BrowserManager.BackPressListener loadingProcessor ;

        private X5WebLifecycleListener x5Listener;
        private WebBrowserManager.UrlInterceptor urlInterceptor;
        private WebBrowserManager.UrlFilter filter;
        /**
         * Defaults to false, so options built without setCacheEnabled report caching as off.
         */
        private boolean cacheEnabled=false;//DEFAULT FLASE

        /**
         * A fresh DefaultWebActivity becomes the web config unless setWebConfig replaces it, so
         * every builder made this way starts with its own processor provider.
         */
        public WebViewOptionsBuilder() {
            webConfig  =new DefaultWebActivity();// NOPMD
        }

        /**
         * Starts from an existing option's values, so a few can be changed before building again.
         * Here the web config is taken from the source instead of a new DefaultWebActivity.
         */
        public WebViewOptionsBuilder(WebViewOptions options) {
           lifecycleListener= options.getLifecycleListener();
           jsProcessor= options.getJsProcessor();
           loadingProcessor= options.getLoadingProcessor();

           enableJs=options.isEnableJs();
           enableDomStorage=options.isEnableDomStorage();
           allowFileAccess=options.isAllowFileAccess();
           title=options.getTitle();
           showTopBar=options.isShowTopBar();
           showBottomBar=options.isShowBottomBar();
           fullScreen=options.isFullScreen();
           url=options.getUrl();
           shareText=options.getShareText();
           toolbarOption=options.getToolbarOption();
           navBarOption=options.getNavBarOption();
           titleBarColor=options.getTitleBarColor();
           keepScreenOn=options.isKeepScreenOn();
           loadListener=options.getLoadListener();
           pageListener=options.getPageListener();
           webViewListener=options.getWebViewListener();
           webConfig=options.getWebConfig();
           useCustomTitle=options.isUseCustomTitle();
           displayMode=options.getDisplayMode();
           iconRes=options.getIconRes();
           loadingIconRes=options.getLoadingIconRes();
           loadingText=options.getLoadingText();
           failText=options.getFailText();
           retryBackground=options.getRetryBackground();
           refreshText=options.getRefreshText();
           retryTextColorRes=options.getRetryTextColorRes();
           retryTextSize=options.getRetryTextSize();
           loadingTextColor=options.getLoadingTextColor();
           progressTextSize=options.getProgressTextSize();
           progressTextColor=options.getProgressTextColor();
           fontSize = options.getFontSize();
           hideLoading=options.isHideLoading();
           hideNavigation=options.isHideNavigation();
           showTitle=options.isShowTitle();
           titleColor=options.getTitleColor();
           enableZoom=options.isEnableZoom();
           allowRedirect=options.isAllowRedirect();
           // Takes cacheEnabled from the source, which overrides the false default.
           cacheEnabled=options.isCacheEnabled();
           reloadOnError=options.isReloadOnError();
           headers=options.getHeaders();
           statusBarColor=options.getStatusBarColor();
           lightStatusBar=options.isLightStatusBar();
           translucent=options.isTranslucent();
           // Enter and exit animations are copied separately, so a source that holds two different
           // values keeps both.
           enterAnimation=options.getEnterAnimation();
           exitAnimation=options.getExitAnimation();
           newTask=options.isNewTask();
        }

        /**
         * A per-options interceptor, kept apart from the one that
         * WebBrowserManager.setUrlInterceptor sets for the whole app.
         */
        public WebViewOptionsBuilder setUrlInterceptor(WebBrowserManager.UrlInterceptor urlInterceptor) {
            this.urlInterceptor = urlInterceptor;
            return this;
        }

        public WebViewOptionsBuilder setReloadOnError(boolean reloadOnError) {
            this.reloadOnError = reloadOnError;
            return this;
        }

        public WebViewOptionsBuilder setShareText(String shareText) {
            this.shareText = shareText;
            return this;
        }

        public WebViewOptionsBuilder setTopPadding(int topPadding) {
            this.topPadding = topPadding;
            return this;
        }

        public WebViewOptionsBuilder setEnableZoom(boolean enableZoom) {
            this.enableZoom = enableZoom;
            return this;
        }

        public WebViewOptionsBuilder setClearHistory(boolean clearHistory) {
            this.clearHistory = clearHistory;
            return this;
        }

        public WebViewOptionsBuilder setLoadingTextColor(int loadingTextColor) {
            this.loadingTextColor = loadingTextColor;
            return this;
        }

        public WebViewOptionsBuilder setMaxProgress(int maxProgress) {
            this.maxProgress = maxProgress;
            return this;
        }

        public WebViewOptionsBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public WebViewOptionsBuilder setTitleBarColor(int titleBarColor) {
            this.titleBarColor = titleBarColor;
            return this;
        }

        public WebViewOptionsBuilder setDisplayMode(int displayMode) {
            this.displayMode = displayMode;
            return this;
        }

        public WebViewOptionsBuilder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public WebViewOptionsBuilder setShowProgress(boolean showProgress) {
            this.showProgress = showProgress;
            return this;
        }

        public WebViewOptionsBuilder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public WebViewOptionsBuilder setHasErrorView(boolean hasErrorView) {
            this.hasErrorView = hasErrorView;
            return this;
        }

        /**
         * buildOptions copies the title set here unchanged into the dialog option.
         */
        public WebViewOptionsBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public WebViewOptionsBuilder setEnableDomStorage(boolean enableDomStorage) {
            this.enableDomStorage = enableDomStorage;
            return this;
        }

        public WebViewOptionsBuilder setAllowRedirect(boolean allowRedirect) {
            this.allowRedirect = allowRedirect;
            return this;
        }

        public WebViewOptionsBuilder setRefreshText(String refreshText) {
            this.refreshText = refreshText;
            return this;
        }

        /**
         * Stored in the inherited pageListener field, which the copy constructor refills from
         * getPageListener.
         */
        public WebViewOptionsBuilder setJsShareHandler(BaseBrowser.JsShareHandler jsShareHandler) {
            pageListener = jsShareHandler;
            return this;
        }

        /**
         * Writes retryTextColorRes, the field the copy constructor refills from
         * getRetryTextColorRes.
         */
        public WebViewOptionsBuilder setDialogTextColor(int retryTextColorRes) {
            this.retryTextColorRes = retryTextColorRes;
            return this;
        }

        public WebViewOptionsBuilder setKeepScreenOn(boolean keepScreenOn) {
            this.keepScreenOn = keepScreenOn;
            return this;
        }

        /**
         * Stored in the inherited webViewListener field, which the copy constructor refills from
         * getWebViewListener.
         */
        public WebViewOptionsBuilder setShareAction(BaseBrowser.ShareHandler shareListener) {
            webViewListener = shareListener;
            return this;
        }

        public WebViewOptionsBuilder setProgressTextColor(int progressTextColor) {
            this.progressTextColor = progressTextColor;
            return this;
        }

        public WebViewOptionsBuilder setEnableJs(boolean enableJs) {
            this.enableJs = enableJs;
            return this;
        }

        public WebViewOptionsBuilder setAllowFileAccess(boolean allowFileAccess) {
            this.allowFileAccess = allowFileAccess;
            return this;
        }

        public WebViewOptionsBuilder setLoadingText(String loadingText) {
            this.loadingText = loadingText;
            return this;
        }

        public WebViewOptionsBuilder setBottomPadding(int bottomPadding) {
            this.bottomPadding = bottomPadding;
            return this;
        }

        public WebViewOptionsBuilder setHideLoading(boolean hideLoading) {
            this.hideLoading = hideLoading;
            return this;
        }

        /**
         * Writes the inherited enableCache field, which is separate from the cacheEnabled flag
         * that setCacheEnabled and isCacheEnabled use.
         */
        public WebViewOptionsBuilder setEnableCache(boolean enableCache) {
            this.enableCache = enableCache;
            return this;
        }

        public WebViewOptionsBuilder setProgressTextSize(int progressTextSize) {
            this.progressTextSize = progressTextSize;
            return this;
        }

        public WebViewOptionsBuilder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public WebViewOptionsBuilder setRetryBackground(int retryBackground) {
            this.retryBackground = retryBackground;
            return this;
        }

        public WebViewOptionsBuilder setFailText(String failText) {
            this.failText = failText;
            return this;
        }

        public WebViewOptionsBuilder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public WebViewOptionsBuilder setMinProgress(int minProgress) {
            this.minProgress = minProgress;
            return this;
        }

        public WebViewOptionsBuilder setHideNavigation(boolean hideNavigation) {
            this.hideNavigation = hideNavigation;
            return this;
        }

        public WebViewOptionsBuilder setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        public WebViewOptionsBuilder setRetryTextSize(int retryTextSize) {
            this.retryTextSize = retryTextSize;
            return this;
        }

        public WebViewOptionsBuilder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public WebViewOptionsBuilder setShowErrorPage(boolean showErrorPage) {
            this.showErrorPage = showErrorPage;
            return this;
        }

        public WebViewOptionsBuilder setMaxCacheSize(int maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        /**
         * Replaces the DefaultWebActivity that the no-argument constructor installs.
         */
        public WebViewOptionsBuilder setWebConfig(BaseWebBrowserJSEvent webConfig) {
            this.webConfig = webConfig;
            return this;
        }

        public WebViewOptionsBuilder setLoadingIconRes(int loadingIconRes) {
            this.loadingIconRes = loadingIconRes;
            return this;
        }

        public WebViewOptionsBuilder setUseCustomTitle(boolean useCustomTitle) {
            this.useCustomTitle = useCustomTitle;
            return this;
        }

        /**
         * Stays false unless it is set here or copied by the copy constructor, and buildOptions
         * later passes it on.
         */
        public WebViewOptionsBuilder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public WebViewOptionsBuilder setNavBarOption(ActionBarButtons navBarOption) {
            this.navBarOption = navBarOption;
            return this;
        }

        public WebViewOptionsBuilder setShowBottomBar(boolean showBottomBar) {
            this.showBottomBar = showBottomBar;
            return this;
        }

        public WebViewOptionsBuilder setFontSize(int fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        /**
         * Holds the lifecycle listener for HJWebView, while setX5Listener holds the X5HJWebView
         * variant separately, so both can be set at once.
         */
        public WebViewOptionsBuilder setLifecycleListener(WebLifecycleListener lifecycleListener) {
            this.lifecycleListener = lifecycleListener;
            return this;
        }

        /**
         * Stored in the inherited loadListener field, which the copy constructor refills from
         * getLoadListener.
         */
        public WebViewOptionsBuilder setShareListener(BaseBrowser.ShareListener shareListener) {
            loadListener = shareListener;
            return this;
        }

        public WebViewOptionsBuilder setToolbarOption(ViewMargins toolbarOption) {
            this.toolbarOption = toolbarOption;
            return this;
        }

        /**
         * The URL override listener set here becomes the dialog listener in buildOptions.
         */
        public WebViewOptionsBuilder setJsProcessor(BrowserManager.UrlOverrideListener jsProcessor) {
            this.jsProcessor = jsProcessor;
            return this;
        }

        /**
         * A per-options filter, kept apart from the app-wide one that
         * WebBrowserManager.setUrlFilter changes.
         */
        public WebViewOptionsBuilder setFilter(WebBrowserManager.UrlFilter filter) {
            this.filter = filter;
            return this;
        }

        public WebViewOptionsBuilder setX5Listener(X5WebLifecycleListener x5Listener) {
            this.x5Listener = x5Listener;
            return this;
        }

        /**
         * The back-press listener set here is what buildOptions hands to the dialog as its action
         * listener.
         */
        public WebViewOptionsBuilder setLoadingProcessor(BrowserManager.BackPressListener loadingProcessor) {
            this.loadingProcessor = loadingProcessor;
            return this;
        }

        public WebViewOptionsBuilder setStatusBarColor(int statusBarColor) {
            this.statusBarColor = statusBarColor;
            return this;
        }

        public WebViewOptionsBuilder setLightStatusBar(boolean lightStatusBar) {
            this.lightStatusBar = lightStatusBar;
            return this;
        }

        public WebViewOptionsBuilder setTranslucent(boolean translucent) {
            this.translucent = translucent;
            return this;
        }

        /**
         * One of ActivityTransitions' modes, for the opening and the closing of the screen.
         */
        public WebViewOptionsBuilder setAnimationType(int animationType) {
            // Both directions get the same value, so a screen opened this way closes with the same
            // animation it opened with.
            this.enterAnimation = animationType;
            this.exitAnimation = animationType;
            return this;
        }

        public WebViewOptionsBuilder setNewTask(boolean newTask) {
            this.newTask = newTask;
            return this;
        }

        /**
         * Stores the caller's map reference rather than a copy of it.
         */
        public WebViewOptionsBuilder setHeaders(java.util.Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public WebViewOptionsBuilder setShowTopBar(boolean showTopBar) {
            this.showTopBar = showTopBar;
            return this;
        }

        /**
         * Each call makes a new WebViewOptions from the builder's current values, and this class's
         * listener fields are shared by reference between those builds.
         */
        public WebViewOptions build() {
            return new WebViewOptions(this);
        }
    }

    /**
     * These are the built options' own fields, set once by the private constructor, and only
     * cacheEnabled has a setter afterwards.
     */
    private WebLifecycleListener lifecycleListener;

    private  BrowserManager.UrlOverrideListener jsProcessor;

    private  BrowserManager.BackPressListener loadingProcessor ;

    private X5WebLifecycleListener x5Listener;
    private WebBrowserManager.UrlInterceptor urlInterceptor;
    private WebBrowserManager.UrlFilter filter;
    /**
     * Can still change after build through setCacheEnabled, which alters what buildOptions reads
     * for the dialog.
     */
    private boolean cacheEnabled=false;//DEFAULT FLASE


    public X5WebLifecycleListener getX5Listener() {
        return x5Listener;
    }

    public WebBrowserManager.UrlInterceptor getUrlInterceptor() {
        return urlInterceptor;
    }

    public BrowserManager.UrlOverrideListener getJsProcessor() {
        return jsProcessor;
    }

    public WebBrowserManager.UrlFilter getFilter() {
        return filter;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * Private, so instances come only from WebViewOptionsBuilder.build. super(builder) runs first
     * to take the inherited fields, and then this class's own fields are copied.
     */
    private  WebViewOptions(WebViewOptionsBuilder builder){
        super(builder);
        lifecycleListener= builder.lifecycleListener;
        jsProcessor= builder.jsProcessor;
        loadingProcessor= builder.loadingProcessor;

        x5Listener=builder.x5Listener;
        urlInterceptor=builder.urlInterceptor;
        filter= builder. filter;
        cacheEnabled=  builder.cacheEnabled;
    }
}
