/*
 * Builds the JSON environment description that the login web page reads: UI switches, config
 * flags, the previous user, the content app's name and logo, domains, device id and the pass host
 * prefix. Each UI value comes from the saved option when one exists, and otherwise from the SDK's
 * default option. Config flags are read through AccountConfigUtils, each with its own fallback.
 * The logo asset is stored in LocalResourceStore under an id derived from a hash of its path, and
 * only that id goes into the result.
 */
package com.quavivik.account.html5.impl;

import android.content.Context;

import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountOption;
import com.quavivik.account.AccountConfig;
import com.quavivik.account.AccountSdk;
import com.quavivik.account.OneKeyLogin;
import com.quavivik.account.R;
import com.quavivik.account.html5.base.LoginJSEventPolicyInterface;
import com.quavivik.account.utils.AccountConfigUtils;
import com.quavivik.account.utils.AppEnvironmentUtils;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.common.util.LogUtils;
import com.quavivik.common.util.HashUtils;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.js.JSONResultBuilder;
import com.quavivik.js.api.LocalResourceStore;
import com.quavivik.tracetsdk.TracetSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 登录事件辅助类，作为LoginJSEventPolicyInterface的默认实现
 * </p>
 */
public class DefaultLoginJSEventPolicy implements LoginJSEventPolicyInterface
{
	/**
	 * Context used to read config flags, disabled platforms and the trace number.
	 */
	private Context mContext;

	public DefaultLoginJSEventPolicy(Context mContext)
	{
		this.mContext = mContext;
	}

	/**
	 * Alpha and beta each get their own host prefix. Every other environment falls back to the
	 * plain pass prefix. The page receives the value as api_sld.
	 */
	private String getHttpPassUrlHead()
	{
		HJEnvironment environment = AccountConfig.getInstance().getEnvironment();
		switch (environment)
		{
			case ENV_ALPHA:
				return "https://qapass";
			case ENV_BETA:
				return "https://yzpass";
			default:
				return "https://pass";
		}
	}

	/**
	 * Returns a JSON result with code 0 and the localized success message. Flags missing from
	 * config take the defaults given here; for example, support_trial becomes true and
	 * skip_interest becomes false. The previous password is sent only when support_savepwd is on;
	 * otherwise it is an empty string.
	 */
	public String do_account_getEnvironment()
	{
		AccountOption currentOption = AccountSdk.getInstance().getSavedOption();
		AccountOption defaultOption = AccountSdk.getInstance().getOption();
		boolean showSavePwd = currentOption != null ? currentOption.isShowSavePwd() : defaultOption.isShowSavePwd();
		boolean disableLoginBackButton = currentOption != null ? currentOption.isDisableLoginBackButton()
				: defaultOption.isDisableLoginBackButton();
		String disabledPlatform = AppEnvironmentUtils.getDisabledPlatforms(mContext);
		boolean supportTrial = AccountConfigUtils.getBoolean(mContext, "support_trial", true);
		boolean supportSavePwd = AccountConfigUtils.getBoolean(mContext, "support_savepwd", false);
		boolean skipInterest = AccountConfigUtils.getBoolean(mContext, "skip_interest", false);
		boolean hideCloseBtn = AccountConfigUtils.getBoolean(mContext, "hide_closebtn", false);
		boolean mailRegisterDisabled = AccountConfigUtils.getBoolean(mContext, "mail_register_disabled", true);
		String entry = currentOption != null ? currentOption.getSource() : defaultOption.getSource();
		Map previousUserInfo = new HashMap<>();
		previousUserInfo.put("uid", AccountManager.getInstance().getUserId());
		previousUserInfo.put("username", AccountManager.getInstance().getUserName());
		previousUserInfo.put("password", supportSavePwd ? AccountManager.getInstance().getPreviousPassword() : "");
		Map contentAppInfo = new HashMap<>();
		// content_app_info stays an empty map when there is no default option.
		if (defaultOption != null)
		{
			String contentAppName = defaultOption.getContentAppName();
			String contentAppLogoNameFromAsset = defaultOption.getContentAppLogoNameFromAsset();
			String appName = currentOption != null ? currentOption.getContentAppName() : contentAppName;
			String logoPath = "file:///android_asset/"
					+ (currentOption != null ? currentOption.getContentAppLogoNameFromAsset() : contentAppLogoNameFromAsset);
			// 将本地图片注册为可供 H5 使用的资源 id
			String localId = "hjlocalresource://imageid" + HashUtils.hash(logoPath);
			LocalResourceStore.put(localId, logoPath);
			contentAppInfo.put("icon_local_id", localId);
			contentAppInfo.put("name", appName);
		}
		boolean mobileRegisterGiveGifts = currentOption != null ? currentOption.isMobileRegisterGiveGifts()
				: defaultOption.isMobileRegisterGiveGifts();
		LogUtils.d("ENV_KEY_DISABLED_PLATFORM: " + disabledPlatform);
		// source always comes from the default option, while entry prefers the saved option.
		// app_uninstalled repeats the disabled platform string.
		return JSONResultBuilder.create().code(0)
				.message(RunTimeManager.getInstance().getApplicationContext().getString(R.string.request_success))
				.data("skip_interest", skipInterest)
				.data("disabled_platform", disabledPlatform).data("source", AccountSdk.getInstance().getOption().getSource())
				.data("api_sld", getHttpPassUrlHead())
				.data("support_trial", supportTrial).data("hide_closebtn", hideCloseBtn)
				.data("disable_login_back_button", disableLoginBackButton)
				.data("support_savepwd", supportSavePwd).data("previous_user_info", previousUserInfo)
				.data("mail_register_disabled", mailRegisterDisabled)
				.data("content_app_info", contentAppInfo).data("mobile_register_give_gifts", mobileRegisterGiveGifts)
				.data("entry", entry).data("app_uninstalled", disabledPlatform)
				.data("userDomain", defaultOption.getUserDomain()).data("businessDomain", defaultOption.getBusinessDomain())
				.data("device_id", DeviceUtils.getDeviceID(RunTimeManager.getInstance().getApplicationContext()))
				.data("show_savepwd", showSavePwd)
				.data("business_options", defaultOption.getExtraData())
				.data("TracetNo", TracetSdk.getTracetNo(mContext))
				.data("canOnekeyLogin", OneKeyLogin.isVerifyEnabled()).build();
	}
}
