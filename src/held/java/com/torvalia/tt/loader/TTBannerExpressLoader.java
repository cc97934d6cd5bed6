/*
 * Loads one banner express ad through the underlying ad SDK's TTAdNative and hands it to the
 * caller as a TTNativeExpressAdAdaptor. The constructor keeps only a weak reference to the
 * activity and creates the SDK's ad-native object at once. loadBannerExpressAd first runs
 * checkRequirement, then builds the SDK slot from the AdSlot and maps SDK errors to AdErrorImpl
 * codes. On success, configTTAd attaches the download listener, custom dislike dialog and dislike
 * callback to the first ad, and passes the remaining ads to the adaptor. Both the first ad and any
 * ad the adaptor later takes through onBeforeLoadCacheAd get this same configuration.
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
import com.torvalia.adsdk.lib.lifecycle.AdDestroyTracker;
import com.torvalia.adsdk.lib.lifecycle.Lifecycle;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.tt.adapter.TTNativeExpressAdAdaptor;
import com.torvalia.tt.config.TTAdManagerHolder;
import com.torvalia.tt.config.TTConfig;
import com.torvalia.tt.config.TTDislikeConfig;
import com.torvalia.tt.filter.TTBannerExpressAdFilterAdapter;
import com.torvalia.tt.utils.TTErrorUtils;
import com.torvalia.tt.utils.TTSlotBuilder;
import com.torvalia.tt.utils.Transformer;

import java.lang.ref.WeakReference;
import java.util.List;

public class TTBannerExpressLoader {

    private static final String TAG = "TTBannerExpressManager";

    /**
     * Held weakly so a pending load does not keep the activity alive; once it is collected, checks
     * and loads fail as "no context".
     */
    private final WeakReference<Activity> activity;

    private final TTAdNative mTTAdNative;

    public TTBannerExpressLoader(Activity activity) {
        this.activity = new WeakReference<>(activity);

        // A null result is not rejected here; checkRequirement reports it on the next load as "sdk
        // not init".
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
    }

    /**
     * The activity check runs before the SDK check, so only the first failing reason is logged;
     * the method returns true only when both pass.
     */
    private boolean checkRequirement() {
        String error = "";
        do {
            if (activity == null || activity.get() == null) {
                error = "context is null";
                break;
            }

            if (mTTAdNative == null) {
                error = "sdk not init";
                break;
            }

            return true;
        } while (false);

        Logger.e(TAG, error);
        return false;
    }

    private void configTTAd(@MainThread AdSlot adSlot, @MainThread final TTNativeExpressAd ttNativeExpressAd) {
        // The download listener is optional; without a TTConfig on the slot, the ad keeps the
        // SDK's default download handling.
        TTConfig config = adSlot.getConfig(TTConfig.class);
        if (config != null && config.getDownloadListener() != null) {
            ttNativeExpressAd.setDownloadListener(Transformer.wrapperAppDownloadListener(config.getDownloadListener()));
        }

        final TTDislikeConfig.AdDislike adDislike = Transformer.buildAdDislike(adSlot);

        // 添加自定义dislike dialog
        final PtgDislikeDialogAbstract dislikeDialog = adDislike.getCustomDialog();
        // The custom dialog's layout id, layout params and list view ids are delegated to the Ptg
        // dialog each time the SDK asks, not copied once.
        if (dislikeDialog != null) {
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

        // The dislike callback is registered only when an interaction activity was supplied;
        // otherwise no dislike events are forwarded.
        final Activity interactionActivity = adDislike.getInteractionActivity();
        if (interactionActivity != null) {
            ttNativeExpressAd.setDislikeCallback(interactionActivity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onCancel() {
                    // The interaction callback is looked up again on every event, so a null
                    // callback just drops that event instead of failing.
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

    public void loadBannerExpressAd(final AdSlot adSlot, final PtgAdNative.NativeExpressAdListener listener) {
        if (!checkRequirement()) {
            // Fails synchronously with code 50003 and never reaches the SDK.
            listener.onError(new AdErrorImpl(50003, "Provider不可用"));
            return;
        }

        mTTAdNative.loadBannerExpressAd(TTSlotBuilder.buildExpressSlot(adSlot), new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int i, String s) {
                // A no-ad code becomes 10000 with the message "TTBannerExpressManagerno ad" (no
                // space, from the concatenation); any other code and message pass through
                // unchanged.
                if (TTErrorUtils.isNoAd(i)) {
                    listener.onError(new AdErrorImpl(10000, "TTBannerExpressManager" + "no ad"));
                } else {
                    listener.onError(new AdErrorImpl(i, s));
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                Activity activity = TTBannerExpressLoader.this.activity.get();
                // An empty or null list, a null first entry, or an activity already collected all
                // end as error 10000.
                if (list == null || list.isEmpty() || list.get(0) == null || activity == null) {
                    listener.onError(new AdErrorImpl(10000, "TTBannerExpressManager no ad or ad error"));
                    return;
                }

                // remove(0) changes the SDK's list: with three ads, the first becomes the primary
                // ad and the two left in the list go to the adaptor.
                TTNativeExpressAd ttNativeExpressAd = list.remove(0);
                if (ttNativeExpressAd != null) {
                    configTTAd(adSlot, ttNativeExpressAd);
                }

                TTNativeExpressAdAdaptor mAdaptor = new TTNativeExpressAdAdaptor(adSlot, ttNativeExpressAd, list, new AdLoadCallback<PtgNativeExpressAd>() {
                    @Override
                    public void onAfterLoadCacheAd(Context context, AdSlot adSlot, PtgNativeExpressAd object) {
                        // A destroy tracker is registered only when the context is an Activity;
                        // other contexts get no lifecycle binding.
                        if (context instanceof Activity) {
                            Lifecycle.getInstance().register(context, new AdDestroyTracker(object));
                        }
                    }

                    @Override
                    public void onBeforeLoadCacheAd(Context context, AdSlot adSlot, PtgNativeExpressAd object) {
                        // The wrapped reference is cast to TTNativeExpressAd so that an ad taken
                        // later gets the same listener and dislike setup as the primary ad.
                        if (object instanceof PtgNativeExpressAdWrapper) {
                            configTTAd(adSlot, (TTNativeExpressAd) ((PtgNativeExpressAdWrapper) object).getReference());
                        }
                    }
                }, new AdFilterCreator<TTNativeExpressAd>() {
                    @Override
                    public AdFilterAdapter create(AdSlot adSlot, TTNativeExpressAd ttNativeExpressAd) {
                        // Each ad gets its own filter adapter, built from the slot and that ad.
                        return new TTBannerExpressAdFilterAdapter(adSlot, ttNativeExpressAd);
                    }
                });

                listener.onNativeExpressAdLoad(mAdaptor);

                // Registered after the listener is notified, which ties the adaptor's destruction
                // to the activity that existed when the load finished.
                Lifecycle.getInstance().register(activity, new AdDestroyTracker(mAdaptor));
            }
        });
    }
}
