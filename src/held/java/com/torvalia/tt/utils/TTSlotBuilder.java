/*
 * Converts the SDK's own AdSlot into the openadsdk AdSlot. build copies the shared fields into a
 * builder. The express and splash variants then add their size and button settings before
 * building.
 */
package com.torvalia.tt.utils;

import com.bytedance.sdk.openadsdk.AdSlot;

public class TTSlotBuilder {

    public static AdSlot.Builder build(com.torvalia.adsdk.lib.model.AdSlot slot) {
        AdSlot.Builder builder = new AdSlot.Builder();
        // Fields are copied one to one. Download type becomes 1 only when a dispatch policy item
        // exists and asks for the twice prompt; a null item gives 0.
        builder.setCodeId(slot.getCodeId())
                .setSupportDeepLink(slot.isSupportDeepLink())
                .setAdCount(slot.getAdCount())
                .setNativeAdType(slot.getNativeAdType())
                .setRewardName(slot.getRewardName())
                .setRewardAmount(slot.getRewardAmount())
                .setOrientation(slot.getOrientation())
                .setUserID(slot.getUserID())
                .setIsAutoPlay(slot.isAutoPlay());
        // 1: 下载前二次确认弹窗, 0: 不弹窗
        builder.setDownloadType(slot.getDispatchPolicyCustomerItem() != null && slot.getDispatchPolicyCustomerItem().isTwicePrompt() ? 1 : 0);
        return builder;
    }

    public static AdSlot buildExpressSlot(com.torvalia.adsdk.lib.model.AdSlot slot) {
        AdSlot.Builder builder = build(slot);
        // Image accepted size is used only when both express dimensions are 0. For example,
        // express 0x0 with image 640x320 gives 640x320, while express 0 wide by 200 high is passed
        // on as 0x200.
        builder.setExpressViewAcceptedSize((slot.getExpressViewAcceptedHeight() == 0 && slot.getExpressViewAcceptedWidth() == 0) ? slot.getImgAcceptedWidth(): slot.getExpressViewAcceptedWidth()
                , (slot.getExpressViewAcceptedHeight() == 0 && slot.getExpressViewAcceptedWidth() == 0) ? slot.getImgAcceptedHeight(): slot.getExpressViewAcceptedHeight()
        );
        return builder.build();
    }

    public static AdSlot buildSplashSlot(com.torvalia.adsdk.lib.model.AdSlot slot) {
        AdSlot.Builder builder = build(slot);
        // 热区开启时按钮类型为 2, 否则为 1
        builder.setSplashButtonType(slot != null && slot.getDispatchPolicyCustomerItem() != null && slot.getDispatchPolicyCustomerItem().isHotSpot() ? 2 : 1);
        // The image size is fixed at 1080x1920 whatever image dimensions the slot carries.
        builder.setImageAcceptedSize(1080, 1920);
        return builder.build();
    }

}
