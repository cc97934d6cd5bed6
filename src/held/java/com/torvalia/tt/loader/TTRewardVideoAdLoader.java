/*
 * Loads a rewarded video ad through the Bytedance open ad SDK and relays the outcome to a
 * PtgAdNative listener. The constructor gets the native loader once, and each load converts the
 * caller's AdSlot with TTSlotBuilder. SDK no-ad errors and null ads both become error code 10000,
 * while other errors pass through. A loaded ad is wrapped in an adaptor together with a filter
 * adapter built from the same slot and ad.
 */
package com.torvalia.tt.loader;

import android.content.Context;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.tt.adapter.TTRewardVideoAdAdaptor;
import com.torvalia.tt.config.TTAdManagerHolder;
import com.torvalia.tt.filter.TTRewardVideoAdFilterAdapter;
import com.torvalia.tt.utils.TTErrorUtils;
import com.torvalia.tt.utils.TTSlotBuilder;

public class TTRewardVideoAdLoader {
    private static final String TAG = "TTRewardVideoAdManager";
    /**
     * Checked for null before every load, so a missing native loader fails fast instead of
     * throwing.
     */
    private final TTAdNative mTTAdNative;

    public TTRewardVideoAdLoader(Context context) {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
    }

    private boolean checkRequirement() {
        if (mTTAdNative == null) {
            Logger.e("sdk not init");
            return false;
        }
        return true;
    }

    public void loadRewardVideoAd(final AdSlot adSlot, @MainThread final PtgAdNative.RewardVideoAdListener listener) {
        if (!checkRequirement()) {
            // Reported synchronously on the calling thread with code 50003, and no SDK request is
            // made.
            listener.onError(new AdErrorImpl(50003, "Provider不可用"));
            return;
        }

        final com.bytedance.sdk.openadsdk.AdSlot slot = TTSlotBuilder.buildExpressSlot(adSlot);
        mTTAdNative.loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // No-fill codes are collapsed into one code, 10000, so callers need not know the
                // SDK's codes.
                if (TTErrorUtils.isNoAd(code)) {
                    listener.onError(new AdErrorImpl(10000, "TTRewardVideoAdManager no ad"));
                } else {
                    listener.onError(new AdErrorImpl(code, message));
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                if (rewardVideoAd == null) {
                    listener.onError(new AdErrorImpl(10000, "TTRewardVideoAdManager no ad or ad error"));
                } else {
                    listener.onRewardVideoAdLoad(new TTRewardVideoAdAdaptor(rewardVideoAd, adSlot,
                            new TTRewardVideoAdFilterAdapter(adSlot, rewardVideoAd)));
                }
            }

            // Both cached overloads forward to the same no-argument callback and drop the ad
            // reference.
            @Override
            public void onRewardVideoCached() {
                listener.onRewardVideoCached();
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd rewardVideoAd) {
                listener.onRewardVideoCached();
            }
        });

    }
}
