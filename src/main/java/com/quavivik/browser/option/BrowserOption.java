/*
 * Carries the full configuration of a browser screen, from page loading and caching flags to the
 * loading view, the retry view and window appearance. BrowserOptionBuilder holds a default for
 * each setting in protected fields, and the protected constructor copies every one of them into
 * the option. After construction a few values can still change through the void setters and the
 * chainable withDisplayMode, so the option is mutable. Several builder defaults are read from
 * string and color resources through AppConfig's context, so that context has to be available when
 * a builder is created.
 */
package com.quavivik.browser.option;

import com.quavivik.browser.ActionBarButtons;
import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.ViewMargins;
import com.quavivik.browser.base.BaseBrowser;
import com.quavivik.browser.R;
import com.quavivik.framework.app.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands apart from BaseBrowserOption: it neither extends it nor uses its builder. It also keeps
 * showTopBar and hideNavigation as two separate flags instead of deriving one from the other.
 */
public class BrowserOption {
    /**
     * The constructor overwrites this initializer with the builder's displayMode, which is also 1
     * by default, and withDisplayMode can change it later.
     */
    protected int displayMode = 1;

    protected int fontSize = 16;

    protected boolean showTitle = false;

    // false no zoom
    protected boolean enableZoom = false;

    // false not allow redirect
    protected boolean allowRedirect = false;

    // true enable cache
    protected boolean enableCache = true;

    protected boolean clearHistory = false;

    // show progress
    protected boolean showProgress = true;

    // show loading
    protected boolean showLoading = false;

    // additional http header
    protected Map<String, String> headers = new HashMap<>();

    // if has error page
    protected boolean hasErrorView = false;

    // true enable js
    protected boolean enableJs;

    // true web storage is enabled
    protected boolean enableDomStorage;

    // true allow file_scheme access
    protected boolean allowFileAccess;

    /**
     * The builder default is the empty string, so getTitle returns "" rather than null when no
     * title was given.
     */
    protected String title;

    /**
     * The builder default is true, and hideNavigation also defaults to true, so a default option
     * reports both flags as set.
     */
    protected boolean showTopBar;

    protected boolean showBottomBar;

    protected boolean fullScreen;// 全屏

    /**
     * Has no builder default, so it stays null until assigned by the builder or by setUrl after
     * construction.
     */
    protected String url;

    protected String shareText;

    /**
     * Assigned from the builder without copying, so the option and the builder share one
     * ViewMargins instance.
     */
    protected ViewMargins toolbarOption;

    protected ActionBarButtons navBarOption;

    /**
     * Has no builder default, so it is 0 unless set, and the same holds for titleColor,
     * maxCacheSize, topPadding and bottomPadding.
     */
    protected int titleBarColor;

    protected boolean keepScreenOn;

    /**
     * The three listeners have no builder default and stay null unless set, so code reading them
     * must allow for null.
     */
    protected BaseBrowser.ShareListener loadListener;

    protected BaseBrowser.JsShareHandler pageListener;

    protected BaseBrowser.ShareHandler webViewListener;

    /**
     * Each builder starts with its own new BaseWebBrowserJSEvent, and setWebConfig can replace it
     * later, null included.
     */
    protected BaseWebBrowserJSEvent webConfig;

    protected boolean useCustomTitle;

    /**
     * The builder gives iconRes and loadingIconRes the same logo drawable by default.
     */
    protected int iconRes;//display icon res

    protected int loadingIconRes;

    protected String loadingText;

    protected String failText;

    protected int retryBackground;

    protected String refreshText;

    /**
     * The default is an id from R.drawable, not R.color, while loadingTextColor and
     * progressTextColor hold resolved color values rather than ids.
     */
    protected int retryTextColorRes;

    protected int retryTextSize;

    protected int loadingTextColor;

    protected int progressTextSize;

    protected int progressTextColor;

    protected int titleColor;

    protected boolean hideLoading;

    protected boolean hideNavigation;

    protected int maxCacheSize;

    protected int topPadding;

    protected int bottomPadding;

    // max progress
    protected int maxProgress;

    // min progress
    protected int minProgress;

    /**
     * Has no builder default, so it is null unless set.
     */
    protected String userAgent; //UA字符串

    // show error page
    protected boolean showErrorPage;

    // whether reload on error
    protected boolean reloadOnError;

    // Window settings the browser screens read (HJWebViewActivity, X5HJWebViewActivity).
    protected int statusBarColor;
    protected int statusBarStyle;
    protected boolean lightStatusBar;
    protected boolean immersionMode;
    protected boolean translucent;
    protected boolean allowRotation;
    /**
     * The builder default of -1 is copied here, and -1 is also the default of both animation
     * fields.
     */
    protected int screenOrientation;
    protected int enterAnimation;
    protected int exitAnimation;
    /**
     * Null unless set, since the builder gives it no default.
     */
    protected String schemeActivityClassName;
    // Back key: handed to the page's onBackPressed, or the toolbar's back closes the screen.
    protected boolean jsHandleBackPress;
    protected boolean finishOnBackClick;
    // The screen starts in a new task even from an activity.
    protected boolean newTask;

    /**
     * Copies each builder field one by one, so a field added to the builder needs its own line
     * here. Without that line the option keeps this class's initializer or Java's zero, false or
     * null. References such as headers, toolbarOption, navBarOption, webConfig and the listeners
     * are assigned, not copied, so a change made to the builder's map after construction also
     * shows in the option.
     */
    protected BrowserOption(BrowserOptionBuilder builder) {
        enableJs = builder.enableJs;
        enableDomStorage = builder.enableDomStorage;
        allowFileAccess = builder.allowFileAccess;
        title = builder.title;
        showTopBar = builder.showTopBar;
        showBottomBar = builder.showBottomBar;
        fullScreen = builder.fullScreen;
        url = builder.url;
        shareText = builder.shareText;
        toolbarOption = builder.toolbarOption;
        navBarOption = builder.navBarOption;
        titleBarColor = builder.titleBarColor;
        keepScreenOn = builder.keepScreenOn;
        loadListener = builder.loadListener;
        pageListener = builder.pageListener;
        webViewListener = builder.webViewListener;
        webConfig = builder.webConfig;
        useCustomTitle = builder.useCustomTitle;
        displayMode = builder.displayMode;
        iconRes = builder.iconRes;
        loadingIconRes = builder.loadingIconRes;
        loadingText = builder.loadingText;
        failText = builder.failText;
        retryBackground = builder.retryBackground;
        refreshText = builder.refreshText;
        retryTextColorRes = builder.retryTextColorRes;
        retryTextSize = builder.retryTextSize;
        loadingTextColor = builder.loadingTextColor;
        progressTextSize = builder.progressTextSize;
        progressTextColor = builder.progressTextColor;
        fontSize = builder.fontSize;
        hideLoading = builder.hideLoading;
        hideNavigation = builder.hideNavigation;
        showTitle = builder.showTitle;
        titleColor = builder.titleColor;
        enableZoom = builder.enableZoom;
        allowRedirect = builder.allowRedirect;
        enableCache = builder.enableCache;
        maxCacheSize = builder.maxCacheSize;
        clearHistory = builder.clearHistory;
        maxProgress = builder.maxProgress;
        minProgress = builder.minProgress;
        topPadding = builder.topPadding;
        bottomPadding = builder.bottomPadding;
        userAgent = builder.userAgent;
        showProgress = builder.showProgress;
        showLoading = builder.showLoading;
        showErrorPage = builder.showErrorPage;
        reloadOnError = builder.reloadOnError;
        hasErrorView = builder.hasErrorView;
        headers = builder.headers;
        statusBarColor = builder.statusBarColor;
        statusBarStyle = builder.statusBarStyle;
        lightStatusBar = builder.lightStatusBar;
        immersionMode = builder.immersionMode;
        translucent = builder.translucent;
        allowRotation = builder.allowRotation;
        screenOrientation = builder.screenOrientation;
        enterAnimation = builder.enterAnimation;
        exitAnimation = builder.exitAnimation;
        schemeActivityClassName = builder.schemeActivityClassName;
        jsHandleBackPress = builder.jsHandleBackPress;
        finishOnBackClick = builder.finishOnBackClick;
        newTask = builder.newTask;
    }

    public boolean isNewTask() {
        return newTask;
    }

    public boolean isJsHandleBackPress() {
        return jsHandleBackPress;
    }

    public boolean isFinishOnBackClick() {
        return finishOnBackClick;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public int getStatusBarStyle() {
        return statusBarStyle;
    }

    public boolean isLightStatusBar() {
        return lightStatusBar;
    }

    public boolean isImmersionMode() {
        return immersionMode;
    }

    public boolean isTranslucent() {
        return translucent;
    }

    public boolean isAllowRotation() {
        return allowRotation;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public int getEnterAnimation() {
        return enterAnimation;
    }

    public int getExitAnimation() {
        return exitAnimation;
    }

    public String getSchemeActivityClassName() {
        return schemeActivityClassName;
    }

    public int getBottomPadding() {
        return bottomPadding;
    }

    public String getShareText() {
        return shareText;
    }

    public int getTitleBarColor() {
        return titleBarColor;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowErrorPage() {
        return showErrorPage;
    }

    public boolean isEnableCache() {
        return enableCache;
    }

    public boolean isKeepScreenOn() {
        return keepScreenOn;
    }

    public boolean isAllowRedirect() {
        return allowRedirect;
    }

    public boolean isReloadOnError() {
        return reloadOnError;
    }

    public boolean hasErrorView() {
        return hasErrorView;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public boolean isEnableZoom() {
        return enableZoom;
    }

    public boolean isAllowFileAccess() {
        return allowFileAccess;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public boolean isEnableDomStorage() {
        return enableDomStorage;
    }

    public boolean isClearHistory() {
        return clearHistory;
    }

    public boolean isHideNavigation() {
        return hideNavigation;
    }

    public boolean isShowTopBar() {
        return showTopBar;
    }

    public boolean isEnableJs() {
        return enableJs;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public boolean isShowBottomBar() {
        return showBottomBar;
    }

    public boolean isHideLoading() {
        return hideLoading;
    }

    public boolean isUseCustomTitle() {
        return useCustomTitle;
    }

    /**
     * Stores the given map reference as is; null is accepted and replaces the map, so getHeaders
     * may then return null.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public ActionBarButtons getNavBarOption() {
        return navBarOption;
    }

    /**
     * Lets hasErrorView be flipped after construction, and the builder default is false.
     */
    public void setHasErrorView(boolean hasErrorView) {
        this.hasErrorView = hasErrorView;
    }

    public ViewMargins getToolbarOption() {
        return toolbarOption;
    }

    public void setWebConfig(BaseWebBrowserJSEvent webConfig) {
        this.webConfig = webConfig;
    }

    public int getMaxCacheSize() {
        return maxCacheSize;
    }

    /**
     * These text color, size and title color setters write the int straight into the field with no
     * range check.
     */
    public void setProgressTextColor(int progressTextColor) {
        this.progressTextColor = progressTextColor;
    }

    public int getTopPadding() {
        return topPadding;
    }

    public void setProgressTextSize(int progressTextSize) {
        this.progressTextSize = progressTextSize;
    }

    public int getMinProgress() {
        return minProgress;
    }

    public void setLoadingTextColor(int loadingTextColor) {
        this.loadingTextColor = loadingTextColor;
    }

    /**
     * Returns the live map, so adding an entry through it changes this option's headers and, when
     * the map is shared, the builder's too.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setRetryTextSize(int retryTextSize) {
        this.retryTextSize = retryTextSize;
    }

    public BaseWebBrowserJSEvent getWebConfig() {
        return webConfig;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getLoadingIconRes() {
        return loadingIconRes;
    }

    /**
     * The only mutator here that returns this, so it can be chained:
     * withDisplayMode(2).getDisplayMode() yields 2.
     */
    public BrowserOption withDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        return this;
    }

    public int getRetryBackground() {
        return retryBackground;
    }

    public void setShowTopBar(boolean showTopBar) {
        this.showTopBar = showTopBar;
    }

    public String getRefreshText() {
        return refreshText;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public int getRetryTextColorRes() {
        return retryTextColorRes;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setEnableDomStorage(boolean enableDomStorage) {
        this.enableDomStorage = enableDomStorage;
    }

    public String getFailText() {
        return failText;
    }

    public int getProgressTextColor() {
        return progressTextColor;
    }

    public int getProgressTextSize() {
        return progressTextSize;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getLoadingText() {
        return loadingText;
    }

    public int getLoadingTextColor() {
        return loadingTextColor;
    }

    public int getRetryTextSize() {
        return retryTextSize;
    }

    public BaseBrowser.ShareHandler getWebViewListener() {
        return webViewListener;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public BaseBrowser.JsShareHandler getPageListener() {
        return pageListener;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public BaseBrowser.ShareListener getLoadListener() {
        return loadListener;
    }

    /**
     * The enclosing class's constructor reads these protected fields directly. Creating a builder
     * runs every initializer below, including five resource lookups through AppConfig's context
     * for texts and colors.
     */
    public static class BrowserOptionBuilder {
        protected boolean enableJs = true;//default enableJs

        protected boolean enableDomStorage = true;

        protected boolean allowFileAccess = false;

        protected String title = "";

        protected boolean showTopBar = true;

        protected boolean showBottomBar = false;

        protected boolean fullScreen = false;// 全屏

        protected String url;

        protected String shareText;

        /**
         * Each builder builds its own ViewMargins from these four values, and the option later
         * receives that same instance.
         */
        protected ViewMargins toolbarOption = new ViewMargins.ViewMarginsBuilder().setLeft(48).setBottom(-1)
                .setTop(0xFF4CAF50).setRight(-1).build();

        protected ActionBarButtons navBarOption = new ActionBarButtons.ActionBarButtonsBuilder().build();

        protected int titleBarColor;

        protected boolean keepScreenOn;

        protected BaseBrowser.ShareListener loadListener;

        protected BaseBrowser.JsShareHandler pageListener;

        protected BaseBrowser.ShareHandler webViewListener;

        protected BaseWebBrowserJSEvent webConfig = new BaseWebBrowserJSEvent();

        protected boolean useCustomTitle = false;

        protected int displayMode = 1;

        protected int iconRes = R.drawable.web_browser_quavivik_logo;

        protected int loadingIconRes = R.drawable.web_browser_quavivik_logo;

        /**
         * loadingText, failText and refreshText are resolved with getString when the builder is
         * created, so they reflect the resources in effect at that moment.
         */
        protected String loadingText = AppConfig.getInstance().getContext().getString(R.string.web_browser_loading);

        protected String failText = AppConfig.getInstance().getContext().getString(R.string.web_browser_loading_fail);

        protected int retryBackground = R.drawable.wb_retry_button_background;

        protected String refreshText = AppConfig.getInstance().getContext().getString(R.string.web_browser_refresh);

        protected int retryTextColorRes = R.drawable.wb_retry_button_text_color;

        protected int retryTextSize = 18;

        /**
         * Resolved to a color value through getResources().getColor, and progressTextColor reads
         * the same color resource, so both start equal.
         */
        protected int loadingTextColor = AppConfig.getInstance().getContext().getResources().getColor(R.color.web_browser_loadingView_text_color);

        protected int progressTextSize = 18;

        protected int progressTextColor = AppConfig.getInstance().getContext().getResources().getColor(R.color.web_browser_loadingView_text_color);

        protected int fontSize = 16;

        protected boolean hideLoading = false;

        /**
         * Defaults to true here, whereas BaseBrowserOptionBuilder defaults the same flag to false.
         */
        protected boolean hideNavigation = true;

        protected boolean showTitle = false;

        protected int titleColor;

        protected boolean enableZoom = false;

        protected boolean allowRedirect = false;

        protected boolean enableCache = true;

        protected int maxCacheSize;

        protected boolean clearHistory = false;

        // max progress
        protected int maxProgress = -1;

        // min progress
        protected int minProgress = -1;

        protected int topPadding;

        protected int bottomPadding;

        protected String userAgent;

        protected boolean showProgress = true;

        protected boolean showLoading = false;

        protected boolean showErrorPage = false;

        // whether reload on error
        protected boolean reloadOnError = false;

        // has error view
        protected boolean hasErrorView = false;

        /**
         * A fresh map for each builder, and the built option receives this very instance, not a
         * copy.
         */
        protected Map<String, String> headers = new HashMap<>();

        /**
         * The window settings from here to allowRotation have no initializer, so they start at 0
         * or false.
         */
        protected int statusBarColor;

        protected int statusBarStyle;

        protected boolean lightStatusBar;

        protected boolean immersionMode;

        protected boolean translucent;

        protected boolean allowRotation;

        // ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        protected int screenOrientation = -1;

        // -1: no transition of ActivityTransitions
        protected int enterAnimation = -1;

        /**
         * Uses the same -1 default as enterAnimation.
         */
        protected int exitAnimation = -1;

        protected String schemeActivityClassName;

        /**
         * The back-key and task flags default to false.
         */
        protected boolean jsHandleBackPress;

        protected boolean finishOnBackClick;

        protected boolean newTask;
    }
}
