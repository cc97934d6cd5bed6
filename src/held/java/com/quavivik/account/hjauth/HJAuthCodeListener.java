package com.quavivik.account.hjauth;

import java.util.Map;

import q5.d_2;

/**
 * 授权回调
 */
public interface HJAuthCodeListener {
    /**
     * Receives a string map, the same shape handleAuthResult accepts.
     */
    void onGetHJAuthCode(@d_2 Map<String, String> errorParams);
}
