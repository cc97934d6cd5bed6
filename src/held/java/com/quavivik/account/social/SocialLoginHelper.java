/*
 * Starts a third-party sign-in on QQ, WeChat, Weibo or one-key login and sends every outcome to
 * one shared listener. When the current user is logged in and is not a guest, a successful sign-in
 * is bound to that account through the bind API. Otherwise the result goes to the
 * SocialBindCallback that loginForBind stored. Bind and unbind outcomes reach the
 * ThirdPartBindListener and show toasts on the held activity, which release clears. A static
 * helper reports login results as analytics events.
 */
package com.quavivik.account.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavivik.account.AccountManager;
import com.quavivik.account.FirstLoginFlag;
import com.quavivik.account.R;
import com.quavivik.account.ThirdPartBindListener;
import com.quavivik.account.api.AccountApiCallback;
import com.quavivik.account.api.AccountApiClient;
import com.quavivik.account.api.AccountRestCallback;
import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.account.api.ThirdPartBindApi;
import com.quavivik.account.api.model.req.ThirdPartUnBindRequest;
import com.quavivik.account.api.model.resp.ThirdPartUnBindResponse;
import com.quavivik.account.bi.AccountBIEvent;
import com.quavivik.account.html5.SocialBindCallback;
import com.quavivik.account.utils.ThirdPartInfoUtils;
import com.quavivik.common.util.LogUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.social.sdk.SocialPlatform;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;
import com.sina.weibo.sdk.openapi.IWBAPI;

public class SocialLoginHelper
{
	/**
	 * Receives bind and unbind outcomes. It is set by setBindListener or loginWithBindListener,
	 * may stay null, and every use checks for that.
	 */
	private ThirdPartBindListener mBindListener;
	/**
	 * Set only by loginForBind. It receives sign-in results that are not bound directly, plus
	 * every cancel and failure.
	 */
	private SocialBindCallback mSocialBindCallback;
	private WeixinLogin mWeixinLogin;
	private OneKeySocialLogin mOneKeyLogin;
	/**
	 * The single listener handed to every platform login this helper creates, so all platforms
	 * share the same dispatch below.
	 */
	private OnSocialLoginListener mSocialLoginListener = new OnSocialLoginListener()
	{
		@Override
		public void onSuccess(SocialLoginInfo info)
		{
			LogUtils.d("onSocialLoginListener success : " + info);
			// 已登录的正式用户直接绑定第三方账号
			if (AccountManager.getInstance().isLogin() && !AccountManager.getInstance().getUserInfo().isGuest())
			{
				SocialLoginHelper.this.bindSocialAccount(info);
				LogUtils.trace();
			}
			else
			{
				// Guests and logged-out users get the result through the bind callback instead. If
				// no callback was set, the result is only logged.
				if (SocialLoginHelper.this.mSocialBindCallback != null)
				{
					SocialLoginHelper.this.mSocialBindCallback.onSocialBindSuccess(info);
				}
				LogUtils.i(info.toString());
			}
		}

		@Override
		public void onCancel()
		{
			LogUtils.d("onSocialLoginListener cancel");
			if (SocialLoginHelper.this.mSocialBindCallback != null)
			{
				SocialLoginHelper.this.mSocialBindCallback.onSocialBindCancel();
			}
		}

		@Override
		public void onFail(String message)
		{
			LogUtils.d("onSocialLoginListener failed : " + message);
			if (SocialLoginHelper.this.mSocialBindCallback != null)
			{
				SocialLoginHelper.this.mSocialBindCallback.onSocialBindFail(message);
			}
		}
	};
	/**
	 * Cleared by release. The network callbacks test it before most of their toasts.
	 */
	private Activity mActivity;
	/**
	 * Built in the constructor so getWBAPI has an instance before any login. login and
	 * loginForBind replace it with one built on their own context.
	 */
	private SinaLogin mSinaLogin;

	public SocialLoginHelper(Activity activity)
	{
		mActivity = activity;
		mSinaLogin = new SinaLogin(activity, mSocialLoginListener);
	}

	/**
	 * Sends a "login_login_result" event with the result, a first third-party login flag and a
	 * login type code. When FirstLoginFlag is set, the same values are also sent as
	 * "initial_login_result". The flag is reset afterwards in every case. Example: a failed Weibo
	 * login with error code 1003 sends result "fail{1003}" and logintype "4".
	 */
	public static void reportLoginResult(Context context, boolean success, int errorCode, int platformValue,
			boolean isFirstLogin)
	{
		String loginType;
		// Platforms outside these five send an empty logintype.
		switch (SocialPlatform.valueOf(platformValue))
		{
			case PLATFORM_QQ:
				loginType = "2";
				break;
			case PLATFORM_WEIXIN:
				loginType = "3";
				break;
			case PLATFORM_SINA:
				loginType = "4";
				break;
			case PLATFORM_ONEKEY:
				loginType = "6";
				break;
			case PLATFORM_HUAWEI:
				loginType = "5";
				break;
			default:
				loginType = "";
				break;
		}
		AccountBIEvent event = AccountBIEvent.create().with(context, "login_login_result");
		String failResult = "fail{" + errorCode + "}";
		AccountBIEvent resultEvent = event.put("result", success ? "success" : failResult);
		String firstLoginValue = "1";
		resultEvent.put("is_thirdpaty_first_login", isFirstLogin ? "1" : "0");
		event.put("logintype", loginType).send();
		if (FirstLoginFlag.isFirstLogin())
		{
			AccountBIEvent.create().with(context, "initial_login_result").put("result", success ? "success" : failResult)
					.put("is_thirdpaty_first_login", !isFirstLogin ? "0" : firstLoginValue).put("logintype", loginType)
					.send();
		}
		FirstLoginFlag.reset();
	}

	/**
	 * Binds the signed-in platform account to the current user's access token and records an
	 * "account_thirdparty_bind" event whose type names the platform. An unknown platform sends the
	 * event without a type. The event is sent once, on either the fail path or the success path.
	 */
	public void bindSocialAccount(SocialLoginInfo info)
	{
		AccountBIEvent biEvent = AccountBIEvent.create().with(mActivity, "account_thirdparty_bind");
		String type;
		switch (SocialPlatform.valueOf(info.platformValue))
		{
			case PLATFORM_QQ:
			{
				type = "qq";
				biEvent.put("type", type);
				break;
			}
			case PLATFORM_WEIXIN:
			{
				type = "wexin";
				biEvent.put("type", type);
				break;
			}
			case PLATFORM_SINA:
			{
				type = "weibo";
				biEvent.put("type", type);
				break;
			}
			case PLATFORM_ONEKEY:
			{
				type = "onekey";
				biEvent.put("type", type);
				break;
			}
			case PLATFORM_HUAWEI:
			{
				type = "huawei";
				biEvent.put("type", type);
				break;
			}
			default:
				break;
		}
		ThirdPartBindApi.bind(info.platformValue, info.openID, info.accessToken, AccountManager.getInstance().getAccessToken(),
				new AccountRestCallback<BaseAccountModel>(mActivity)
				{
					@Override
					public boolean onRequestFail(BaseAccountModel model, int statusCode)
					{
						super.onRequestFail(model, statusCode);
						// The retry toast and the listener call happen only when the model's code
						// is 0 and a listener is set. The fail event carries the model's code as
						// return_code in every case.
						if (model.getCode() == 0 && SocialLoginHelper.this.mBindListener != null)
						{
							ToastUtils.show(SocialLoginHelper.this.mActivity, R.string.bindfail_tryagain);
							SocialLoginHelper.this.mBindListener.onBindFail(info.platformValue);
						}
						biEvent.put("result", "fail").put("return_code", String.valueOf(model.getCode())).send();
						return true;
					}

					@Override
					public void onRequestSuccess(BaseAccountModel model, int statusCode)
					{
						// Code 0 with a listener set counts as bound. Any other reply, while the
						// activity is still held, shows the server's message. The event is sent
						// with result "success" in both branches.
						if (model.getCode() == 0 && SocialLoginHelper.this.mBindListener != null)
						{
							if (SocialLoginHelper.this.mActivity != null)
							{
								ToastUtils.show(SocialLoginHelper.this.mActivity, R.string.bind_success);
							}
							SocialLoginHelper.this.mBindListener.onBindSuccess(info.platformValue);
						}
						else if (SocialLoginHelper.this.mActivity != null)
						{
							ToastUtils.showText(SocialLoginHelper.this.mActivity, model.getMessage());
						}
						biEvent.put("result", "success").send();
					}
				});
	}

	/**
	 * Drops the activity so that callbacks still pending skip the toasts guarded by a null check.
	 * Also clears the WeChat entry activity's login listener.
	 */
	public void release()
	{
		mActivity = null;
		BaseWXEntryActivity.setLoginListener(null);
	}

	public OnSocialLoginListener getSocialLoginListener()
	{
		return mSocialLoginListener;
	}

	/**
	 * Returns the Weibo API of whichever SinaLogin was built last, either by the constructor or by
	 * a later login.
	 */
	public IWBAPI getWBAPI()
	{
		return mSinaLogin.getWBAPI();
	}

	/**
	 * Builds a new login object for the platform with the shared listener and returns the result
	 * of its login(). The WeChat, Weibo and one-key instances are kept in fields. Platforms
	 * without a case, such as Huawei, start nothing and return true.
	 */
	public boolean login(Context context, SocialPlatform platform)
	{
		switch (platform)
		{
			case PLATFORM_QQ:
				return new QQSocialLogin(context, mSocialLoginListener).login();
			case PLATFORM_WEIXIN:
				return (mWeixinLogin = new WeixinLogin(context, mSocialLoginListener)).login();
			case PLATFORM_SINA:
				return (mSinaLogin = new SinaLogin(context, mSocialLoginListener)).login();
			case PLATFORM_ONEKEY:
				return (mOneKeyLogin = new OneKeySocialLogin(context, mSocialLoginListener)).login();
			default:
				return true;
		}
	}

	/**
	 * Sets the bind listener before starting, so a logged-in user's sign-in result is bound and
	 * reported to that listener.
	 */
	public boolean loginWithBindListener(Context context, SocialPlatform platform, ThirdPartBindListener bindListener)
	{
		setBindListener(bindListener);
		return login(context, platform);
	}

	/**
	 * Works like login but first stores the callback that receives guest or logged-out results,
	 * cancels and failures. The WeChat instance built here is not kept in mWeixinLogin.
	 */
	public boolean loginForBind(Context context, SocialPlatform platform, SocialBindCallback callback)
	{
		mSocialBindCallback = callback;
		switch (platform)
		{
			case PLATFORM_QQ:
				return new QQSocialLogin(context, mSocialLoginListener).login();
			case PLATFORM_WEIXIN:
				return new WeixinLogin(context, mSocialLoginListener).login();
			case PLATFORM_SINA:
				return (mSinaLogin = new SinaLogin(context, mSocialLoginListener)).login();
			case PLATFORM_ONEKEY:
				return (mOneKeyLogin = new OneKeySocialLogin(context, mSocialLoginListener)).login();
			default:
				return true;
		}
	}

	public void setBindListener(ThirdPartBindListener bindListener)
	{
		mBindListener = bindListener;
	}

	/**
	 * Starts the intent with request code 1, so its result comes back to that activity's
	 * onActivityResult under code 1.
	 */
	protected void startActivityForResult(Intent intent, Activity activity)
	{
		activity.startActivityForResult(intent, 1);
	}

	/**
	 * Requests unbinding of the platform with the runtime user token. On failure only the listener
	 * is told. On success, a toast shows while the activity is still held, the listener is told,
	 * and then ThirdPartInfoUtils.refresh runs with the given context.
	 */
	public void unbind(Context context, int platformValue)
	{
		String userToken = RunTimeManager.getInstance().getUserToken();
		AccountApiClient.getInstance().unbindThirdPart(context,
				new ThirdPartUnBindRequest.Builder(userToken, platformValue).build(),
				new AccountApiCallback<ThirdPartUnBindResponse>()
				{
					@Override
					public boolean doFailed(int code, ThirdPartUnBindResponse response)
					{
						if (SocialLoginHelper.this.mBindListener != null)
						{
							SocialLoginHelper.this.mBindListener.onUnbindFail(platformValue);
						}
						return true;
					}

					@Override
					public void doSuccess(ThirdPartUnBindResponse response)
					{
						if (SocialLoginHelper.this.mActivity != null)
						{
							ToastUtils.show(SocialLoginHelper.this.mActivity, R.string.unbind_success);
						}
						if (SocialLoginHelper.this.mBindListener != null)
						{
							SocialLoginHelper.this.mBindListener.onUnbindSuccess(platformValue);
						}
						ThirdPartInfoUtils.refresh(context);
					}
				});
	}
}
