/*
 * Wraps a TT reward video ad behind the PtgRewardVideoAd interface, passing show, download-bar and
 * scene calls straight through and translating interaction types and listeners with Transformer.
 * The listener installed by setRewardAdInteractionListener also stores in shared fields when
 * playback was shown and when it completed. When the ad SDK verifies a reward, that timing is
 * reported to the slot's tracking URLs before the caller's listener hears of it. Playback timings
 * are only kept once setRewardAdInteractionListener has been called.
 */
package com.torvalia.tt.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.torvalia.adsdk.lib.constants.PtgAdconstant;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgRewardVideoAd;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.tracking.TrackingManager;
import com.torvalia.tt.utils.Transformer;

import java.util.Map;

public class TTRewardVideoAdAdaptor implements PtgRewardVideoAd {
    private static final String TAG = "TTRewardVideoAdAdaptor";

    private final TTRewardVideoAd ttRewardVideoAd;
    private final AdSlot adSlot;
    /**
     * Wall-clock millis written by onAdShow; it stays 0 until then, and the reward handler reads 0
     * as "never shown".
     */
    private long startPlayTime;
    private long endPlayTime;
    /**
     * Set together with endPlayTime by onVideoComplete; while true, the reward duration is
     * endPlayTime minus startPlayTime rather than being measured up to the moment of verification.
     */
    private boolean hasPlayCompleted = false;

    private String adId;
    private AdFilterAdapter filterAdapter;

    public TTRewardVideoAdAdaptor(TTRewardVideoAd ttRewardVideoAd, AdSlot adSlot, AdFilterAdapter filterAdapter) {
        this.ttRewardVideoAd = ttRewardVideoAd;
        this.adSlot = adSlot;
        this.filterAdapter = filterAdapter;
    }

    @Override
    public void destroy() {
    }

    @Override
    public AdFilterAdapter getAdFilterAdapter() {
        return filterAdapter;
    }

    @Override
    public String getAdId() {
        // Resolved lazily and cached: the request id comes from the filter adapter's AdInfo. The
        // id stays null while the adapter or AdInfo is missing, so a later call tries again.
        if (TextUtils.isEmpty(adId)) {
            AdInfo adInfo = filterAdapter != null ? filterAdapter.getAdInfo() : null;
            adId = adInfo != null ? adInfo.getRequestId() : null;
        }
        return adId;
    }

    @Override
    public String getConsumer() {
        return "tt";
    }

    @Override
    public int getInteractionType() {
        return Transformer.ptgInteractionType(ttRewardVideoAd.getInteractionType());
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return ttRewardVideoAd.getMediaExtraInfo();
    }

    @Override
    public int getRewardVideoAdType() {
        return ttRewardVideoAd.getRewardVideoAdType();
    }

    @Override
    public void setAdFilterAdapter(AdFilterAdapter filterAdapter) {
        // A null argument is ignored, so the adapter already held is kept.
        if (filterAdapter != null) this.filterAdapter = filterAdapter;
    }

    @Override
    public void setDownloadListener(PtgAppDownloadListener listener) {
        ttRewardVideoAd.setDownloadListener(Transformer.ttAppDownloadListener(listener));
    }

    @Override
    public void setRewardAdInteractionListener(final RewardAdInteractionListener listener) {
        ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdClose() {
                listener.onAdClose();
            }

            @Override
            public void onAdShow() {
                startPlayTime = System.currentTimeMillis();
                listener.onAdShow();
            }

            @Override
            public void onAdVideoBarClick() {
                listener.onAdVideoBarClick();
            }

            // This three-argument form has no @Override and delegates to the five-argument handler
            // with error code 0 and no message.
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                onRewardVerify(rewardVerify, rewardAmount, rewardName, 0, null);
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                if (rewardVerify) {
                    // Duration is end minus start after completion, now minus start if shown but
                    // not completed, and 0 if never shown.
                    long videoDuration = 0;
                    if (hasPlayCompleted) {
                        videoDuration = endPlayTime - startPlayTime;
                    } else if (startPlayTime > 0) {
                        videoDuration = System.currentTimeMillis() - startPlayTime;
                    }
                    // Integer division truncates to whole seconds, e.g. 15730 ms becomes 15000.
                    // Progress is always reported as 100 and income as 1 before the "inAppVp"
                    // tracking call.
                    adSlot.getTrackingData().getData().setVideoDuration(videoDuration / 1000 * 1000).setVideoProcess(100).setIsInCome(1);
                    TrackingManager.get().doActionTracking(adSlot.getDispatchPolicyCustomerItem().getVpTrackingUrls(), "inAppVp", adSlot.getTrackingData());
                }
                // The amount and name passed on come from the AdSlot, not from the SDK's callback
                // arguments, and the error code and message are not forwarded.
                listener.onRewardVerify(rewardVerify, adSlot.getRewardAmount(), adSlot.getRewardName());
            }

            @Override
            public void onSkippedVideo() {
                listener.onSkippedVideo();
            }

            @Override
            public void onVideoComplete() {
                hasPlayCompleted = true;
                endPlayTime = System.currentTimeMillis();
                listener.onVideoComplete();
            }

            @Override
            public void onVideoError() {
                listener.onVideoError();
            }
        });
    }

    @Override
    public void setShowDownLoadBar(boolean show) {
        ttRewardVideoAd.setShowDownLoadBar(show);
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        ttRewardVideoAd.showRewardVideoAd(activity);
    }

    @Override
    public void showRewardVideoAd(Activity activity, PtgAdconstant.RitScenes scenes, String s) {
        // The scene is mapped to the TT enum by Transformer; the string is passed through
        // unchanged.
        ttRewardVideoAd.showRewardVideoAd(activity, Transformer.ttRitScenes(scenes), s);
    }
}
