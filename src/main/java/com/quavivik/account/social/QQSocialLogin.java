/*
 * Starts QQ login through the Tencent SDK only when the SDK reports no valid session, using a
 * QQLoginListener that wraps the shared listener. login returns true in both cases. When the
 * session is already valid, no login is started and the listener gets no call from here.
 */
package com.quavivik.account.social;

import android.app.Activity;
import android.content.Context;

import com.quavivik.social.sdk.SocialPlatform;
import com.quavivik.social.sdk.SocialSdkConfig;
import com.tencent.tauth.Tencent;

public class QQSocialLogin extends BaseSocialLogin
{
	/**
	 * Preference keys under which QQLoginListener stores the open id, token and expiry.
	 */
	public static final String PREF_KEY_QQ_OPEN_ID = "pref_key_qq_open_id";
	public static final String PREF_KEY_QQ_TOKEN = "pref_key_qq_token";
	public static final String PREF_KEY_QQ_EXPIRE = "pref_key_qq_expire";

	public QQSocialLogin(Context context, OnSocialLoginListener listener)
	{
		super(context, SocialPlatform.PLATFORM_QQ, listener);
	}

	@Override
	public boolean login()
	{
		Tencent tencent = SocialSdkConfig.createTencent(mContext);
		if (!tencent.isSessionValid())
		{
			Context activityContext;
			Context context = activityContext = mContext;
			// mContext must be an Activity, because it is cast before the call.
			tencent.login((Activity) activityContext, SocialSdkConfig.getQqScope(context), new QQLoginListener(mContext, mListener));
		}
		return true;
	}
}
