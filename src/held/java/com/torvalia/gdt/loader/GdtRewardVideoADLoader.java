/*
 * Wraps a third-party rewarded-video ad in the app's own PtgRewardVideoAd interface and relays its
 * callbacks. The constructor builds the RewardVideoAD with this object as its listener, and loadAD
 * starts the request. onADLoad hands an anonymous PtgRewardVideoAd to the load listener. Its
 * setRewardAdInteractionListener stores the listener that this class forwards click, show, close,
 * completion and reward events to. Exposure, completion and reward share the play-time fields to
 * work out a watched duration, which is reported through TrackingManager before the reward is
 * verified, while load errors are posted to the main thread.
 */
package com.torvalia.gdt.loader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torvalia.adsdk.lib.constants.PtgAdconstant;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgRewardVideoAd;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.tracking.TrackingManager;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.adsdk.lib.utils.MainLooper;
import com.torvalia.gdt.filter.GdtRewardVideoAdFilterAdapter;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class GdtRewardVideoADLoader implements RewardVideoADListener {

    private final RewardVideoAD rewardVideoAD;
    /**
     * Set only through the loaded ad's setRewardAdInteractionListener and null until then, so
     * every forwarding callback checks it first.
     */
    private PtgRewardVideoAd.RewardAdInteractionListener rewardAdInteractionListener;
    private final AdSlot adSlot;
    private final PtgAdNative.RewardVideoAdListener listener;
    /**
     * Wall-clock millis at exposure; it stays 0 until onADExpose runs, and onReward then reports a
     * zero duration.
     */
    private long startPlayTime;
    /**
     * Cleared on each exposure and set together with endPlayTime on completion, so onReward knows
     * whether endPlayTime belongs to this play.
     */
    private boolean hasPlayCompleted;
    private long endPlayTime;

    public GdtRewardVideoADLoader(Context context, AdSlot adSlot, PtgAdNative.RewardVideoAdListener listener) {
        this.adSlot = adSlot;
        this.listener = listener;
        // Passing this registers this loader for every callback of the SDK ad, using the slot's
        // code id as the placement.
        rewardVideoAD = new RewardVideoAD(context, adSlot.getCodeId(), this);
    }

    public void loadAD() {
        rewardVideoAD.loadAD();
    }

    @Override
    public void onADClick() {
        if (rewardAdInteractionListener != null) {
            rewardAdInteractionListener.onAdVideoBarClick();
        }
    }

    @Override
    public void onADClose() {
        if (rewardAdInteractionListener != null) {
            rewardAdInteractionListener.onAdClose();
        }
    }

    @Override
    public void onADExpose() {
        this.startPlayTime = System.currentTimeMillis();
        // Resetting here keeps an earlier completion from making onReward use a stale endPlayTime.
        this.hasPlayCompleted = false;
    }

    @Override
    public void onADLoad() {
        PtgRewardVideoAd ptgRewardVideoAd = new PtgRewardVideoAd() {

            // Built from the slot and the SDK ad object; setAdFilterAdapter may replace it, but
            // only with a non-null adapter.
            private AdFilterAdapter mAdFilterAdapter = new GdtRewardVideoAdFilterAdapter(adSlot, rewardVideoAD);
            private String mAdId;

            @Override
            public String getAdId() {
                // The request id is cached only once it is non-empty; while AdInfo is null the
                // lookup is retried on each call and null is returned.
                if (TextUtils.isEmpty(mAdId)) {
                    AdInfo adInfo = mAdFilterAdapter.getAdInfo();
                    if (adInfo != null) {
                        mAdId = adInfo.getRequestId();
                    }
                }
                return mAdId;
            }

            @Override
            public int getInteractionType() {
                return -1;
            }

            @Override
            public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
                rewardAdInteractionListener = listener;
            }

            @Override
            public void showRewardVideoAd(Activity activity) {
                rewardVideoAD.showAD(activity);
            }

            @Override
            public void showRewardVideoAd(Activity activity, PtgAdconstant.RitScenes scenes, String
                    s) {
                // The scene and string arguments are ignored, so this behaves exactly like the
                // one-argument overload.
                rewardVideoAD.showAD(activity);
            }

            @Override
            public int getRewardVideoAdType() {
                return 0;
            }

            @Override
            public Map<String, Object> getMediaExtraInfo() {
                return null;
            }

            @Override
            public void setShowDownLoadBar(boolean showDownloadBar) {
            }

            @Override
            public void setDownloadListener(PtgAppDownloadListener listener) {
                Logger.e("gdt not support method setDownloadListener");
            }

            @Override
            public void destroy() {

            }

            @Override
            public String getConsumer() {
                return "gdt";
            }

            @Override
            public AdFilterAdapter getAdFilterAdapter() {
                return mAdFilterAdapter;
            }

            @Override
            public void setAdFilterAdapter(AdFilterAdapter adapter) {
                if (adapter != null) {
                    this.mAdFilterAdapter = adapter;
                }
            }

        };
        // Called on the SDK's callback thread, whereas onError posts to the main thread.
        listener.onRewardVideoAdLoad(ptgRewardVideoAd);

    }

    @Override
    public void onADShow() {
        if (rewardAdInteractionListener != null) {
            rewardAdInteractionListener.onAdShow();
        }
    }

    @Override
    public void onError(AdError adError) {
        // The listener null check runs inside the posted task, at the moment it executes.
        MainLooper.runOnUiThread(() -> {
            if (listener != null) {
                int errCode = adError.getErrorCode();
                switch (errCode) {
                    // SDK codes 5004, 5005 and 5009 are all reported as code 10000 with the SDK's
                    // message; any other code passes through unchanged.
                    case 5004:
                    case 5005:
                    case 5009:
                        listener.onError(new AdErrorImpl(10000, adError.getErrorMsg()));
                        break;
                    default:
                        listener.onError(new AdErrorImpl(adError.getErrorCode(), adError.getErrorMsg()));
                        break;
                }
            }
        });
    }

    @Override
    public void onReward(Map<String, Object> map) {
        // Exposed at 10,000 ms and completed at 25,400 ms gives 15,400; the tracking line
        // truncates this to whole seconds (15,000) and records progress 100 and income 1. Without
        // completion it uses now minus start, and with no exposure it uses 0.
        long playDuration = 0;
        if (hasPlayCompleted) {
            playDuration = endPlayTime - startPlayTime;
        } else {
            if (startPlayTime > 0L) {
                playDuration = System.currentTimeMillis() - startPlayTime;
            }
        }
        //对于广点通来说，时长都没法得到，就按播放时长来记
        adSlot.getTrackingData().getData().setVideoDuration((playDuration / 1000) * 1000).setVideoProcess(100).setIsInCome(1);
        //上报过滤后端的
        TrackingManager.get().doActionTracking(adSlot.getDispatchPolicyCustomerItem().getVpTrackingUrls(), "inAppVp", adSlot.getTrackingData());
        // Runs only after the tracking report, and always verifies with true plus the slot's
        // reward amount and name.
        if (rewardAdInteractionListener != null) {
            rewardAdInteractionListener.onRewardVerify(true, adSlot.getRewardAmount(), adSlot.getRewardName());
        }
    }

    @Override
    public void onVideoCached() {
        // Unlike onError, this calls the listener directly and has no null check.
        listener.onRewardVideoCached();
    }

    @Override
    public void onVideoComplete() {
        // Taking the end time here makes onReward measure up to completion instead of up to the
        // reward callback.
        hasPlayCompleted = true;
        endPlayTime = System.currentTimeMillis();
        if (rewardAdInteractionListener != null) {
            rewardAdInteractionListener.onVideoComplete();
        }
    }
}
