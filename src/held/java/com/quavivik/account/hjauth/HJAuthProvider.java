package com.quavivik.account.hjauth;

import android.content.Context;

import java.util.Map;

import q5.d_2;

/**
 * 授权管理
 */
public interface HJAuthProvider {
    /**
     * Returns nothing; the outcome arrives only through listener.
     */
    void authorize(@d_2 Context context, @d_2 String mAppKey, @d_2 String scope, @d_2 HJAuthCodeListener listener);
    void handleAuthResult(@d_2 Map<String,String> errorParams);
}
