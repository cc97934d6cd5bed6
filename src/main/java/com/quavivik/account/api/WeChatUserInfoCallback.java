/*
 * Imports a WeChat user's avatar. After the base class starts the account bind, it calls WeChat's
 * user-info endpoint with the login's access token and openID. It parses the reply with Gson and
 * passes the head image URL into the shared download-and-upload chain. A failed request, or a
 * reply that parses to null, ends the flow with the same platform-formatted message.
 */
package com.quavivik.account.api;

import android.content.Context;

import com.quavivik.account.R;
import com.quavivik.account.social.WeixinUserInfo;
import com.quavivik.account.social.SocialLoginInfo;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.restvolley.webapi.request.GetRequest;

import java.util.Map;

public class WeChatUserInfoCallback extends SocialAvatarCallback {
    /**
     * string->获取用户信息url
     */
    public static final String WEIXIN_USER_INFO_URL =
            "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s";


    /**
     * One resource serves all three messages, formatted with the WeChat platform name.
     */
    public WeChatUserInfoCallback(Context context, String uid, String token) {
        super(context, uid, token);
        platform = mContext.getString(R.string.weixin);
        mDownloadError = mContext.getString(R.string.account_str_unimport_avatar, platform);
        mNoPicture = mContext.getString(R.string.account_str_unimport_avatar, platform);
        mGotUserinfoError = mContext.getString(R.string.account_str_unimport_avatar, platform);
    }

    public void handleUserInfo(WeixinUserInfo info) {
        if(info == null){
            onError(mGotUserinfoError);
        }else {
            onGotUserInfo(info.getHeadImgUrl());//头像地址
        }
    }

    /**
     * The access token fills the first %s and openID the second, matching the order of
     * access_token and openid in the URL.
     */
    @Override
    public void onSocialBindSuccess(SocialLoginInfo info) {
        super.onSocialBindSuccess(info);

        ((GetRequest) new GetRequest(mContext)
                .url(String.format(WEIXIN_USER_INFO_URL, info.accessToken, info.openID)))
                .execute(new ResponseCallback<String>() {
                    @Override
                    public void onFail(int statusCode, String response, Map<String, String> headers, boolean cacheHit, long tag, String requestUrl) {
                        //无用户信息
                        onError(mGotUserinfoError);
                    }

                    @Override
                    public void onSuccess(int statusCode, String response, Map<String, String> headers, boolean cacheHit, long tag, String requestUrl) {
                        // Gson returns null for an empty body, which handleUserInfo reports as
                        // mGotUserinfoError.
                        handleUserInfo(mGson.fromJson(response, WeixinUserInfo.class));
                    }
                });
    }


}
