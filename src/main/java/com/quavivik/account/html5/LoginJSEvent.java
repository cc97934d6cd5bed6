/*
 * Connects a login web page to native account code. Each @JavascriptInterface method parses the
 * page's JSON argument and runs one native step: social authorization, cookie-to-user conversion,
 * anonymous sign-up, avatar upload, encrypted preference storage or a device and locale lookup.
 * Most of these methods reply through JsBridge.callJSMethod, using the callback key the page
 * supplied and a JSON envelope whose status is 0 for success, -1 for failure and -2 for a
 * cancelled social bind. Two paths end in a native login: account_loginSuccess, which turns the
 * page's cookie into a UserInfo on the main thread, and account_trialLogin. Shared state is
 * limited to two click-throttle timestamps and a cookie captured before a social bind and written
 * back after it succeeds.
 */
package com.quavivik.account.html5;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavivik.account.AccountConfig;
import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountSdk;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountApi;
import com.quavivik.account.api.BaseResponseCallback;
import com.quavivik.account.api.LegacyAccountApi;
import com.quavivik.account.api.SocialAvatarCallback;
import com.quavivik.account.api.model.APICallbackWithRequest;
import com.quavivik.account.api.model.OpenNewBrowserData;
import com.quavivik.account.api.model.OpenNewBrowserDataProcessor;
import com.quavivik.account.api.model.ThirdPartInfo;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.account.api.model.convert.ModuleConvert;
import com.quavivik.account.api.model.req.AccessTokenConvertRequest;
import com.quavivik.account.api.model.req.CreateAnonymousUserRequest;
import com.quavivik.account.api.model.resp.AccessTokenConvertResponse;
import com.quavivik.account.api.model.resp.CreateAnonymousUserResponse;
import com.quavivik.account.bi.AccountBIErrorCodeModel;
import com.quavivik.account.bi.AccountBIRegisterSourceModel;
import com.quavivik.account.bi.AccountBIReporter;
import com.quavivik.account.hjauth.HJAuthCodeListener;
import com.quavivik.account.hjauth.HJAuthManager;
import com.quavivik.account.hjauth.HJOAuthOpenInfo;
import com.quavivik.account.html5.base.LoginJSEventConstant;
import com.quavivik.account.html5.base.LoginJSEventInterface;
import com.quavivik.account.html5.base.LoginJSEventPolicyInterface;
import com.quavivik.account.html5.impl.DefaultLoginJSEventPolicy;
import com.quavivik.account.html5.model.LoginSuccessResult;
import com.quavivik.account.html5.model.SocialInfo;
import com.quavivik.account.social.SocialLoginInfo;
import com.quavivik.account.utils.AppEnvironmentUtils;
import com.quavivik.account.utils.CCTalkLoginType;
import com.quavivik.account.utils.LocaleUtils;
import com.quavivik.account.view.AvatarPickerDialog;
import com.quavivik.account.view.SocialBindDialog;
import com.quavivik.browser.DefaultWebActivity;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.HashUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.framework.bi.BiManager;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.restvolley.JsonUtils;
import com.quavivik.tracetsdk.DeviceInfo2;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays every role at once: it is the web activity, its own JS event handler, and the policy
 * interface whose getPolicy builds a DefaultLoginJSEventPolicy for environment queries.
 */
public class LoginJSEvent extends DefaultWebActivity implements LoginJSEventInterface<DefaultLoginJSEventPolicy>, LoginJSEventPolicyInterface, LoginJSEventConstant {

    /**
     * Wall-clock millis of the last account_getSocialInfo call that passed the throttle. Calls
     * less than 500 ms after it are dropped.
     */
    private long mLastRunTime = 0;

    /**
     * Wall-clock millis of the last successful bind with platform value 1006 and a non-empty
     * token. account_getSocialInfo is blocked for 5000 ms after it. The value 0 never blocks,
     * because the current time is far past 5000.
     */
    private long mOnekeyLoggined = 0;


    /**
     * Cookie for getDomain() read when a social bind starts. It is written back by saveCookies
     * only when that bind succeeds, and it keeps its last value between binds.
     */
    private String mCookie;

    /**
     * 回调js方法，通知登陆完成
     *
     * @param model       socialLoginInfo
     * @param callbackKey js回调函数key
     */
    private void callJSOfLoginInfo(SocialLoginInfo model, String callbackKey) {

        // Packs the third-party result into a status 0 reply. The platform value is converted both
        // to a platform name and to the host app's id for that platform. The page receives the
        // tokens and profile fields exactly as the bind produced them.
        String json = JsonResponseBuilder.create()
                .setStatus(0)
                .setMessage("success")
                .put("platform", ThirdPartInfo.getPlatformName(model.platformValue))
                .put("open_id", model.openID)
                .put("access_token", model.accessToken)
                .put("refresh_token", model.refreshToken)
                .put("expire_in", model.expiresIn)
                .put("app_id", ThirdPartInfo.getAppID(AppConfig.getInstance().getContext(), model.platformValue))
                .put("source", AccountConfig.getInstance().getTag())
                .put("avatar", model.avatar)
                .put("nick", model.nick)
                .put("operator", model.operator)
                .put("thirdpartyAppid",model.bundle)
                .toJson();

        Log.e("callback", "params => " + ThirdPartInfo.getPlatformName(model.platformValue));

        JsBridge.callJSMethod(mJSCallback, callbackKey, json);
    }


    /**
     * 回调js方法，通知登陆失败
     */
    private void callLoginFail(String errorMessage, final String callbackKey) {
        // With no context there is nothing to show a localized message with, so the page gets no
        // reply at all.
        if (mContext == null) {
            return;
        }
        // When a login handler is registered, errorMessage is not used. The handler's login is run
        // instead, and the page is answered only from onFailure, with the handler's own message or
        // the default string. onSuccess sends nothing to the page.
        if (AccountSdk.getInstance().getLoginHandler() != null) {
            AccountSdk.getInstance().getLoginHandler().login(new AccountSdk.LoginResultListener() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                }

                @Override
                public void onFailure(String message) {
                    if (mContext != null) {
                        String json = JsonResponseBuilder.create()
                                .setStatus(-1)
                                .setMessage(TextUtils.isEmpty(message) ? mContext.getString(R.string.get_user_info_fail) : message)
                                .toJson();
                        JsBridge.callJSMethod(mJSCallback, callbackKey, json);
                    }
                }
            });
        } else {
            // No handler is registered, so the page receives errorMessage directly. An empty
            // message is replaced by the localized get_user_info_fail text.
            if (mContext != null) {
                String json = JsonResponseBuilder.create()
                        .setStatus(-1)
                        .setMessage(TextUtils.isEmpty(errorMessage) ? mContext.getString(R.string.get_user_info_fail) : errorMessage)
                        .toJson();
                JsBridge.callJSMethod(mJSCallback, callbackKey, json);
            }
        }
    }

    /**
     * 回调js方法，通知登陆完成
     *
     * @param userInfo    User中获取到的用户信息
     * @param callbackKey js回调函数key
     */
    private void callLoginSuccess(UserInfo userInfo, String callbackKey, LoginSuccessResult loginSuccessResult) {
        // Returns silently without a context, so neither the page reply nor the AccountManager
        // login happens.
        if (mContext == null) {
            return;
        }
        // The page is told of the success before the native login runs, so its callback fires even
        // if AccountManager then does further work.
        String json = JsonResponseBuilder.create()
                .setStatus(0)
                .setMessage(AppConfig.getInstance().getContext().getString(R.string.login_success))
                .put("username", userInfo.getUserName())
                .toJson();
        JsBridge.callJSMethod(mJSCallback, callbackKey, json);
        // An empty platform marks a plain account login. Any other name is mapped to its platform
        // value by ThirdPartInfo.getValue and logged in as that social platform.
        String platform = loginSuccessResult.getPlatform();
        if (TextUtils.isEmpty(platform)) {
            AccountManager.getInstance().loginByAccount(mContext, userInfo);
        } else {
            AccountManager.getInstance().loginBySocialPlatform(mContext, userInfo, ThirdPartInfo.getValue(platform));
        }
    }

    /**
     * 选择头像的 JavaScript 回调函数
     *
     * @param extra 回调数据
     */
    private void chooseImageJSCallback(boolean success, String extra, String callbackName) {

        // On success, extra is the uploaded URL and goes under avatar_url. On failure, extra
        // becomes the message of a status -1 reply.
        String json = success
                ? JsonResponseBuilder.create().setStatus(0).setMessage("success").put("avatar_url", extra).toJson()
                : JsonResponseBuilder.create().setStatus(-1).setMessage(extra).toJson();
        JsBridge.callJSMethod(mJSCallback, callbackName, json);
    }

    @Override
    public DefaultLoginJSEventPolicy getPolicy() {
        // A fresh policy is built on every call and is bound to whatever mContext holds at that
        // moment.
        return new DefaultLoginJSEventPolicy(mContext);
    }

    /**
     * Only an Activity context can be finished. A null context also fails the instanceof test, so
     * both cases only log an error.
     */
    public void directlyCloseWindow() {
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        } else {
            Logger.error("Context be null or not activity instance.");
        }
    }

    /**
     * 设置 cookie 的时候使用
     *
     * @param cookie 写入的 cookie
     */
    private void saveCookies(String cookie) {
        // An empty or null cookie is skipped, so a bind that started without stored cookies leaves
        // the cookie jar untouched.
        if (!TextUtils.isEmpty(cookie)) {
            // createInstance must run before CookieSyncManager.getInstance, which throws if no
            // instance exists yet. sync then flushes the cookie set on the next line.
            CookieSyncManager.createInstance(AppConfig.getInstance().getContext());
            CookieManager.getInstance().setAcceptCookie(true);
            CookieManager.getInstance().setCookie(getDomain(), cookie);
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Picks the passport host for the configured environment. ENV_ALPHA and ENV_BETA get their own
     * hosts, and every other environment falls back to the production host.
     */
    private static String getDomain() {
        String domain = "pass.quavivik.com";
        HJEnvironment environment = AccountConfig.getInstance().getEnvironment();

        switch (environment) {
            case ENV_ALPHA:
                domain = "qapass.quavivik.com";
                break;
            case ENV_BETA:
                domain = "yzpass.quavivik.com";
                break;
            default:
                break;
        }

        return domain;
    }


    @Deprecated
    private void onNormalLoginSuccess(final UserInfoResult userInfoResult, final String platform, final String callbackKey, final LoginSuccessResult loginSuccessResult) {
        // Posted to the main looper so that the login handler, the AccountManager login and the JS
        // reply all run on the UI thread, whichever thread the network callback used.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final UserInfo userInfo = userInfoResult.getUserInfo();
                Logger.info(userInfo.toString());
                if (AccountSdk.getInstance().getLoginHandler() != null) {
                    // Tells the handler whether this was an account login (empty platform) or a
                    // third-party one. The handler's onSuccess UserInfo, not the server's, is what
                    // reaches callLoginSuccess.
                    int platformValue = TextUtils.isEmpty(platform) ? CCTalkLoginType.ACCOUNT.value() : CCTalkLoginType.THIRD_PARTY.value();
                    AccountSdk.getInstance().getLoginHandler().loginWithUser(userInfo, platformValue, new AccountSdk.LoginResultListener() {
                        @Override
                        public void onSuccess(UserInfo info) {
                            callLoginSuccess(info, callbackKey, loginSuccessResult);
                        }

                        @Override
                        public void onFailure(String message) {
                            if (mContext != null) {
                                String json = JsonResponseBuilder.create()
                                        .setStatus(-1)
                                        .setMessage(TextUtils.isEmpty(message) ? mContext.getString(R.string.get_user_info_fail) : message)
                                        .toJson();
                                JsBridge.callJSMethod(mJSCallback, callbackKey, json);
                            }
                        }
                    });
                } else {
                    // Without a handler, the server's UserInfo is logged in directly.
                    callLoginSuccess(userInfo, callbackKey, loginSuccessResult);
                }
            }
        });
    }

    /**
     * 选择头像并上传
     *
     * @param userId      用户 ID
     * @param accessToken 用户 Access Token
     */
    public void account_chooseUploadAvatar(Context context, String userId, String accessToken, final String callbackKey) {
        // A null context returns before any dialog is built, so no callback reaches the page.
        // Upload errors and successes dismiss the dialog and report through chooseImageJSCallback.
        // A cancelled bind only dismisses it, and the page gets no reply.
        if (context == null) return;
        final SocialBindDialog dialog = new SocialBindDialog(context);
        dialog.setSavePath(userId).setTitle(accessToken).setApi(new SocialAvatarCallback(context, userId, accessToken) {
            @Override
            public void onError(String info) {
                super.onError(info);
                dialog.dismiss();
                chooseImageJSCallback(false, info, callbackKey);
            }

            @Override
            public void onSocialBindCancel() {
                super.onSocialBindCancel();
                dialog.dismiss();
            }

            @Override
            public void onUploadSuccess(String url) {
                super.onUploadSuccess(url);
                dialog.dismiss();
                chooseImageJSCallback(true, url, callbackKey);
            }
        }).setOnImageChosenListener(new AvatarPickerDialog.OnImageChosenListener() {
            @Override
            public void onChooseImage(boolean cancel, String uri) {
                dialog.dismiss();
                chooseImageJSCallback(cancel, uri, callbackKey);
            }
        }).build().bindAdapter().show();
    }

    /**
     * 选择头像并上传
     *
     * @param msgJson     包含 club_auth 的 JSON
     * @param callbackKey JavaScript 回调函数
     */
    @JavascriptInterface
    public void account_chooseUploadAvatar(String msgJson, final String callbackKey) {
        // A missing context or unparsable JSON returns without any reply to the page.
        if (mContext == null) return;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(msgJson);
        } catch (JSONException e) {
            return;
        }
        // The page sends a club_auth token, not a user id. It is first converted into a user id
        // and access token, and only a successful conversion opens the avatar dialog through the
        // overload above.
        AccessTokenConvertRequest request = new AccessTokenConvertRequest.Builder(jsonObject.optString("club_auth")).build();
        AccountApi.getInstance().convertAccessToken(mContext, request, new BaseResponseCallback<AccessTokenConvertResponse>() {
            @Override
            public boolean doFailed(int code, AccessTokenConvertResponse response) {
                // Any conversion failure reaches the page as a status -1 reply with the generic
                // remote error text.
                chooseImageJSCallback(false, mContext.getString(R.string.account_str_remote_error), callbackKey);
                return false;
            }

            @Override
            public void doSuccess(AccessTokenConvertResponse response) {
                account_chooseUploadAvatar(mContext, response.getData().getUserId(), response.getData().getAccessToken(), callbackKey);
            }
        });

    }

    /**
     * 清除应用的相关数据
     */
    @JavascriptInterface
    public void account_clearAppData(String json, final String callbackKey) {
        // Both arguments are ignored and the page gets no reply.
        AppEnvironmentUtils.clearAppData(mContext);
    }

    /**
     * 清除登录账号历史
     */
    @JavascriptInterface
    public void account_clearHistory() {
        // All three overloads end in the two-argument version, which ignores its arguments and
        // sends no reply. This lets the page call it with zero, one or two arguments.
        account_clearHistory(null);
    }

    /**
     * 清除登录账号历史
     */
    @JavascriptInterface
    public void account_clearHistory(String json) {
        account_clearHistory(null, json);
    }

    /**
     * 清除登录账号历史
     */
    @JavascriptInterface
    public void account_clearHistory(String json, final String callbackKey) {
        AccountManager.getInstance().clearPreviousUser();
    }

    /**
     * 获取某个点击事件的 Source
     */
    @JavascriptInterface
    public void account_getBIRegisterSource(String json, String callbackKey) {
        // The whole JSON string is kept as the model's ext data. Only its url field is pulled out,
        // and a missing field becomes "".
        Gson gson = new GsonBuilder().create();
        JsonObject jsonObject = gson.fromJson(json, JsonObject.class);
        JsonElement element = jsonObject.get("url");
        String url = element != null ? element.getAsString() : "";
        AccountBIRegisterSourceModel model = new AccountBIRegisterSourceModel.AccountBIRegisterSourceModelBuilder()
                .withPageUrl(TextUtils.isEmpty(url) ? "" : url)
                .withExtJson(json)
                .build();
        String response = JsonResponseBuilder.create()
                .setStatus(0)
                .setMessage("success")
                .setData(model)
                .toJson();
        Logger.debug("account_getBIRegisterSource : " + response);
        JsBridge.callJSMethod(mJSCallback, callbackKey, response);
    }

    /**
     * 获取所有关于设备的相关属性
     */
    @JavascriptInterface
    public void account_getDeviceInfo(String json, String callbackKey) {
        try {
            Context context = AppConfig.getInstance().getContext();
            Map<String, String> deviceInfo = DeviceInfo2.getDeviceInfo(context);
            // The object is assembled by hand. Each quoted key and value is followed by a comma,
            // and the final comma is then cut off. For a map {os:"android", ver:"10"} the text
            // becomes {"os":"android","ver":"10",} and then {"os":"android","ver":"10"}.
            String deviceInfoJson = "{";
            for (String key : deviceInfo.keySet()) {
                deviceInfoJson += JSONObject.quote(key) + ":" + JSONObject.quote(deviceInfo.get(key)) + ",";
            }
            deviceInfoJson = deviceInfoJson.substring(0, deviceInfoJson.length() - 1);
            deviceInfoJson += "}";
            // The finished object is embedded unchanged as the data member of a status 0 reply.
            String result = String.format("{\"message\": \"请求成功\", \"status\": 0, \"data\":%s}", deviceInfoJson);
            JsBridge.callJSMethod(mJSCallback, callbackKey, result);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception still yields status 0, with data set to null, so the page has to check
            // data rather than status.
            JsBridge.callJSMethod(mJSCallback, callbackKey, "{\"message\": \"请求成功\", \"status\": 0, \"data\": null}");
        }
    }

    /**
     * 获取所有关于环境的相关属性
     */
    @JavascriptInterface
    public void account_getEnvironment(String json, String callbackKey) {
        // All environment details come from the policy's reply string, which is forwarded
        // unchanged and also logged.
        String result = getPolicy().do_account_getEnvironment();
        JsBridge.callJSMethod(mJSCallback, callbackKey, result);
        Logger.info(result);
    }

    /**
     * 获取可用平台，并且调用平台的第三方（微信或 QQ）进行授权
     *
     * @param json   json 中包含可获取某个平台的标志值
     * @param cbName 第三方授权结束后调用的 JavaScript 方法
     */
    @JavascriptInterface
    public void account_getSocialInfo(String json, final String cbName) {

        // A missing context returns with no reply, because the localized messages below need it.
        if (mContext == null) {
            return;
        }

        /**
         * 防止重复点击
         */
        long now = System.currentTimeMillis();
        // Two throttles are applied. Take a call at t=1000 that passes: another at t=1300 is
        // dropped (300 < 500), while one at t=1600 passes. A dropped call does not reset
        // mLastRunTime.
        if (now - mLastRunTime < 500) {
            return;
        }
        // After a qualifying 1006 bind at t=20000, every call until t=25000 returns here, even if
        // it is 500 ms or more after the last call.
        if (now - mOnekeyLoggined < 5000) {
            return;
        }
        mLastRunTime = System.currentTimeMillis();

        // The passport cookie is saved before the third-party flow starts, so that
        // onSocialBindSuccess can restore it into the cookie jar.
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager.hasCookies()) {
            mCookie = cookieManager.getCookie(getDomain());
        }

        // The singleton service is given this page's context before binding. After any callback
        // below, clear() is called on it.
        final SocialBindService service = SocialBindService.getInstance();
        service.registerContext(mContext);
        Logger.info(json);
        Gson gson = new Gson();
        // The platform name is read from the platform field of the page's JSON.
        String source = gson.fromJson(json, SocialInfo.class).getPlatform();
        Log.e("LOGIN", "account_getSocialInfo => " + source);
        SocialBindCallback bindCallback = new SocialBindCallback() {

            // Cancel and fail send status -2 and -1 with generic localized text. The fail message
            // from the service is not passed on. Both of these, and their clear() calls, are
            // skipped when the context has gone away.
            @Override
            public void onSocialBindCancel() {
                if (mContext != null) {
                    String json = JsonResponseBuilder.create()
                            .setStatus(-2)
                            .setMessage(mContext.getString(R.string.operation_already_cancel))
                            .toJson();
                    JsBridge.callJSMethod(mJSCallback, cbName, json);
                    service.clear();
                }
            }

            @Override
            public void onSocialBindFail(String message) {
                if (mContext != null) {
                    String json = JsonResponseBuilder.create()
                            .setStatus(-1)
                            .setMessage(mContext.getString(R.string.operation_fail))
                            .toJson();
                    JsBridge.callJSMethod(mJSCallback, cbName, json);
                    service.clear();
                }
            }

            @Override
            public void onSocialBindSuccess(SocialLoginInfo model) {
                // The saved cookie is restored before the page hears of the success. The service
                // is cleared whether or not a context remains.
                saveCookies(mCookie);
                callJSOfLoginInfo(model, cbName);
                service.clear();
                // Only a 1006 result that carries a token starts the 5000 ms block checked above.
                if (model.platformValue == 1006 && !model.accessToken.equals("")) { //如果是闪验登陆，则再次屏蔽点击5s
                    mOnekeyLoggined = System.currentTimeMillis();
                }
            }
        };
        // Each known name starts its own service bind, and all of them share bindCallback.
        if (TextUtils.equals(source, "qq")) {
            service.bindQQ(bindCallback);
        } else if (TextUtils.equals(source, "wechat")) {
            service.bindWeChat(bindCallback);
        } else if (TextUtils.equals(source, "weibo")) {
            service.bindWeibo(bindCallback);
        } else if (TextUtils.equals(source, "huawei")) {
            service.bindHuaWei(bindCallback);
        } else if (TextUtils.equals(source, "onekey")) {
            service.bindOnekey(bindCallback);
        } else {
            // An unknown platform only shows a toast naming it. The page's callback is never
            // called.
            if (mContext != null) {
                ToastUtils.show(mContext, mContext.getResources().getString(R.string.no_platform, source));
            }
        }
    }

    /**
     * 判断用户是否在国内
     *
     * @param callbackKey JavaScript 回调函数
     */
    @JavascriptInterface
    public void account_inChina(String json, String callbackKey) {
        // The flag is inverted. A non-overseas user gets is_in_china true and country code CN. An
        // overseas user gets false and the code from LocaleUtils.
        boolean result = LocaleUtils.isOverseasUser(mContext);
        String response = JsonResponseBuilder.create()
                .setStatus(0)
                .setMessage("")
                .put("is_in_china", !(result))
                .put("country_code", !result ? "CN" : LocaleUtils.getCountryCode(mContext))
                .toJson();
        JsBridge.callJSMethod(mJSCallback, callbackKey, response);
    }

    /**
     * 获取用户信息
     *
     * @param callbackKey 回调 JavaScript方法名称
     */
    @JavascriptInterface
    public void account_info(String json, String callbackKey) {

        // Reads the current native session. A missing token becomes "" and a user id of 0 is sent
        // as "" instead of a number.
        String accessToken = AccountManager.getInstance().getUserInfo().getAccessToken();
        long userId = AccountManager.getInstance().getUserId();
        String status = JsonResponseBuilder.create()
                .setStatus(0)
                .setMessage("success")
                .put("access_token", TextUtils.isEmpty(accessToken) ? "" : accessToken)
                .put("user_id", userId != 0 ? userId : "")
                .put("is_trial", AccountManager.getInstance().getUserInfo().isGuest())
                .toJson();
        JsBridge.callJSMethod(mJSCallback, callbackKey, status);
    }

    /**
     * 提交登陆成功信息，通过服务器获取用户信息后客户端进行登陆操作
     *
     * @param loginInfoString js 中登陆用户信息 body ，可以通过服务器获取用户信息
     * @param callbackKey     JavaScript 回调函数，结束登陆操作的回调
     */
    @JavascriptInterface
    public void account_loginSuccess(final String loginInfoString, final String callbackKey) {

        // A one-element array lets the anonymous callback record the request URL in onRequestStart
        // and read it in the later success or failure callbacks.
        final String[] url = new String[1];

        // The page's JSON supplies the cookie to convert, the platform that picks account or
        // social login, and an optional password.
        final LoginSuccessResult loginSuccessResult = new Gson().fromJson(loginInfoString, LoginSuccessResult.class);

        LegacyAccountApi.convertAccessToken(loginSuccessResult.getCookie(), new APICallbackWithRequest<UserInfoResult>() {
            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
            }

            @Override
            public void onRequestStart() {
            /* 网络数据链路错误上报 */
                super.onRequestStart();
                // URLs containing pass-cdn are left out of every AccountBIReporter event here. The
                // request payload sent to BI goes through maskLoginInfo first.
                url[0] = getRequest().getUrl();
                if (!url[0].contains("pass-cdn")) {
                    AccountBIErrorCodeModel biErrorCodeModel = new AccountBIErrorCodeModel();
                    biErrorCodeModel.setNodeName("cookieFromFrontend");
                    biErrorCodeModel.setNetworkTransferData(maskLoginInfo(loginInfoString));
                    biErrorCodeModel.setURL(getRequest().getUrl());
                    AccountBIReporter.getInstance().addModel(biErrorCodeModel, getRequest().getCallback());
                }
            }

            // Sends one page-view event and one module error (code 110) from the same map. For
            // example, http_code 500 with message x builds a string like
            // http_code:500;http_message:x;..., where each pair ends in a semicolon. Request
            // headers from info are merged in and overwrite same-named keys. Exceptions are
            // swallowed so that reporting cannot stop the failure reply.
            private void uploadBI(int httpCode, UserInfoResult re, Map<String, String> info, long startTime, String httpMessage) {
                try {
                    HashMap<String, String> json = new HashMap<>();
                    json.put("http_code", String.valueOf(httpCode));
                    json.put("http_message", httpMessage);
                    json.put("request_code", re != null ? re.getCode() + "" : "-1");
                    json.put("request_message", re != null ? re.getMessage() : "");
                    // The cookie value is never reported. Only "***" for a present cookie or ""
                    // for an absent one is sent.
                    json.put("cookie", TextUtils.isEmpty(loginSuccessResult.getCookie()) ? "" : "***");
                    // network_time receives whatever the caller passes as startTime, which in
                    // onRequestFail is the time of the failure.
                    json.put("network_time", String.valueOf(startTime));
                    if (info != null)
                        json.putAll(info);
                    StringBuilder bi_request_error_message = new StringBuilder();
                    for (String key :
                            json.keySet()) {
                        bi_request_error_message.append(key).append(":").append(json.get(key)).append(";");
                    }
                    BiManager.getInstance().logPageViewWithExtrasInContext(mContext, "hj_account_api_convert_user_info", json);
                    BiManager.getInstance().logModuleError(mContext.getClass().getName(), "com.quavivik.account.h5", String.valueOf(110), bi_request_error_message.toString());
                    Logger.info("错误码上报:" + mContext.getClass().getName() + 110 + "com.quavivik.account.h5" + json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onRequestFail(final UserInfoResult re, final int httpCode) {
                // Failure is handled in a fixed order: the BI upload with headers, then the page
                // reply through callLoginFail, then the server error event. A null result is
                // reported as code -1 with an empty message.
                super.onRequestFail(re, httpCode);
                Logger.error("requestUserInfoByAuthCookie fail:" + httpCode);
                String httpMessage = re != null ? re.getMessage() : "";
                uploadBI(httpCode, re, getRequest().getHeaders(), System.currentTimeMillis(), httpMessage);
                callLoginFail(httpMessage, callbackKey);

                if (!url[0].contains("pass-cdn")) {
                        /* Server 数据链路错误上报 */
                    AccountBIErrorCodeModel biErrorCodeModel = new AccountBIErrorCodeModel();
                    biErrorCodeModel.setNodeName("userInfoFromServer");
                    biErrorCodeModel.setNetworkTransferData(JsonUtils.toJson(re));
                    biErrorCodeModel.setURL(url[0]);
                    HashMap<String, Object> error = new HashMap<>();
                    error.put("httpCode", httpCode);
                    error.put("errorMessage", httpMessage);
                    error.put("serverCode", re != null ? re.getCode() : -1);
                    error.put("serverMessage", httpMessage);
                    biErrorCodeModel.setErrorInfoMap(error);
                    AccountBIReporter.getInstance().addModel(biErrorCodeModel, getRequest().getCallback());
                }

                return true;
            }

            @Override
            public void onRequestSuccess(final UserInfoResult re, final int httpCode) {
                super.onRequestSuccess(re, httpCode);
                // A response with a non-success code is treated exactly like an HTTP failure and
                // goes through onRequestFail.
                if (re.isSuccessCode(re.getCode())) {
                    // Account name, id and (when present) password are saved for the next login
                    // only for a non-guest account login. Social logins and guest users are
                    // skipped.
                    if (TextUtils.isEmpty(loginSuccessResult.getPlatform()) && !re.getUserInfo().isGuest()) {
                        AccountManager.getInstance().savePreviousUserId(String.valueOf(re.getUserInfo().getUserId()));
                        AccountManager.getInstance().savePreviousUserName(re.getUserInfo().getUserName());
                        String password = loginSuccessResult.getPassword();
                        if (!TextUtils.isEmpty(password)) {
                            AccountManager.getInstance().savePreviousPassword(password);
                        }
                    }
                    // The UserInfo is handed over on the main thread. The BI success event below
                    // is added right away, without waiting for that to finish.
                    onNormalLoginSuccess(re, loginSuccessResult.getPlatform(), callbackKey, loginSuccessResult);
                    /* 用户信息获取成功数据上报 */
                    AccountBIErrorCodeModel biErrorCodeModel = new AccountBIErrorCodeModel();
                    biErrorCodeModel.setNodeName("userInfoFromServer");
                    biErrorCodeModel.setNetworkTransferData(JsonUtils.toJson(re));
                    biErrorCodeModel.setURL(url[0]);
                    AccountBIReporter.getInstance().addModel(biErrorCodeModel, getRequest().getCallback());
                } else {
                    onRequestFail(re, httpCode);
                }
            }
        });
        Logger.info(loginInfoString);
    }

    /**
     * Keeps the login JSON for BI without secrets. Any top-level key containing password or
     * cookie, in any letter case, is dropped. For example,
     * {"user":"a","Password":"x","authCookie":"y"} becomes {"user":"a"}. A null parse result gives
     * "".
     */
    private static String maskLoginInfo(String loginInfoString) {
        JsonObject object = new Gson().fromJson(loginInfoString, JsonObject.class);
        if (object == null) {
            return "";
        }
        // Keys are collected first and removed afterwards, so the entry set is not changed while
        // it is being iterated.
        List<String> secretKeys = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            String lower = entry.getKey().toLowerCase();
            if (lower.contains("password") || lower.contains("cookie")) {
                secretKeys.add(entry.getKey());
            }
        }
        for (String key : secretKeys) {
            object.remove(key);
        }
        return object.toString();
    }

    @JavascriptInterface
    public void account_openHJOAuth(String body, final String cbName) {
        // The page supplies the platform and URL that HJAuthManager authorizes against. The reply
        // is sent only when the listener fires.
        HJOAuthOpenInfo openInfo = new Gson().fromJson(body, HJOAuthOpenInfo.class);
        HJAuthManager.INSTANCE.authorize(mContext, openInfo.getPlatform(), openInfo.getUrl(), new HJAuthCodeListener() {
            @Override
            public void onGetHJAuthCode(@NonNull Map<String, String> authResultMap) {
                // Every returned auth entry becomes a top-level field of a status 0 reply, with no
                // message set.
                JsonResponseBuilder builder = JsonResponseBuilder.create().setStatus(0);

                Set<Map.Entry<String, String>> entrySet = authResultMap.entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    builder.put(entry.getKey(), entry.getValue());
                }

                JsBridge.callJSMethod(mJSCallback, cbName, builder.toJson());
            }
        });

    }

    @JavascriptInterface
    public void account_trialLogin(String body, final String cbName) {
        // The anonymous user is created under the configured account tag.
        CreateAnonymousUserRequest request = new CreateAnonymousUserRequest.Builder(AccountConfig.getInstance().getTag()).build();
        AccountApi.getInstance().createAnonymousUser(AppConfig.getInstance().getContext(), request, new BaseResponseCallback<CreateAnonymousUserResponse>() {
            @Override
            public void doSuccess(CreateAnonymousUserResponse response) {
                if (mContext != null) {
                    String json = JsonResponseBuilder.create()
                            .setStatus(0)
                            .setMessage(mContext.getString(R.string.request_success))
                            .toJson();
                    JsBridge.callJSMethod(mJSCallback, cbName, json);
                }
                // The native login runs even when the context is gone and the page reply was
                // skipped.
                AccountManager.getInstance().loginWithoutPlatform(mContext, ModuleConvert.userInfo(response.getData()));
            }

            @Override
            public boolean doFailed(int status, CreateAnonymousUserResponse response) {

                if (mContext != null) {
                    String json = JsonResponseBuilder.create().setStatus(-1).setMessage(mContext.getString(R.string.request_fail))
                            .put("disabled_platform", "")
                            .toJson();
                    JsBridge.callJSMethod(mJSCallback, cbName, json);
                }
                // The page gets status -1 with an empty disabled_platform field. The return value
                // is left to the base callback.
                return super.doFailed(status, response);
            }
        });
    }

    /**
     * 读取加密保存的值
     */
    @JavascriptInterface
    public void encryptedGet(String body, String cbName) {

        // Stored values sit under the "ENCRYPTED_" + key preference, which is shared with
        // encryptedSave. The reply carries the decrypted value under the key's own name. For
        // {"key":"token"} it reads ENCRYPTED_token and answers with "encrypt":"true" and "token"
        // set to the plaintext, or "" when nothing is stored.
        String status = "";
        boolean throwException = false;

        try {
            Gson gson = new GsonBuilder().create();
            JsonObject jObject = gson.fromJson(body, JsonObject.class);
            // A missing key field or unparsable JSON throws here. The flag below then turns that
            // into a status -1 "failed" reply.
            String key = jObject.get("key").getAsString();
            String encryped = PreferenceHelper.getInstance(AppConfig.getInstance().getContext()).getString("ENCRYPTED_" + key, "");
            status = JsonResponseBuilder.create()
                    .setStatus(0)
                    .setMessage("success")
                    .put("encrypt", "true")
                    .put(key, !TextUtils.isEmpty(encryped) ? HashUtils.AesUtils.decrypt(encryped) : "")
                    .toJson();
            JsBridge.callJSMethod(mJSCallback, cbName, status);
        } catch (Exception e) {
            e.printStackTrace();
            throwException = true;
        }

        // The failure reply is sent outside the try, so that a fault in any step above still
        // answers the page.
        if (throwException) {
            status = JsonResponseBuilder.create()
                    .setStatus(-1)
                    .setMessage("failed")
                    .toJson();
            JsBridge.callJSMethod(mJSCallback, cbName, status);
        }
    }

    /**
     * 加密保存一个值
     */
    @JavascriptInterface
    public void encryptedSave(String body, String cbName) {

        // Both key and value must be present and non-empty. A missing field throws and gets the
        // exception reply, while an empty one gets the explicit null message and returns before
        // encrypting.
        String status = "";
        boolean throwException = false;

        try {
            Gson gson = new GsonBuilder().create();
            JsonObject jObject = gson.fromJson(body, JsonObject.class);
            String key = jObject.get("key").getAsString();
            String value = jObject.get("value").getAsString();

            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                status = JsonResponseBuilder.create().setStatus(-1).setMessage("failed, key is null or value is null.").toJson();
                JsBridge.callJSMethod(mJSCallback, cbName, status);
                return;
            }

            // Only the AES ciphertext is written to preferences, under the same prefixed key that
            // encryptedGet reads.
            String encryped = HashUtils.AesUtils.encrypt(value);
            PreferenceHelper.getInstance(AppConfig.getInstance().getContext()).putString("ENCRYPTED_" + key, encryped);
            status = JsonResponseBuilder.create()
                    .setStatus(0)
                    .setMessage("success")
                    .toJson();
            JsBridge.callJSMethod(mJSCallback, cbName, status);
        } catch (Exception e) {
            e.printStackTrace();
            throwException = true;
        }

        if (throwException) {
            status = JsonResponseBuilder.create().setStatus(-1).setMessage("failed, throw exception").toJson();
            JsBridge.callJSMethod(mJSCallback, cbName, status);
        }
    }

    /**
     * 关闭当前窗口
     */
    @Override
    @JavascriptInterface
    public void navigator_closeWindow(String json, String callbackKey) {
        // A registered window listener decides when to close. It receives a closer, and the window
        // finishes only when it calls closeLoginWindow. That call also clears the listener, so the
        // next close goes straight to directlyCloseWindow.
        if (AccountSdk.getInstance().getLoginWindowListener() != null) {
            AccountSdk.getInstance().getLoginWindowListener().onOpen(new AccountSdk.LoginWindowCloser() {
                @Override
                public void closeLoginWindow() {
                    AccountSdk.getInstance().setLoginWindowListener(null);
                    directlyCloseWindow();
                }
            });
        } else {
            directlyCloseWindow();
        }
    }

    /**
     * 在新的游览器中打开链接
     */
    @JavascriptInterface
    public void navigator_openNewBrowser(String json, String callbackKey) {
        // Delegates to runJSEvent with a fresh data object and processor pair for opening the
        // link.
        runJSEvent(json, callbackKey, new OpenNewBrowserData(), new OpenNewBrowserDataProcessor());
    }

    @JavascriptInterface
    public void oauth_sendCode(String json, String callbackKey) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Map<String, String> result = new HashMap<>();
            // Copies each top-level field into a string map for HJAuthManager.handleAuthResult.
            // Success is reported only after that call returns.
            Iterator keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                result.put(key, jsonObject.getString(key));
            }

            HJAuthManager.INSTANCE.handleAuthResult(result);
            String response = JsonResponseBuilder.create()
                    .setStatus(0)
                    .setMessage("success")
                    .toJson();
            JsBridge.callJSMethod(mJSCallback, callbackKey, response);
        } catch (JSONException e) {
            // Malformed JSON, or a field that cannot be read as a string, is only printed, and the
            // page receives no reply.
            e.printStackTrace();
        }
    }
}
