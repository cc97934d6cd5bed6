/*
 * Callback that receives the outcome of an authorization as a non-null map of string keys to
 * string values.
 */
package com.quavivik.account.hjauth;

import java.util.Map;

import androidx.annotation.NonNull;

/**
 * 授权回调
 */
public interface HJAuthCodeListener {
    void onGetHJAuthCode(@NonNull Map<String, String> errorParams);
}
