/*
 * Stand-in for the Weibo open SDK (com.sina.weibo.sdk), whose served build loads a native library
 * that no JVM here has: the members that the account and share code call. Weibo is not on this
 * machine, so sign-in reports an error and a share fails.
 */
package com.sina.weibo.sdk.auth;

import com.sina.weibo.sdk.common.UiError;

public interface WbAuthListener {

    void onComplete(Oauth2AccessToken token);

    void onError(UiError error);

    void onCancel();
}
