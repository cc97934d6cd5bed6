/*
 * Hides the loading indicator of the X5HJWebView that sent the request, then confirms to the page
 * with a status 0 reply.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.browser.R;

public class X5LoadingHideProcessor extends LoadingHideProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callback, JSEventCallback
            jsCallback) {
        // These early returns send no reply, so the page's callback is never invoked for a null
        // context or a caller that is not an X5HJWebView.
        if (context == null || jsCallback == null || !(jsCallback instanceof X5HJWebView)) {
            return;
        }
        ((X5HJWebView) jsCallback).setLoadingVisible(false);
        JsBridge.callJSMethod(jsCallback, callback, JsonResponseBuilder.create().setStatus(0)
                .setMessage(context.getString(R.string.web_browser_request_success))
                .toJson());
    }
}
