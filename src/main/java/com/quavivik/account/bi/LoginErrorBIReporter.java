/*
 * Reports a failed page request to BiManager as a module error with source H5_SOURCE and code 109,
 * and also writes it to Logger. Any exception is caught and printed.
 */
package com.quavivik.account.bi;

import com.quavivik.account.constant.AccountCommonConstants;
import com.quavivik.common.util.Logger;
import com.quavivik.framework.bi.BiManager;

import java.util.HashMap;
import java.util.Set;

public class LoginErrorBIReporter {

    public static final String H5_SOURCE = "com.quavivik.account.h5";
    public static final int ERROR_CODE_JS_WEBVIEW = 109;

    public static final String HTTP_CODE_KEY = "http_code";
    public static final String REQUEST_MESSAGE_KEY = "request_message";

    /**
     * 上报页面请求失败的错误信息
     */
    public static void uploadRequestError(int httpCode, String message) {
        try {
            HashMap<String, String> errorMap = new HashMap<>();

            errorMap.put(HTTP_CODE_KEY, String.valueOf(httpCode));
            errorMap.put(REQUEST_MESSAGE_KEY, message);

            // The text is built from "key:value;" pairs, and HashMap order is unspecified. For 404
            // and "Not Found" it is "http_code:404;request_message:Not Found;" with the pairs in
            // either order, and a null message appears as "null".
            StringBuilder errString = new StringBuilder();
            Set<String> keys = errorMap.keySet();
            for (String key : keys) {
                errString.append(key).append(":").append(errorMap.get(key)).append(";");
            }
            BiManager.getInstance().logModuleError(AccountCommonConstants.BROWSER_ACTIVITY_NAME, H5_SOURCE, String.valueOf(ERROR_CODE_JS_WEBVIEW), errString.toString());

            Logger.info("error code upload:JSWebViewActivity" + ERROR_CODE_JS_WEBVIEW + H5_SOURCE + errorMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
