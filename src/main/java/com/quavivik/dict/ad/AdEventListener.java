/*
 * Callback through which ad events are reported. Every method gets the ad's view, which may be
 * null, and a non-null event ID. The exception is the error method, which gets an error code
 * instead, and the jump method also gets the custom target link.
 */
package com.quavivik.dict.ad;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface AdEventListener {
    /**
     * 点击
     */
    public void onAdClick(@Nullable View view, @NonNull String eventID);

    /**
     * 展示
     */
    public void onAdShow(@Nullable View view, @NonNull String eventID);

    /**
     * 关闭
     */
    public void onAdClose(@Nullable View view, @NonNull String eventID);

    /**
     * @param url 自定义广告跳转链接
     */
    public void onAdJump(@Nullable View view, @NonNull String eventID, @NonNull String url);

    /**
     * @param errCode 广告事件产生错误时触发。
     */
    public void onAdError(@Nullable View view, @NonNull String errCode);


}
