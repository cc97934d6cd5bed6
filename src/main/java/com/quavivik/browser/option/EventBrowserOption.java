/*
 * Builds a browser option that adds a URL interceptor, a URL filter and a showDialog flag to the
 * shared base settings. EventBrowserOptionBuilder inherits the base setters and defaults. Its
 * build() passes each value positionally to the private constructor, which writes the inherited
 * protected fields. Unlike the dialog variant it carries the builder's headers through, by
 * reference, so the builder and the built option hold the same map.
 */
package com.quavivik.browser.option;

import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.WebBrowserManager;

import java.util.Map;

public class EventBrowserOption extends BaseBrowserOption {
    private WebBrowserManager.UrlInterceptor pageListener;

    private WebBrowserManager.UrlFilter eventListener;

    private boolean showDialog = false;

    /**
     * The argument order must match build() exactly, since the parameters include seven booleans
     * and the adjacent Strings title and url, and a swap between two of the same type would still
     * compile.
     */
    private EventBrowserOption(boolean enableBack,
                               boolean allowZoom,
                               boolean showLog,
                               String title, String url,
                               boolean showProgress,
                               WebBrowserManager.UrlInterceptor pageListener,
                               WebBrowserManager.UrlFilter eventListener,
                               BaseWebBrowserJSEvent webConfig,
                               boolean hideNavigation,
                               boolean fullScreen,
                               Map<String, String> headers,
                               boolean showDialog) {
        this.enableBack = enableBack;
        this.allowZoom = allowZoom;
        this.showLog = showLog;
        this.title = title;
        this.url = url;
        this.showProgress = showProgress;
        this.pageListener = pageListener;
        this.eventListener = eventListener;
        this.webConfig = webConfig;
        this.hideNavigation = hideNavigation;
        this.fullScreen = fullScreen;
        this.showDialog = showDialog;
        // Takes the builder's map as is, so if setHeaders was given null, the option's headers
        // become null instead of the base class's empty map.
        this.headers = headers;
    }

    public WebBrowserManager.UrlFilter getEventListener() {
        return eventListener;
    }


    public WebBrowserManager.UrlInterceptor getPageListener() {
        return pageListener;
    }


    public boolean isShowDialog() {
        return showDialog;
    }

    /**
     * Setters declared here return this builder type but inherited ones return
     * BaseBrowserOptionBuilder, so a chain must call these first or cast.
     */
    public static class EventBrowserOptionBuilder extends BaseBrowserOptionBuilder {
        private WebBrowserManager.UrlInterceptor pageListener;

        private WebBrowserManager.UrlFilter eventListener;

        private boolean showDialog = false;

        @Override
        public EventBrowserOption build() {
            // Both listeners are null unless set, and showDialog is false by default.
            return new EventBrowserOption(enableBack,
                    allowZoom,
                    showLog,
                    title,
                    url,
                    showProgress,
                    pageListener,
                    eventListener,
                    webConfig,
                    hideNavigation,
                    fullScreen,
                    headers,
                    showDialog);
        }

        public EventBrowserOptionBuilder setEventListener(WebBrowserManager.UrlFilter eventListener) {
            this.eventListener = eventListener;
            return this;
        }

        public EventBrowserOptionBuilder setShowDialog(boolean showDialog) {
            this.showDialog = showDialog;
            return this;
        }

        public EventBrowserOptionBuilder setPageListener(WebBrowserManager.UrlInterceptor pageListener) {
            this.pageListener = pageListener;
            return this;
        }
    }
}
