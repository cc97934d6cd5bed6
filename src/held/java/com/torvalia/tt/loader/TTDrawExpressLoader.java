/*
 * Requests draw express ads through an SDK client made once in the constructor and turns each
 * result into one listener call. A request starts only after checkRequirement passes; the SDK
 * answer then arrives in an anonymous listener that maps error codes or wraps the ads. On success
 * the first ad is configured at once if the slot's dislike activity is usable, and the rest of the
 * list becomes a TTNativeExpressAdAdaptor cache whose ads are configured in onBeforeLoadCacheAd
 * just before each is used. The SDK client is the only state kept between loads.
 */
package com.torvalia.tt.loader;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.torvalia.adsdk.lib.component.PtgDislikeDialogAbstract;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.AdFilterCreator;
import com.torvalia.adsdk.lib.interf.AdLoadCallback;
import com.torvalia.adsdk.lib.interf.PtgNativeExpressAd;
import com.torvalia.adsdk.lib.interf.PtgNativeExpressAdWrapper;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.tt.adapter.TTNativeExpressAdAdaptor;
import com.torvalia.tt.config.TTAdManagerHolder;
import com.torvalia.tt.config.TTConfig;
import com.torvalia.tt.config.TTDislikeConfig;
import com.torvalia.tt.filter.TTDrawExpressAdFilterAdapter;
import com.torvalia.tt.utils.TTErrorUtils;
import com.torvalia.tt.utils.TTSlotBuilder;
import com.torvalia.tt.utils.Transformer;

import java.util.List;

/**
 * Loads draw express ads. No activity is kept here; the dislike activity comes from the slot each
 * time it is needed.
 */
public class TTDrawExpressLoader {

    /**
     * Used as the prefix of the no-ad messages sent to the listener; the log call in
     * checkRequirement does not pass it.
     */
    private static final String TAG = "TTDrawExpressAdManager";

    /**
     * Final and set only in the constructor, so a null client from the SDK manager makes every
     * load fail with 50003.
     */
    private final TTAdNative mTTAdNative;

    public TTDrawExpressLoader(Context context) {
        // The context goes straight to the SDK manager; this class keeps no field for it.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
    }

    /**
     * Only SDK initialisation is checked. The slot is not inspected.
     */
    private boolean checkRequirement(AdSlot adSlot) {

        String error = "";
        // The do/while(false) lets a failed check break to one shared log-and-return-false path;
        // here there is a single check.
        do {
            if (mTTAdNative == null) {
                error = "sdk not init";
                break;
            }

            return true;
        } while (false);

        // Logged with the default tag, not TAG.
        Logger.e(error);
        return false;
    }

    /**
     * Sets the download listener only when TTConfig has one, then installs the custom dialog and
     * the dislike callback, each only when the slot supplies it; anything absent leaves that part
     * of the ad unchanged.
     */
    private void configTTAd(@MainThread AdSlot adSlot, @MainThread final TTNativeExpressAd ttNativeExpressAd) {
        TTConfig config = adSlot.getConfig(TTConfig.class);
        if (config != null && config.getDownloadListener() != null) {
            ttNativeExpressAd.setDownloadListener(Transformer.wrapperAppDownloadListener(config.getDownloadListener()));
        }

        // Built from the slot on every call, so ads configured at different times may get
        // different dislike settings.
        final TTDislikeConfig.AdDislike adDislike = Transformer.buildAdDislike(adSlot);

        // 添加自定义dislike dialog
        final PtgDislikeDialogAbstract dislikeDialog = adDislike.getCustomDialog();
        if (dislikeDialog != null) {
            // Each getter calls through to the slot's dialog when the SDK asks, so values are read
            // then, not copied now.
            ttNativeExpressAd.setDislikeDialog(new TTDislikeDialogAbstract(dislikeDialog.getContext()) {
                @Override
                public int getLayoutId() {
                    return dislikeDialog.getLayoutId();
                }

                @Override
                public ViewGroup.LayoutParams getLayoutParams() {
                    return dislikeDialog.getLayoutParams();
                }

                @Override
                public int[] getTTDislikeListViewIds() {
                    return dislikeDialog.getPtgDislikeListViewIds();
                }
            });
        }

        final Activity interactionActivity = adDislike.getInteractionActivity();
        if (interactionActivity != null) {
            // The SDK's arguments are forwarded as received; when the slot has no interaction
            // callback at that moment, the event is dropped.
            ttNativeExpressAd.setDislikeCallback(interactionActivity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onCancel() {
                    if (adDislike.getInteractionCallback() != null) {
                        adDislike.getInteractionCallback().onCancel();
                    }
                }

                @Override
                public void onSelected(int i, String s, boolean b) {
                    if (adDislike.getInteractionCallback() != null) {
                        adDislike.getInteractionCallback().onSelected(i, s, b);
                    }
                }

                @Override
                public void onShow() {
                    if (adDislike.getInteractionCallback() != null) {
                        adDislike.getInteractionCallback().onShow();
                    }
                }
            });
        }
    }

    /**
     * The listener is used without a null check, and each path through this method and its SDK
     * callbacks ends in one call to it.
     */
    public void loadDrawExpressAd(final AdSlot adSlot, final PtgAdNative.NativeExpressAdListener listener) {
        if (!checkRequirement(adSlot)) {
            // Reported at once, before any request is made.
            listener.onError(new AdErrorImpl(50003, "Provider不可用"));
            return;
        }

        // The slot is converted by TTSlotBuilder; the answer comes later through one of the two
        // methods below.
        mTTAdNative.loadExpressDrawFeedAd(TTSlotBuilder.buildExpressSlot(adSlot), new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int i, String s) {
                // For a code that isNoAd accepts, the listener gets AdErrorImpl(10000,
                // "TTDrawExpressAdManager no ad"); any other code keeps its number and the SDK's
                // message.
                if (TTErrorUtils.isNoAd(i)) {
                    listener.onError(new AdErrorImpl(10000, TAG + " no ad"));
                } else {
                    listener.onError(new AdErrorImpl(i, s));
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty or null result, or a null first ad, is reported as no ad. Nothing else
                // is loaded in that case.
                if (list == null || list.isEmpty() || list.get(0) == null) {
                    listener.onError(new AdErrorImpl(10000, TAG + " no ad or ad error"));
                    return;
                }

                // Removing the first ad leaves only the extra ads in the list that becomes the
                // adaptor's cache.
                TTNativeExpressAd ttNativeExpressAd = list.remove(0);

                // Used only to decide whether to configure; configTTAd builds its own AdDislike
                // again.
                TTDislikeConfig.AdDislike adDislike = Transformer.buildAdDislike(adSlot);
                Activity activity = adDislike.getInteractionActivity();
                // All configuration depends on the slot's activity, including the download
                // listener and the custom dialog. With no activity, or one that is finishing, the
                // ad is delivered unconfigured.
                if (ttNativeExpressAd != null && activity != null && !activity.isFinishing()) {
                    configTTAd(adSlot, ttNativeExpressAd);
                }

                // The adaptor gets the slot, the first ad, the remaining list as its cache, the
                // cache callbacks and a filter factory.
                TTNativeExpressAdAdaptor mAdaptor = new TTNativeExpressAdAdaptor(adSlot, ttNativeExpressAd, list, new AdLoadCallback<PtgNativeExpressAd>() {
                    // Left empty, so cached draw ads are never registered with an activity
                    // lifecycle.
                    @Override
                    public void onAfterLoadCacheAd(Context context, AdSlot adSlot, PtgNativeExpressAd object) {

                    }

                    @Override
                    public void onBeforeLoadCacheAd(Context context, AdSlot adSlot, PtgNativeExpressAd object) {
                        if (object instanceof PtgNativeExpressAdWrapper) {
                            // Built again for each cached ad, so the activity's current state
                            // decides, not its state when the first ad loaded.
                            TTDislikeConfig.AdDislike adDislike = Transformer.buildAdDislike(adSlot);
                            Activity activity = adDislike.getInteractionActivity();

                            Object reference = ((PtgNativeExpressAdWrapper) object).getReference();
                            // The type check means a wrapper around any other object is skipped,
                            // not cast.
                            if (reference instanceof TTNativeExpressAd && activity != null && !activity.isFinishing()) {
                                configTTAd(adSlot, (TTNativeExpressAd) reference);
                            }
                        }
                    }
                }, new AdFilterCreator<TTNativeExpressAd>() {
                    // The adaptor calls this with an ad, and each call returns a new filter bound
                    // to that ad and slot.
                    @Override
                    public AdFilterAdapter create(AdSlot adSlot, TTNativeExpressAd ttNativeExpressAd) {
                        return new TTDrawExpressAdFilterAdapter(adSlot, ttNativeExpressAd);
                    }
                });

                // The adaptor is not registered with any activity lifecycle here.
                listener.onNativeExpressAdLoad(mAdaptor);
            }
        });
    }
}
