/*
 * Serializable holder of an error's module, code and message, read by
 * BIData.ErrorBuilder.withErrorCode. That method copies all three into extra data under module,
 * error_code and error_info, nulls included.
 */
package com.quavivik.bisdk.api.model;

import java.io.Serializable;

public class BIErrorCodeModule implements Serializable {

    private String mErrorCode;//错误code

    private String mErrorInfo;//错误信息

    private String mErrorModule;//错误模块

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public String getErrorModule() {
        return mErrorModule;
    }

    public void setErrorCode(String errorCode) {
        mErrorCode = errorCode;
    }

    public void setErrorInfo(String errorInfo) {
        mErrorInfo = errorInfo;
    }

    public void setErrorModule(String errorModule) {
        mErrorModule = errorModule;
    }
}
