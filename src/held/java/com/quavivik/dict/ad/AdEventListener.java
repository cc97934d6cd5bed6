package com.quavivik.dict.ad;

import android.view.View;

import nullability.NotNull;
import nullability.Nullable2;

/**
 * Every callback may get a null view, so implementations must not assume one. onAdError gets an
 * error code instead of an event ID.
 */
public interface AdEventListener {
    /**
     * 点击
     */
    public void onAdClick(@Nullable2 View view, @NotNull String eventID);

    /**
     * 展示
     */
    public void onAdShow(@Nullable2 View view, @NotNull String eventID);

    /**
     * 关闭
     */
    public void onAdClose(@Nullable2 View view, @NotNull String eventID);

    /**
     * @param url 自定义广告跳转链接
     */
    public void onAdJump(@Nullable2 View view, @NotNull String eventID, @NotNull String url);

    /**
     * @param errCode 广告事件产生错误时触发。
     */
    public void onAdError(@Nullable2 View view, @NotNull String errCode);


}
