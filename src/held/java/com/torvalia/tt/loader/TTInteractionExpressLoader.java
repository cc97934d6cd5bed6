/*
 * Requests an interaction express ad through an SDK client made in the constructor and gives the
 * caller either an error or a rendered ad in a TTInteractionExpressAdAdapter.
 * loadInteractionExpressAd runs checkRequirement, then sends the express slot to the SDK; the
 * answer arrives in onError, which maps codes, or in onNativeExpressAdLoad, which configures,
 * renders and wraps the first ad. Unlike the list-based loaders, no cache list is handed on, so
 * each load yields at most one ad. The SDK client is the only state kept.
 */
package com.torvalia.tt.loader;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.torvalia.adsdk.lib.component.PtgDislikeDialogAbstract;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.tt.adapter.TTInteractionExpressAdAdapter;
import com.torvalia.tt.config.TTAdManagerHolder;
import com.torvalia.tt.config.TTConfig;
import com.torvalia.tt.config.TTDislikeConfig;
import com.torvalia.tt.filter.TTInteractionExpressAdFilterAdapter;
import com.torvalia.tt.utils.TTErrorUtils;
import com.torvalia.tt.utils.TTSlotBuilder;
import com.torvalia.tt.utils.Transformer;

import java.util.List;

/**
 * Loads one interaction express ad, renders it and hands it over in an adapter. Only the first ad
 * of a response is used.
 */
public class TTInteractionExpressLoader {

    /**
     * Prefix for the error messages passed to the listener; the logger call does not use it.
     */
    private static final String TAG = "TTInteractionExpressAdManager";

    /**
     * Final and set once; a null client makes every load fail with 50003.
     */
    private final TTAdNative mTTAdNative;

    /**
     * The activity is used only to create the SDK client and is not kept.
     */
    public TTInteractionExpressLoader(Activity activity) {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
    }

    /**
     * A single check behind the do/while(false) pattern; failure is logged and the caller reports
     * it.
     */
    private boolean checkRequirement() {
        String error = "";
        do {
            if (mTTAdNative == null) {
                error = "sdk not init";
                break;
            }

            return true;
        } while (false);

        Logger.e(error);
        return false;
    }

    /**
     * Called only for the first ad, and only when the slot's dislike activity exists and is not
     * finishing.
     */
    private void configTTAd(@MainThread AdSlot adSlot, @MainThread final TTNativeExpressAd ttNativeExpressAd) {
        TTConfig config = adSlot.getConfig(TTConfig.class);
        if (config != null && config.getDownloadListener() != null) {
            ttNativeExpressAd.setDownloadListener(Transformer.wrapperAppDownloadListener(config.getDownloadListener()));
        }

        // Rebuilt here even though the caller already built one to test the activity.
        final TTDislikeConfig.AdDislike adDislike = Transformer.buildAdDislike(adSlot);

        // 添加自定义dislike dialog
        final PtgDislikeDialogAbstract dislikeDialog = adDislike.getCustomDialog();
        if (dislikeDialog != null) {
            // The getters read the slot's dialog each time the SDK calls them.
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
            // Events reach the slot's interaction callback only if one is set when the event
            // fires.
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
     * The listener is not null-checked and gets onError or onInteractionAdLoad once from this
     * load; the adapter also keeps it.
     */
    public void loadInteractionExpressAd(final AdSlot adSlot, final PtgAdNative.InteractionExpressAdListener listener) {
        if (!checkRequirement()) {
            // Given synchronously, before any SDK request.
            listener.onError(new AdErrorImpl(50003, "Provider不可用"));
            return;
        }

        // The result comes back through the NativeExpressAdListener defined inline.
        mTTAdNative.loadInteractionExpressAd(TTSlotBuilder.buildExpressSlot(adSlot), new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int i, String s) {
                // A code that isNoAd accepts becomes AdErrorImpl(10000,
                // "TTInteractionExpressAdManager no ad"); other codes and messages pass through
                // unchanged.
                if (TTErrorUtils.isNoAd(i)) {
                    listener.onError(new AdErrorImpl(10000, TAG + " no ad"));
                } else {
                    listener.onError(new AdErrorImpl(i, s));
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // Any of these three cases is reported as no ad, and no adapter is made.
                if (list == null || list.isEmpty() || list.get(0) == null) {
                    listener.onError(new AdErrorImpl(10000, TAG + " no ad or ad error"));
                    return;
                }

                // Read without removing it. Any further ads in the list are ignored.
                TTNativeExpressAd ttNativeExpressAd = list.get(0);

                // Used here only for the activity test before configuration.
                TTDislikeConfig.AdDislike adDislike = Transformer.buildAdDislike(adSlot);
                Activity activity = adDislike.getInteractionActivity();
                if (ttNativeExpressAd != null) {
                    // Configuration is skipped when there is no usable activity, but the ad is
                    // still rendered and delivered.
                    if (activity != null && !activity.isFinishing()) {
                        configTTAd(adSlot, ttNativeExpressAd);
                    }

                    // Rendering starts before the adapter exists or the listener gets the ad. The
                    // same listener is also passed into the adapter.
                    ttNativeExpressAd.render();

                    // A new filter is created for this ad, so each load gets its own.
                    TTInteractionExpressAdAdapter mAdaptor = new TTInteractionExpressAdAdapter(ttNativeExpressAd,
                            new TTInteractionExpressAdFilterAdapter(adSlot, ttNativeExpressAd),
                            listener);

                    // Called right after render() starts; this code does not wait for the render
                    // to finish.
                    listener.onInteractionAdLoad(mAdaptor);
                } else {
                    // A null first ad cannot reach here after the earlier check, so this branch
                    // gives the same error as an empty result.
                    listener.onError(new AdErrorImpl(10000, TAG + " no ad or ad error"));
                }
            }
        });
    }
}
