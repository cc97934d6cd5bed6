/*
 * Sonic runtime for the X5 web view: it takes the user agent from the X5HJWebView and gives the
 * runtime a work-thread handler for posted tasks.
 */
package com.quavivik.browser.sonic;

import android.content.Context;

import com.quavivik.browser.util.X5WebViewUtils;
import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.common.concurrent.WorkThreadHandler;

public class X5SonicRuntimeImpl extends SonicRuntimeImpl {

    public X5SonicRuntimeImpl(Context context, X5HJWebView webView) {
        super(context);
        userAgent = X5WebViewUtils.getUserAgent(context, webView);

        taskExecutor = new WorkThreadHandler();
    }
}
