/*
 * Process-wide entry point of the account module: it holds the Application, the current
 * AccountOption and host callbacks, and its static helpers open the login, register, my-account
 * and secure-settings screens. initWithAppKey must run first, because it stores the Application
 * that getApplication, preLoginOneKey and the background option step read back. It also sets the
 * session id and schedules the option on a pool thread. getOption prefers an option saved in
 * AccountManager over the one held here, and the tag-based openers start from that result.
 */
package com.quavivik.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.quavivik.account.api.AccountApi;
import com.quavivik.account.api.LegacyAccountApi;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.app.LoginLauncher;
import com.quavivik.account.app.MyAccountActivity;
import com.quavivik.account.app.SecureSettingActivity;
import com.quavivik.account.app.register.RegisterLauncher;
import com.quavivik.account.constant.CountryCodeConstants;
import com.quavivik.account.utils.AppEnvironmentUtils;
import com.quavivik.account.utils.WeiboAuthUtils;
import com.quavivik.common.concurrent.BackgroundTask;
import com.quavivik.common.concurrent.PoolTaskRunner;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.doraemon.DoraemonManager;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.framework.app.AppConfig;

import app.hybrid.ResourceItem;

public class AccountSdk implements
        AccountService {
    /**
     * Used by init; it becomes the AccountManager session id and names the hybrid resource cleared
     * when the first activity is created.
     */
    public static final String DEFAULT_APP_KEY = "hjPassport";

    /**
     * Created when the class loads, so getInstance never returns null and all callers share these
     * fields.
     */
    private static AccountSdk INSTANCE = new AccountSdk();
    private Application application;
    private LoginHandler loginHandler;
    private LoginWindowListener loginWindowListener;
    private StringCallback stringCallback;

    /**
     * Read by getOption only while AccountManager has no saved option; only applyOption with a
     * non-null value replaces it.
     */
    private AccountOption option = CountryCodeConstants.DEFAULT_OPTION;

    private AccountSdk() {
    }

    @Deprecated
    public static void launchAccount(Context context, WeiboAuthUtils.WeiboAuthCallback accountWindowCloseAction) {
        WeiboAuthUtils.loginWithWeiboToken(context, accountWindowCloseAction);
    }

    public static AccountSdk getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the option and writes its full-screen flag to preferences under
     * is_support_full_screen, through the AppConfig context rather than the given one. It then
     * applies the locale from its internationalization flag. A null option changes none of these.
     */
    private void applyOption(Context context, AccountOption option) {
        if (option == null) {
            return;
        }
        this.option = option;
        PreferenceHelper.getInstance(AppConfig.getInstance().getContext())
                .putBoolean("is_support_full_screen", option.isSupportFullScreen());
        AppEnvironmentUtils.applyChineseLocale(context, option.isInternationalization());
    }

    /* public API */

    /**
     * 利用默认的配置项唤起登录界面
     *
     * @see #openAccountCenter(Context, AccountOption)
     * @deprecated 建议使用 {@link #openAccountCenter(Context, AccountOption)}, 指定配置项
     */
    @Deprecated
    public static void openAccountCenterWithDefaults(Context context) {
        // Goes through getOption, so an option saved in AccountManager wins over the one applied
        // at init.
        LoginLauncher.launchWithOption(context, getInstance().getOption());
    }

    public static void openAccountCenter(Context context, AccountOption option) {
        LoginLauncher.launchWithOption(context, option);
    }

    /**
     * 利用给定的入口tag位登录界面配置项，唤起登录界面
     *
     * @param tag 新的tag
     * @see #openAccountCenter(Context, AccountOption)
     * @deprecated 其他配置项会和最近一次主动设定的一致
     */
    @Deprecated
    public static void openAccountCenterWithTag(Context context, String tag) {
        // Starts from getOption and replaces only the tag; the result is used for this launch and
        // not stored, so a later getOption still returns the old tag.
        AccountOption.AccountOptionBuilder builder =
                new AccountOption.AccountOptionBuilder(getInstance().getOption());
        builder.setTag(tag);
        openAccountCenter(context, builder.build());
    }

    /**
     * 打开我的个人账户界面
     *
     * @see #openMyAccountWith(Context, LoginOptions)
     */
    public static void openMyAccount(Context context) {
        MyAccountActivity.launch(context);
    }

    /**
     * 以隐藏指定元素到方式(视图上默认显示的), 打开我的个人账户界面
     *
     * @param loginOptions 界面元素的可见性配置
     */
    public static void openMyAccountWith(Context context, LoginOptions loginOptions) {
        MyAccountActivity.launchWithVisibility(context, loginOptions);
    }

    /**
     * 利用默认的配置项唤起注册窗口
     */
    @Deprecated
    public static void openRegisterWithDefaults(Context context) {
        RegisterLauncher.launchWithOption(context, getInstance().getOption());
    }

    public static void openRegister(Context context, AccountOption option) {
        RegisterLauncher.launchWithOption(context, option);
    }

    @Deprecated
    public static void openRegisterWithTag(final Context context, String tag) {
        AccountOption.AccountOptionBuilder builder =
                new AccountOption.AccountOptionBuilder(getInstance().getOption());
        builder.setTag(tag);
        openRegister(context, builder.build());
    }

    /**
     * get configuration.
     */
    @Override
    public AccountOption getOption() {

        // A saved option takes priority and is rebuilt through AccountOptionBuilder on each call;
        // the local field is only the fallback.
        if (null != getSavedOption()) {
            return new AccountOption.AccountOptionBuilder(getSavedOption()).build();
        }

        return option;
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        // One flag drives two settings: true turns on both the legacy host mode and CDN use, false
        // turns both off.
        LegacyAccountApi.legacyHostMode = debugMode;

        AccountApi.getInstance().setUseCdn(debugMode);
    }

    @Override
    @Deprecated
    public void openSecureSettings(@NonNull Context context, boolean needPayPassword, boolean needRealname) {
        SecureSettingActivity.start(context, needPayPassword, needRealname);
    }

    /* env */

    public Application getApplication() {
        return application;
    }

    public StringCallback getStringCallback() {
        return stringCallback;
    }

    public LoginWindowListener getLoginWindowListener() {
        return loginWindowListener;
    }

    public LoginHandler getLoginHandler() {
        return loginHandler;
    }

    public AccountOption getSavedOption() {

        return AccountManager.getInstance().getAccountOption();
    }

    public void init(Application application, AccountOption accountOption) {
        initWithAppKey(application, accountOption, DEFAULT_APP_KEY);
    }

    public void initWithAppKey(Application application, AccountOption accountOption, @NonNull final String appKey) {
        // Returning here leaves every field as it was, so a null application also skips the
        // session id and the option.
        if (application == null) {
            return;
        }
        // Set before the background task and the lifecycle callback are created, since both read
        // it back through getApplication.
        this.application = application;

        OneKeyLogin.initJVerification(application);
        AccountManager.getInstance().setSessionId(appKey);
        // applyOption runs on a pool thread, so right after init returns, getOption, the
        // full-screen preference and the locale may still reflect the previous option; the
        // foreground step does nothing.
        PoolTaskRunner.execute(new BackgroundTask<Void, Void>(null) {
            @Override
            protected Void onDoInBackground(Void input) {
                applyOption(getApplication(), accountOption);
                return null;
            }

            @Override
            protected void onPostExecuteForeground(Void output) {

            }

        });

        // Registered with appKey captured, so the hybrid resource cleared matches the key passed
        // to this call.
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                //首个界面创建时清除本地的registdialog.json资源
                DoraemonManager.getInstance()
                        .clearResource(getApplication(),
                                new ResourceItem("registdialog.json", HJKitResourceType.CONFIG));
                //清除以appKey命名的hybrid资源
                DoraemonManager.getInstance().clearResource(getApplication(), new ResourceItem(appKey,
                        HJKitResourceType.HYBRID));
                // Unregistering from inside the callback limits the clearing to the first activity
                // created; without it, every new activity would clear both resources again.
                getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        });
    }

    public void preLoginOneKey() {
        // Uses the Application stored by initWithAppKey, so it is null until init has run with a
        // non-null one.
        OneKeyLogin.preLoginOneKey(getApplication());
    }

    /**
     * Host callbacks are kept as given, null included; each getter returns whatever was last set,
     * or null before any setter call.
     */
    public void setStringCallback(StringCallback stringCallback) {
        this.stringCallback = stringCallback;
    }

    public void setLoginWindowListener(LoginWindowListener listener) {
        loginWindowListener = listener;
    }

    public void setLoginHandler(LoginHandler loginHandler) {
        this.loginHandler = loginHandler;
    }

    public interface StringCallback {
        void onResult(String value);
    }

    public interface LoginWindowCloser {

        void closeLoginWindow();
    }

    public interface LoginWindowListener {

        void onOpen(LoginWindowCloser loginWindowCloser);
    }

    public interface LoginResultListener {

        void onFailure(String message);

        void onSuccess(UserInfo userInfo);
    }

    public interface LoginHandler {

        void login(LoginResultListener resultCallback);

        void loginWithUser(UserInfo userId, int singleLoginVerify, LoginResultListener resultCallback);
    }

}
