/*
 * Holds mutable public settings for opening a web page: zoom and swipe on, progress and debug off
 * by default. The browser field starts as a new DefaultWebActivity for each options object.
 */
package com.quavivik.dsp.utils;

import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.DefaultWebActivity;
import com.quavivik.browser.FinishListener;
import com.quavivik.browser.option.BrowserOption;

/**
 * 打开网页时使用的参数
 */

public class WebViewOptions {

    public boolean allowZoom = true;
    public boolean allowSwipe = true;
    public boolean showProgress = false;

    public BrowserOption options;
    public FinishListener browserCallback;
    public BaseWebBrowserJSEvent browser = new DefaultWebActivity();
    public share.ShareHandler shareHandler;
    public boolean debugMode = false;

    /**
     * The type parameter adds nothing beyond its bound; any subtype can be stored.
     */
    public <T extends BaseWebBrowserJSEvent> void setBrowser(T browser){
        this.browser = browser;
    }

    public <T extends BrowserOption> void setOptions(T options){
        this.options = options;
    }
}
