/*
 * Fills each processor slot of BaseWebBrowserJSService with a different concrete class than
 * DefaultWebActivity does, slot for slot. WebBrowserManager.openWeb and openWebWithOptions create
 * a new instance and hand it, with the URL and options, to X5JSWebViewActivity. openWebActivity
 * accepts this class or any subclass, so a subclass can override single factories and keep the
 * rest.
 */
package com.quavivik.browser;

import com.quavivik.browser.processor.BrowserFlagOffProcessor;
import com.quavivik.browser.processor.BrowserFlagOnProcessor;
import com.quavivik.browser.processor.BrowserOtherOffProcessor;
import com.quavivik.browser.processor.BrowserOtherOnProcessor;
import com.quavivik.browser.processor.LoadingHideProcessor;
import com.quavivik.browser.processor.LoadingShowProcessor;
import com.quavivik.browser.processor.TraceNoX5Processor;
import com.quavivik.browser.processor.X5BrowserFlagOffProcessor;
import com.quavivik.browser.processor.X5LoadingHideProcessor;
import com.quavivik.browser.processor.GetBrowserInfoProcessor;
import com.quavivik.browser.processor.X5BrowserOtherOffProcessor;
import com.quavivik.browser.processor.X5BrowserOtherOnProcessor;
import com.quavivik.browser.processor.X5BrowserFlagOnProcessor;
import com.quavivik.browser.processor.X5LoadingShowProcessor;
import com.quavivik.js.processor.JSModelProcessor;

public class WebActivity extends BaseWebBrowserJSService {
    /**
     * Like every factory in this class, this returns a new processor on each call, and nothing is
     * cached on this instance.
     */
    @Override
    protected BrowserFlagOffProcessor getHideActionBarDataProcessor() {
        return new X5BrowserFlagOffProcessor();
    }

    @Override
    protected LoadingHideProcessor getHideLoadingDataProcessor() {
        return new X5LoadingHideProcessor();
    }

    /**
     * For the same environment slot, this class returns browser info where DefaultWebActivity
     * returns app info.
     */
    @Override
    protected JSModelProcessor getServiceEnvironmentDataProcessor() {
        return new GetBrowserInfoProcessor();
    }

    @Override
    protected BrowserOtherOffProcessor getSetBackgroundNotTransparentDataProcessor() {
        return new X5BrowserOtherOffProcessor();
    }

    @Override
    protected BrowserOtherOnProcessor getSetBackgroundTransparentDataProcessor() {
        return new X5BrowserOtherOnProcessor();
    }

    @Override
    protected BrowserFlagOnProcessor getShowActionBarDataProcessor() {
        return new X5BrowserFlagOnProcessor();
    }

    @Override
    protected LoadingShowProcessor getShowLoadingDataProcessor() {
        return new X5LoadingShowProcessor();
    }

    @Override
    protected JSModelProcessor getTracetNoProcessor() {
        return new TraceNoX5Processor();
    }

}
