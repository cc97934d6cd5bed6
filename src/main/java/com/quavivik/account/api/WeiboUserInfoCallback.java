/*
 * Imports a Weibo user's avatar after a social bind. It requests Weibo's users/show endpoint with
 * the login's access token, and with openID as the uid. It parses the reply into UserInfo2 with
 * Gson, and handleUserInfo passes the chosen field to onGotUserInfo for the shared
 * download-and-upload chain. The class is abstract, so only a subclass can be instantiated.
 */
package com.quavivik.account.api;

import android.content.Context;

import com.quavivik.account.R;
import com.quavivik.account.social.SocialLoginInfo;
import com.quavivik.account.social.UserInfo2;
import com.quavivik.common.util.Logger;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.restvolley.webapi.request.GetRequest;

import java.util.Map;

/**
 * 新浪微博用户信息callback
 */
public abstract class WeiboUserInfoCallback extends SocialAvatarCallback {
    /**
     * string->获取用户信息url
     */
    public static final String WEIBO_USER_INFO_URL =
            "https://api.weibo.com/2/users/show.json?access_token=%s&uid=%s";


    /**
     * All three failure messages share one resource formatted with the Weibo platform name.
     */
    public WeiboUserInfoCallback(Context context, String uid, String token) {
        super(context, uid, token);
        platform = mContext.getString(R.string.weibo);
        mDownloadError = mContext.getString(R.string.account_str_unimport_avatar, platform);
        mNoPicture = mContext.getString(R.string.account_str_unimport_avatar, platform);
        mGotUserinfoError = mContext.getString(R.string.account_str_unimport_avatar, platform);
    }

    public void handleUserInfo(UserInfo2 info) {
        if (info == null) {
            onError(mGotUserinfoError);
        } else {
            onGotUserInfo(info.getSignature());//头像地址
        }
    }

    /**
     * The access token fills the first %s and the login's openID fills the uid parameter.
     */
    @Override
    public void onSocialBindSuccess(SocialLoginInfo info) {
        super.onSocialBindSuccess(info);

        ((GetRequest) new GetRequest(mContext)
                .url(String.format(WEIBO_USER_INFO_URL, info.accessToken, info.openID)))
                .execute(new ResponseCallback<String>() {
                    @Override
                    public void onFail(int statusCode, String response, Map<String, String> headers, boolean cacheHit, long tag, String requestUrl) {
                        //无用户信息
                        Logger.log("onSocialBindFail : " + String.valueOf(info));
                        onError(mGotUserinfoError);
                    }

                    @Override
                    public void onSuccess(int statusCode, String response, Map<String, String> headers, boolean cacheHit, long tag, String requestUrl) {
                        Logger.log("onSocialBindSuccess : " + String.valueOf(info));
                        // An empty body parses to null, which handleUserInfo turns into
                        // mGotUserinfoError.
                        UserInfo2 userInfo = mGson.fromJson(response, UserInfo2.class);
                        handleUserInfo(userInfo);
                    }
                });
    }

}
