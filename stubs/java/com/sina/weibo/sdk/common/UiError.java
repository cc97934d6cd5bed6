/*
 * Stand-in for the Weibo open SDK (com.sina.weibo.sdk), whose served build loads a native library
 * that no JVM here has: the members that the account and share code call. Weibo is not on this
 * machine, so sign-in reports an error and a share fails.
 */
package com.sina.weibo.sdk.common;

public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
