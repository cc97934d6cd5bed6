/*
 * Shared keys and values for the account web flow: a request code, the action parameter key, the
 * three action values that AccountWebBrowserLifeCycleCallback treats as login requests, and the
 * keys of its error info map.
 */
package com.quavivik.account.constant;

import com.quavivik.browser.JSWebViewActivity;

public class AccountCommonConstants {
	/**
	 * 账号H5 包名
	 */
	public static final String ACCOUNT_H5_PACKAGE = "com.quavivik.account.h5";

	public static final int LOGIN_REQUEST_CODE = 112;

	public static final String ACTION_KEY = "action";

	public static final String LOGIN_ACTION = "Login";

	public static final String MOBILE_MSG_LOGIN_ACTION = "MobileMsgLogin";

	public static final String APP_OAUTH_USER_TO_CACHE_ACTION = "AppOauthUserToCache";

	public static final String HTTP_CODE_KEY = "httpCode";

	public static final String ERROR_MESSAGE_KEY = "errorMessage";

	public static final String SERVER_CODE_KEY = "serverCode";

	public static final String SERVER_MESSAGE_KEY = "serverMessage";

	public static final String NETWORK_KEY = "network";

	public static final String PASS_CDN = "pass-cdn";

	/**
	 * Computed from the class when this class is initialized, so it follows any rename of
	 * JSWebViewActivity instead of being a fixed literal.
	 */
	public static final String BROWSER_ACTIVITY_NAME = JSWebViewActivity.class.getSimpleName();
}
