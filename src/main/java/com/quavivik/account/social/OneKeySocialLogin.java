/*
 * One-key login that passes the stored context, the listener and the one-key platform's numeric
 * value to OneKeyLogin.login and returns its result.
 */
package com.quavivik.account.social;

import android.content.Context;

import com.quavivik.account.OneKeyLogin;
import com.quavivik.social.sdk.SocialPlatform;

public class OneKeySocialLogin extends BaseSocialLogin
{
	public OneKeySocialLogin(Context context, OnSocialLoginListener listener)
	{
		super(context, SocialPlatform.PLATFORM_ONEKEY, listener);
	}

	@Override
	public boolean login()
	{
		return OneKeyLogin.login(mContext, mListener, mPlatform.getValue());
	}
}
