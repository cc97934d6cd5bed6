/*
 * Base for one-shot platform logins. The subclass constructor fixes the platform, and login()
 * starts the sign-in and reports through the stored listener.
 */
package com.quavivik.account.social;

import android.content.Context;

import com.quavivik.social.sdk.SocialPlatform;

public abstract class BaseSocialLogin
{
	protected Context mContext;
	protected SocialPlatform mPlatform;
	protected OnSocialLoginListener mListener;

	public BaseSocialLogin(Context context, SocialPlatform platform, OnSocialLoginListener listener)
	{
		mContext = context;
		this.mPlatform = platform;
		this.mListener = listener;
	}

	public abstract boolean login();
}
