/*
 * Process-wide singleton that starts social-account binding for an H5 login page. registerContext
 * must run first: it stores the context and builds the SocialBindManager that every bindX method
 * and getSocialLoginManager rely on. Each public bindX sends a login_login BI event, plus
 * initial_login on first app use, tagged with a per-platform logintype. It then goes through the
 * private bind, which checks the platform's availability and reports failures to the caller's
 * SocialBindCallback. clear drops the context and the manager and can reset the singleton.
 */
package com.quavivik.account.html5;

import android.app.Activity;
import android.content.Context;

import com.quavivik.account.R;
import com.quavivik.account.BindCallback;
import com.quavivik.account.bi.BiTracker;
import com.quavivik.account.AccountPreferenceKeys;
import com.quavivik.account.social.SocialBindManager;
import com.quavivik.account.utils.AppEnvironmentUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.social.sdk.SocialPlatform;

public class X5SocialBindService implements BindCallback {

    /**
     * Set by registerContext and nulled by clear. The bindX methods use it for both BI and
     * binding, so calling them before registerContext or after clear passes a null context.
     */
    private Context mContext;

    /**
     * Created in registerContext, then detached and dropped in clear.
     */
    private SocialBindManager socialBindManager;

    /**
     * 已经废弃，不再继续使用
     */
    @Deprecated
    private void bind(Context context, int platform, final BindCallback bindCallback) {
        socialBindManager.setBindListener(bindCallback);
        boolean canBind = socialBindManager.loginWith(context, SocialPlatform.valueOf(platform));
        Logger.debug("bind:" + platform + ",canBind:" + canBind);
        if (!canBind && platform == SocialPlatform.PLATFORM_WEIXIN.getValue()) {
            ToastUtils.show(context, R.string.no_webchat);
        }
    }

    /**
     * All public callers pass this service as bindCallback, and its BindCallback methods below
     * have empty bodies.
     */
    private void bind(Context context, int platform, final BindCallback bindCallback, SocialBindCallback socialBindCallback) {
        // Weibo is refused up front when package "com.sina.weibo" is not installed. A toast is
        // shown, socialBindCallback gets onSocialBindFail with an empty message, and bindWith is never
        // called.
        if (!AppEnvironmentUtils.isPackageInstalled(context, "com.sina.weibo") && platform == SocialPlatform.PLATFORM_SINA.getValue()) {
            ToastUtils.show(context, R.string.no_weibo);
            // 未安装微博时直接回调失败
            socialBindCallback.onSocialBindFail("");
            return;
        }
        // bindWith receives socialBindCallback before this service is set as the bind listener. A
        // false canBind reaches the caller only for WeChat, as a toast and an empty failure
        // message. Other platforms returning false get no callback from here.
        boolean canBind = socialBindManager.bindWith(context, SocialPlatform.valueOf(platform), socialBindCallback);
        Logger.debug("bind:" + platform + ",canBind:" + canBind);
        socialBindManager.setBindListener(bindCallback);
        if (!canBind && platform == SocialPlatform.PLATFORM_WEIXIN.getValue()) {
            ToastUtils.show(context, R.string.no_webchat);
            socialBindCallback.onSocialBindFail("");
        }
    }

    /**
     * logintype values sent are: Huawei 5, one-key 6, QQ 2, WeChat 3 and Weibo 4. initial_login is
     * an extra event sent only when isFirstUseApp is true.
     */
    public void bindHuaWei(SocialBindCallback socialBindCallback) {
        BiTracker.getInstance().init(mContext, "login_login").addParam("logintype", "5").send();
        if (AccountPreferenceKeys.isFirstUseApp()) {
            BiTracker.getInstance().init(mContext, "initial_login").addParam("logintype", "5").send();
        }
        bind(mContext, SocialPlatform.PLATFORM_HUAWEI.getValue(), this, socialBindCallback);
    }

    public void bindOnekey(SocialBindCallback socialBindCallback) {
        BiTracker.getInstance().init(mContext, "login_login").addParam("logintype", "6").send();
        if (AccountPreferenceKeys.isFirstUseApp()) {
            BiTracker.getInstance().init(mContext, "initial_login").addParam("logintype", "6").send();
        }
        bind(mContext, SocialPlatform.PLATFORM_ONEKEY.getValue(), this, socialBindCallback);
    }

    /**
     * 绑定QQ账号
     */
    public void bindQQ(SocialBindCallback socialBindCallback) {
        BiTracker.getInstance().init(mContext, "login_login").addParam("logintype", "2").send();
        if (AccountPreferenceKeys.isFirstUseApp()) {
            BiTracker.getInstance().init(mContext, "initial_login").addParam("logintype", "2").send();
        }
        bind(mContext, SocialPlatform.PLATFORM_QQ.getValue(), this, socialBindCallback);
    }

    /**
     * 绑定微信账号
     */
    public void bindWeChat(SocialBindCallback socialBindCallback) {
        BiTracker.getInstance().init(mContext, "login_login").addParam("logintype", "3").send();
        if (AccountPreferenceKeys.isFirstUseApp()) {
            BiTracker.getInstance().init(mContext, "initial_login").addParam("logintype", "3").send();
        }
        bind(mContext, SocialPlatform.PLATFORM_WEIXIN.getValue(), this, socialBindCallback);
    }

    /**
     * 绑定微博账号
     */
    public void bindWeibo(SocialBindCallback socialBindCallback) {
        BiTracker.getInstance().init(mContext, "login_login").addParam("logintype", "4").send();
        if (AccountPreferenceKeys.isFirstUseApp()) {
            BiTracker.getInstance().init(mContext, "initial_login").addParam("logintype", "4").send();
        }
        bind(mContext, SocialPlatform.PLATFORM_SINA.getValue(), this, socialBindCallback);
    }

    /**
     * Precondition: context must be an Activity, or the cast throws ClassCastException. Each call
     * replaces both the stored context and the manager.
     */
    public void registerContext(Context context) {
        this.mContext = context;
        socialBindManager = new SocialBindManager((Activity) mContext);
    }

    /**
     * sInstance is reset only when a manager existed. Clearing a service that was never registered
     * keeps the same instance, with a null context.
     */
    public void clear() {
        mContext = null;
        if(socialBindManager!=null){
            socialBindManager.detach();
            socialBindManager = null;
            sInstance = null;
        }
    }

    public SocialBindManager getSocialLoginManager() {
        return socialBindManager;
    }

    /**
     * volatile lets the double-checked locking in getInstance hand a fully built instance to other
     * threads.
     */
    private static volatile X5SocialBindService sInstance;

    private X5SocialBindService() {
    }

    /**
     * The first null check avoids locking on the common path. The second, taken under the class
     * lock, stops two threads from each creating an instance.
     */
    public static X5SocialBindService getInstance() {
        if (sInstance == null) {
            synchronized (X5SocialBindService.class) {
                if (sInstance == null) {
                    sInstance = new X5SocialBindService();
                }
            }
        }
        return sInstance;
    }

    /**
     * These four BindCallback methods do nothing, so bind results arriving through this listener
     * are dropped here.
     */
    @Override
    public void onUnbindSuccess(int platform) {

    }

    @Override
    public void onUnbindFail(int platform) {

    }

    @Override
    public void onBindSuccess(int platform) {

    }

    @Override
    public void onBindFail(int platform) {

    }
}
