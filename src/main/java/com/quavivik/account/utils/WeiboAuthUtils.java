/*
 * Keeps a third-party access token and uid in preferences and uses them to bind that account to
 * the current user through LegacyAccountApi. saveWeiboToken must have stored both values before
 * loginWithWeiboToken sends any request, and clearWeiboToken removes both. The outcome of the bind
 * is reported through WeiboAuthCallback.
 */
package com.quavivik.account.utils;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.interfaces.http.hjrequest.RequestCallback;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.account.api.LegacyAccountApi;
import com.quavivik.common.preference.PreferenceHelper;

@Deprecated
public class WeiboAuthUtils {

	public static void loginWithWeiboToken(Context context, final WeiboAuthCallback callback) {
		String token = getWeiboAccessToken(context);
		String uid = getWeiboUid(context);
		// The token and the uid must both be non-empty. Otherwise no request is made and the
		// callback gets code 30001 right away. The current account's access token from
		// AccountManager is sent along with them.
		if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid)) {
			LegacyAccountApi.bindThirdParty(1001, uid, token,
					AccountManager.getInstance().getAccessToken(), new RequestCallback<BaseAccountModel>() {
						@Override
						public boolean onRequestFail(BaseAccountModel desc, int rCode) {
							// The failure code and message come from the returned model. The
							// callback may be null at every exit.
							if (callback != null) {
								callback.onFailure(desc.getCode(), desc.getMessage());
							}
							return true;
						}

						@Override
						public void onRequestSuccess(BaseAccountModel result, int rCode) {
							int code = result.getCode();
							// A completed request can still carry a failing code. isSuccessCode
							// picks between onSuccess and onFailure, and onFailure receives the
							// server's code and message.
							if (result.isSuccessCode(code)) {
								if (callback != null) {
									callback.onSuccess();
								}
							} else {
								if (callback != null) {
									callback.onFailure(code, result.getMessage());
								}
							}
						}
					});
		} else {
			if (callback != null) {
				callback.onFailure(30001, "授权失败");
			}
		}
	}


	// 微博注销
	public static void clearWeiboToken(Context context) {
		PreferenceHelper.getInstance(context).remove("weibo_access_token");
		PreferenceHelper.getInstance(context).remove("weibo_uid");
	}

	public static String getWeiboAccessToken(Context context) {
		return PreferenceHelper.getInstance(context).getString("weibo_access_token", "");
	}

	public static String getWeiboUid(Context context) {
		return PreferenceHelper.getInstance(context).getString("weibo_uid", "");
	}

	public static void saveWeiboToken(Context context, String uid, String accessToken) {
		PreferenceHelper.getInstance(context).putString("weibo_access_token", accessToken);
		PreferenceHelper.getInstance(context).putString("weibo_uid", uid);
	}

	public interface WeiboAuthCallback {
		void onSuccess();

		void onFailure(int errCode, String errMessage);
	}


}
