/*
 * Opens the account login web page, resolving it from a hybrid resource package prepared for the
 * current session. Every public entry point ends in launch, which passes an empty entry key;
 * launchWithOptions and launchWithOption store an AccountOption in AccountManager first, while the
 * other variants clear it. When DoraemonManager reports the package prepared, the listener opens a
 * fixed remote page if the package has no config, or else a local or remote path built from the
 * package data. Either page opens in the standard or the X5 browser, chosen by the option's X5
 * flag.
 */
package com.quavivik.account.app;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountOption;
import com.quavivik.account.AccountSdk;
import com.quavivik.account.html5.AccountWebBrowserLifeCycleCallback;
import com.quavivik.account.html5.LoginJSEvent;
import com.quavivik.account.html5.X5AccountWebBrowserLifeCycleCallback;
import com.quavivik.account.html5.X5LoginJSEvent;
import com.quavivik.browser.BrowserManager;
import com.quavivik.browser.BrowserOptions;
import com.quavivik.browser.WebBrowserManager;
import com.quavivik.browser.WebEventDispatcher;
import com.quavivik.browser.WebViewOptions;
import com.quavivik.common.util.Logger;
import com.quavivik.doraemon.DoraemonManager;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.HJKitHybridPackageConfig;

import app.hybrid.BaseModel;
import app.hybrid.HybridPackageInfo;
import app.hybrid.ResourceItem;

/**
 * 帐号登录的启动器
 */
@Deprecated
public class LoginLauncher {
	
    /**
     * 启动登录页面
     *
     * @param context {@link Context}
     */
  	protected static void launch(Context context) {
		// Passes an empty key, so unless the package config maps that key, the path falls back to
		// the package name or the download URL.
		launchWithEntry(context, "");
  	}

		protected static void launchWithEntry(final Context context, String localEntryKey) {
				// Options are read once, before preparation, and captured as finals so the
				// listener sees the values from launch time.
				AccountOption accountOption = AccountSdk.getInstance().getOption();
				final boolean isFullScreen = accountOption.isSupportFullScreen();
				final boolean isNavigationDarkMode = accountOption.isSetNavigationBarDarkMode();
				final boolean isStatusDarkMode = accountOption.isSetStatusBarDarkMode();
				final int statusBarColor = accountOption.getStatusBarColor();
				final int navigationBarColor = accountOption.getNavigationBarColor();
				final boolean isX5Enable = accountOption.isX5Enable();

            // The resource is keyed by the current session id; the same key is used to clear it
            // when the package has no config.
            ResourceItem resourceItem = new ResourceItem(AccountManager.getInstance().getSessionId(), HJKitResourceType.HYBRID);
            DoraemonManager.getInstance().prepareAndLoad(context, resourceItem, new DoraemonManager.PreparedListener() {
                @Override
                public void onPreparedFinished(BaseModel resModel) {

										// Both option sets are built on every call, with the top
										// bar hidden and fullscreen taken from the option; only
										// the one matching isX5Enable is passed on.
										AccountWebBrowserLifeCycleCallback callback = new AccountWebBrowserLifeCycleCallback();
										WebViewOptions webViewOptions = new WebViewOptions.WebViewOptionsBuilder(BrowserManager.getInstance().getDefaultOptions())
												.setTitle("")
												.setLifecycleListener(callback)
												.setShowTopBar(false)
												.setFullScreen(isFullScreen)
												.build();

										X5AccountWebBrowserLifeCycleCallback x5Callback = new X5AccountWebBrowserLifeCycleCallback();
										BrowserOptions browserOptions = new BrowserOptions.Builder(WebBrowserManager.getInstance().getDefaultOptions())
												.setTitle("")
												.setCacheConfig(x5Callback)
												.setShowTopBar(false)
												.setFullScreen(isFullScreen)
												.build();

                    // The prepared model is cast to HybridPackageInfo; any other model type throws
                    // here.
                    HybridPackageInfo info = (HybridPackageInfo) resModel;
                    HJKitHybridPackageConfig configInfo = info.getConfig();
                    // A null context ends the launch without opening anything.
                    if (context == null) {
                        return;
                    }
                    // Without a config, the fixed remote login page is opened and the prepared
                    // resource for this session is cleared.
                    if (configInfo == null) {
                        if (!isX5Enable) {
                            BrowserManager.getInstance().openWithEventAndOptions(context, "https://res.files.example/co/pass/0.4.5-4app/login.html", new
                                    LoginJSEvent(), webViewOptions);
                        } else {
                            WebBrowserManager.getInstance().openWebActivity(context, "https://res.files.example/co/pass/0.4.5-4app/login.html", new X5LoginJSEvent(),
                                    browserOptions);
                        }
                        DoraemonManager.getInstance().clearResource(context, new ResourceItem(AccountManager.getInstance().getSessionId(), HJKitResourceType.HYBRID));
                        return;
                    }

                    // A key missing from the entry map yields null, which the isEmpty checks below
                    // treat like an empty path.
                    String path = configInfo.getEntries().get(localEntryKey);
                    // The local branch is taken only when an update is forced and there is no
                    // download URL; every other combination opens the remote form.
                    if (info.isForceUpdate() && TextUtils.isEmpty(info.getDownloadUrl())) {
                        // 本地包
                        WebEventDispatcher.getInstance().notifyListener();

                        // Without an entry the package name is the path; with one, the hash is
                        // prefixed, so hash abc and entry /login.html give abc/login.html.
                        if (TextUtils.isEmpty(path)) {
                            path = info.getName();
                        } else {
                            path = info.getHash() + path;
                        }

                        if (!isX5Enable) {
                            BrowserManager.getInstance().openWithEventAndOptions(context, path, new LoginJSEvent(), webViewOptions);
                        } else {
                            WebBrowserManager.getInstance().openWebActivity(context, path, new X5LoginJSEvent(), browserOptions);
                        }
                    } else {
                        // The download URL is used as a whole when no entry exists; otherwise the
                        // version is prefixed, so version 2 and entry /login.html give
                        // 2/login.html.
                        if (TextUtils.isEmpty(path)) {
                            path = info.getDownloadUrl();
                        } else {
                            path = info.getVersion() + path;
                        }
                        // 远端包

                        if (!isX5Enable) {
                            BrowserManager.getInstance().openWithEventAndOptions(context, path, new LoginJSEvent(), webViewOptions);
                        } else {
                            WebBrowserManager.getInstance().openWebActivity(context, path, new X5LoginJSEvent(), browserOptions);
                        }
                    }

                    // Only the config-based branches reach this log; the no-config branch returns
                    // earlier.
                    Logger.info("load web browser path:" + path);
                }
            });
  	}

    /**
     * 清除帐号配置后启动登录页面
     *
     * @param context {@link Context}
     */
    @Deprecated
	public static void clearOptionAndLaunch(Context context) {
        // Clears any option stored with AccountManager before launching.
        AccountManager.getInstance().clearAccountOption();
	    launch(context);
    }

    /**
     * 参数已不再使用，等同于 {@link #clearOptionAndLaunch(Context)}
     *
     * @param context {@link Context}
     */
    @Deprecated
    public static void launch(Context context, boolean to_return_extra_data) {
        // The boolean argument is not read.
        clearOptionAndLaunch(context);
    }


    /**
     * 参数已不再使用，等同于 {@link #clearOptionAndLaunch(Context)}
     *
     * @param context {@link Context}
     */
    @Deprecated
    public static void launch(Context context, boolean is_need_custom_interface, boolean to_return_extra_data) {
        clearOptionAndLaunch(context);
    }

    /**
     * 参数已不再使用，等同于 {@link #clearOptionAndLaunch(Context)}
     *
     * @param context {@link Context}
     */
    @Deprecated
    public static void launch(Context context, boolean is_need_custom_interface, boolean to_return_extra_data, boolean is_need_phone_login, boolean is_need_third_account_login) {
        clearOptionAndLaunch(context);
    }

    /**
     * 使用给定的参数设置帐号配置后启动登录页面
     *
     * @param context                      {@link Context}
     * @param is_need_custom_interface     是否需要使用自定义配置项
     * @param to_return_extra_data         true为返回需要数据，false为只返回用户名等基础数据
     * @param start_transparent_status_bar 是否使用透明状态栏
     * @param is_support_full_screen       是否全屏
     */
    @Deprecated
    public static void launchWithOptions(Context context, boolean is_need_custom_interface,
                                         boolean to_return_extra_data, boolean start_transparent_status_bar,
                                         boolean is_support_full_screen) {
        // Only these four flags are set; every other field keeps the builder's default.
        AccountOption options = new AccountOption.AccountOptionBuilder().
                setReturnExtraData(to_return_extra_data).
                setTransparentStatusBar(start_transparent_status_bar).
                setSupportFullScreen(is_support_full_screen).
                setNeedCustomInterface(is_need_custom_interface).build();
        // The option is stored with AccountManager, and launch then runs without clearing it.
        AccountManager.getInstance().setAccountOption(options);
        launch(context);
    }

    /**
     * 支持选择登录界面参数设定的启动器
     * @param context {@link Context}
     * @param option {@link AccountOption}
     */
    public static void launchWithOption(Context context, AccountOption option) {
        // Same as launchWithOptions, but with an option the caller has already built.
        AccountManager.getInstance().setAccountOption(option);
        launch(context);
    }

}
