/*
 * Supplies a fixed set of processors to BaseWebBrowserJSService by overriding its factory methods,
 * one for each processor slot. The base class decides when each factory is called, and this
 * subclass only picks which concrete processor fills each slot.
 * WebViewOptions.WebViewOptionsBuilder creates one of these as its default web config, so options
 * built without setWebConfig carry these processors.
 */
package com.quavivik.browser;

import com.quavivik.browser.processor.BrowserFlagOffProcessor;
import com.quavivik.browser.processor.BrowserFlagOnProcessor;
import com.quavivik.browser.processor.BrowserOtherOffProcessor;
import com.quavivik.browser.processor.BrowserOtherOnProcessor;
import com.quavivik.browser.processor.GetAppInfoProcessor;
import com.quavivik.browser.processor.HJBrowserFlagOffProcessor;
import com.quavivik.browser.processor.HJLoadingHideProcessor;
import com.quavivik.browser.processor.LoadingHideProcessor;
import com.quavivik.browser.processor.LoadingShowProcessor;
import com.quavivik.browser.processor.SetWebViewOptionFalseProcessor;
import com.quavivik.browser.processor.SetWebViewOptionTrueProcessor;
import com.quavivik.browser.processor.SetWebViewSwitchOnProcessor;
import com.quavivik.browser.processor.ShowLoadingProcessor;
import com.quavivik.browser.processor.TraceNoProcessor;
import com.quavivik.js.processor.JSModelProcessor;

public class DefaultWebActivity extends BaseWebBrowserJSService
{
    /**
     * Each factory here builds a new processor on every call instead of caching one, so no
     * processor state carries over from one call to the next.
     */
    @Override
    protected BrowserFlagOffProcessor getHideActionBarDataProcessor()
    {
        return new HJBrowserFlagOffProcessor();
    }

    @Override
    protected LoadingHideProcessor getHideLoadingDataProcessor()
    {
        return new HJLoadingHideProcessor();
    }

    /**
     * The environment slot and the trace slot are typed only as JSModelProcessor, so the processor
     * chosen for either can be swapped without touching the base class's signatures.
     */
    @Override
    protected JSModelProcessor getServiceEnvironmentDataProcessor()
    {
        return new GetAppInfoProcessor();
    }

    @Override
    protected BrowserOtherOffProcessor getSetBackgroundNotTransparentDataProcessor()
    {
        return new SetWebViewOptionFalseProcessor();
    }

    @Override
    protected BrowserOtherOnProcessor getSetBackgroundTransparentDataProcessor()
    {
        return new SetWebViewOptionTrueProcessor();
    }

    @Override
    protected BrowserFlagOnProcessor getShowActionBarDataProcessor()
    {
        return new SetWebViewSwitchOnProcessor();
    }

    @Override
    protected LoadingShowProcessor getShowLoadingDataProcessor()
    {
        return new ShowLoadingProcessor();
    }

    @Override
    protected JSModelProcessor getTracetNoProcessor()
    {
        return new TraceNoProcessor();
    }

}
