/*
 * Runs Weibo authorization for the social login flow and turns its token into a SocialLoginInfo.
 * The constructor sets up the Weibo API through SocialSdkConfig and keeps the IWBAPI it returns.
 * login() calls startAuthorize, deferring only an instance's first call by 500 ms. The SDK
 * callback saves the uid and token through WeiboAuthUtils before handing the info to the listener.
 */
package com.quavivik.account.social;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.quavivik.account.utils.WeiboAuthUtils;
import com.quavivik.social.sdk.SocialPlatform;
import com.quavivik.social.sdk.SocialSdkConfig;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;

import java.util.concurrent.TimeUnit;

public class SinaLogin extends BaseSocialLogin
{
	/**
	 * 微博 OpenApi
	 */
	private final IWBAPI weiboApi;
	/**
	 * Held per instance, so every newly built SinaLogin delays its first login again.
	 */
	boolean firstAttempt = true;
	
	public SinaLogin(Context context, OnSocialLoginListener listener)
	{
		super(context, SocialPlatform.PLATFORM_SINA, listener);
		
		SocialSdkConfig.initWeiboApiOnce();
		
		weiboApi = SocialSdkConfig.getWeiboApi();
	}
	
	private void startAuthorize() {
		// Authorization needs an Activity; with any other context the user only sees a toast and
		// the listener is never called.
		if(mContext == null || !(mContext instanceof Activity)){
			Toast.makeText(mContext, "SocialSDK 初始化失败", Toast.LENGTH_SHORT).show();
			return;
		}
		weiboApi.authorize((Activity) mContext, new WbAuthListener(){

			@Override
			public void onCancel() {
				if (mListener != null) {
					mListener.onCancel();
				} 
				
			}

			@Override
			public void onComplete(Oauth2AccessToken oauth2AccessToken) {
				String openid = oauth2AccessToken.getUid();
				String accessToken = oauth2AccessToken.getAccessToken();
				// The code treats getExpiresTime as an absolute epoch time in milliseconds. An
				// expiry 7,200,000 ms from now gives "7200", and an expiry already past gives a
				// negative count.
				long expiresSeconds = TimeUnit.MILLISECONDS.toSeconds(oauth2AccessToken.getExpiresTime() - System.currentTimeMillis());
				String expiresIn = String.valueOf(expiresSeconds);
				SocialLoginInfo info = new SocialLoginInfo();
				info.openID = openid;
				info.accessToken = accessToken;
				info.expiresIn = expiresIn;
				info.platformValue = mPlatform.getValue();

				WeiboAuthUtils.saveWeiboToken(mContext, openid, accessToken);

				if (mListener != null) {
					mListener.onSuccess(info);
				}
			}

			@Override
			public void onError(UiError uiError) {
				if (mListener != null) {
					mListener.onFail(uiError.errorMessage);
				}
			}
		});
	}
	
	@Override
	public boolean login()
	{
		// 首次授权延迟 500ms 后再发起
		if (firstAttempt) {
			firstAttempt = false;
			// The no-argument Handler posts to the calling thread's Looper, so login() must be
			// called on a thread that has one, such as the main thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startAuthorize();
				}
			}, 500);
		} else {
			startAuthorize();
		}

		// Always true; the outcome of authorization reaches the listener later, not through this
		// return.
		return true;
	}
	
	public IWBAPI getWeiboApi()
	{
		return weiboApi;
	}
}
