/*
 * Builds GET requests that fetch a captcha and verify a typed answer, both sent with
 * captchaVersion 2. The volatile isVerifying flag is the only state. Each public method sets it
 * before calling get, and getBaseUrl reads it to choose between the verify endpoint and the
 * captcha API, so the flag must be set before the request is built.
 */
package com.quavivik.account.api;

import android.content.Context;

import com.quavivik.framework.app.AppConfig;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.restvolley.webapi.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证码请求
 */
public class CaptchaApi extends BaseApiRequest {

    private final int captchaVersion = 2;

    /**
     * true selects the verify endpoint in getBaseUrl; false selects the captcha API endpoint.
     */
    private volatile boolean isVerifying = false;

    @Override
    protected String getBaseUrl() {
        HJEnvironment environment = AppConfig.getInstance().getEnvironment();
        switch (environment) {
            case ENV_RELEASE:
                return isVerifying? "https://captcha.services.example/verify.php" : "https://captcha.services.example/api_v2";
            case ENV_BETA:
                return isVerifying? "https://captcha.services.example/verify.php" : "https://captcha.services.example/api_v2";
            // Release and beta resolve to the same two endpoints; only other environments use the
            // QA host.
            default:
                return isVerifying? "https://qacaptcha.services.example/verify.php" : "https://qacaptcha.services.example/api_v2";
        }
    }

    /**
     * 获取验证码
     */
    public void requestCaptcha(Context context, ResponseCallback<String> callback){
        isVerifying = false;
        Map<String, Object> params = new HashMap<>();
        params.put("format", "json");
        params.put("captchaVersion", captchaVersion);

        get(context, "", String.class, callback, params);
    }

    /**
     * 验证
     */
    public void verifyCaptcha(Context context, String code, String token, ResponseCallback callback){
        isVerifying = true;
        Map<String, Object> params = new HashMap();
        params.put("ip", "");
        params.put("code", code);
        params.put("token", token);
        params.put("captchaVersion", captchaVersion);

        get(context, "", String.class, callback, params);
    }
}
