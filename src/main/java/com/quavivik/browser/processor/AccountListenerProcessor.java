/*
 * Registers an account state listener on the shared AccountManager when a page asks for it. Both
 * callbacks, login and logout, have empty bodies, and process itself sends nothing back to the
 * page's callback.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.account.AccountApi;
import com.quavivik.browser.account.AccountManager;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.processor.JSModelProcessor;

/**
 * 账号信息监听
 *
 */
public class AccountListenerProcessor implements JSModelProcessor {

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callBackMethod, final JSEventCallback webView) {
        AccountManager.getInstance().setStateListener(new AccountApi.AccountStateListener() {
            @Override
            public void onLogin() {

            }

            @Override
            public void onLogout() {
            }
        });
    }
}
