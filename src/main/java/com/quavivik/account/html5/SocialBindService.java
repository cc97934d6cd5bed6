/*
 * Process-wide singleton that starts third-party account binding for the web container.
 * registerContext must run first: it stores the context and builds the SocialBindManager from it
 * as an Activity, and each bind method needs both. Each public bind method sends a login_login BI
 * event, plus initial_login on first app use, tagged with a platform-specific logintype, then
 * calls the private bind with this object as the BindCallback. clear drops the context and
 * manager; the lifecycle callback calls it on destroy and reads the manager when activity results
 * arrive.
 */
package com.quavivik.account.html5;

import android.app.Activity;
import android.content.Context;

import com.quavivik.account.BindCallback;
import com.quavivik.account.R;
import com.quavivik.account.AccountPreferenceKeys;
import com.quavivik.account.bi.BiTracker;
import com.quavivik.account.social.SocialBindManager;
import com.quavivik.account.utils.AppEnvironmentUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.social.sdk.SocialPlatform;

/**
 * <p>
 * 三方账号绑定服务（绑定到Web容器）
 * </P>
 */
public class SocialBindService implements BindCallback {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private volatile static SocialBindService sInstance;

    private Context mContext;
    private SocialBindManager mSocialLoginManager;

    private SocialBindService() { }

    public static SocialBindService getInstance() {
        if (sInstance == null) {
            synchronized (SocialBindService.class) {
                if (sInstance == null) {
                    sInstance = new SocialBindService();
                }
            }
        }
        return sInstance;
    }

    /**
     * @param context    context
     * @param platform   platform
     * @param listener   listener
     * @param accListener 绑定结果回调
     */
    private void bind(final Context context, int platform, BindCallback listener, SocialBindCallback accListener) {
        // 未安装微博客户端时无法进行微博绑定
        if (!AppEnvironmentUtils.isPackageInstalled(context, "com.sina.weibo")) {
            // Only a Weibo bind is stopped when the Weibo client is missing: it toasts and fails
            // with an empty string; other platforms fall through.
            if (platform == SocialPlatform.PLATFORM_SINA.getValue()) {
                ToastUtils.show(context, R.string.no_weibo);
                accListener.onSocialBindFail("");
                return;
            }
        }

        // Throws NullPointerException if registerContext has not set the manager. Example: WeChat
        // with bindWith returning false shows the no-WeChat toast and calls onSocialBindFail with
        // an empty string, while QQ returning false only logs.
        boolean canBind = mSocialLoginManager.bindWith(context,SocialPlatform.valueOf(platform),accListener);
        Logger.info("bind:" + platform + ",canBind:" + canBind);
        mSocialLoginManager.setBindListener(listener);
        if (!canBind && platform == SocialPlatform.PLATFORM_WEIXIN.getValue()) {
            ToastUtils.show(context, R.string.no_webchat);
            accListener.onSocialBindFail("");
        }
    }

    /**
     * @param context  context
     * @param platform platform
     * @param listener listener
     * @deprecated use {@link SocialBindService#bind(Context, int, BindCallback,SocialBindCallback)}
     */
    @Deprecated
    private void bind(final Context context, int platform, BindCallback listener) {
        // Unlike the four-argument form, installs the bind listener before starting, goes through
        // loginWith, and on failure only toasts for WeChat since it has no SocialBindCallback to
        // report to.
        mSocialLoginManager.setBindListener(listener);
        boolean canBind = mSocialLoginManager.loginWith(context, SocialPlatform.valueOf(platform));
        Logger.info("bind:" + platform + ",canBind:" + canBind);

        if (!canBind && platform == SocialPlatform.PLATFORM_WEIXIN.getValue()) {
            ToastUtils.show(context, R.string.no_webchat);
        }
    }

    public void bindHuaWei(final SocialBindCallback listener) {
        // The BI events are sent before the bind is attempted, so they count attempts even when
        // the bind fails at once; logintype 5 tags Huawei.
        BiTracker.getInstance().init(mContext, "login_login")
                .addParam("logintype", "5")
                .send();
        // 用户初次登陆
        if (AccountPreferenceKeys.isFirstUseApp()) {
            BiTracker.getInstance().init(mContext, "initial_login")
                    .addParam("logintype", "5")
                    .send();
        }
        bind(mContext, SocialPlatform.PLATFORM_HUAWEI.getValue(), this, listener);
    }

    public void bindQQ(final SocialBindCallback listener) {
        // Same pattern as bindHuaWei with logintype 2.
        BiTracker.getInstance().init(mContext, "login_login")
                .addParam("logintype", "2")
                .send();
        // 用户初次登陆
        if (AccountPreferenceKeys.isFirstUseApp()) {
            BiTracker.getInstance().init(mContext, "initial_login")
                    .addParam("logintype", "2")
                    .send();
        }
        bind(mContext, SocialPlatform.PLATFORM_QQ.getValue(), this, listener);
    }

    public void bindWeibo(final SocialBindCallback accListener) {
        // Same pattern with logintype 4; a missing Weibo client still leaves both events sent.
        BiTracker.getInstance().init(mContext, "login_login")
                .addParam("logintype", "4")
                .send();
        // 用户初次登陆
        if (AccountPreferenceKeys.isFirstUseApp()) {
            BiTracker.getInstance().init(mContext, "initial_login")
                    .addParam("logintype", "4")
                    .send();
        }

        bind(mContext, SocialPlatform.PLATFORM_SINA.getValue(), this, accListener);
    }

    public void bindWeChat(final SocialBindCallback listener) {
        // Same pattern with logintype 3.
        BiTracker.getInstance().init(mContext, "login_login")
                .addParam("logintype", "3")
                .send();
        // 用户初次登陆
        if (AccountPreferenceKeys.isFirstUseApp()) {
            BiTracker.getInstance().init(mContext, "initial_login")
                    .addParam("logintype", "3")
                    .send();
        }
        bind(mContext, SocialPlatform.PLATFORM_WEIXIN.getValue(), this, listener);
    }

    public void bindOnekey(final SocialBindCallback listener) {
        // Same pattern with logintype 6.
        BiTracker.getInstance().init(mContext, "login_login")
                .addParam("logintype", "6")
                .send();
        // 用户初次登陆
        if (AccountPreferenceKeys.isFirstUseApp()) {
            BiTracker.getInstance().init(mContext, "initial_login")
                    .addParam("logintype", "6")
                    .send();
        }
        bind(mContext, SocialPlatform.PLATFORM_ONEKEY.getValue(), this, listener);

    }

    /**
     * The singleton is reset only when a manager existed; if registerContext never ran, the same
     * instance stays with just its context nulled. A cleared instance must be registered again
     * before any bind.
     */
    public void clear() {
        mContext = null;
        if (mSocialLoginManager != null) {
            mSocialLoginManager.detach();
            mSocialLoginManager = null;
            sInstance = null;
        }
    }

    /**
     * All four BindCallback methods are empty; results reach callers only through the
     * SocialBindCallback handed to bind.
     */
    @Override
    public void onBindSuccess(int tag) {
        // do nothing...
    }

    @Override
    public void onBindFail(int tag) {
        // do nothing...

    }

    @Override
    public void onUnbindSuccess(int tag) {
        // do nothing...
    }

    @Override
    public void onUnbindFail(int tag) {
        // do nothing...
    }

    public SocialBindManager getSocialLoginManager() {
        return mSocialLoginManager;
    }


    /**
     * The context must be an Activity, or the cast throws ClassCastException; calling again
     * replaces the stored manager.
     */
    public void registerContext(Context context) {
        mContext = context;
        mSocialLoginManager = new SocialBindManager((Activity) mContext);
    }
}
