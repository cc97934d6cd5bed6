/*
 * Adds page-callable methods for the environment, the action bar, the loading indicator,
 * background transparency and a trace call, and leaves the handlers to subclasses. Each method
 * builds a fresh model and calls the matching abstract getter for a processor, then passes both to
 * the inherited runJSEvent. Because the getter runs on every call, a subclass decides whether a
 * processor is new per call or reused. Whatever a getter returns goes to runJSEvent unchanged.
 */
package com.quavivik.browser;

import android.webkit.JavascriptInterface;

import com.quavivik.browser.model.EmptyJSModelData;
import com.quavivik.browser.model.HideActionBarData;
import com.quavivik.browser.model.HideLoadingData;
import com.quavivik.browser.model.ServiceEnvironment;
import com.quavivik.browser.model.SetBackgroundNotTransparentData;
import com.quavivik.browser.model.SetBackgroundTransparentData;
import com.quavivik.browser.model.ShowActionBarData;
import com.quavivik.browser.model.ShowLoadingData;
import com.quavivik.browser.processor.BrowserFlagOffProcessor;
import com.quavivik.browser.processor.BrowserFlagOnProcessor;
import com.quavivik.browser.processor.BrowserOtherOffProcessor;
import com.quavivik.browser.processor.BrowserOtherOnProcessor;
import com.quavivik.browser.processor.LoadingHideProcessor;
import com.quavivik.browser.processor.LoadingShowProcessor;
import com.quavivik.js.processor.JSModelProcessor;

/**
 * <p>
 * BI扩展JS服务获取值
 */
public abstract class BaseWebBrowserJSService extends BaseWebBrowserJSEvent {

    /**
     * 增强JS数据Processor
     * 1. 获取环境
     */
    protected abstract JSModelProcessor getServiceEnvironmentDataProcessor();

    /**
     * 增强JS数据Processor
     * 2. 隐藏标题栏
     */
    protected abstract BrowserFlagOffProcessor getHideActionBarDataProcessor();

    /**
     * 增强JS数据Processor
     * 3. 隐藏加载框
     */
    protected abstract LoadingHideProcessor getHideLoadingDataProcessor();

    /**
     * 增强JS数据Processor
     * 4. 设置背景非透明
     */
    protected abstract BrowserOtherOffProcessor getSetBackgroundNotTransparentDataProcessor();

    /**
     * 增强JS数据Processor
     * 5. 设置背景透明
     */
    protected abstract BrowserOtherOnProcessor getSetBackgroundTransparentDataProcessor();

    /**
     * 增强JS数据Processor
     * 6. 显示标题栏
     */
    protected abstract BrowserFlagOnProcessor getShowActionBarDataProcessor();

    /**
     * 增强JS数据Processor
     * 7. 显示加载框
     */
    protected abstract LoadingShowProcessor getShowLoadingDataProcessor();

    /**
     * 增强JS数据Processor
     * 8. tracetNo
     */
    protected abstract JSModelProcessor getTracetNoProcessor();

    /**
     * JS交互：获取环境
     */
    @JavascriptInterface
    public void service_getEnvironment(String callId, String object) {
        // The getter runs on each call, on the thread the WebView uses for JavaScript interface
        // calls, which is not the main thread.
        this.runJSEvent(callId, object, new ServiceEnvironment(), getServiceEnvironmentDataProcessor());
    }

    /**
     * JS交互：隐藏标题栏
     */
    @JavascriptInterface
    public void service_hideActionBar(String callId, String object) {
        // Hiding the action bar uses the off processor type and showing it uses the on type, each
        // with its own model class.
        this.runJSEvent(callId, object, new HideActionBarData(), getHideActionBarDataProcessor());
    }

    /**
     * JS交互：隐藏加载框
     */
    @JavascriptInterface
    public void service_hideLoading(String callId, String object) {
        // Paired with service_showLoading: hide and show each have a model class and a processor
        // type of their own.
        this.runJSEvent(callId, object, new HideLoadingData(), getHideLoadingDataProcessor());
    }

    /**
     * 设置背景非透明
     *
     * @param object 入参无所谓
     */
    @JavascriptInterface
    public void service_setBackgroundNotTransparent(String callId, String object) {
        // The argument text still goes to runJSEvent unchanged, read into a
        // SetBackgroundNotTransparentData model.
        this.runJSEvent(callId, object, new SetBackgroundNotTransparentData(), getSetBackgroundNotTransparentDataProcessor());
    }


    /**
     * 设置背景透明
     *
     * @param object 入参无所谓
     */
    @JavascriptInterface
    public void service_setBackgroundTransparent(String callId, String object) {
        // Setting transparent uses the on processor type, while the not-transparent call uses the
        // off type.
        this.runJSEvent(callId, object, new SetBackgroundTransparentData(), getSetBackgroundTransparentDataProcessor());
    }

    /**
     * 显示标题栏
     */
    @JavascriptInterface
    public void service_showActionBar(String callId, String object) {
        // Shows the action bar through the on processor type, the counterpart of
        // service_hideActionBar.
        this.runJSEvent(callId, object, new ShowActionBarData(), getShowActionBarDataProcessor());
    }


    /**
     * 显示加载框
     */
    @JavascriptInterface
    public void service_showLoading(String callId, String object) {
        // Shows the loading indicator through LoadingShowProcessor, the counterpart of
        // service_hideLoading.
        this.runJSEvent(callId, object, new ShowLoadingData(), getShowLoadingDataProcessor());
    }

    /**
     * JS交互：tracetNo
     */
    @JavascriptInterface
    public void tracetNo(String callId, String object) {
        // The name has no service_ prefix, so pages call it as tracetNo on the bridge object, with
        // EmptyJSModelData as its model.
        this.runJSEvent(callId, object, new EmptyJSModelData(), getTracetNoProcessor());
    }
}
