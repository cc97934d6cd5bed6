/*
 * Bridges calls from page JavaScript to native handlers. Each method takes the call id and the raw
 * argument text and creates a fresh model object and a fresh processor. It then passes all four to
 * the inherited runJSEvent. No fields are kept here, so no two calls share a model or processor.
 */
package com.quavivik.browser;

import android.webkit.JavascriptInterface;

import com.quavivik.browser.model.AddMessageData;
import com.quavivik.browser.model.CheckAppExistData;
import com.quavivik.browser.model.EmptyJSModelData;
import com.quavivik.browser.model.OpenMiniProgramData;
import com.quavivik.browser.model.ServiceLogin;
import com.quavivik.browser.model.ServiceRefreshToken;
import com.quavivik.browser.model.ServiceRegister;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.processor.AccountListenerProcessor;
import com.quavivik.browser.processor.AddMessageProcessor;
import com.quavivik.browser.processor.CheckAppExistProcessor;
import com.quavivik.browser.processor.LoginProcessor;
import com.quavivik.browser.processor.NoOpProcessor;
import com.quavivik.browser.processor.OpenMiniProgramProcessor;
import com.quavivik.browser.processor.SetShareInfoProcessor;
import com.quavivik.browser.processor.ShareChannelsProcessor;
import com.quavivik.browser.processor.ShareMiniProgramProcessor;
import com.quavivik.browser.processor.ShareProcessor;
import com.quavivik.browser.processor.ShareWebPageProcessor;
import com.quavivik.common.util.Logger;
import com.quavivik.js.JsBridge;

/**
 * <p>
 * BI扩展JS事件： 两端通用
 */
public class BaseWebBrowserJSEvent extends JsBridge {

    /**
     * JS交互：消息推送操作
     */
    @JavascriptInterface
    public void service_addMessage(String callId, String object) {
        // The model and processor are new on every call, so two calls from a page get two
        // independent handler pairs.
        this.runJSEvent(callId, object, new AddMessageData(), new AddMessageProcessor());
    }

    /**
     * JS交互：获取已注册的业务列表
     */
    @JavascriptInterface
    public void service_getRegisteredBusinessList(String callId, String object) {
        // EmptyJSModelData is the model here, paired with the processor for share channels.
        this.runJSEvent(callId, object, new EmptyJSModelData(), new ShareChannelsProcessor());
    }

    /**
     * JS交互：即时分享
     */
    @JavascriptInterface
    public void service_instantShare(String callId, String object) {
        // service_instantShare, service_setShareInfo and service_share all read into a ShareInfo
        // model and differ only in the processor.
        this.runJSEvent(callId, object, new ShareInfo(), new ShareProcessor());
    }

    /**
     * JS交互：查询是否安装APP
     */
    @JavascriptInterface
    public void service_isAppExist(String callId, String object) {
        this.runJSEvent(callId, object, new CheckAppExistData(), new CheckAppExistProcessor());
    }

    /**
     * JS交互：登录
     */
    @JavascriptInterface
    public void service_login(String callId, String object) {
        // Writes the call id to the log before the event runs; the argument text is not logged.
        Logger.log("jdoe:BaseWebBrowserJSEvent -> service_login: " + callId);
        this.runJSEvent(callId, object, new ServiceLogin(), new LoginProcessor());
    }

    /**
     * JS交互：打开小程序
     */
    @JavascriptInterface
    public void service_openMiniProgram(String callId, String object) {
        this.runJSEvent(callId, object, new OpenMiniProgramData(), new OpenMiniProgramProcessor());
    }

    /**
     * 刷新token（未暴露给JS）
     */
    public void service_refreshToken(String callId, String object) {
        // Without @JavascriptInterface, the WebView does not expose this method to pages on API
        // level 17 and up, so only native code can call it.
        this.runJSEvent(callId, object, new ServiceRefreshToken(), new AccountListenerProcessor());
    }

    /**
     * JS交互：注册
     */
    @JavascriptInterface
    public void service_register(String callId, String object) {
        // The arguments are read into a ServiceRegister model but handed to NoOpProcessor.
        this.runJSEvent(callId, object, new ServiceRegister(), new NoOpProcessor());
    }

    /**
     * JS交互：设置webview中的分享数据
     */
    @JavascriptInterface
    public void service_setShareInfo(String callId, String object) {
        this.runJSEvent(callId, object, new ShareInfo(), new SetShareInfoProcessor());
    }

    /**
     * JS交互：分享
     */
    @JavascriptInterface
    public void service_share(String callId, String object) {
        this.runJSEvent(callId, object, new ShareInfo(), new ShareWebPageProcessor());
    }

    /**
     * JS交互：分享小程序
     */
    @JavascriptInterface
    public void service_shareMiniProgram(String callId, String object) {
        // Uses a model of its own, ShareMiniProgramInfo, rather than the ShareInfo shared by the
        // other share calls.
        this.runJSEvent(callId, object, new ShareMiniProgramInfo(), new ShareMiniProgramProcessor());
    }
}
