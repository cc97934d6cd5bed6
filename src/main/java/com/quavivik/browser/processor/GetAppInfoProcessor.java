/*
 * Answers a page's app-info request with a single JSON reply to its callback. The reply always has
 * status 0 and carries the login token, user agent, language tag, package name, a trial flag and
 * the user id. These values are read from the AccountManager, AppConfig and BrowserManager
 * singletons at the moment of the call.
 */
package com.quavivik.browser.processor;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.quavivik.browser.account.AccountManager;
import com.quavivik.browser.BrowserManager;
import com.quavivik.browser.R;
import com.quavivik.common.util.AppConfigUtils;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.processor.JSModelProcessor;

import java.util.Locale;

/**
 * 获取App信息
 *
 */
public class GetAppInfoProcessor implements JSModelProcessor {
    /**
     * These constants are the JSON keys of the reply, except defaultLanguage, which is the value
     * sent when no locale can be found at all.
     */
    public static final String accessToken = "access_token";
    public static final String userAgent = "hj_user_agent";
    public static final String language = "language";
    public static final String defaultLanguage = "zh-CN";
    public static final String packageName = "package_name";
    public static final String isTrial = "is_trial";
    public static final String userId = "user_id";

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callBackMethod, final JSEventCallback webView) {
        // The browser's own locale wins and the system configuration locale is the fallback; zh-CN
        // is sent only when both are null.
        Locale locale = BrowserManager.getInstance().getLocale();
        if(locale == null){
            locale = Resources.getSystem().getConfiguration().locale;
        }
        // A null or empty token is sent as an empty string. The locale's underscore form is turned
        // into a hyphen, so Locale zh_CN gives "zh_CN" and is sent as "zh-CN". is_trial is true
        // only when the user is not logged in yet a non-empty token exists.
        JsBridge.callJSMethod(webView, callBackMethod,
                JsonResponseBuilder.create()
                        .setStatus(0)
                        .setMessage(context.getString(R.string.web_browser_request_success))
                        .put(accessToken, TextUtils.isEmpty(AccountManager.getInstance().getToken()) ? "" : AccountManager.getInstance().getToken())
                        .put(userAgent, AppConfig.getInstance().getUserAgent())
                        .put(language, locale == null ? defaultLanguage : locale.toString().replace("_", "-"))
                        .put(packageName, AppConfigUtils.getPackageName(context))
                        .put(isTrial, !AccountManager.getInstance().isLogin() && !TextUtils.isEmpty(AccountManager.getInstance().getToken()))
                        .put(userId,AppConfig.getInstance().getUserId())
                        .toJson());
    }
}
