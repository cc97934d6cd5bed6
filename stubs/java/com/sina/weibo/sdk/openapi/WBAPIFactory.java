/*
 * Stand-in for the Weibo open SDK (com.sina.weibo.sdk), whose served build loads a native library
 * that no JVM here has: the members that the account and share code call. Weibo is not on this
 * machine, so sign-in reports an error and a share fails.
 */
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

public class WBAPIFactory {

    /** Error code reported when Weibo cannot be reached. */
    public static final int ERROR_WEIBO_UNAVAILABLE = -1;

    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            private AuthInfo authInfo;

            @Override
            public void registerApp(Context context, AuthInfo authInfo) {
                this.authInfo = authInfo;
            }

            @Override
            public void authorize(Activity activity, WbAuthListener listener) {
                listener.onError(new UiError(ERROR_WEIBO_UNAVAILABLE, "Weibo is not installed", authInfo == null ? null : authInfo.getAppKey()));
            }

            /** authorize answers at once, so no sign-in waits for a result. */
            @Override
            public void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data) {
            }

            @Override
            public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
                throw new IllegalStateException("Weibo is not installed");
            }

            /** No share reached Weibo, so any result it is asked for is a failure. */
            @Override
            public void doResultIntent(Intent intent, WbShareCallback callback) {
                callback.onError(new UiError(ERROR_WEIBO_UNAVAILABLE, "Weibo is not installed", null));
            }
        };
    }
}
