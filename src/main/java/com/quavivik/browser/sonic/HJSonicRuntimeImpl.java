/*
 * Sonic runtime for the platform WebView: it fills the inherited user agent from the given view
 * and gives the runtime a work-thread handler for posted tasks.
 */
package com.quavivik.browser.sonic;

import android.content.Context;
import android.webkit.WebView;

import com.quavivik.browser.util.WebViewUtils;
import com.quavivik.common.concurrent.WorkThreadHandler;

public class HJSonicRuntimeImpl extends SonicRuntimeImpl {


    public HJSonicRuntimeImpl(Context context, WebView webView){
        super(context);
        userAgent = WebViewUtils.getUserAgent(context, webView);

        taskExecutor = new WorkThreadHandler();
    }

}
