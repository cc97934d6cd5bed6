/*
 * Adapts the QQ SDK's UI callback to OnSocialLoginListener. A completed login is read as a JSON
 * object holding openid, access_token and expires_in. These are saved in preferences under the
 * keys QQSocialLogin defines and passed on as SocialLoginInfo with the QQ platform value. Cancels
 * and SDK errors are forwarded as they are.
 */
package com.quavivik.account.social;

import android.content.Context;

import com.quavivik.account.R;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.social.sdk.SocialPlatform;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLoginListener implements IUiListener
{
	/**
	 * Used only to load the retry message when the response cannot be read.
	 */
	private Context mContext;
	private OnSocialLoginListener mListener;

	public QQLoginListener(Context context, OnSocialLoginListener listener)
	{
		mContext = context;
		this.mListener = listener;
	}

	@Override
	public void onCancel()
	{
		OnSocialLoginListener listener = this.mListener;
		if (listener != null)
		{
			listener.onCancel();
		}
	}

	@Override
	public final void onComplete(Object o)
	{
		JSONObject object = (JSONObject) o;
		try
		{
			String openId = object.getString("openid");
			String accessToken = object.getString("access_token");
			String expiresIn = object.getString("expires_in");
			SocialLoginInfo info = new SocialLoginInfo();
			info.openID = openId;
			info.accessToken = accessToken;
			info.expiresIn = expiresIn;
			info.platformValue = SocialPlatform.PLATFORM_QQ.getValue();
			// Preferences are opened with the application context, not with mContext.
			PreferenceHelper helper = PreferenceHelper.getInstance(RunTimeManager.getInstance().getApplicationContext());
			helper.putString("pref_key_qq_open_id", openId);
			helper.putString("pref_key_qq_token", accessToken);
			helper.putString("pref_key_qq_expire", expiresIn);
			OnSocialLoginListener listener = this.mListener;
			if (listener != null)
			{
				listener.onSuccess(info);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			OnSocialLoginListener listener = this.mListener;
			if (listener != null)
			{
				listener.onFail(mContext.getString(R.string.error_tryagain));
			}
		}
	}

	@Override
	public void onError(UiError e)
	{
		OnSocialLoginListener listener = this.mListener;
		if (listener != null)
		{
			listener.onFail(e.errorMessage);
		}
	}

	/**
	 * Warnings are ignored and reach no listener.
	 */
	@Override
	public void onWarning(int i)
	{
	}
}
