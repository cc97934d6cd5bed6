/*
 * Imports a QQ user's avatar after a social account bind. Once the base class has started the
 * bind, it asks the Tencent SDK for the user's profile. It parses the JSON reply with Gson on the
 * main looper and hands QQ's avatar URL to onGotUserInfo, which downloads and uploads it. Every
 * SDK error is reported through onError with the exception's message, and the class is abstract,
 * so only a subclass can be instantiated.
 */
package com.quavivik.account.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quavivik.account.R;
import com.quavivik.account.social.SocialLoginInfo;
import com.quavivik.account.social.QQUserInfo;
import com.quavivik.social.sdk.SocialSdkConfig;
import com.tencent.open.utils.HttpUtils;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.Tencent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ用户信息callback
 */
public abstract class QqUserInfoCallback extends SocialAvatarCallback {

    private static final String USER_INFO_PATH = "user/get_user_info";

    /**
     * All three messages use one resource formatted with the platform name, so a missing picture,
     * a failed download and a failed profile lookup read alike to the user.
     */
    public QqUserInfoCallback(Context context, String uid, String token) {
        super(context, uid, token);
        platform = mContext.getString(R.string.qq);
        mDownloadError = mContext.getString(R.string.account_str_unimport_avatar, platform);
        mNoPicture = mContext.getString(R.string.account_str_unimport_avatar, platform);
        mGotUserinfoError = mContext.getString(R.string.account_str_unimport_avatar, platform);
    }

    /**
     * The avatar URL is QQ's figureurl_qq_2. Null info is reported as the user-info error.
     */
    public void handleUserInfo(QQUserInfo info) {
        if (info == null) {
            onError(mGotUserinfoError);
        } else {
            onGotUserInfo(info.getFigureUrlQQ2());//头像地址
        }
    }

    @Override
    public void onSocialBindSuccess(SocialLoginInfo info) {
        super.onSocialBindSuccess(info);

        // A new Tencent instance is created for each bind, and the profile request is issued right
        // after the base class starts the bind, without waiting for the bind's result.
        Tencent tencent = SocialSdkConfig.createTencent(mContext);

        // The profile call carries the bound account's openid and access token, plus the app key
        // from SocialSdkConfig.
        Bundle param = new Bundle();
        param.putString("openid", info.openID);
        param.putString("access_token", info.accessToken);
        param.putString("oauth_consumer_key", SocialSdkConfig.getQqAppKey(mContext));

        tencent.requestAsync(USER_INFO_PATH, param, "GET", new IRequestListener() {
            @Override
            public void onComplete(final JSONObject response) {
                // Posting to the main looper makes parsing and the rest of the download-and-upload
                // chain start on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        QQUserInfo userInfo = mGson.fromJson(response.toString(), QQUserInfo.class);
                        handleUserInfo(userInfo);
                    }
                });
            }

            @Override
            public void onConnectTimeoutException(ConnectTimeoutException e) {
                // Each exception handler passes the exception's message as the error text;
                // getMessage may return null.
                onError(e.getMessage());

            }

            @Override
            public void onHttpStatusException(HttpUtils.HttpStatusException e) {
                onError(e.getMessage());
            }

            @Override
            public void onIOException(IOException e) {
                onError(e.getMessage());
            }

            @Override
            public void onJSONException(JSONException e) {
                onError(e.getMessage());
            }

            @Override
            public void onMalformedURLException(MalformedURLException e) {
                onError(e.getMessage());
            }

            @Override
            public void onNetworkUnavailableException(HttpUtils.NetworkUnavailableException e) {
                onError(e.getMessage());
            }

            @Override
            public void onSocketTimeoutException(SocketTimeoutException e) {
                onError(e.getMessage());
            }

            @Override
            public void onUnknowException(Exception e) {
                onError(e.getMessage());
            }
        });
    }

}
