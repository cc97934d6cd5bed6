/*
 * Handles a page's login request. If no user is logged in, it starts AccountManager's login flow
 * and sends no reply here. If a user already is logged in, it replies at once with status -1 and
 * the already-logged-in message.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.account.AccountManager;
import com.quavivik.browser.R;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.processor.JSModelProcessor;

/**
 * 登录
 *
 */
public class LoginProcessor implements JSModelProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callBackMethod, final JSEventCallback webView) {
        if (!AccountManager.getInstance().isLogin()) {
            // The page's callback is not invoked on this branch.
            AccountManager.getInstance().login(context);
        } else {
            JsBridge.callJSMethod(webView, callBackMethod,
                    JsonResponseBuilder.create()
                            .setStatus(-1)
                            .setMessage(context.getString(R.string.user_already_login))
                            .toJson());
        }
    }
}
