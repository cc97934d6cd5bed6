/*
 * Signs in with WeChat and turns the result into a SocialLoginInfo. Constructing an instance
 * registers wxCallback with BaseWXEntryActivity. login() sends a SendAuth request with the
 * configured scope. The code returned in the response is posted with the app id and secret to
 * WeChat's token endpoint, and the reply JSON fills openID, tokens and expiry for the listener.
 * Every outcome of a response, including an empty code, unregisters the callback.
 */
package com.quavivik.account.social;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.account.R;
import com.quavivik.interfaces.http.ApiPostRequest;
import com.quavivik.interfaces.http.ApiTarget;
import com.quavivik.interfaces.http.HttpRequestDelegate;
import com.quavivik.interfaces.http.RequestCallback2;
import com.quavivik.social.sdk.SocialPlatform;
import com.quavivik.social.sdk.SocialSdkConfig;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录流程：
 * 拉起微信授权，授权结果通过 BaseWXEntryActivity 回调，
 * 拿到 code 后再向微信开放平台换取 access_token。
 */
public class WeixinLogin extends BaseSocialLogin
{

	public WeixinLogin(Context context, OnSocialLoginListener listener)
	{
		super(context, SocialPlatform.PLATFORM_WEIXIN, listener);

		// Field initializers run before this body, so wxCallback is already built when it is
		// registered. A later WeixinLogin registers its own callback the same way.
		BaseWXEntryActivity.setSendAuthListener(wxCallback);

	}

	/**
	 * 若用户同意授权，回调中会带上一个code参数，
	 * 拿到这个code就可以去取access_token了
	 */
	private BaseWXEntryActivity.SendAuthListener wxCallback = new BaseWXEntryActivity.SendAuthListener() {
		@Override
		public void onReq(Context context, SendAuth.Req req) {

		}

		@Override
		public void onResp(final Context context, SendAuth.Resp resp) {
			String code = resp.code;
			// A null or empty code is treated as the user declining and is reported as a cancel,
			// with no request sent.
			if (!TextUtils.isEmpty(code)) {
				HttpRequestDelegate.INSTANCE.sendRequest(new ApiPostRequest("https://api.weixin.qq.com/sns/oauth2/access_token", "")
						.addParam("appid", SocialSdkConfig.getWeixinKey(context))
						.addParam("secret", SocialSdkConfig.getWeixinSecret(context))
						.addParam("code", code)
						.addParam("grant_type", "authorization_code"), new RequestCallback2() {
					@Override
					public void onError(int code,String msg) {
						// The token JSON is read from msg here, and all four keys must be present.
						// getString throws JSONException on a missing key, which becomes the retry
						// message. For example, a reply holding only errcode and errmsg fails at
						// access_token.
						JSONObject json = null;
						try {
							json = new JSONObject(msg);
							String accessToken = json.getString("access_token");
							String openId = json.getString("openid");
							String expiresIn = json.getString("expires_in");
							String refreshToken = json.getString("refresh_token");
							SocialLoginInfo socialLoginInfo = new SocialLoginInfo();
							socialLoginInfo.openID = openId;
							socialLoginInfo.accessToken = accessToken;
							socialLoginInfo.refreshToken = refreshToken;
							socialLoginInfo.expiresIn = expiresIn;
							socialLoginInfo.platformValue = SocialPlatform.PLATFORM_WEIXIN
									.getValue();
							if (mListener != null) {
								mListener.onSuccess(socialLoginInfo);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (mListener != null) {
								mListener.onFail(WeixinLogin.this.mContext.getString(R.string.error_tryagain));
							}
						}
						// Cleared after both the parsed and the failed path, so this callback
						// serves a single response.
						BaseWXEntryActivity.setSendAuthListener(null);

					}

					@Override
					public void onFailure(int code, String result, Throwable throwable) {
						// A non-null result text is passed on as the failure message; otherwise
						// the localized retry string is used.
						if(result != null){
							if (mListener != null) {
								mListener.onFail(result);
							}
						}else{
							if (mListener != null) {
								mListener.onFail(WeixinLogin.this.mContext.getString(R.string.error_tryagain));
							}
						}
						BaseWXEntryActivity.setSendAuthListener(null);
					}

					@Override
					public void onRequestEnd() {

					}

					@Override
					public void onRequestStart() {

					}
				}, "", ApiTarget.createDefault());
			} else {
				if (mListener != null) {
					mListener.onCancel();
				}
				BaseWXEntryActivity.setSendAuthListener(null);
			}
		}
	};

	@Override
	public boolean login()
	{
		boolean isSendSuccess = false;

		SendAuth.Req req = new SendAuth.Req();
		req.scope = SocialSdkConfig.getWeixinScope(mContext);
		// The return says only whether the request was handed to WeChat. The sign-in outcome
		// arrives later through wxCallback.
		isSendSuccess = SocialSdkConfig.getWxApi(mContext).sendReq(req);

		return isSendSuccess;
	}
}
