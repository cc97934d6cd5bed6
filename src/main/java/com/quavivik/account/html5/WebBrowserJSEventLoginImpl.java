/*
 * Supplies the JS-service base class with one processor per web container action, choosing each at
 * call time from the SDK option's X5 flag: X5 variants when it is on, default WebView variants
 * when off. Each getter reads the option afresh and builds a new processor on every call, so a
 * change to the option takes effect the next time the base class asks.
 */
package com.quavivik.account.html5;

import com.quavivik.account.AccountSdk;
import com.quavivik.browser.BaseWebBrowserJSService;
import com.quavivik.browser.processor.X5BrowserFlagOffProcessor;
import com.quavivik.browser.processor.X5LoadingHideProcessor;
import com.quavivik.browser.processor.BrowserFlagOffProcessor;
import com.quavivik.browser.processor.GetBrowserInfoProcessor;
import com.quavivik.browser.processor.LoadingHideProcessor;
import com.quavivik.browser.processor.X5BrowserOtherOffProcessor;
import com.quavivik.browser.processor.BrowserOtherOffProcessor;
import com.quavivik.browser.processor.X5BrowserOtherOnProcessor;
import com.quavivik.browser.processor.BrowserOtherOnProcessor;
import com.quavivik.browser.processor.X5BrowserFlagOnProcessor;
import com.quavivik.browser.processor.BrowserFlagOnProcessor;
import com.quavivik.browser.processor.X5LoadingShowProcessor;
import com.quavivik.browser.processor.LoadingShowProcessor;
import com.quavivik.browser.processor.HJBrowserFlagOffProcessor;
import com.quavivik.browser.processor.HJLoadingHideProcessor;
import com.quavivik.browser.processor.SetWebViewOptionFalseProcessor;
import com.quavivik.browser.processor.SetWebViewOptionTrueProcessor;
import com.quavivik.browser.processor.SetWebViewSwitchOnProcessor;
import com.quavivik.browser.processor.ShowLoadingProcessor;
import com.quavivik.browser.processor.TraceNoX5Processor;
import com.quavivik.browser.processor.TraceNoProcessor;
import com.quavivik.browser.processor.GetAppInfoProcessor;
import com.quavivik.js.processor.JSModelProcessor;
import com.quavivik.common.util.Logger;

/**
 * <p>
 * 账号Web容器JS事件接口实现
 * </P>
 */
public class WebBrowserJSEventLoginImpl extends BaseWebBrowserJSService {

    @Override
    protected BrowserFlagOnProcessor getShowActionBarDataProcessor() {
        boolean isX5Enable = AccountSdk.getInstance().getOption().isX5Enable();
        Logger.debug("AccountOption -- X5Enable: " + isX5Enable);
        if (isX5Enable) {
            return new X5BrowserFlagOnProcessor();
        }
        // Without X5, showing the action bar uses SetWebViewSwitchOnProcessor, which the return
        // type requires to be a BrowserFlagOnProcessor.
        return new SetWebViewSwitchOnProcessor();
    }

    @Override
    protected BrowserFlagOffProcessor getHideActionBarDataProcessor() {
        boolean isX5Enable = AccountSdk.getInstance().getOption().isX5Enable();
        Logger.debug("AccountOption -- X5Enable: " + isX5Enable);
        if (isX5Enable) {
            return new X5BrowserFlagOffProcessor();
        }
        // Without X5, hiding the action bar uses HJBrowserFlagOffProcessor.
        return new HJBrowserFlagOffProcessor();
    }

    @Override
    protected LoadingShowProcessor getShowLoadingDataProcessor() {
        boolean isX5Enable = AccountSdk.getInstance().getOption().isX5Enable();
        Logger.debug("AccountOption -- X5Enable: " + isX5Enable);
        if (isX5Enable) {
            return new X5LoadingShowProcessor();
        }
        // Without X5, showing loading uses ShowLoadingProcessor.
        return new ShowLoadingProcessor();
    }

    @Override
    protected LoadingHideProcessor getHideLoadingDataProcessor() {
        boolean isX5Enable = AccountSdk.getInstance().getOption().isX5Enable();
        Logger.debug("AccountOption -- X5Enable: " + isX5Enable);
        if (isX5Enable) {
            return new X5LoadingHideProcessor();
        }
        // Without X5, hiding loading uses HJLoadingHideProcessor.
        return new HJLoadingHideProcessor();
    }

    @Override
    protected BrowserOtherOffProcessor getSetBackgroundNotTransparentDataProcessor() {
        boolean isX5Enable = AccountSdk.getInstance().getOption().isX5Enable();
        Logger.debug("AccountOption -- X5Enable: " + isX5Enable);
        if (isX5Enable) {
            return new X5BrowserOtherOffProcessor();
        }
        // Without X5, an opaque background maps to the option-false processor.
        return new SetWebViewOptionFalseProcessor();
    }

    @Override
    protected BrowserOtherOnProcessor getSetBackgroundTransparentDataProcessor() {
        boolean isX5Enable = AccountSdk.getInstance().getOption().isX5Enable();
        Logger.debug("AccountOption -- X5Enable: " + isX5Enable);
        if (isX5Enable) {
            return new X5BrowserOtherOnProcessor();
        }
        // Without X5, a transparent background maps to the option-true processor.
        return new SetWebViewOptionTrueProcessor();
    }

    @Override
    protected JSModelProcessor getServiceEnvironmentDataProcessor() {
        boolean isX5Enable = AccountSdk.getInstance().getOption().isX5Enable();
        Logger.debug("AccountOption -- X5Enable: " + isX5Enable);
        if (isX5Enable) {
            return new GetBrowserInfoProcessor();
        }
        // Without X5, the environment query is answered by GetAppInfoProcessor instead of
        // GetBrowserInfoProcessor.
        return new GetAppInfoProcessor();
    }

    @Override
    protected JSModelProcessor getTracetNoProcessor() {
        // Unlike the other getters, this one reads the flag inline without logging it.
        if (AccountSdk.getInstance().getOption().isX5Enable()) {
            return new TraceNoX5Processor();
        }
        return new TraceNoProcessor();

    }


}
