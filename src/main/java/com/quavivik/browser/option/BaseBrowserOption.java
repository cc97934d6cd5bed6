/*
 * Holds the settings shared by the browser option variants, along with an abstract builder that
 * collects them with defaults. A subclass builder's build() reads the builder's protected fields
 * and hands them to the subclass constructor. That constructor writes the protected fields here,
 * and the option itself exposes only getters. Values are passed along by reference, so the option
 * holds the same objects the builder held.
 */
package com.quavivik.browser.option;

import com.quavivik.browser.BaseWebBrowserJSEvent;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseBrowserOption {
    protected boolean enableBack;

    protected boolean showProgress;

    protected boolean allowZoom;

    protected boolean showLog;

    protected boolean fullScreen;

    protected String url;

    protected String title;

    protected BaseWebBrowserJSEvent webConfig;

    protected boolean hideNavigation;

    /**
     * Starts as an empty map, and that map stays in place for any subclass constructor that does
     * not assign headers.
     */
    protected Map<String, String> headers = new HashMap<>();

    public Map<String, String> getHeaders() {
        return headers;
    }

    public BaseWebBrowserJSEvent getWebConfig() {
        return webConfig;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    /**
     * Derived, not stored: it returns the negation of hideNavigation, so hideNavigation true gives
     * false here.
     */
    public boolean isShowToolbar() {
        return !hideNavigation;
    }

    public boolean isEnableBack() {
        return enableBack;
    }

    public boolean isAllowZoom() {
        return allowZoom;
    }

    public boolean isShowLog() {
        return showLog;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Among the flags only allowZoom defaults to true, and hideNavigation defaults to false, so a
     * default option reports isShowToolbar true.
     */
    public static abstract class BaseBrowserOptionBuilder {
        protected boolean enableBack = false;

        protected boolean allowZoom = true;

        protected boolean showLog = false;

        protected boolean showProgress = false;

        protected boolean fullScreen = false;

        protected String url;

        protected String title;

        protected boolean hideNavigation;

        protected BaseWebBrowserJSEvent webConfig = new BaseWebBrowserJSEvent();

        protected Map<String, String> headers = new HashMap<>();

        /**
         * Declared to return Object, and each subclass narrows the return type to its own option
         * class.
         */
        public abstract Object build();

        /**
         * Every setter here returns the base builder type, so in a chain a subclass's own setters
         * must come before these or need a cast.
         */
        public BaseBrowserOptionBuilder setHideNavigation(boolean hideNavigation) {
            this.hideNavigation = hideNavigation;
            return this;
        }

        /**
         * Keeps the given map reference as is, so later edits to the caller's map are seen, and
         * null replaces the default empty map.
         */
        public BaseBrowserOptionBuilder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public BaseBrowserOptionBuilder setEnableBack(boolean enableBack) {
            this.enableBack = enableBack;
            return this;
        }

        public BaseBrowserOptionBuilder setShowProgress(boolean showProgress) {
            this.showProgress = showProgress;
            return this;
        }

        public BaseBrowserOptionBuilder setAllowZoom(boolean allowZoom) {
            this.allowZoom = allowZoom;
            return this;
        }

        public BaseBrowserOptionBuilder setShowLog(boolean showLog) {
            this.showLog = showLog;
            return this;
        }

        public BaseBrowserOptionBuilder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public BaseBrowserOptionBuilder setWebConfig(BaseWebBrowserJSEvent webConfig) {
            this.webConfig = webConfig;
            return this;
        }

        public BaseBrowserOptionBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public BaseBrowserOptionBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

    }
}
