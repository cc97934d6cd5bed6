/*
 * Bridges JavaScript calls from a login web page to native account work: social binding,
 * cookie-based login completion, trial login, avatar upload, device and locale info, encrypted
 * preference storage, OAuth code handoff and closing the window. Each JS-exposed method parses its
 * JSON params string and does its work, often asynchronously through AccountApi, LegacyAccountApi
 * or X5SocialBindService. It answers by passing mJSCallback, the page-supplied callback name and a
 * JSON reply to JsBridge.callJSMethod, with status 0 for success, -1 for failure and -2 for a
 * cancelled social bind. The main login path runs account_loginSuccess, then onNormalLoginSuccess
 * on the main thread, then callLoginSuccess, which replies to the page and records the login in
 * AccountManager. Shared state is mContext, mJSCallback, the cookie snapshot mCookie and two
 * timestamps that throttle account_getSocialInfo.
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
import com.quavivik.account.R;
import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountConfig;
import com.quavivik.account.AccountSdk;
import com.quavivik.account.api.AccountApi;
import com.quavivik.account.api.LegacyAccountApi;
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
import com.quavivik.account.api.BaseResponseCallback;
import com.quavivik.account.api.SocialAvatarCallback;
import com.quavivik.account.bi.AccountBIErrorCodeModel;
import com.quavivik.account.bi.AccountBIRegisterSourceModel;
import com.quavivik.account.bi.AccountBIReporter;
import com.quavivik.account.hjauth.HJOAuthOpenInfo;
import com.quavivik.account.hjauth.HJAuthCodeListener;
import com.quavivik.account.hjauth.HJAuthManager;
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
import com.quavivik.account.view.X5SocialBindDialog;
import com.quavivik.browser.WebActivity;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.HashUtils;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.framework.bi.BiManager;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsonResponseBuilder;
import com.quavivik.restvolley.JsonUtils;
import com.quavivik.tracetsdk.DeviceInfo2;
import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class X5LoginJSEvent extends WebActivity implements
        LoginJSEventInterface<DefaultLoginJSEventPolicy>,
        LoginJSEventPolicyInterface, LoginJSEventConstant {
    /**
     * 用于防止连续点击事件
     */
    private long mLastRunTime = 0;
    /**
     * Time in milliseconds of the last successful bind whose platformValue is 1006 with a
     * non-empty access token. account_getSocialInfo ignores calls made within 5000 ms after it;
     * while it is still 0, that check never blocks.
     */
    private long mOnekeyLoggined = 0;

    /**
     * Sends a status-0 reply carrying the social credentials. The numeric platformValue is turned
     * into the platform name and the app id through ThirdPartInfo, and "source" is the tag
     * configured in AccountConfig.
     */
    private void callJSOfLoginInfo(SocialLoginInfo loginInfo, String callback) {
        String resp = JsonResponseBuilder
                .create()
                .setStatus(0)
                .setMessage("success")
                .put("platform", ThirdPartInfo.getPlatformName(loginInfo.platformValue))
                .put("open_id", loginInfo.openID)
                .put("access_token", loginInfo.accessToken)
                .put("refresh_token", loginInfo.refreshToken)
                .put("expire_in", loginInfo.expiresIn)
                .put("app_id", ThirdPartInfo.getAppID(AppConfig.getInstance().getContext(), loginInfo.platformValue))
                .put("source", AccountConfig.getInstance().getTag())
                .put("avatar", loginInfo.avatar)
                .put("nick", loginInfo.nick)
                .put("operator", loginInfo.operator)
                .put("thirdpartyAppid", loginInfo.bundle)
                .toJson();
        JsBridge.callJSMethod(mJSCallback, callback, resp);
    }

    /**
     * Removes credentials from the page's params before they go into a BI report. It drops each
     * top-level primitive whose string value equals the password or the cookie, matching by value
     * whatever the key is, and keeps everything else. Example:
     * {"cookie":"abc","password":"p","platform":""} with cookie abc and password p gives
     * {"platform":""}. Nested objects and arrays are left as they are.
     */
    private static String withoutSecrets(String params, LoginSuccessResult loginResult) {
        JsonObject json = new GsonBuilder().create().fromJson(params, JsonObject.class);
        // Gson returns null for empty input, so an empty params string gives an empty result.
        if (json == null) {
            return "";
        }
        // Entries are removed through the iterator so that the entry set can change during the
        // walk without a ConcurrentModificationException.
        Iterator<Map.Entry<String, JsonElement>> it = json.entrySet().iterator();
        while (it.hasNext()) {
            JsonElement value = it.next().getValue();
            if (value.isJsonPrimitive() && (value.getAsString().equals(loginResult.getPassword())
                    || value.getAsString().equals(loginResult.getCookie()))) {
                it.remove();
            }
        }
        return json.toString();
    }

    /**
     * When a host login handler is registered, the failure goes through the handler's login call,
     * and the page hears only from that listener's onFailure, with the handler's text; errorMsg is
     * used only when there is no handler. Either way an empty message becomes the
     * get_user_info_fail string.
     */
    private void callLoginFail(String errorMsg, final String callback) {
        if (mContext == null) {
            return;
        }
        if (AccountSdk.getInstance().getLoginHandler() != null) {
            AccountSdk.getInstance().getLoginHandler()
                    .login(new AccountSdk.LoginResultListener() {

                        @Override
                        public void onSuccess(UserInfo userInfo) {
                        }

                        @Override
                        public void onFailure(String failure) {
                            // Checked again because the listener can fire after mContext has been
                            // cleared.
                            if (mContext == null) {
                                return;
                            }
                            final String msg = TextUtils.isEmpty(failure) ? mContext
                                    .getString(R.string.get_user_info_fail)
                                    : failure;
                            String failResult = JsonResponseBuilder.create()
                                    .setStatus(-1)
                                    .setMessage(msg).toJson();
                            JsBridge.callJSMethod(mJSCallback, callback, failResult);
                        }
                    });
        } else if (mContext != null) {
            final String msg = TextUtils.isEmpty(errorMsg) ? mContext
                    .getString(R.string.get_user_info_fail)
                    : errorMsg;
            String failResult = JsonResponseBuilder.create()
                    .setStatus(-1)
                    .setMessage(msg).toJson();
            JsBridge.callJSMethod(mJSCallback, callback, failResult);
        }
    }

    /**
     * Replies to the page first and then records the login. An empty platform from the page's
     * login result means an account login; otherwise the platform name is mapped to its numeric
     * value for loginBySocialPlatform.
     */
    private void callLoginSuccess(UserInfo userInfo, String callback, LoginSuccessResult loginResult) {
        if (mContext == null) {
            return;
        }
        String result = JsonResponseBuilder.create()
                .setStatus(0)
                .setMessage(AppConfig.getInstance().getContext()
                        .getString(R.string.login_success))
                .put("username", userInfo.getUserName())
                .toJson();
        JsBridge.callJSMethod(mJSCallback, callback, result);

        String platform = loginResult.getPlatform();
        if (TextUtils.isEmpty(platform)) {
            AccountManager.getInstance().loginWithoutPlatform(mContext, userInfo);
        } else {
            AccountManager.getInstance().loginBySocialPlatform(mContext, userInfo, ThirdPartInfo.getValue(platform));
        }

    }

    /**
     * On success the second argument is the uploaded image URL and goes in avatar_url; on failure
     * it is the error text and becomes the reply message.
     */
    private void chooseImageJSCallback(boolean isSuccess, String callbackResult, String callback) {
        String result = isSuccess ?
                JsonResponseBuilder
                        .create()
                        .setStatus(0)
                        .setMessage("success")
                        .put("avatar_url", callbackResult).toJson()
                :
                JsonResponseBuilder
                        .create()
                        .setStatus(-1)
                        .setMessage(callbackResult)
                        .toJson();

        JsBridge.callJSMethod(mJSCallback, callback, result);
    }

    /**
     * Picks the cookie host from the configured environment. Alpha and beta have their own hosts,
     * and every other environment uses the default. account_getSocialInfo reads its cookie
     * snapshot from this host and saveCookies writes it back to the same one.
     */
    private static String getDomain() {
        final HJEnvironment environment = AccountConfig.getInstance().getEnvironment();
        switch (environment) {
            case ENV_ALPHA:
                return "qapass.example";
            case ENV_BETA:
                return "yzpass.example";
            default:
                return "pass.example";
        }
    }

    /**
     * Native overload, not exposed to script. It needs the user id and access token that the JS
     * overload gets by token conversion, and it shows the avatar dialog wired to an upload
     * callback. Every outcome dismisses the dialog; each one except cancel also replies to the
     * page through chooseImageJSCallback.
     */
    public void account_chooseUploadAvatar(final Context context, final String userId, final String accessToken, final String callback) {
        if (context == null) {
            return;
        }
        final X5SocialBindDialog dialog = new X5SocialBindDialog(context);
        dialog.setSavePath(userId).setTitle(accessToken).setApi(new SocialAvatarCallback(context, userId, accessToken) {
            @Override
            public void onError(String error) {
                super.onError(error);
                dialog.dismiss();
                chooseImageJSCallback(false, error, callback);
            }

            @Override
            public void onSocialBindCancel() {
                super.onSocialBindCancel();
                dialog.dismiss();
            }

            @Override
            public void onUploadSuccess(String imageUrl) {
                super.onUploadSuccess(imageUrl);
                dialog.dismiss();
                chooseImageJSCallback(true, imageUrl, callback);
            }
        }).setOnImageChosenListener(new AvatarPickerDialog.OnImageChosenListener() {
            // Result of picking an image in the dialog, passed on as it is: the success flag and
            // msg become the reply status and payload.
            @Override
            public void onChooseImage(boolean success, String msg) {
                dialog.dismiss();
                chooseImageJSCallback(success, msg, callback);
            }
        }).build().bindAdapter().show();
    }

    /**
     * Reads club_auth from params and converts it into a user id and access token before opening
     * the dialog. Malformed JSON returns with no reply at all. A missing club_auth gives ""
     * through optString, and the request is still sent.
     */
    @JavascriptInterface
    public void account_chooseUploadAvatar(String params, String callback) {
        if (mContext == null) {
            return;
        }
        String clubAuth;
        try {
            JSONObject json = new JSONObject(params);
            clubAuth = json.optString("club_auth");
        } catch (JSONException exception) {
            return;
        }

        AccessTokenConvertRequest req = new AccessTokenConvertRequest
                .Builder(clubAuth)
                .build();

        AccountApi.getInstance().convertAccessToken(mContext, req, new BaseResponseCallback<AccessTokenConvertResponse>() {

            @Override
            public boolean doFailed(int errCode, AccessTokenConvertResponse model) {
                // Any conversion failure becomes the generic remote-error text, whatever errCode
                // is.
                chooseImageJSCallback(false, mContext.getString(R.string.account_str_remote_error), callback);
                return false;
            }

            @Override
            public void doSuccess(AccessTokenConvertResponse model) {
                // The converted id and token are passed to the native overload, together with the
                // current mContext.
                account_chooseUploadAvatar(mContext, model.getData().getUserId(), model.getData().getAccessToken(), callback);
            }
        });
    }

    @JavascriptInterface
    public void account_clearAppData(String params, final String callback) {
        // Clears app data through AppEnvironmentUtils and sends no reply, so the page's callback
        // is never called.
        AppEnvironmentUtils.clearAppData(mContext);
    }

    @JavascriptInterface
    public void account_clearHistory() {
        // Each shorter overload forwards to the three-argument form, which ignores both params and
        // callback. So all three just clear the stored previous user and send no reply.
        account_clearHistory(null);
    }

    @JavascriptInterface
    public void account_clearHistory(String params) {
        account_clearHistory(null, params);
    }

    @JavascriptInterface
    public void account_clearHistory(String params, final String callback) {
        AccountManager.getInstance().clearPreviousUser();
    }

    @JavascriptInterface
    public void account_getBIRegisterSource(String params, String callback) {
        // The url field is optional; when it is absent the page URL is "", and the whole params
        // string is kept as the extra JSON either way. Example: {"url":"x","a":1} gives page url x
        // and extra JSON equal to that whole string.
        JsonObject jsonObject = new GsonBuilder().create().fromJson(params, JsonObject.class);
        String url = jsonObject.has("url") ? jsonObject.get("url").getAsString() : "";

        AccountBIRegisterSourceModel registerSourceModel = new AccountBIRegisterSourceModel.AccountBIRegisterSourceModelBuilder()
                .withPageUrl(TextUtils.isEmpty(url) ? "" : url)
                .withExtJson(params)
                .build();

        String resultPara = JsonResponseBuilder.create()
                .setStatus(0)
                .setMessage("success")
                .setData(registerSourceModel)
                .toJson();

        Logger.d("account_getBIRegisterSource : " + resultPara);

        JsBridge.callJSMethod(mJSCallback, callback, resultPara);
    }

    @JavascriptInterface
    public void account_getDeviceInfo(String params, String callback) {
        // Builds the data object by hand: each key and value is escaped with JSONObject.quote, and
        // the pairs are joined with commas.
        try {
            Map<String, String> deviceInfo = DeviceInfo2.getDeviceInfo(AppConfig.getInstance().getContext());
            String temp = "{";
            for (String key : deviceInfo.keySet()) {
                temp += JSONObject.quote(key) + ":" + JSONObject.quote(deviceInfo.get(key)) + ",";
            }
            // Drops the trailing comma. Example: a map {a=1, b=2} gives {"a":"1","b":"2"}. An
            // empty map leaves just "{", which has length 1 and is not trimmed, so the result is
            // "{}".
            temp = (temp.length() > 1 ? temp.substring(0, temp.length() - 1) : temp) + "}";
            String resp = String.format("{\"message\": \"请求成功\", \"status\": 0, \"data\":%s}", temp);
            JsBridge.callJSMethod(mJSCallback, callback, resp);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception still gets a status-0 reply with the same message, but data is -1
            // instead of an object, so the page has to check data to notice the failure.
            JsBridge.callJSMethod(mJSCallback, callback, "{\"message\": \"请求成功\", \"status\": 0, \"data\": -1}");
        }
    }

    @JavascriptInterface
    public void account_getEnvironment(String params, final String callback) {
        // The policy builds the whole reply string, and it is sent unchanged. getPolicy creates a
        // new policy object on every call.
        final String environment = getPolicy().do_account_getEnvironment();
        JsBridge.callJSMethod(mJSCallback, callback, environment);
        Logger.i(environment);
    }

    /**
     * Starts a native social bind for the platform named in params and replies with the
     * credentials. Calls that come too fast after the last accepted call, or too soon after a
     * one-key success, are dropped without any reply.
     */
    @JavascriptInterface
    public void account_getSocialInfo(String params, final String callback) {
        if (mContext == null) {
            return;
        }
        long curTime = System.currentTimeMillis();
        // Debounce. Example: mLastRunTime 800 and curTime 1000 give 200, which is below 500, so
        // the call is ignored.
        if (curTime - mLastRunTime < 500) {
            return;
        }

        // After a one-key bind has succeeded, further calls are ignored for 5 seconds. Example:
        // success at 10000 and a call at 13000 give 3000, which is below 5000, so it is ignored.
        if (curTime - mOnekeyLoggined < 5 * 1000) {
            return;
        }

        // Stamped only after both guards pass, so ignored calls do not stretch the debounce
        // window.
        mLastRunTime = System.currentTimeMillis();
        // Takes a snapshot of the host's cookies before the bind flow; saveCookies writes it back
        // when the bind succeeds. If there are no cookies, mCookie keeps whatever an earlier call
        // stored.
        CookieManager cm = CookieManager.getInstance();
        if (cm.hasCookies()) {
            mCookie = cm.getCookie(getDomain());
        }

        final X5SocialBindService socialBindService = X5SocialBindService.getInstance();
        // The context is registered before any bind method runs, and clear() is called in each
        // callback outcome.
        socialBindService.registerContext(mContext);
        final SocialInfo source = new Gson().fromJson(params, SocialInfo.class);
        String platform = source.getPlatform();
        Log.e("LOGIN", "x5.account_getSocialInfo => " + platform);
        SocialBindCallback socialBindCallback = new SocialBindCallback() {

            // Restores the cookie snapshot before replying, then releases the service.
            @Override
            public void onSocialBindSuccess(SocialLoginInfo loginInfo) {
                Log.e("LOGIN", "onSocialBindSuccess");
                saveCookies(mCookie);
                callJSOfLoginInfo(loginInfo, callback);
                socialBindService.clear();

                // Arms the 5-second guard only for platformValue 1006 with a non-empty access
                // token.
                if (loginInfo.platformValue == 1006 &&
                        !loginInfo.accessToken.equals("")) {
                    mOnekeyLoggined = System.currentTimeMillis();
                }
            }

            // The page gets the generic operation_fail text rather than msg.
            @Override
            public void onSocialBindFail(String msg) {
                Log.e("LOGIN", "onSocialBindFail");
                if (mContext != null) {
                    String failResult = JsonResponseBuilder.create()
                            .setStatus(-1)
                            .setMessage(mContext.getString(R.string.operation_fail)).toJson();
                    JsBridge.callJSMethod(mJSCallback, callback, failResult);
                    socialBindService.clear();
                }
            }

            // Status -2 lets the page tell a cancel apart from a failure (-1).
            @Override
            public void onSocialBindCancel() {
                Log.e("LOGIN", "onSocialBindCancel");
                if (mContext != null) {
                    String errMsgObj = JsonResponseBuilder.create()
                            .setStatus(-2)
                            .setMessage(mContext.getString(R.string.operation_already_cancel)).toJson();
                    JsBridge.callJSMethod(mJSCallback, callback, errMsgObj);
                    socialBindService.clear();
                }

            }
        };
        // Exact, case-sensitive match on five platform names; any other value, including null,
        // goes to the toast branch.
        if (TextUtils.equals(platform, "qq")) {
            socialBindService.bindQQ(socialBindCallback);
        } else if (TextUtils.equals(platform, "wechat")) {
            socialBindService.bindWeChat(socialBindCallback);
        } else if (TextUtils.equals(platform, "weibo")) {
            socialBindService.bindWeibo(socialBindCallback);
        } else if (TextUtils.equals(platform, "huawei")) {
            socialBindService.bindHuaWei(socialBindCallback);
        } else if (TextUtils.equals(platform, "onekey")) {
            socialBindService.bindOnekey(socialBindCallback);
        } else {
            // Unknown platform: shows a toast naming it, sends no reply to the page and does not
            // clear the service.
            if (mContext != null) {
                ToastUtils.show(mContext, mContext.getResources().getString(R.string.no_platform, platform));
            }
        }
    }

    /**
     * Replies with whether the user counts as inside China. A non-overseas user always gets
     * country_code "CN"; an overseas user gets the locale's country code.
     */
    @JavascriptInterface
    public void account_inChina(String params, final String callback) {
        boolean isOverseasUser = LocaleUtils.isOverseasUser(mContext);

        String resp = JsonResponseBuilder
                .create()
                .setStatus(0)
                .setMessage("")
                .put("is_in_china", !isOverseasUser)
                .put("country_code", isOverseasUser ? LocaleUtils.getCountryCode(mContext) : "CN")
                .toJson();

        JsBridge.callJSMethod(mJSCallback, callback, resp);
    }

    /**
     * Reports the current login. An empty token becomes "", and a user id of 0 becomes "" instead
     * of a number, so the page sees a string when nobody is logged in. is_trial is the guest flag.
     */
    @JavascriptInterface
    public void account_info(final String params, final String callback) {
        String accessToken = AccountManager.getInstance().getUserInfo().getAccessToken();
        long id = AccountManager.getInstance().getUserId();

        String resp = JsonResponseBuilder
                .create()
                .setStatus(0)
                .setMessage("success")
                .put("access_token", TextUtils.isEmpty(accessToken) ? "" : accessToken)
                .put("user_id", id != 0 ? id : "")
                .put("is_trial", AccountManager.getInstance().getUserInfo().isGuest())
                .toJson();
        JsBridge.callJSMethod(mJSCallback, callback, resp);
    }

    /**
     * Completes a login done in the page: the cookie from params is exchanged for user info
     * through LegacyAccountApi, and the result goes on to onNormalLoginSuccess or to
     * callLoginFail. The request URL is recorded when the request starts and checked in both
     * outcomes to decide whether BI nodes are added.
     */
    @JavascriptInterface
    public void account_loginSuccess(final String params, final String callback) {
        final LoginSuccessResult loginResult = new Gson()
                .fromJson(params, LoginSuccessResult.class);

        // One-element holder so that the anonymous callback can set the URL in onRequestStart and
        // read it later, since a captured local must be effectively final.
        final String[] mUrl = new String[1];

        LegacyAccountApi.convertAccessToken(loginResult.getCookie(),
                new APICallbackWithRequest<UserInfoResult>() {
                    @Override
                    public void onRequestFinish() {
                        super.onRequestFinish();
                    }


                    // Records the request URL. Unless that URL contains the "pass-cdn" substring,
                    // it reports a cookieFromFrontend node with the page params passed through
                    // withoutSecrets.
                    @Override
                    public void onRequestStart() {
                        super.onRequestStart();
                        mUrl[0] = getRequest().getUrl();
                        if (!mUrl[0].contains("pass-cdn")) {
                            AccountBIErrorCodeModel model = new AccountBIErrorCodeModel();
                            model.setNodeName("cookieFromFrontend");
                            model.setNetworkTransferData(withoutSecrets(params, loginResult));
                            model.setURL(getRequest().getUrl());
                            AccountBIReporter.getInstance().addModel(model, getRequest().getCallback());
                        }
                    }

                    /**
                     * 上报网络请求
                     *
                     * @param httpCode    http请求返回码
                     * @param data        具体请求返回的错误信息
                     * @param params      请求参数
                     * @param networkTime 上报时间
                     * @param message     具体的请求错误信息
                     */
                    private void uploadBI(int httpCode, UserInfoResult data, Map<String, String> params, long networkTime, String message) {
                        try {

                            // Example: HTTP 500 with null data gives http_code "500", request_code
                            // "-1" and request_message "".
                            HashMap<String, String> map = new HashMap<>();
                            map.put("http_code", String.valueOf(httpCode));
                            map.put("http_message", message);
                            map.put("request_code", String.valueOf(data != null ? data.getCode() : "-1"));
                            map.put("request_message", data != null ? data.getMessage() : "");
                            map.put("cookie", loginResult.getCookie());
                            map.put("network_time", String.valueOf(networkTime));
                            // The request headers are merged last, so a header with the same name
                            // as a fixed key replaces that key's value.
                            if (params != null) {
                                map.putAll(params);
                            }
                            StringBuilder builder = new StringBuilder();
                            // Flattens the map to key:value; pairs for the module-error text, in
                            // the map's iteration order.
                            for (String key : map.keySet()) {
                                builder.append(key);
                                builder.append(":");
                                builder.append(map.get(key));
                                builder.append(";");
                            }

                            BiManager.getInstance().logPageViewWithExtrasInContext(mContext, "hj_account_api_convert_user_info", map);
                            BiManager.getInstance().logModuleError(mContext.getClass().getName(), "com.quavivik.account.h5",
                                    String.valueOf(110), builder.toString());
                            Logger.i("错误码上报:" + mContext.getClass().getName() + 110 + "com.quavivik.account.h5");

                        } catch (Exception e) {
                            // Reporting errors are swallowed so that the failure path can still
                            // reply to the page.
                            e.printStackTrace();
                        }
                    }

                    // Also called directly from onRequestSuccess when the server code is not a
                    // success code. It reports to BI with the request headers and replies -1
                    // through callLoginFail; it adds a userInfoFromServer node only when the URL
                    // lacks "pass-cdn". It returns true.
                    @Override
                    public boolean onRequestFail(UserInfoResult data, int httpCode) {
                        super.onRequestFail(data, httpCode);
                        Logger.e("requestUserInfoByAuthCookie fail:" + httpCode);
                        String message = data != null ? data.getMessage() : null;
                        uploadBI(httpCode, data, getRequest().getHeaders(), System.currentTimeMillis(), message);
                        callLoginFail(message, callback);
                        if (!mUrl[0].contains("pass-cdn")) {
                            AccountBIErrorCodeModel model = new AccountBIErrorCodeModel();
                            model.setNodeName("userInfoFromServer");
                            model.setNetworkTransferData(JsonUtils.toJson(data));
                            model.setURL(mUrl[0]);

                            Map<String, Object> errorInfoMap = new HashMap<>();
                            errorInfoMap.put("httpCode", httpCode);
                            errorInfoMap.put("errorMessage", message);
                            errorInfoMap.put("serverCode", data != null ? data.getCode() : null);
                            errorInfoMap.put("serverMessage", message);
                            model.setErrorInfoMap(errorInfoMap);
                            AccountBIReporter.getInstance().addModel(model, getRequest().getCallback());
                        }
                        return true;
                    }

                    // A non-success server code is routed to onRequestFail with the same data and
                    // httpCode.
                    @Override
                    public void onRequestSuccess(UserInfoResult data, int httpCode) {
                        super.onRequestSuccess(data, httpCode);
                        if (data.isSuccessCode(data.getCode())) {

                            // The previous user is remembered only for account logins, meaning an
                            // empty platform, and only for non-guest users. The password is saved
                            // only if the page sent one.
                            if (TextUtils.isEmpty(loginResult.getPlatform())
                                    && !data.getUserInfo().isGuest()) {
                                AccountManager.getInstance().savePreviousUserId(String.valueOf(data.getUserInfo().getUserId()));
                                AccountManager.getInstance().savePreviousUserName(data.getUserInfo().getUserName());
                                if (!TextUtils.isEmpty(loginResult.getPassword())) {
                                    AccountManager.getInstance().savePreviousPassword(loginResult.getPassword());
                                }
                            }

                            // The userInfoFromServer node here is added whatever the URL is,
                            // unlike on the failure path.
                            onNormalLoginSuccess(data, loginResult.getPlatform(), callback, loginResult);
                            AccountBIErrorCodeModel model = new AccountBIErrorCodeModel();
                            model.setNodeName("userInfoFromServer");
                            model.setNetworkTransferData(JsonUtils.toJson(data));
                            model.setURL(mUrl[0]);
                            AccountBIReporter.getInstance().addModel(model, getRequest().getCallback());

                        } else {
                            onRequestFail(data, httpCode);
                        }
                    }
                });

        Logger.i("account_loginSuccess");
    }

    @JavascriptInterface
    public void account_openHJOAuth(String params, final String callback){
        // Parses platform and URL from params and starts authorization. When the auth code
        // arrives, every entry of the result map is copied into a status-0 reply with no message
        // set.
        final HJOAuthOpenInfo openInfo = new Gson().fromJson(params, HJOAuthOpenInfo.class);
        HJAuthManager.INSTANCE.authorize(mContext, openInfo.getPlatform(), openInfo.getUrl(), new HJAuthCodeListener() {
            @Override
            public void onGetHJAuthCode(@NonNull Map<String, String> authResult) {
                JsonResponseBuilder jsonBuilder = JsonResponseBuilder.create()
                        .setStatus(0);
                for(Map.Entry<String, String> entry : authResult.entrySet()){
                    jsonBuilder.put(entry.getKey(), entry.getValue());
                }
                JsBridge.callJSMethod(mJSCallback, callback, jsonBuilder.toJson());
            }
        });
    }

    @JavascriptInterface
    public void account_trialLogin(String params, final String callback) {

        // Creates an anonymous user under the configured tag. The page is answered before
        // AccountManager records the login, and a failure reply also carries an empty
        // disabled_platform field.
        CreateAnonymousUserRequest req = new CreateAnonymousUserRequest
                .Builder(AccountConfig.getInstance().getTag())
                .build();

        AccountApi.getInstance().createAnonymousUser(AppConfig.getInstance().getContext(), req, new BaseResponseCallback<CreateAnonymousUserResponse>() {
            @Override
            public boolean doFailed(int errCode, CreateAnonymousUserResponse model) {
                if (mContext != null) {
                    String failResult = JsonResponseBuilder.create()
                            .setStatus(-1)
                            .setMessage(mContext.getString(R.string.request_fail))
                            .put("disabled_platform", "")
                            .toJson();
                    JsBridge.callJSMethod(mJSCallback, callback, failResult);
                }
                // After replying, the base class still handles the failure, and its return value
                // is passed back.
                return super.doFailed(errCode, model);
            }

            @Override
            public void doSuccess(CreateAnonymousUserResponse model) {
                if (mContext != null) {
                    String result = JsonResponseBuilder.create()
                            .setStatus(0)
                            .setMessage(mContext.getString(R.string.request_success))
                            .toJson();
                    JsBridge.callJSMethod(mJSCallback, callback, result);
                }
                // The response data is converted into a UserInfo and logged in without a platform.
                UserInfo userInfo = ModuleConvert.userInfo(model.getData());
                AccountManager.getInstance().loginWithoutPlatform(mContext, userInfo);
            }
        });
    }

    /**
     * Finishes the page only when mContext is an Activity; any other context, or null, only gets
     * logged.
     */
    public void directlyCloseWindow() {
        Context context = this.mContext;
        if (context != null && context instanceof Activity) {
            ((Activity) context).finish();
        } else {
            Logger.e("Context be null or not activity instance.");
        }
    }

    /**
     * Reads a value that encryptedSave stored under "ENCRYPTED_" + key and decrypts it. The value
     * is returned under the caller's own key name, with encrypt set to "true". A key with no
     * stored value gives "". Example: {"key":"token"} reads the preference ENCRYPTED_token.
     */
    @JavascriptInterface
    public void encryptedGet(String params, final String callback) {
        String encryptStr = "";
        boolean throwException = false;
        try {
            String key = new GsonBuilder().create().fromJson(params, JsonObject.class).get("key").getAsString();
            String retVal = PreferenceHelper.getInstance(AppConfig.getInstance().getContext()).getString("ENCRYPTED_" + key, "");

            if (!TextUtils.isEmpty(retVal)) {
                encryptStr = HashUtils.AesUtils.decrypt(retVal);
            }
            String resp = JsonResponseBuilder
                    .create()
                    .setStatus(0)
                    .setMessage("success")
                    .put("encrypt", "true")
                    .put(key, encryptStr)
                    .toJson();
            JsBridge.callJSMethod(mJSCallback, callback, resp);
        } catch (Exception e) {
            e.printStackTrace();
            // Bad JSON, a missing key field or a decryption error all set the flag, so the failure
            // reply is sent after the try block.
            throwException = true;
        }

        if (throwException) {
            String resp = JsonResponseBuilder
                    .create()
                    .setStatus(-1)
                    .setMessage("failed")
                    .toJson();
            JsBridge.callJSMethod(mJSCallback, callback, resp);
        }
    }

    /**
     * Encrypts value and stores it in preferences under "ENCRYPTED_" + key, for encryptedGet to
     * read back. Example: {"key":"token","value":"v"} is stored as ENCRYPTED_token.
     */
    @JavascriptInterface
    public void encryptedSave(String params, final String callback) {
        boolean throwException = false;
        try {
            JsonObject jsonObject = new GsonBuilder().create().fromJson(params, JsonObject.class);
            String key = jsonObject.get("key").getAsString();
            String value = jsonObject.get("value").getAsString();

            // An empty key or value gets its own failure reply and returns early, so the exception
            // flag stays false and only one reply goes out.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                String resultPara = JsonResponseBuilder.create()
                        .setStatus(-1)
                        .setMessage("failed, key is null or value is null.")
                        .toJson();
                JsBridge.callJSMethod(mJSCallback, callback, resultPara);
                return;
            }
            String encryptStr = HashUtils.AesUtils.encrypt(value);
            PreferenceHelper.getInstance(AppConfig.getInstance().getContext()).putString(("ENCRYPTED_" + key), encryptStr);

            String resp = JsonResponseBuilder
                    .create()
                    .setStatus(0)
                    .setMessage("success")
                    .toJson();
            JsBridge.callJSMethod(mJSCallback, callback, resp);
        } catch (Exception e) {
            e.printStackTrace();
            // A missing key or value field, bad JSON or an encryption error all lead to the
            // generic exception reply below.
            throwException = true;
        }

        if (throwException) {
            String resp = JsonResponseBuilder
                    .create()
                    .setStatus(-1)
                    .setMessage("failed, throw exception")
                    .toJson();
            JsBridge.callJSMethod(mJSCallback, callback, resp);
        }
    }

    @Override
    public DefaultLoginJSEventPolicy getPolicy() {
        // Returns a new policy bound to the current mContext on every call, so no policy state is
        // kept between calls.
        return new DefaultLoginJSEventPolicy(mContext);
    }

    @Override
    @JavascriptInterface
    public void navigator_closeWindow(String params, final String callback) {
        // With a window listener registered, the page closes only when the listener calls
        // closeLoginWindow. That call first unregisters the listener, so the next close request
        // goes straight to directlyCloseWindow.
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

    @JavascriptInterface
    public void navigator_openNewBrowser(String params, final String callback) {
        // Delegates to runJSEvent, which receives the params with a new OpenNewBrowserData and its
        // matching processor.
        this.runJSEvent(params, callback, new OpenNewBrowserData(), new OpenNewBrowserDataProcessor());
    }

    private void saveCookies(String cookies) {
        // Empty cookies do nothing, so an empty snapshot never overwrites the host's cookies.
        if (!TextUtils.isEmpty(cookies)) {
            // CookieSyncManager.getInstance throws unless createInstance has been called first, so
            // this call must come before sync().
            CookieSyncManager.createInstance(AppConfig.getInstance().getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(getDomain(), cookies);
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Copies every top-level field of params into a string map, hands it to the auth manager and
     * replies success. Malformed JSON is only logged, and the page gets no reply.
     */
    @JavascriptInterface
    public void oauth_sendCode(String params, final String callback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            Map<String, String> authParams = new HashMap<>();
            Iterator<String> keys = jsonObject.keys();
            while(keys.hasNext()){
                String key = keys.next();
                String value = jsonObject.getString(key);
                authParams.put(key, value);
            }
            HJAuthManager.INSTANCE.handleAuthResult(authParams);
            String result = JsonResponseBuilder.
                    create().
                    setStatus(0).
                    setMessage("success").
                    toJson();
            JsBridge.callJSMethod(mJSCallback, callback, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cookie snapshot for the getDomain host, written by account_getSocialInfo and restored
     * through saveCookies after a successful bind. It is shared across calls.
     */
    private String mCookie;

    @Deprecated
    private void onNormalLoginSuccess(final UserInfoResult data, final String platform, final String callback, final LoginSuccessResult loginSuccessResult) {
        // Posts to the main looper, so the login handler and callLoginSuccess run on the main
        // thread whichever thread the network callback arrived on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UserInfo userInfo = data.getUserInfo();
                Logger.i(userInfo.toString());
                if (AccountSdk.getInstance().getLoginHandler() != null) {
                    // An empty platform counts as an account login and anything else as a
                    // third-party login, and the handler gets the matching numeric login type.
                    CCTalkLoginType type = TextUtils.isEmpty(platform) ? CCTalkLoginType.ACCOUNT : CCTalkLoginType.THIRD_PARTY;
                    AccountSdk.getInstance()
                            .getLoginHandler().loginWithUser(userInfo, type.value(), new AccountSdk.LoginResultListener() {

                                @Override
                                public void onSuccess(UserInfo userInfo) {
                                    // Reports the UserInfo that the handler passes back, which may
                                    // differ from the one the server returned.
                                    callLoginSuccess(userInfo, callback, loginSuccessResult);
                                }

                                @Override
                                public void onFailure(String failure) {
                                    if (mContext == null) {
                                        return;
                                    }
                                    final String msg = TextUtils.isEmpty(failure) ? mContext
                                            .getString(R.string.get_user_info_fail)
                                            : failure;
                                    String failResult = JsonResponseBuilder.create()
                                            .setStatus(-1)
                                            .setMessage(msg).toJson();
                                    JsBridge.callJSMethod(mJSCallback, callback, failResult);
                                }
                            });
                } else {
                    // With no host handler, the user info from the server is reported and recorded
                    // directly.
                    callLoginSuccess(userInfo, callback, loginSuccessResult);
                }
            }
        });
    }
}
