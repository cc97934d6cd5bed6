/*
 * Adapts the PtgAdNative provider contract to the TT ad loaders. Each load call first checks that
 * the SDK context and a TT app id are present. If either is missing, it reports error 50006 to the
 * listener and stops. Otherwise it initialises TTAdManagerHolder once and hands the slot and
 * listener to a new loader for that ad type. An exception thrown while building or starting a
 * loader becomes error -1 carrying the exception message. Brand card, marquee, interactive page
 * and render-interactive requests pass the same checks and then only report error 10.
 */
package com.torvalia.tt.provider;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.MainThread;

import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.core.model.AdErrorBuilder;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgAdRender;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.tt.config.TTAdManagerHolder;
import com.torvalia.tt.loader.TTBannerExpressLoader;
import com.torvalia.tt.loader.TTDrawExpressLoader;
import com.torvalia.tt.loader.TTFeedsAdLoader;
import com.torvalia.tt.loader.TTInteractionExpressLoader;
import com.torvalia.tt.loader.TTNativeExpressAdLoader;
import com.torvalia.tt.loader.TTRewardVideoAdLoader;
import com.torvalia.tt.loader.TTSplashAdLoader;

import java.util.concurrent.atomic.AtomicBoolean;

public class TTProvider implements PtgAdNative {

    /**
     * Shared by every load call and by init; it is switched to true once and never reset, so later
     * config changes do not run initialisation again.
     */
    private final AtomicBoolean hasInit = new AtomicBoolean();

    @Override
    public String getName() {
        return "tt";
    }

    @Override
    public void init(final Context context) {
        // With no listener, a missing context or app id makes init return quietly. Initialisation
        // reads its context from PtgAdSdk, not from the argument passed in.
        if(checkInitConditionsFail(null)) return;
        checkInit();
    }

    /**
     * @return true-初始化条件不满足
     */
    private boolean checkInitConditionsFail(@MainThread com.torvalia.adsdk.lib.interf.Error listener) {
        // Both conditions are required; TextUtils.isEmpty treats a null or "" app id as missing.
        // With a null listener, the failure shows only in the return value.
        if (PtgAdSdk.getContext() == null || TextUtils.isEmpty(PtgAdSdk.getConfig().getTtAppId())) {
            if (listener != null) {
                listener.onError(new AdErrorImpl(50006, "TTid 未初始化"));
            }
            return true;
        }
        return false;
    }

    private void checkInit() {
        // compareAndSet lets exactly one caller run the init. A concurrent caller sees true and
        // goes on, even if TTAdManagerHolder.init on the first thread has not finished yet.
        if (hasInit.compareAndSet(false, true)) {
            TTAdManagerHolder.init(PtgAdSdk.getContext());
            Logger.d("init TTProvider");
        }
    }

    @Override
    public void loadAutoRenderAd(final Context context, final AdSlot adSlot, @MainThread final FeedAdListener listener) {
        // The condition check must come before checkInit so that TTAdManagerHolder.init is never
        // reached without a context and app id.
        if (checkInitConditionsFail(listener)) {
            return;
        }
        checkInit();
        // A new loader is created for each request and is not kept by the provider. Only
        // exceptions thrown synchronously inside this block are caught here.
        try {
            TTFeedsAdLoader loader = new TTFeedsAdLoader(context);
            loader.loadAutoRenderAd(adSlot, listener);
        } catch (Exception e) {
            if (listener != null) {
                // Code -1 marks an exception path. The message may be null when the exception
                // carries none.
                listener.onError(new AdErrorImpl(-1, e.getMessage()));
            }
        }
    }

    @Override
    public void loadBannerExpressAd(final Activity activity, final AdSlot adSlot, @MainThread final NativeExpressAdListener listener) {
        if (checkInitConditionsFail(listener)) {
            return;
        }
        checkInit();
        try {
            // Banner, draw, interaction and splash loaders take an Activity rather than a plain
            // Context.
            TTBannerExpressLoader loader = new TTBannerExpressLoader(activity);
            loader.loadBannerExpressAd(adSlot, listener);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(new AdErrorImpl(-1, e.getMessage()));
            }
        }
    }

    @Override
    public void loadBrandCard(Context context, AdSlot adSlot, PtgAdRender.BrandCardAdListener listener) {
        if (checkInitConditionsFail(listener)) {
            return;
        }
        checkInit();
        // Unsupported types still run the checks and initialisation before failing with what=10. A
        // caller that passes a listener therefore always gets exactly one onError here.
        if (listener != null) {
            listener.onError(new AdErrorBuilder(adSlot).what(10).errMsg("loadBrandCard(csj) is not support").build());
        }
    }

    @Override
    public void loadDrawExpressAd(final Activity activity, final AdSlot adSlot, @MainThread final NativeExpressAdListener listener) {
        if (checkInitConditionsFail(listener)) {
            return;
        }
        checkInit();
        try {
            // Same construct-then-load pattern; a throw from either step is reported as -1.
            TTDrawExpressLoader loader = new TTDrawExpressLoader(activity);
            loader.loadDrawExpressAd(adSlot, listener);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(new AdErrorImpl(-1, e.getMessage()));
            }
        }
    }

    @Override
    public void loadFlipMarqueeText(Context context, AdSlot adSlot, PtgAdRender.FlipMarqueeAdListener listener) {
        if (checkInitConditionsFail(listener)) {
            return;
        }
        checkInit();
        if (listener != null) {
            listener.onError(new AdErrorBuilder(adSlot).what(10).errMsg("loadFlipMarqueeText(csj) is not support").build());
        }
    }

    @Override
    public void loadInteractionExpressAd(Activity activity, final AdSlot adSlot, @MainThread final InteractionExpressAdListener listener) {
        if (checkInitConditionsFail(listener)) {
            return;
        }
        checkInit();
        try {
            // Same construct-then-load pattern as the other loaders.
            TTInteractionExpressLoader loader = new TTInteractionExpressLoader(activity);
            loader.loadInteractionExpressAd(adSlot, listener);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(new AdErrorImpl(-1, e.getMessage()));
            }
        }
    }

    @Override
    public void loadInteractiveActivityPage(Context context, AdSlot adSlot, InteractiveActivityAdListener listener) {
        if (checkInitConditionsFail(listener)) {
            return;
        }
        checkInit();
        if (listener != null) {
            listener.onError(new AdErrorBuilder(adSlot).what(10).errMsg("loadLuckyPage(csj) is not support").build());
        }
    }

    @Override
    public void loadNativeExpressAd(final Context activity, final AdSlot adSlot, @MainThread final NativeExpressAdListener listener) {
        if (checkInitConditionsFail(listener)) {
            return;
        }
        checkInit();
        try {
            // The parameter is a Context even though it is named activity, and it is passed to the
            // loader unchanged.
            TTNativeExpressAdLoader loader = new TTNativeExpressAdLoader(activity);
            loader.loadNativeExpressAd(adSlot, listener);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(new AdErrorImpl(-1, e.getMessage()));
            }
        }
    }

    @Override
    public void loadRenderInteractiveAd(Context context, AdSlot adSlot, PtgAdRender.RenderInteractiveAdListener listener) {
        if (checkInitConditionsFail(listener)) {
            return;
        }
        checkInit();
        if (listener != null) {
            listener.onError(new AdErrorBuilder(adSlot).what(10).errMsg("loadRenderInteractiveAd(csj) is not support").build());
        }
    }

    @Override
    public void loadRewardVideoAd(final Context context, final AdSlot adSlot, @MainThread final RewardVideoAdListener listener) {
        if (checkInitConditionsFail(listener)) {
            return;
        }
        checkInit();
        try {
            // Reward video loading takes a Context, like the feed and native loaders.
            TTRewardVideoAdLoader loader = new TTRewardVideoAdLoader(context);
            loader.loadRewardVideoAd(adSlot, listener);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(new AdErrorImpl(-1, e.getMessage()));
            }
        }
    }

    @Override
    public void loadScrollMarqueeText(Context context, AdSlot adSlot, PtgAdRender.ScrollMarqueeAdListener listener) {
        if (checkInitConditionsFail(listener)) {
            return;
        }
        checkInit();
        if (listener != null) {
            listener.onError(new AdErrorBuilder(adSlot).what(10).errMsg("loadScrollMarqueeText(csj) is not support").build());
        }
    }

    @Override
    public void loadSplashAd(final Activity activity, final AdSlot adSlot, @MainThread final SplashAdListener listener) {
        if (checkInitConditionsFail(listener)) {
            return;
        }
        checkInit();
        try {
            // Same construct-then-load pattern; a throw from either step is reported as -1.
            TTSplashAdLoader loader = new TTSplashAdLoader(activity);
            loader.loadSplashAd(adSlot, listener);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(new AdErrorImpl(-1, e.getMessage()));
            }
        }
    }
}
