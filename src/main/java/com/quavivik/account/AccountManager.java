/*
 * Keeps the signed-in user's state as a singleton that is created on first use. The constructor
 * restores the saved user JSON from preferences and, when its user id is positive, pushes the id
 * and access token into AppConfig. Each login method records a login-type code and passes the user
 * to saveLoginState and updateLoginState. These save the JSON, update AppConfig and analytics, and
 * call onLogin on every registered listener. Logout resets the user to UserInfo.NULL, wipes
 * related preferences, caches and cookies, and then calls onLogout. Token refresh and profile
 * fetches go through AccountApi and merge their results back through updateUserInfo, which calls
 * onModifyAccount and saves.
 */
package com.quavivik.account;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieSyncManager;

import com.google.gson.reflect.TypeToken;
import com.quavivik.account.api.AccountApi;
import com.quavivik.account.api.BaseResponseCallback;
import com.quavivik.account.api.LegacyAccountApi;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.account.api.model.base.SingleAccessTokenRequest;
import com.quavivik.account.api.model.convert.ModuleConvert;
import com.quavivik.account.api.model.req.RefreshTokenRequest;
import com.quavivik.account.api.model.resp.GetUserBasicInfoResponse;
import com.quavivik.account.api.model.resp.RefreshTokenResponse;
import com.quavivik.account.app.LoginLauncher;
import com.quavivik.account.app.register.SecurityStatus;
import com.quavivik.account.bi.BiTracker;
import com.quavivik.account.utils.WeiboAuthUtils;
import com.quavivik.account.view.CommonAlertDialog;
import com.quavivik.account.view.RegisterPhoneDialog;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.common.util.EncodeUtils;
import com.quavivik.common.util.HashUtils;
import com.quavivik.common.util.JsonUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.framework.bi.BiManager;
import com.quavivik.interfaces.http.HttpRequestDelegate;
import com.quavivik.social.sdk.SocialPlatform;

import com.quavivik.interfaces.http.hjrequest.RequestCallback;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 账户管理类
 */
public class AccountManager {

	/**
	 * 用户登录方式：帐号，用户名密码或者邮箱登录
	 */
	public static final String TYPE_QUAVIVIK = "1";
	/**
	 * 用户登录方式：QQ
	 */
	public static final String TYPE_QQ = "2";
	/**
	 * 用户登录方式：微信
	 */
	public static final String TYPE_WEIXIN = "3";

	/**
	 * 用户登录方式：新浪微博
	 */
	public static final String TYPE_SINA = "4";

    /**
     * 用户登录方式：华为帐号
     */
    public static final String TYPE_HUAWEI = "5";

    /**
     * 用户登录方式：手机一键登录
     */
    public static final String TYPE_ONEKEY = "6";

    /**
     * 没登录过
     */
    public static final String TYPE_NONE="";

	private final String TAG = "AccountManager";

	/**
	 * 已经存储过的最大用户帐号数
	 */
	private static final int MAX_USER_NAME_COUNT = 5;

	/**
	 * {@link #requestRefreshToken(String, RefreshTokenCallback)} 时发送的 {@link com.quavivik.framework.bi.BiManager} 事件
	 * */
	public static final String REFRESH_TOKEN_EVENT = "refresh_token";
	/**
	 * {@link #requestRefreshToken(String, RefreshTokenCallback)} 方法在 Token 刷新失败后发送的
	 * {@link com.quavivik.framework.bi.BiManager} 事件
	 * */
	public static final String REFRESH_TOKEN_ERROR_EVENT = "refresh_token_error";
	/**
	 * {@link #REFRESH_TOKEN_ERROR_EVENT} 发生的错误码，作为事件 extras 的 key
	 * */
	public static final String ERROR_CODE_KEY = "error_code";

	/**
	 * 当前账户信息
	 */
	private UserInfo userInfo = UserInfo.NULL;

	/**
	 * 存放用户各种状态的监听类
	 */
	private List<AccountListener> listeners = new ArrayList<AccountListener>();

	/**
	 * 持久化类操作对象
	 */
	private PreferenceHelper preferences;

	/**
	 * 记录流程完成监听
	 */
	private FinishListener finishListener;

	/**
	 * Set only through the package-private setSessionId and returned as-is by getSessionId. This
	 * class never reads it for its own logic.
	 */
	private String sessionId;

	/**
	 * Null means no option is set. setAccountOption replaces it, clearAccountOption resets it, and
	 * getAccountOption exposes it only to this package and to subclasses.
	 */
	private AccountOption accountOption = null;

	/**
	 * Activity流程结束监听类，用以设置帐号登录流程是否已结束
	 */
	public static interface FinishListener {

		/**
		 * 流程完成
		 */
		void onFinish();
	}

	/**
	 * Callbacks run on the calling thread, in the order the listeners were registered. onLogin
	 * runs after the user JSON and AppConfig are updated, onLogout runs after all account data is
	 * cleared, and onModifyAccount runs before the merged user is saved.
	 */
	public static interface AccountListener {

		/**
		 * 用户登录成功
		 */
		void onLogin(UserInfo user);

		/**
		 * 用户注销
		 */
		void onLogout();

		/**
		 * 修改用户信息
		 */
		void onModifyAccount(UserInfo user);

	}

	/**
	 * On failure, requestRefreshToken calls onRefreshCancelled and then onRefreshFailed.
	 * onRefreshSuccess is called only after the new tokens are stored in userInfo and AppConfig.
	 */
	public static interface RefreshTokenCallback {
		/**
		 * token 刷新成功
		 * */
		public void onRefreshSuccess();

		/**
		 * token 刷新失败
		 * 
		 * @param error_code
		 *            : 失败时的 error code
		 * @param response
		 *            ： 失败时服务器返回的响应
		 * */
		public void onRefreshFailed(int error_code, RefreshTokenResponse response);


		/**
		 * token 刷新失败时，在 onRefreshFailed 之前调用
		 */
		@Deprecated
		public void onRefreshCancelled();
	}

	/**
	 * In this class onFailed is only ever called with false. onSuccess receives the shared current
	 * userInfo after the merge.
	 */
	public static interface UserInfoCallback {
		public void onSuccess(UserInfo userInfo);

		public void onFailed(boolean needRelogin);
	}

	/**
	 * 登录结束后需要执行的操作
	 */
	private PendingCallback pendingCallback;

	/**
	 * 执行登录流程结束时的操作
	 */
	public static interface PendingCallback {
		public void execute();
	}

	/**
	 * 获取AccountManager类单例实例
	 * 
	 * @return
	 */
	public static AccountManager getInstance() {
		// The holder class is initialised once by the JVM on first access, so the constructor and
		// its preference read run only when the manager is first needed.
		return InstanceHolder.instance;
	}

	private static class InstanceHolder {
		private static final AccountManager instance = new AccountManager();
	}

	private AccountManager() {
		preferences = PreferenceHelper.getInstance(AppConfig.getInstance()
				.getContext());
		// NULL_KEY is the default when nothing is saved. If parsing returns null or a user without
		// a positive id, userInfo stays UserInfo.NULL and AppConfig is not touched.
		UserInfo u = JsonUtils.fromJson(preferences.getString(
				"userinfo",
				AccountPreferenceKeys.NULL_KEY), UserInfo.class);
		if (u != null && u.getUserId() > 0) {
			userInfo = u;
			AppConfig.getInstance().setUserId(userInfo.getUserId());
			AppConfig.getInstance().setAccessToken(userInfo.getAccessToken());
		}
	}

	private void saveLoginState(Context context, UserInfo userInfo,
			String type) {
		// A null user is logged and ignored. In that case neither the login type nor the user is
		// stored, and no listener runs.
		if (userInfo == null) {
			Logger.error(TAG, "userInfo param is invalid.");
			return;
		}

		// TYPE_NONE stores an empty string here, so a login without a platform also overwrites the
		// previous route.
		preferences.putString("last_login_type", type);
		updateLoginState(userInfo);
	}

	/**
	 * 更新当前账户信息 <br />
	 * 注：登录成功之后通过此处更新用户帐号信息
	 * 
	 * @param user
	 */
	private void updateLoginState(UserInfo user) {
		if (user == null) {
			return;
		}

		userInfo = user;
		BiManager.getInstance().clearUserIdDeprecated(
				AccountConfig.getInstance().getContext(),
				EncodeUtils.encode(userInfo.getUserId()));
		// The save and the AppConfig updates happen before any onLogin call, so a listener that
		// reads AccountManager, preferences or AppConfig already sees the new user.
		saveUserInfo();
		AppConfig.getInstance().setUserId(userInfo.getUserId());
		AppConfig.getInstance().setAccessToken(userInfo.getAccessToken());
		for (AccountListener listener : listeners) {
			listener.onLogin(userInfo);
		}
	}

	private void performLogout() {
		// Data is cleared before listeners are told, so onLogout handlers see isLogin() return
		// false.
		clearAccountData();
		for (AccountListener listener : listeners) {
			listener.onLogout();
		}
	}

	private void clearAccountData() {
		SecurityStatus.INSTANCE.clearStatus();

		// Replacing the user with the NULL sentinel is what makes isLogin() return false from now
		// on.
		userInfo = UserInfo.NULL;
		BiManager.getInstance().clearUserId(null);
		BiManager.getInstance().setUserId("");
		// Overwrites the saved JSON with UserInfo.NULL's, so a later constructor run does not
		// restore the old user.
		saveUserInfo();
		preferences.remove("is_quavivik_account_login");
		preferences.remove("last_show_key");
		preferences.remove("last_audio_key");
		// These static dialog caches are reset so the phone dialog keeps nothing from the previous
		// user.
		RegisterPhoneDialog.cachedMaskInput = null;
		RegisterPhoneDialog.cachedMaskCode = null;
        RegisterPhoneDialog.cachedPhone = null;
        RegisterPhoneDialog.audioHintVisible = false;
		// Also removes the stored social-login token through WeiboAuthUtils before the AppConfig
		// identity and cookies are cleared.
		WeiboAuthUtils.clearWeiboToken(AccountConfig.getInstance().getContext());
		
		AppConfig.getInstance().setUserId(0);
		AppConfig.getInstance().setAccessToken(null);
		clearCookies();
	}

	private void saveUserInfo() {
		preferences.putString("userinfo",
				JsonUtils.toJson(this.userInfo));
	}

	/**
	 * 判断会员是否登录
	 * 
	 * @return
	 */
	public boolean isLogin() {
		// A null reference, the NULL sentinel and a non-positive id each count as logged out.
		return userInfo != null && userInfo != UserInfo.NULL
				&& userInfo.getUserId() > 0;
	}

	/**
	 * 判断当前账号是否是登录用户
	 * 
	 * @param userId
	 * @return
	 */
	public boolean isCurrentUser(long userId) {
		return isLogin() && userInfo.getUserId() == userId;
	}

	/**
	 * 更新当前账户的 user_info
	 * 
	 * @param context
	 *            context 参数
	 */
	@Deprecated
	public void refreshUserInfo(final Context context,
			final RequestCallback<UserInfoResult> callback) {
		LegacyAccountApi.getUserInfo(new RequestCallback<UserInfoResult>() {
			@Override
			public boolean onRequestFail(UserInfoResult object,
					int statusCode) {
				if (callback != null) {
					callback.onRequestFail(object, statusCode);
				}
				return true;
			}

			@Override
			public void onRequestFinish() {
				super.onRequestFinish();
				if (callback != null) {
					callback.onRequestFinish();
				}
			}

			@Override
			public void onRequestStart() {
				super.onRequestStart();
				if (callback != null) {
					callback.onRequestStart();
				}
			}

			@Override
			public void onRequestSuccess(UserInfoResult object, int statusCode) {
				// On success the fetched user is stored as a login with no platform, which fires
				// onLogin, before the caller's success callback runs.
				AccountManager.getInstance().loginWithoutPlatform(context,
						object.getUserInfo());
				if (callback != null) {
					callback.onRequestSuccess(object, statusCode);
				}
			}
		});

	}

	/**
	 * 通过账号密码登录执行
	 * 
	 * @param user
	 */
	public void loginByAccount(Context context, UserInfo user) {
		// The analytics user id is set to the login-type code "1", not to the numeric user id.
		// This happens after saveLoginState, so it replaces the value updateLoginState passed to
		// analytics.
		preferences.putBoolean(
				"is_quavivik_account_login", true);
		saveLoginState(context, user, TYPE_QUAVIVIK);
		BiManager.getInstance().setUserId(TYPE_QUAVIVIK);
	}

	/**
	 * 通过第三方平台登录执行
	 * 
	 * @param user
	 */
	public void loginBySocialPlatform(Context context, UserInfo user, int type) {
		preferences.putBoolean(
				"is_quavivik_account_login", false);
		// Every switch branch, the default included, assigns this, so the initial value is never
		// kept.
		String biType = TYPE_ONEKEY;
		// SocialPlatform.valueOf maps the int code. Each known platform sets the analytics id and
		// the stored login type to its code, so PLATFORM_ONEKEY stores "6". An unknown platform
		// stores an empty type and leaves the analytics id alone.
		switch (SocialPlatform.valueOf(type)) {
		case PLATFORM_WEIXIN:
			BiManager.getInstance().setUserId(TYPE_WEIXIN);
			biType = TYPE_WEIXIN;
			break;
		case PLATFORM_SINA:
			BiManager.getInstance().setUserId(TYPE_SINA);
			biType = TYPE_SINA;
			break;
		case PLATFORM_QQ:
			BiManager.getInstance().setUserId(TYPE_QQ);
			biType = TYPE_QQ;
			break;
		case PLATFORM_HUAWEI:
			BiManager.getInstance().setUserId(TYPE_HUAWEI);
			biType = TYPE_HUAWEI;
			break;
		case PLATFORM_ONEKEY:
			BiManager.getInstance().setUserId(TYPE_ONEKEY);
			biType = TYPE_ONEKEY;
			break;
		default:
			biType = TYPE_NONE;
			break;
		}
		saveLoginState(context, user, biType);
	}

	/**
	 * 不带第三方类型的登录
	 * 
	 * @param user
	 */
	public void loginWithoutPlatform(Context context, UserInfo user) {
		preferences.putBoolean(
				"is_quavivik_account_login", false);
		saveLoginState(context, user, TYPE_NONE);
		BiManager.getInstance().setUserId(TYPE_NONE);
	}

	/**
	 * 登出当前账号
	 */
	public void logout(Context context) {
		// 清空帐号数据
		performLogout();

	}

	/**
	 * 启动等待登录状态结束后的操作
	 */
	public void runPendingCallback() {
		// The callback is not cleared after it runs, so each call runs it again until
		// setPendingCallback replaces or nulls it.
		if (pendingCallback != null) {
			pendingCallback.execute();
		}
	}

	/**
	 * 设置不支持保存密码
	 */
	@Deprecated
	public void disableSavePassword() {
		// Only writes the boolean preference. No in-memory state changes.
		preferences.putBoolean(
				"is_support_save_password", false);
	}

	/**
	 * 设置不支持兴趣跳过
	 */
	@Deprecated
	public void disableSkipInterest() {
		preferences.putBoolean(
				"is_skip_interest", false);
	}

	/**
	 * 设置 不允许 使用邮箱注册
	 */
	@Deprecated
	public void disableMailRegister() {
		preferences
				.putBoolean("is_mail_register_disabled", false);
	}

	/**
	 * 是否需要支持试用登录
	 */
	@Deprecated
	public void enableSupportTrial() {
		preferences.putBoolean(
				"is_support_trial", true);
	}

	/**
	 * 保存最近一次登录的用户密码
	 */
	public void savePreviousPassword(String password) {
		// The password is stored AES-encrypted through HashUtils.AesUtils. If encryption throws,
		// the stack trace is printed and the previously stored value stays.
		try {
			preferences.putString(
					"previous_user_password",
					HashUtils.AesUtils.encrypt(password));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存最近一次登录的用户id
	 */
	public void savePreviousUserId(String userId) {
		preferences.putString("previous_user_id",
				userId);
	}

	/**
	 * 保存最近一次登录的用户名
	 * 
	 * @param userName
	 */
	public void savePreviousUserName(String userName) {
		preferences
				.putString("previous_user_name", userName);
	}

	public void refreshToken() {
		// Uses the current user's refresh token and passes no callback, so a failure is visible
		// only through the analytics event.
		refreshToken(userInfo.getRefreshToken());
	}

	public void refreshToken(String refreshToken) {
		requestRefreshToken(refreshToken, null);
	}

	public void requestRefreshToken(String refreshToken, final RefreshTokenCallback callback) {
		
		// The refresh_token event is logged before every request, whatever the outcome.
		BiManager.getInstance().logEventInContext(AppConfig.getInstance().getContext(), REFRESH_TOKEN_EVENT);
		AccountApi.getInstance().refreshToken(
				AppConfig.getInstance().getContext(),
				RefreshTokenRequest.instance(refreshToken),
				new BaseResponseCallback<RefreshTokenResponse>() {

					@Override
					public boolean doFailed(int errorCode, RefreshTokenResponse response) {
						
						HashMap<String, String> extras = new HashMap<String, String>();
						// The logged error code comes from the response body's code, not from the
						// errorCode argument.
						extras.put(ERROR_CODE_KEY, Integer.toString(response.getCode()));
						BiManager.getInstance().logPageViewWithExtrasInContext(AppConfig.getInstance().getContext(), REFRESH_TOKEN_ERROR_EVENT, extras);
						if (callback != null) {
							callback.onRefreshCancelled();
							callback.onRefreshFailed(errorCode, response);
						}
						return false;
					}

					@Override
					public void doSuccess(RefreshTokenResponse response) {
						String newToken = response.getData()
								.getAccessToken();
						String newRefreshToken = response.getData()
								.getRefreshToken();
						long past2expier = Long.valueOf(response.getData()
								.getExpireIn());
						// This mutates the shared userInfo in place, so updateUserInfo then
						// compares the object with itself. None of its field checks change
						// anything, and the net effect is to save the new tokens and call
						// onModifyAccount. AppConfig's access token is set to the new token as well.
						userInfo.setAccessToken(newToken);
						userInfo.setRefreshToken(newRefreshToken);
						userInfo.setExpireIn(past2expier);
						AppConfig.getInstance().setAccessToken(newToken);
						updateUserInfo(userInfo);
						if (callback != null)
							callback.onRefreshSuccess();
					}
				});
	}

	public void addListener(AccountListener listener) {
		// Null listeners and listeners already present by equals are skipped, so one registered
		// twice is still notified only once.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setPendingCallback(PendingCallback _pendingCallback) {
		this.pendingCallback = _pendingCallback;
	}

	void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setFinishListener(FinishListener finishListener) {
		this.finishListener = finishListener;
	}

	public void setRefreshToken(String refreshToken) {
		// Changes only the in-memory user. Nothing is saved until a later login, logout or
		// notifyAccountModified calls saveUserInfo.
		this.userInfo.setRefreshToken(refreshToken);
	}

	/**
	 * 保存用登录用户名，最多支持5个，按照先后顺序排列
	 * 
	 * @param userName
	 *            如果 列表中已存在该字符串，将其移到末尾
	 */
	public void saveUserName(String userName) {
		// Keeps a list of names with the most recent last, capped at MAX_USER_NAME_COUNT. An
		// existing name is moved to the end, and when the list grows past five the oldest, at
		// index 0, is dropped. For example, [a,b,c,d,e] plus f gives [b,c,d,e,f], while plus c
		// gives [a,b,d,e,c].
		List<String> userNameList = getUserNameList();
		userNameList = userNameList == null ? new ArrayList<String>()
				: userNameList;
		if (userNameList.contains(userName)) {
			userNameList.remove(userName);
		}
		userNameList.add(userName);
		if (userNameList.size() > MAX_USER_NAME_COUNT) {
			userNameList.remove(0);
		}
		preferences.putString("user_name_list",
				JsonUtils.toJson(userNameList));
	}

	public void setAccountOption(AccountOption accountOption) {
		this.accountOption = accountOption;
	}

	public boolean checkLogin(final Context context) {
		// Returns the login state at once. When logged out it also sends a "main_login" tracking
		// event and shows a dialog whose login button clears options and starts login. The result
		// does not wait for the dialog.
		final boolean isLogin = this.isLogin();
		if (!isLogin) {
            final CommonAlertDialog dialog = new CommonAlertDialog(context);
            dialog.setFirstDescriptionText(context.getString(R.string.dialog_login_message));
            dialog.setRightButton(R.string.login, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LoginLauncher.clearOptionAndLaunch(context);
                            dialog.dismiss();
                        }
                    }
            );
			BiTracker.getInstance().init(context, "main_login").send();
            dialog.show();
		}
		return isLogin;
	}

	@Deprecated
	public void updateAccessToken(String accessToken) {
		// Updates only memory and AppConfig. The saved JSON keeps the old token until the next
		// saveUserInfo.
		this.userInfo.setAccessToken(accessToken);
		AppConfig.getInstance().setAccessToken(this.userInfo.getAccessToken());
	}

	public void clearListeners() {
		listeners.clear();
	}

	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	// 以下是废弃内容
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	/**
	 * 设置不支持关闭
	 */
	@Deprecated
	public void disableCloseButton() {
		preferences.putBoolean(
				"is_support_close_button", false);
	}

	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	// 以上是废弃内容
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	public void clearCookies() {
            // API 21 and later use the asynchronous removal calls with null callbacks and then
            // flush to persist. Older versions wrap the synchronous removals in CookieSyncManager
            // start, stop and sync. Each branch clears both the platform WebView store and the
            // second bundled web engine's store.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                android.webkit.CookieManager.getInstance().removeAllCookies(null);
                android.webkit.CookieManager.getInstance().removeSessionCookies(null);
                android.webkit.CookieManager.getInstance().flush();
                com.tencent.smtt.sdk.CookieManager.getInstance().removeAllCookies(null);
                com.tencent.smtt.sdk.CookieManager.getInstance().removeSessionCookies(null);
                com.tencent.smtt.sdk.CookieManager.getInstance().flush();
            } else {
                CookieSyncManager cookieSyncMngr = CookieSyncManager
                        .createInstance(AppConfig.getInstance().getContext());
                cookieSyncMngr.startSync();
                android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
                cookieSyncMngr.stopSync();
                cookieSyncMngr.sync();

                com.tencent.smtt.sdk.CookieSyncManager cookieSyncMngrX5 = com.tencent.smtt.sdk.CookieSyncManager
                        .createInstance(AppConfig.getInstance().getContext());
                cookieSyncMngrX5.startSync();
                com.tencent.smtt.sdk.CookieManager cookieManagerX5 = com.tencent.smtt.sdk.CookieManager.getInstance();
                cookieManagerX5.removeAllCookie();
                cookieManagerX5.removeSessionCookie();
                cookieSyncMngrX5.stopSync();
                cookieSyncMngrX5.sync();
            }
		
		// The HTTP client's java.net cookie store is then cleared selectively. Only three named
		// auth cookies, matched ignoring case, are removed, and a missing manager, store or URI
		// list just ends the method.
		final java.net.CookieManager cookieManager = HttpRequestDelegate.INSTANCE.getCookieManager();
		if (cookieManager == null) {
			return;
		}
		final CookieStore cookieStore = cookieManager.getCookieStore();
		if (cookieStore == null) {
			return;
		}
		final List<URI> uriList = cookieStore.getURIs();
		if (uriList == null || uriList.isEmpty()) {
			return;
		}
		for (URI uri : uriList) {
			if (uri == null) {
				continue;
			}
			final List<HttpCookie> cookieList = cookieStore.get(uri);
			if (cookieList == null || cookieList.isEmpty()) {
				continue;
			}
			for (HttpCookie cookie : cookieList) {
				if (cookie == null) {
					continue;
				}
				if ("hj_token".equalsIgnoreCase(cookie.getName())
				||  "ClubAuth_DEV".equalsIgnoreCase(cookie.getName())
				||	"ClubAuth".equalsIgnoreCase(cookie.getName())) {
					cookieStore.remove(uri, cookie);
				}
			}
		}
	}

	/**
	 * 设置支持保存密码
	 */
	@Deprecated
	public void enableSavePassword() {
		preferences.putBoolean(
				"is_support_save_password", true);
	}

	/**
	 * 清空最近一次登录的用户名、用户id和密码
	 */
	public void clearPreviousUser() {
		preferences.putString("previous_user_name",
				"");
		preferences.putString("previous_user_id",
				"");
		preferences.putString(
				"previous_user_password", "");
	}

	/**
	 * 更新 user 的信息
	 */
	@Deprecated
	public void fetchUserInfo(final UserInfoCallback callback) {
		// When nobody is logged in, nothing is requested and no callback is called.
		if (this.isLogin()) {
			AccountApi.getInstance().getUserBasicInfo(
					AppConfig.getInstance().getContext(),
					SingleAccessTokenRequest.instance(this.getAccessToken()), new BaseResponseCallback<GetUserBasicInfoResponse>() {

						@Override
						public boolean doFailed(int errorCode, GetUserBasicInfoResponse response) {
							// Only response code 50000 starts a token refresh. Other failures
							// return without calling the callback, and a successful refresh
							// neither re-fetches the profile nor calls the callback.
							if (response.getCode() == 50000) {
								getInstance().requestRefreshToken(
										getInstance().getRefreshToken(),
										new RefreshTokenCallback() {

											@Override
											public void onRefreshCancelled() {
												// onRefreshFailed always follows this call and handles the failure.
											}

											@Override
											public void onRefreshSuccess() {
											}

											@Override
											public void onRefreshFailed(int errorCode, RefreshTokenResponse response) {
												// Without a callback, a failed refresh shows the
												// invalid-login toast and starts login from the app
												// context.
												if (callback != null) {
													callback.onFailed(false);
												} else {
													ToastUtils
															.show(AppConfig.getInstance().getContext(), R.string.invalid_login);
													LoginLauncher.clearOptionAndLaunch(AppConfig.getInstance().getContext());
												}

											}
										});
							}
							return false;
						}

						@Override
						public void doSuccess(GetUserBasicInfoResponse response) {
							// The profile is converted to a UserInfo. The mobile number arrives
							// Base64-encoded and is decoded with the platform default charset
							// before the merge.
							UserInfo ui = ModuleConvert.useinfo(response.getData());
							String mobile = response.getData().getMobile();
							if (!TextUtils.isEmpty(mobile)) {
								ui.setMobile(new String(Base64.decode(mobile.getBytes(), Base64.DEFAULT)));
							}
							
							// The merge applies only when the ids match. The callback then gets
							// the shared userInfo, not ui.
							updateUserInfo(ui);
							if (callback != null)
								callback.onSuccess(userInfo);
						}
					});
		}
	}

	public void clearAccountOption() {
		accountOption = null;
	}

	public void removeListener(AccountListener listener) {
		listeners.remove(listener);
	}

	public void updateUserInfo(UserInfo info) {
		// The merge only happens when the user ids match; otherwise nothing changes and no
		// listener fires. Text fields are copied when non-null and different, tokens when
		// non-empty and different, expireIn when positive and different, and the auditing flag
		// always. For example, info with a null avatar and a new nickname keeps the old avatar and
		// takes the nickname. When the ids match, listeners are notified and the user is saved
		// even if nothing changed.
		if (this.userInfo.getUserId() == info.getUserId()) {
			if (info.getAvatar() != null
					&& !info.getAvatar().equals(userInfo.getAvatar())) {
				this.userInfo.setAvatar(info.getAvatar());
			}

			if (info.getUserName() != null
					&& !info.getUserName().equals(userInfo.getUserName())) {
				this.userInfo.setUserName(info.getUserName());
			}

			if (info.getEmail() != null
					&& !info.getEmail().equals(userInfo.getEmail())) {
				this.userInfo.setEmail(info.getEmail());
			}
			if (info.getMobile() != null
					&& !info.getMobile().equals(userInfo.getMobile())) {
				this.userInfo.setMobile(info.getMobile());
			}
			if (!TextUtils.isEmpty(info.getAccessToken())
					&& !info.getAccessToken().equals(
							this.userInfo.getAccessToken())) {
				this.userInfo.setAccessToken(info.getAccessToken());
			}
			if (!TextUtils.isEmpty(info.getRefreshToken())
					&& !info.getRefreshToken().equals(
							this.userInfo.getRefreshToken())) {
				this.userInfo.setRefreshToken(info.getRefreshToken());
			}

			if (info.getNickName() != null
					&& !info.getNickName().equals(userInfo.getNickName())) {
				this.userInfo.setNickName(info.getNickName());
			}
			if (info.getSignature() != null
					&& !info.getSignature().equals(userInfo.getSignature())) {
				this.userInfo.setSignature(info.getSignature());
			}
			if (info.getExpireIn() > 0
					&& info.getExpireIn() != this.userInfo.getExpireIn()) {
				this.userInfo.setExpireIn(info.getExpireIn());
			}
			this.userInfo.setAuditing(info.isAuditing());

			notifyAccountModified();

		}
	}

	/**
	 * 设置支持兴趣跳过
	 */
	@Deprecated
	public void enableSkipInterest() {
		preferences.putBoolean(
				"is_skip_interest", true);
	}

	/**
	 * 设置 允许 使用邮箱注册
	 */
	@Deprecated
	public void enableMailRegister() {
		preferences.putBoolean(
				"is_mail_register_disabled", true);
	}

	/**
	 * 是否需要支持试用登录
	 */
	@Deprecated
	public void disableSupportTrial() {
		preferences.putBoolean(
				"is_support_trial", false);
	}
	
	public void notifyAccountModified() {
		// Listeners run before the save, so a listener that reads the "userinfo" preference still
		// sees the previous JSON.
		for (AccountListener listener : listeners) {
			listener.onModifyAccount(this.userInfo);
		}
		saveUserInfo();
	}

	/**
	 * Returns null, not an empty list, when nothing is stored. saveUserName replaces that null
	 * with a new list.
	 */
	public List<String> getUserNameList() {
		String nameList = preferences.getString(
				"user_name_list", "");
		if (TextUtils.isEmpty(nameList)) {
			return null;
		}
		return JsonUtils.fromJsonByType(nameList,
				new TypeToken<ArrayList<String>>() {}.getType());
	}

	public String getSessionId() {
		return sessionId;
	}

	public FinishListener getFinishListener() {
		return finishListener;
	}

	/**
	 * 获取存储的最近一次登录用户密码(存储的是加密数据，返回解密后的结果)
	 * 
	 * @return
	 */
	public String getPreviousPassword() {
		// Returns an empty string both when nothing is stored and when decryption throws, so the
		// two cases look the same to callers.
		String password = "";
		try {
			String encrpted = preferences.getString(
					"previous_user_password", "");
			if (!TextUtils.isEmpty(encrpted)) {
				password = HashUtils.AesUtils.decrypt(encrpted);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return password;
	}

	/**
	 * 获取存储的最近一次登录用户id
	 */
	public String getPreviousUserId() {
		return preferences.getString(
				"previous_user_id", "");
	}

	/**
	 * 获取存储的最近一次登录用户名
	 * 
	 * @return
	 */
	public String getPreviousUserName() {
		return preferences.getString(
				"previous_user_name", "");
	}

	public String getRefreshToken() {
		return userInfo.getRefreshToken();
	}

	protected AccountOption getAccountOption() {
		return accountOption;
	}

	/**
	 * When logged out this reads from the NULL sentinel, so call isLogin() first to know whether
	 * the id is real.
	 */
	public long getUserId() {
		return userInfo.getUserId();
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public String getUserName() {
		return userInfo.getUserName();
	}

	@Deprecated
	public String getAccessToken() {
		// After login, refresh or updateAccessToken, this matches the token held by AppConfig.
		return userInfo.getAccessToken();
	}

	/**
	 * 设置支持关闭
	 */
	@Deprecated
	public void enableCloseButton() {
		// Writes true under the key that disableCloseButton sets to false.
		preferences.putBoolean(
				"is_support_close_button", true);
	}

}
