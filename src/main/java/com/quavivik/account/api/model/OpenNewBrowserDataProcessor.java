package com.quavivik.account.api.model;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.account.AccountSdk;
import com.quavivik.browser.BrowserManager;
import com.quavivik.browser.WebBrowserManager;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.processor.JSModelProcessor;

/**
 * Opens the page of an {@link OpenNewBrowserData} in a new window of the browser the account
 * module uses (X5 or the system WebView), and tells the page whether it did.
 */
public class OpenNewBrowserDataProcessor implements JSModelProcessor {

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callback, JSEventCallback callbackToJs) {
        String url = ((OpenNewBrowserData) data).getUrl();
        if (TextUtils.isEmpty(url)) {
            JsBridge.callJSMethod(callbackToJs, callback, JsonResponseBuilder.create()
                    .setStatus(-1).setMessage("url is empty").toJson());
            return;
        }
        if (AccountSdk.getInstance().getOption().isX5Enable()) {
            WebBrowserManager.getInstance().openWeb(context, url);
        } else {
            BrowserManager.getInstance().openWithDefaults(context, url);
        }
        JsBridge.callJSMethod(callbackToJs, callback, JsonResponseBuilder.create()
                .setStatus(0).setMessage("success").toJson());
    }
}
