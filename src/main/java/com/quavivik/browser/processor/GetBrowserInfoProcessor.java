/*
 * Sends a page one JSON reply describing the browser and account: access token, user agent,
 * language tag, package name, trial flag and user ID. Every value is read from singletons at the
 * moment of the call, so the reply reflects the current login state.
 */
package com.quavivik.browser.processor;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.quavivik.browser.WebBrowserManager;
import com.quavivik.browser.account.AccountManager;
import com.quavivik.browser.R;
import com.quavivik.common.util.AppConfigUtils;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSEventCallback;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.js.processor.JSModelProcessor;

import java.util.Locale;

public class GetBrowserInfoProcessor implements JSModelProcessor {

    /**
     * The names below are the keys written into the reply; renaming one changes what the page
     * receives.
     */
    public static final String ACCESS_TOKEN_KEY = "access_token";

    public static final String HJ_USER_AGENT_KEY = "hj_user_agent";

    public static final String LANGUAGE_KEY = "language";

    /**
     * Sent as the language only when neither the browser manager nor the system configuration
     * yields a locale.
     */
    public static final String DEFAULT_LANGUAGE = "zh-CN";

    public static final String PACKAGE_NAME_KEY = "package_name";

    public static final String IS_TRIAL_KEY = "is_trial";

    public static final String USER_ID_KEY = "user_id";

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callback, JSEventCallback
            jsCallback) {
        // A locale set on the browser manager takes precedence; otherwise the system resources'
        // configuration locale is used.
        Locale locale = WebBrowserManager.getInstance().getLocale();
        if (locale == null) {
            locale = Resources.getSystem().getConfiguration().locale;
        }
        // A null or empty token is sent as "". Locale.toString joins parts with underscores, so
        // "zh_CN" becomes "zh-CN". is_trial is true only when logged out while a token is still
        // held: logged out with token "abc" gives true, and logged in gives false.
        JsBridge.callJSMethod(jsCallback, callback, JsonResponseBuilder.create().setStatus(0).setMessage(context.getString(R.string.web_browser_request_success))
                .put(ACCESS_TOKEN_KEY, TextUtils.isEmpty(AccountManager.getInstance().getToken()) ? "" : AccountManager.getInstance().getToken()).put(HJ_USER_AGENT_KEY, AppConfig.getInstance().getUserAgent())
                .put(LANGUAGE_KEY, locale != null ? locale.toString().replace("_", "-") : DEFAULT_LANGUAGE).put(PACKAGE_NAME_KEY, AppConfigUtils.getPackageName(context))
                .put(IS_TRIAL_KEY, Boolean.valueOf(!AccountManager.getInstance().isLogin() && !TextUtils.isEmpty(AccountManager.getInstance().getToken())))
                .put(USER_ID_KEY, Long.valueOf(AppConfig.getInstance().getUserId())).toJson());
    }
}
