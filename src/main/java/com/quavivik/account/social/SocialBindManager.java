/*
 * Drives third-party sign-in for account binding and reports bind, unbind and login results.
 * loginWith and bindWith create a platform login object wired to the shared loginListener. When
 * that listener gets a SocialLoginInfo, a signed-in non-guest user is bound on the server through
 * bindThirdParty, while anyone else gets the info through the SocialBindCallback set by bindWith.
 * bindListener receives the outcome of server bind and unbind calls. detach drops the Activity,
 * and callbacks that arrive afterwards see it as null.
 */
package com.quavivik.account.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountPreferenceKeys;
import com.quavivik.account.BindCallback;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountApi;
import com.quavivik.account.api.AccountRequestCallback;
import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.account.api.BaseResponseCallback;
import com.quavivik.account.api.LegacyAccountApi;
import com.quavivik.account.api.model.req.ThirdPartUnBindRequest;
import com.quavivik.account.api.model.resp.ThirdPartUnBindResponse;
import com.quavivik.account.bi.BiTracker;
import com.quavivik.account.html5.SocialBindCallback;
import com.quavivik.account.utils.WeiboAuthUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.social.sdk.SocialPlatform;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;
import com.sina.weibo.sdk.openapi.IWBAPI;

public class SocialBindManager {

    /**
     * Each holds the last login object created for its platform and is replaced by the next one.
     * QQ logins, and WeChat logins started by bindWith, are not kept.
     */
    private WeixinLogin weixinLogin;
    private SinaLogin sinaLogin;
    private OneKeySocialLogin onekeyLogin;
    private Activity activity;

    public SocialBindManager(Activity activity) {
        this.activity = activity;

        // Field initializers run before the constructor body, so loginListener, though declared
        // further down, is already set here. Building SinaLogin also runs the one-time Weibo API
        // setup, so getWeiboApi works straight away.
        this.sinaLogin = new SinaLogin(this.activity, loginListener);
    }

    public void detach() {
        this.activity = null;
        // Clears the WeChat auth listener that each WeixinLogin constructor registers with
        // BaseWXEntryActivity.
        BaseWXEntryActivity.setSendAuthListener(null);
    }

    /**
     * Set by bindWith. It receives the raw SocialLoginInfo when no signed-in non-guest user
     * exists, and it receives every cancel and fail result.
     */
    private SocialBindCallback bindCallback;
    /**
     * Set by setBindListener or loginWithListener and kept across calls. It receives only server
     * bind and unbind outcomes.
     */
    private BindCallback bindListener;

    public static void logLoginResult(Context context, boolean isSuccess, int errorCode, int loginPlatformValue, boolean isThirdPartyAccount) {

        // Stays empty for any platform the switch does not list.
        String logintype = "";
        switch (SocialPlatform.valueOf(loginPlatformValue)) {
            case PLATFORM_QQ:
                logintype = "2";
                break;
            case PLATFORM_WEIXIN:
                logintype = "3";
                break;
            case PLATFORM_SINA:
                logintype = "4";
                break;
            case PLATFORM_ONEKEY:
                logintype = "6";
                break;
            case PLATFORM_HUAWEI:
                logintype = "5";
                break;
            default:
                break;
        }

        String result = "success";

        if (!isSuccess) {
            // For example, errorCode 1003 gives "fail{1003}".
            result = "fail" + "{" + errorCode + "}";
        }

        BiTracker.getInstance().init(context, "login_login_result")//页面：登陆页面
                .addParam("result", result)
                .addParam("is_thirdpaty_first_login", isThirdPartyAccount ? "1" : "0")
                .addParam("logintype", logintype)
                .send();

        // The first-use event is sent in addition to the regular one. The flag is cleared below
        // whatever the result, so a failed first login also clears it.
        if (AccountPreferenceKeys.isFirstUseApp()) {
            BiTracker.getInstance().init(context, "initial_login_result")//页面：初次登录
                    .addParam("result", result)
                    .addParam("is_thirdpaty_first_login", isThirdPartyAccount ? "1" : "0")
                    .addParam("logintype", logintype)
                    .send();
        }

        AccountPreferenceKeys.clearFirstUseApp();

    }


    /**
     * 绑定第三方
     */
    public void bindThirdParty(final SocialLoginInfo info) {
        // The tracker is filled in step by step and sent once, from whichever request callback
        // runs.
        BiTracker tracker = BiTracker.getInstance().init(activity, "account_thirdparty_bind");//页面：绑定页面
        switch (SocialPlatform.valueOf(info.platformValue)) {
            case PLATFORM_QQ:
                tracker.addParam("type", "qq");
                break;
            case PLATFORM_WEIXIN:
                tracker.addParam("type", "wexin");
                break;
            case PLATFORM_SINA:
                tracker.addParam("type", "weibo");
                break;
            case PLATFORM_ONEKEY:
                tracker.addParam("type", "onekey");
                break;
            case PLATFORM_HUAWEI:
                tracker.addParam("type", "huawei");
                break;
            default:
                break;
        }
        // Sends the social openID and token together with the app account's own access token from
        // AccountManager; unbind reads its token from AppConfig instead.
        LegacyAccountApi.bindThirdParty(info.platformValue, info.openID, info.accessToken, AccountManager.getInstance().getAccessToken(), new AccountRequestCallback<BaseAccountModel>(this.activity) {

            @Override
            public boolean onRequestFail(BaseAccountModel resultObj, int errorType) {
                // The toast and onBindFail happen only when a bindListener is set. The tracking
                // event is sent either way, carrying the server's code.
                super.onRequestFail(resultObj, errorType);
                if (bindListener != null) {
                    ToastUtils.showResource(SocialBindManager.this.activity, R.string.bindfail_tryagain);
                    bindListener.onBindFail(info.platformValue);
                }
                tracker.addParam("result", "fail")
                        .addParam("return_code", String.valueOf(resultObj.getCode()))
                        .send();
                return true;
            }

            @Override
            public void onRequestSuccess(BaseAccountModel result, int method) {
                // Success needs both code 0 and a bindListener. A code-0 reply with no listener
                // falls through to the else branch and shows the server message. The tracking
                // result below depends on the code alone.
                if (result.getCode() == 0 && bindListener != null) {
                    // activity is null after detach, and the toast is skipped then.
                    if (SocialBindManager.this.activity != null) {
                        ToastUtils.showResource(SocialBindManager.this.activity, R.string.bind_success);
                    }
                    bindListener.onBindSuccess(info.platformValue);
                } else {
                    if (SocialBindManager.this.activity != null) {
                        ToastUtils.showMessage(SocialBindManager.this.activity, result.getMessage());
                    }
                }
                tracker.addParam("result", result.getCode() == 0 ? "success" : "fail")
                        .send();
            }

        });
    }

    private OnSocialLoginListener loginListener = new OnSocialLoginListener() {

        @Override
        public void onSuccess(SocialLoginInfo info) {
            Logger.debug("onSocialLoginListener success : " + info);
            // A signed-in non-guest user is bound on the server right away. Guests and signed-out
            // users get the info through bindCallback instead, for the caller to handle.
            if (AccountManager.getInstance().isLogin() && !AccountManager.getInstance().getUserInfo().isGuest()) {
                bindThirdParty(info);
                Logger.trace("SocialBindManager");
            } else {
                if (bindCallback != null) {
                    bindCallback.onSocialBindSuccess(info);
                }
                Logger.info(info.toString());
            }
        }

        @Override
        public void onCancel() {
            // Cancel and fail go only to bindCallback; bindListener is not told.
            Logger.debug("onSocialLoginListener cancel");
            if (bindCallback != null) {
                bindCallback.onSocialBindCancel();
            }
        }

        @Override
        public void onFail(String message) {
            Logger.debug("onSocialLoginListener failed : " + message);
            if (bindCallback != null) {
                bindCallback.onSocialBindFail(message);
            }
        }

    };

    public OnSocialLoginListener getLoginListener() {
        return loginListener;
    }

    public IWBAPI getWeiboApi() {
        // Returns the API of the latest SinaLogin, which loginWith and bindWith replace each time
        // Weibo is chosen.
        return this.sinaLogin.getWeiboApi();
    }

    /**
     * Builds a fresh login object on every call, so SinaLogin's first-login delay applies each
     * time. Returns the platform's login() result: WeChat reports whether the request was sent,
     * and Weibo always returns true. Unlisted platforms such as Huawei return true without
     * starting anything.
     */
    public boolean loginWith(Context context, SocialPlatform socialPlatform) {
        switch (socialPlatform) {
            case PLATFORM_QQ:
                return new QQSocialLogin(context, loginListener).login();
            case PLATFORM_WEIXIN:
                weixinLogin = new WeixinLogin(context, loginListener);
                return weixinLogin.login();
            case PLATFORM_SINA:
                sinaLogin = new SinaLogin(context, loginListener);
                return sinaLogin.login();
            case PLATFORM_ONEKEY:
                onekeyLogin = new OneKeySocialLogin(context, loginListener);
                return onekeyLogin.login();
            default:
                return true;
        }
    }

    /**
     * bindListener stays set after this call and also receives later unbind results.
     */
    public boolean loginWithListener(Context context, SocialPlatform platform, BindCallback bindCallback) {
        setBindListener(bindCallback);
        return loginWith(context, platform);

    }

    public void setBindListener(BindCallback listener) {
        bindListener = listener;
    }

    /**
     * Same dispatch as loginWith, but it sets bindCallback first and does not keep the WeChat
     * login in weixinLogin.
     */
    public boolean bindWith(Context context, SocialPlatform platform, SocialBindCallback bindCallback) {
        this.bindCallback = bindCallback;
        switch (platform) {
            case PLATFORM_QQ:
                return new QQSocialLogin(context, loginListener).login();
            case PLATFORM_WEIXIN:
                return new WeixinLogin(context, loginListener).login();
            case PLATFORM_SINA:
                this.sinaLogin = new SinaLogin(context, loginListener);
                return this.sinaLogin.login();
            case PLATFORM_ONEKEY:
                onekeyLogin = new OneKeySocialLogin(context, loginListener);
                return onekeyLogin.login();
            default:
                return true;
        }
    }

    protected void startForResult(Intent intent, Activity activity) {
        // Uses a fixed request code of 1, so the result returns through that Activity's
        // onActivityResult with code 1.
        activity.startActivityForResult(intent, 1);
    }

    public void unbindThirdParty(final Context context, final int platform) {
        // Uses AppConfig's access token, not the AccountManager token used when binding.
        String token = AppConfig.getInstance().getAccessToken();

        ThirdPartUnBindRequest.Builder builder = new ThirdPartUnBindRequest.Builder(token, platform);
        AccountApi.getInstance().thirdPartyUnbind(context, builder.build(), new BaseResponseCallback<ThirdPartUnBindResponse>() {
            @Override
            public boolean doFailed(int errorCode, ThirdPartUnBindResponse response) {
                if (bindListener != null) {
                    bindListener.onUnbindFail(platform);
                }
                return true;
            }

            @Override
            public void doSuccess(ThirdPartUnBindResponse response) {

                // The toast uses this manager's activity field. The context passed in is used only
                // for the request and for clearing the Weibo token.
                ToastUtils.showResource(activity, R.string.unbind_success);
                if (bindListener != null) {
                    bindListener.onUnbindSuccess(platform);
                }
                // The Weibo token that SinaLogin saved on authorization is removed here. Nothing
                // is cleared for other platforms.
                if (SocialPlatform.valueOf(platform) == SocialPlatform.PLATFORM_SINA) {
                    WeiboAuthUtils.clearWeiboToken(context);
                }
            }
        });
    }
}
