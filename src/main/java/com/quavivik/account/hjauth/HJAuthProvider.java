/*
 * Contract for starting an authorization with an app key and a scope, answered through an
 * HJAuthCodeListener, and for passing a result map back in.
 */
package com.quavivik.account.hjauth;

import android.content.Context;

import java.util.Map;

import androidx.annotation.NonNull;

/**
 * 授权管理
 */
public interface HJAuthProvider {
    void authorize(@NonNull Context context, @NonNull String mAppKey, @NonNull String scope, @NonNull HJAuthCodeListener listener);
    void handleAuthResult(@NonNull Map<String,String> errorParams);
}
