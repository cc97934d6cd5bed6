/*
 * Turns the web event dispatcher's transparent mode off when the request comes from an HJWebView,
 * then confirms to the page with a status 0 reply.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.R;
import com.quavivik.browser.WebEventDispatcher;
import com.quavivik.browser.view.HJWebView;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;

public class HJBrowserFlagOffProcessor extends BrowserFlagOffProcessor {

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callback, JSEventCallback
            jsCallback) {
        // These early returns send no reply, so the page's callback is never invoked for a null
        // context or a caller that is not an HJWebView.
        if (context == null || jsCallback == null || !(jsCallback instanceof HJWebView)) {
            return;
        }
        WebEventDispatcher.getInstance().setTransparentMode(false);
        JsBridge.callJSMethod(jsCallback, callback, JsonResponseBuilder.create().setStatus(0).setMessage(context.getString(R.string.web_browser_request_success)).toJson());
    }
}
