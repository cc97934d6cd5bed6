/*
 * Holds the account module's settings in one instance created when the class loads. The login key,
 * login secret and register source are read from app configuration through AppConfigUtils on first
 * use and then cached in fields. A getter reads the configuration again whenever its cached value
 * is empty, and a setter replaces a cached value only with a non-empty string, so an empty string
 * is never kept. The app key and tag are read again on every call. The attach and detach hooks do
 * nothing.
 */
package com.quavivik.account;

import android.app.Application;
import android.text.TextUtils;

import com.quavivik.common.util.AppConfigUtils;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.framework.app.ModuleBase;

public class AccountConfig extends ModuleBase {

	/**
	 * 登录成功操作
	 * */
	public static final String ACTION_LOGIN_SUCCESS = "com.quavivik.account.ACTION_LOGIN_SUCCESS";

	/**
	 * 登出操作
	 * */
	public static final String ACTION_LOGOUT_SUCCESS = "com.quavivik.account.ACTION_LOGOUT_SUCCESS";

	public static final String ACTION_KEEP_TRIAL = "com.quavivik.account.ACTION_KEEP_TRIAL";

	@Deprecated
	public static final int REQUEST_CODE_LOGIN = 100;
	@Deprecated
	public static final int REQUEST_CODE_REGISTER = 101;
	@Deprecated
	public static final int REQUEST_CODE_FORGET_PASSWORD = 102;

	@Deprecated
	public static final int REQUEST_CODE_BIND = 103;
	public static final String LOGIN_KEY_NAME = "HJ_LOGIN_KEY";
	public static final String LOGIN_SECRET_NAME = "HJ_LOGIN_SECRET";
	public static final String REGISTER_SOURCE_NAME = "HJ_REGISTER_SOURCE";
	public static final String ANS_APP_KEY_NAME = "ANS_APPKEY";
	public static final String ANS_TAG_NAME = "ANS_TAG";

	private String loginKey;
	private String loginSecret;
	private String registerSource;

	/**
	 * The instance is built when the class loads, and the private constructor stops any other
	 * instance being made.
	 */
	private static AccountConfig instance = new AccountConfig();

	private AccountConfig() {
		super();
	}

	public static AccountConfig getInstance() {
		return instance;
	}

	@Override
	protected void onAttach(Application application) {

	}

	@Override
	protected void onDetach() {

	}

	public String getTag() {
		return getLoginTag();
	}
	
	public String getAppKey() {
		return AppConfigUtils.getValue(getContext(), ANS_APP_KEY_NAME);
	}

	public String getLoginKey() {
		if (TextUtils.isEmpty(loginKey)) {
			loginKey = AppConfigUtils.getValue(getContext(), LOGIN_KEY_NAME);
		}
		return loginKey;
	}

	public String getLoginSecret() {
		if (TextUtils.isEmpty(loginSecret)) {
			loginSecret = AppConfigUtils.getValue(
					getContext(), LOGIN_SECRET_NAME);
		}
		return loginSecret;
	}

	/**
	 * 获得由tag和channel组成的ans_tag
	 * 
	 * @return
	 */
	public String getLoginTag() {
		// The tag is built in three steps. A configured value equal to the text "null" counts as
		// missing. A missing or empty value is replaced by the built-in default. The result is
		// joined to the AppConfig channel with an underscore, so tag "x" on channel "c" gives
		// "x_c".
		String tagStr = null;
		String temp = AppConfigUtils.getValue(
				getContext(), ANS_TAG_NAME);
		if ("null".equals(temp)) {
			temp = "";
		}
		String tag = TextUtils.isEmpty(temp) ? "and_jituan_mrzc" : temp;
		tagStr = tag + "_" + AppConfig.getInstance().getChannel();
		return tagStr;
	}

	public String getRegisterSource() {
		if (TextUtils.isEmpty(registerSource)) {
			registerSource = AppConfigUtils.getValue(getContext(), REGISTER_SOURCE_NAME);
		}
		return registerSource;
	}

	/**
	 * Only passes the platform to AccountTheme. Nothing is stored here, and no cached key changes.
	 */
	public void setLoginPlatform(int platform) {
		AccountTheme.loadTheme(platform);
	}

	/**
	 * A null or empty key is ignored, so the cached value, or the next configuration read, stays
	 * in use.
	 */
	public void setLoginKey(String key) {
		if (!TextUtils.isEmpty(key))
			this.loginKey = key;
	}

	public void setLoginSecret(String secret) {
		if (!TextUtils.isEmpty(secret))
			this.loginSecret = secret;
	}

	public void setRegisterSource(String source) {
		if (!TextUtils.isEmpty(source))
			this.registerSource = source;
	}

}
