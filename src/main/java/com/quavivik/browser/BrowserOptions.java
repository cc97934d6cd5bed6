/*
 * Holds the settings for opening a browser screen and hands them over in two forms. The form is
 * this object, built through the nested Builder, and toOptions() converts it into an
 * EventBrowserOption. Builder keeps four settings of its own and writes the rest into the fields
 * it inherits from BrowserOptionBuilder. build() passes the builder to the private constructor,
 * which lets the parent class read the inherited settings and then copies the four local ones. The
 * copy constructor of Builder reads an existing BrowserOptions back through its getters, so a
 * caller can derive a changed copy of a built object.
 */
package com.quavivik.browser;

import com.quavivik.browser.base.BaseBrowser;
import com.quavivik.browser.option.BrowserOption;
import com.quavivik.browser.option.EventBrowserOption;

import java.util.Map;

public class BrowserOptions extends BrowserOption {

    /**
     * The three handler fields below are assigned only in the private constructor and have no
     * setters on this class, so they stay as the Builder left them; they may be null when the
     * builder never set them.
     */
    private X5WebLifecycleListener cacheConfig;

    private WebBrowserManager.UrlInterceptor shareHandler;

    private WebBrowserManager.UrlFilter loginHandler;

    /**
     * The only setting here that can change after build(), through setPreloadEnabled();
     * toOptions() reads its value at the moment it is called, so a later change shows up only in
     * options converted afterwards.
     */
    private boolean preloadEnabled = false;

    public WebBrowserManager.UrlFilter getLoginHandler() {
        return loginHandler;
    }

    public X5WebLifecycleListener getCacheConfig() {
        return cacheConfig;
    }

    /**
     * Builds a new EventBrowserOption on each call from the current getters of this object and its
     * parent, passing each value to the setter it is chained to below, so a maintainer changing
     * one getter changes the matching EventBrowserOption setting too.
     */
    public EventBrowserOption toOptions() {
        // The one derived value is showProgress, the negation of the DOM storage flag:
        // isEnableDomStorage() true gives setShowProgress(false), and false gives true; every
        // other setting is passed through unchanged.
        return (EventBrowserOption) new EventBrowserOption.EventBrowserOptionBuilder()
                .setShowDialog(isPreloadEnabled())
                .setEventListener(this.getLoginHandler())
                .setPageListener(this.getShareHandler())
                .setTitle(this.getTitle())
                .setUrl(this.getUrl())
                .setHideNavigation(this.isKeepScreenOn())
                .setEnableBack(isAllowFileAccess())
                .setAllowZoom(isShowTopBar())
                .setShowLog(isFullScreen())
                .setWebConfig(this.getWebConfig())
                .setShowProgress(!isEnableDomStorage())
                .setFullScreen(isUseCustomTitle())
                .setHeaders(this.getHeaders())
                .build();
    }

    public WebBrowserManager.UrlInterceptor getShareHandler() {
        return shareHandler;
    }

    /**
     * Private, so instances come only from Builder.build().
     */
    private BrowserOptions(Builder builder) {
        // Hands the builder to the parent first, which Java requires before the assignments below,
        // so the inherited settings are in place before the four local ones are copied.
        super(builder);
        this.cacheConfig = builder.cacheConfig;
        this.shareHandler = builder.shareHandler;
        this.loginHandler = builder.loginHandler;
        this.preloadEnabled = builder.preloadEnabled;
    }

    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    public void setPreloadEnabled(boolean preloadEnabled) {
        this.preloadEnabled = preloadEnabled;
    }

    /**
     * Fluent builder: every setter stores its value and returns this, so calls can be chained in
     * any order, and a later call to the same setter replaces the earlier value.
     */
    public static class Builder extends BrowserOptionBuilder {

        private X5WebLifecycleListener cacheConfig;

        private WebBrowserManager.UrlInterceptor shareHandler;

        private WebBrowserManager.UrlFilter loginHandler;

        /**
         * Starts false, the same default as the built object, so a builder that never calls
         * setPreloadEnabled produces options with preloading off.
         */
        private boolean preloadEnabled = false;

        public Builder setPreloadEnabled(boolean preloadEnabled) {
            this.preloadEnabled = preloadEnabled;
            return this;
        }

        public Builder() {
            // Gives a fresh builder a default web config, so build() yields a non-null webConfig
            // unless setWebConfig(null) is called afterwards.
            this.webConfig = new WebActivity();
        }

        /**
         * Seeds a builder from built options, so a caller can change a few settings and build a
         * new object. It copies only the settings read below. enableCache, clearHistory,
         * maxProgress, minProgress, userAgent, bottomPadding, topPadding, hasErrorView,
         * showLoading, showErrorPage and showProgress are not read, and keep whatever values a new
         * builder's fields start with.
         */
        public Builder(BrowserOptions options) {
            this.cacheConfig = options.getCacheConfig();
            this.shareHandler = options.getShareHandler();
            this.loginHandler = options.getLoginHandler();

            // These assignments fill fields inherited from BrowserOptionBuilder, one getter of the
            // source options per field.
            this.enableJs = options.isEnableJs();
            this.enableDomStorage = options.isEnableDomStorage();
            this.allowFileAccess = options.isAllowFileAccess();
            this.title = options.getTitle();
            this.showTopBar = options.isShowTopBar();
            this.showBottomBar = options.isShowBottomBar();
            this.fullScreen = options.isFullScreen();
            this.url = options.getUrl();
            this.shareText = options.getShareText();
            this.toolbarOption = options.getToolbarOption();
            this.navBarOption = options.getNavBarOption();
            this.titleBarColor = options.getTitleBarColor();
            this.keepScreenOn = options.isKeepScreenOn();
            this.loadListener = options.getLoadListener();
            this.pageListener = options.getPageListener();
            this.webViewListener = options.getWebViewListener();
            // The web config is taken from the source options here; this constructor does not
            // create the default that the no-arg constructor sets, so a null config in the source
            // stays null.
            this.webConfig = options.getWebConfig();
            this.useCustomTitle = options.isUseCustomTitle();
            this.displayMode = options.getDisplayMode();
            this.iconRes = options.getIconRes();
            this.loadingIconRes = options.getLoadingIconRes();
            this.loadingText = options.getLoadingText();
            this.failText = options.getFailText();
            this.retryBackground = options.getRetryBackground();
            this.refreshText = options.getRefreshText();
            this.retryTextColorRes = options.getRetryTextColorRes();
            this.retryTextSize = options.getRetryTextSize();
            this.loadingTextColor = options.getLoadingTextColor();
            this.progressTextSize = options.getProgressTextSize();
            this.progressTextColor = options.getProgressTextColor();
            this.fontSize = options.getFontSize();
            this.hideLoading = options.isHideLoading();
            this.hideNavigation = options.isHideNavigation();
            this.showTitle = options.isShowTitle();
            this.titleColor = options.getTitleColor();
            this.enableZoom = options.isEnableZoom();
            this.allowRedirect = options.isAllowRedirect();
            this.reloadOnError = options.isReloadOnError();
            // The same headers reference returned by getHeaders() is stored, so both objects see
            // later changes to that map.
            this.headers = options.getHeaders();
            this.statusBarColor = options.getStatusBarColor();
            this.lightStatusBar = options.isLightStatusBar();
            this.translucent = options.isTranslucent();
            this.enterAnimation = options.getEnterAnimation();
            this.exitAnimation = options.getExitAnimation();
            this.newTask = options.isNewTask();

            // Copied separately from the base-class settings because it lives in this subclass.
            this.preloadEnabled = options.isPreloadEnabled();
        }

        public Builder setCacheConfig(X5WebLifecycleListener cacheConfig) {
            this.cacheConfig = cacheConfig;
            return this;
        }

        public Builder setShareHandler(WebBrowserManager.UrlInterceptor shareHandler) {
            this.shareHandler = shareHandler;
            return this;
        }

        public Builder setLoginHandler(WebBrowserManager.UrlFilter loginHandler) {
            this.loginHandler = loginHandler;
            return this;
        }

        public Builder setEnableJs(boolean enableJs) {
            this.enableJs = enableJs;
            return this;
        }

        public Builder setEnableDomStorage(boolean enableDomStorage) {
            this.enableDomStorage = enableDomStorage;
            return this;
        }

        public Builder setAllowFileAccess(boolean allowFileAccess) {
            this.allowFileAccess = allowFileAccess;
            return this;
        }

        public Builder setEnableCache(boolean enableCache) {
            this.enableCache = enableCache;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setShowTopBar(boolean showTopBar) {
            this.showTopBar = showTopBar;
            return this;
        }

        public Builder setShowBottomBar(boolean showBottomBar) {
            this.showBottomBar = showBottomBar;
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setShareText(String shareText) {
            this.shareText = shareText;
            return this;
        }

        public Builder setToolbarOption(ViewMargins toolbarOption) {
            this.toolbarOption = toolbarOption;
            return this;
        }

        public Builder setNavBarOption(ActionBarButtons navBarOption) {
            this.navBarOption = navBarOption;
            return this;
        }

        public Builder setTitleBarColor(int titleBarColor) {
            this.titleBarColor = titleBarColor;
            return this;
        }

        public Builder setKeepScreenOn(boolean keepScreenOn) {
            this.keepScreenOn = keepScreenOn;
            return this;
        }

        /**
         * The listener is stored in the inherited loadListener field, which the copy constructor
         * reads back through getLoadListener().
         */
        public Builder setShareListener(BaseBrowser.ShareListener shareListener) {
            this.loadListener = shareListener;
            return this;
        }

        /**
         * Stored in the inherited pageListener field, which the copy constructor reads back
         * through getPageListener().
         */
        public Builder setJsShareHandler(BaseBrowser.JsShareHandler jsShareHandler) {
            this.pageListener = jsShareHandler;
            return this;
        }

        /**
         * Stored in the inherited webViewListener field, which the copy constructor reads back
         * through getWebViewListener().
         */
        public Builder setShareAction(BaseBrowser.ShareHandler shareAction) {
            this.webViewListener = shareAction;
            return this;
        }

        public Builder setWebConfig(BaseWebBrowserJSEvent webConfig) {
            this.webConfig = webConfig;
            return this;
        }

        public Builder setUseCustomTitle(boolean useCustomTitle) {
            this.useCustomTitle = useCustomTitle;
            return this;
        }

        public Builder setDisplayMode(int displayMode) {
            this.displayMode = displayMode;
            return this;
        }

        public Builder setClearHistory(boolean clearHistory) {
            this.clearHistory = clearHistory;
            return this;
        }

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setLoadingIconRes(int loadingIconRes) {
            this.loadingIconRes = loadingIconRes;
            return this;
        }

        public Builder setLoadingText(String loadingText) {
            this.loadingText = loadingText;
            return this;
        }

        public Builder setFailText(String failText) {
            this.failText = failText;
            return this;
        }

        public Builder setRetryBackground(int retryBackground) {
            this.retryBackground = retryBackground;
            return this;
        }

        public Builder setRefreshText(String refreshText) {
            this.refreshText = refreshText;
            return this;
        }

        public Builder setRetryTextColorRes(int retryTextColorRes) {
            this.retryTextColorRes = retryTextColorRes;
            return this;
        }

        public Builder setRetryTextSize(int retryTextSize) {
            this.retryTextSize = retryTextSize;
            return this;
        }

        /**
         * Stored as given with no range check, as with every int setter in this builder.
         */
        public Builder setMaxProgress(int maxProgress) {
            this.maxProgress = maxProgress;
            return this;
        }

        public Builder setMinProgress(int minProgress) {
            this.minProgress = minProgress;
            return this;
        }

        public Builder setLoadingTextColor(int loadingTextColor) {
            this.loadingTextColor = loadingTextColor;
            return this;
        }

        public Builder setProgressTextColor(int progressTextColor) {
            this.progressTextColor = progressTextColor;
            return this;
        }

        public Builder setProgressTextSize(int progressTextSize) {
            this.progressTextSize = progressTextSize;
            return this;
        }

        public Builder setFontSize(int fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        public Builder setHideLoading(boolean hideLoading) {
            this.hideLoading = hideLoading;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder setHideNavigation(boolean hideNavigation) {
            this.hideNavigation = hideNavigation;
            return this;
        }

        public Builder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setEnableZoom(boolean enableZoom) {
            this.enableZoom = enableZoom;
            return this;
        }

        public Builder setAllowRedirect(boolean allowRedirect) {
            this.allowRedirect = allowRedirect;
            return this;
        }

        public Builder setReloadOnError(boolean reloadOnError) {
            this.reloadOnError = reloadOnError;
            return this;
        }

        /**
         * Any map or null is accepted, and the reference is kept as passed.
         */
        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setBottomPadding(int bottomPadding) {
            this.bottomPadding = bottomPadding;
            return this;
        }

        public Builder setTopPadding(int topPadding) {
            this.topPadding = topPadding;
            return this;
        }

        public Builder setHasErrorView(boolean hasErrorView) {
            this.hasErrorView = hasErrorView;
            return this;
        }

        public Builder setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        public Builder setShowErrorPage(boolean showErrorPage) {
            this.showErrorPage = showErrorPage;
            return this;
        }

        public Builder setStatusBarColor(int statusBarColor) {
            this.statusBarColor = statusBarColor;
            return this;
        }

        public Builder setLightStatusBar(boolean lightStatusBar) {
            this.lightStatusBar = lightStatusBar;
            return this;
        }

        public Builder setTranslucent(boolean translucent) {
            this.translucent = translucent;
            return this;
        }

        /**
         * One of ActivityTransitions' modes, for the opening and the closing of the screen.
         */
        public Builder setAnimationType(int animationType) {
            // Both the enter and the exit value receive the same number, so a later call
            // overwrites both; a copy seeded from options with different enter and exit values
            // keeps them only until this setter is called.
            this.enterAnimation = animationType;
            this.exitAnimation = animationType;
            return this;
        }

        public Builder setNewTask(boolean newTask) {
            this.newTask = newTask;
            return this;
        }

        public Builder setShowProgress(boolean showProgress) {
            this.showProgress = showProgress;
            return this;
        }

        /**
         * Each call returns a new BrowserOptions built from the builder's current state, so one
         * builder can produce several objects.
         */
        public BrowserOptions build() {
            return new BrowserOptions(this);
        }
    }
}
