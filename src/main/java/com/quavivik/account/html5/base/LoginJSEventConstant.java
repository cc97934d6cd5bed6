/*
 * Shared keys and values for the H5 login flow, kept in an interface so every field is implicitly
 * public static final. They cover JS payload field names, environment keys sent to the page and
 * preference names. They also hold per-platform register-disable flags, pass domains and URL heads
 * for each environment, and BI and error-module identifiers.
 */
package com.quavivik.account.html5.base;

public interface LoginJSEventConstant {

	String PASSWORD = "password";
	String USERNAME = "username";
	String ACCESS_TOKEN = "access_token";
	String CLUB_AUTH = "club_auth";
	String REFRESH_TOKEN = "refresh_token";
	String UID = "uid";
	String EXPIRE_IN = "expire_in";
	String NICK = "nick";
	String AVATAR = "avatar";
	String OPERATOR = "operator";
	String ACTION_KEY = "action";
	String LOGIN_KEY = "login";
	String NAME = "name";
	String OPEN_ID = "open_id";
	String BUNDLE = "thirdpartyAppid";
	String PLATFORM = "platform";
	String ICON_LOCAL_ID = "icon_local_id";
	String FILE_ANDROID_ASSET = "file:///android_asset/";
	String HJLOCALRESOURCE_IMAGEID = "hjlocalresource://imageid";
	String CN = "cn";
	String LANGUAGE = "zh";
	String GMT8 = "gmt+08:00";
	String APP_ID = "app_id";

	/**
	 * Same string as ACCESS_TOKEN, so either constant names the same field.
	 */
	String ACCOUNT_INFO_ACCESS_TOKEN = "access_token";
	String ACCOUNT_INFO_USER_ID = "user_id";
	String ACCOUNT_INFO_IS_TRIAL = "is_trial";
	
	/**
	 * Evaluates to 5000, which is ten times INTERVAL_TIME.
	 */
	int ONEKEY_INNTERVAL_TIME = 5 * 1000;
	int INTERVAL_TIME = 500;
	int MAX_RETRY_COUNT = 3;

	String ENV_KEY_ENTRY = "entry";
	String ENV_KEY_SUPPORT_TRIAL = "support_trial";
	String ENV_KEY_SUPPORT_SAVE_PWD = "support_savepwd";
	String ENV_KEY_HIDE_CLOSE_BTN = "hide_closebtn";
	String ENV_KEY_SKIP_INTEREST = "skip_interest";
	String ENV_KEY_CONTENT_APP_INFO = "content_app_info";
	String ENV_KEY_PREVIOUS_USER_INFO = "previous_user_info";
	String ENV_KEY_MOBILE_REGISTER_GIVE_GIFTS = "mobile_register_give_gifts";
	String ENV_KEY_USER_DOMAIN = "userDomain";
	String ENV_KEY_BUSINESS_DOMAIN = "businessDomain";
	String ENV_KEY_API_SLD = "api_sld";
	String ENV_KEY_SHOW_SAVE_PWD = "show_savepwd";
	String ENV_KEY_SOURCE = "source";
	String ENV_KEY_MAIL_REGISTER_DISABLED = "mail_register_disabled";
	String ENV_KEY_DISABLED_PLATFORM = "disabled_platform";
	String ENV_KEY_APP_UNINSTALLED = "app_uninstalled";
	String ENV_KEY_DEVICE_ID = "device_id";
	String ENV_KEY_DISABLE_LOGIN_BACK_BUTTON = "disable_login_back_button";

	String ENV_VALUE_PREF_KEY_SUPPORT_TRIAL = "is_support_trial";
	String ENV_VALUE_PREF_KEY_SUPPORT_SAVE_PWD = "is_support_save_password";
	String ENV_VALUE_PREF_KEY_SUPPORT_SHOW_SAVE_PWD = "disable_show_savepwd";
	String ENV_VALUE_PREF_HIDE_CLOSE_BUTTON = "is_support_close_button";
	String ENV_VALUE_PREF_KEY_SKIP_INTEREST = "is_skip_interest";
	String ENV_VALUE_PREF_KEY_MAIL_REGISTER_DISABLED = "is_mail_register_disabled";

	/**
	 * One flag name per platform, all following the is_<platform>_register_disabled pattern.
	 */
	String IS_HUAWEI_REGISTER_DISABLED = "is_huawei_register_disabled";
	String IS_WEIXIN_REGISTER_DISABLED = "is_weixin_register_disabled";
	String IS_QQ_REGISTER_DISABLED= "is_qq_register_disabled";
	String IS_WEIBO_REGISTER_DISABLED = "is_weibo_register_disabled";
	String IS_ONEKEY_REGISTER_DISABLED = "is_onekey_register_disabled";
	String IS_SUPPORT_FULL_SCREEN = "is_support_full_screen";

	String DOMAIN_RELEASE = "pass.example";
	String DOMAIN_BETA = "yzpass.example";
	String DOMAIN_ALPHA = "qapass.example";
	String HTTP_PASS_URL_HEAD_RELEASE = "https://pass";
	String HTTP_PASS_URL_HEAD_BETA = "https://yzpass";
	String HTTP_PASS_URL_HEAD_ALPHA = "https://qapass";
	String BI_HJ_ACCOUNT_API_CONVERT_USER_INFO = "hj_account_api_convert_user_info";
	String HUAWEI_CHANNEL_NAME = "zhihuiyun";
	String ERROR_MODULE = "com.quavivik.account.h5";
	/**
	 * Integer code kept alongside ERROR_MODULE.
	 */
	int ERROR_MODULE_CODE = 110;
}
