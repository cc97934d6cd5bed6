/*
 * Turns transparent background mode on through the shared WebEventDispatcher and then replies
 * status 0. It acts only when the request comes from an HJWebView and the context is not null.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.R;
import com.quavivik.browser.WebEventDispatcher;
import com.quavivik.browser.view.HJWebView;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsonResponseBuilder;

/**
 * 设置webview视图透明背景
 *
 */
public class SetWebViewSwitchOnProcessor extends BrowserFlagOnProcessor {

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callBackMethod, JSEventCallback webView) {
        // If the context is null or the callback object is not an HJWebView, nothing changes and
        // no reply is sent.
        if (context != null && webView != null && webView instanceof HJWebView) {
            WebEventDispatcher.getInstance().setTransparentMode(true);
            JsBridge.callJSMethod(webView, callBackMethod, JsonResponseBuilder.create().setStatus(0).setMessage(context.getString(R.string.web_browser_request_success)).toJson());
        }
    }
}
