/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.open), which no registry serves:
 * the members that the account and share code call. QQ is not on this machine, so login and API
 * requests report an error to the listener; handleLoginData hands on a result an Intent carries.
 */
package com.tencent.tauth;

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
