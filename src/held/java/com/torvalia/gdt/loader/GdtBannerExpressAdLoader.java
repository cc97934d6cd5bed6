/*
 * Loads one GDT UnifiedBannerView for an ad slot and reports it to a NativeExpressAdListener as a
 * PtgNativeExpressAd. The constructor creates and sizes the banner, loadAD starts the request, and
 * the SDK then calls onADReceive or onNoAD on this object. onADReceive hands out an anonymous
 * wrapper whose listener setters write into this loader's fields, which the later click, exposure
 * and close callbacks read. The loader and every wrapper it creates therefore share one set of
 * listeners and one banner view. Each received ad is also registered with Lifecycle through an
 * AdDestroyTracker tied to the activity.
 */
package com.torvalia.gdt.loader;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.torvalia.adsdk.lib.component.PtgDislikeDialogAbstract;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgAdDislike;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgNativeExpressAd;
import com.torvalia.adsdk.lib.lifecycle.AdDestroyTracker;
import com.torvalia.adsdk.lib.lifecycle.Lifecycle;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.model.PtgFilterWord;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.adsdk.lib.utils.MainLooper;
import com.torvalia.gdt.common.GdtAdapterHelper;
import com.torvalia.gdt.filter.GdtUnifiedBannerAdFilterAdapter;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class GdtBannerExpressAdLoader implements UnifiedBannerADListener {

    private final UnifiedBannerView bannerView;
    private final PtgAdNative.NativeExpressAdListener listener;
    /**
     * Held weakly so this loader does not keep the activity alive; it is read again only in
     * onADReceive.
     */
    private final WeakReference<Activity> activity;

    /**
     * Set only by the AdInteractionListener overload of the wrapper's setter, and read only in
     * onADClosed.
     */
    private PtgNativeExpressAd.AdInteractionListener adInteractionListener;
    /**
     * Set by either setter overload and read in onADClicked, onADExposure and render; the most
     * recent setter call wins.
     */
    private PtgNativeExpressAd.ExpressAdInteractionListener expressAdInteractionListener;
    private PtgNativeExpressAd.ExpressVideoAdListener expressVideoAdListener;
    private final AdSlot adSlot;

    public GdtBannerExpressAdLoader(Activity activity, AdSlot adSlot, PtgAdNative.NativeExpressAdListener listener) {
        this.adSlot = adSlot;
        this.activity = new WeakReference<>(activity);
        this.listener = listener;

        /*UnifiedBannerView*/
        bannerView = new UnifiedBannerView(activity, adSlot.getCodeId(), this);
        bannerView.setDownConfirmPolicy(DownAPPConfirmPolicy.Default);

        /**广告尺寸宽*/
        float acceptedWidth = adSlot.getExpressViewAcceptedWidth();
        /**广告尺寸高*/
        float acceptedHeight = adSlot.getExpressViewAcceptedHeight();

        int width;
        int height;

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();

        // For example, if dip2px yields 900 on a screen 1080 pixels wide, the width is 900. If it
        // yields 1200, the banner falls back to MATCH_PARENT, so it never asks for more than the
        // screen width.
        if (GdtAdapterHelper.dip2px(activity, acceptedWidth) < dm.widthPixels) {
            width = GdtAdapterHelper.dip2px(activity, acceptedWidth);
        } else {
            width = FrameLayout.LayoutParams.MATCH_PARENT;
        }

        // An accepted height of 0 or less gives WRAP_CONTENT; any positive height is converted
        // with dip2px.
        if (acceptedHeight <= 0) {
            height = FrameLayout.LayoutParams.WRAP_CONTENT;
        } else {
            height = GdtAdapterHelper.dip2px(activity, acceptedHeight);
        }

        // Set before loading, so the size is already on the view when the wrapper hands it out.
        bannerView.setLayoutParams(new FrameLayout.LayoutParams(width, height));

    }

    public void loadAD() {
        bannerView.loadAD();
        // Refresh is set to 0 after the load starts. The wrapper's setSlideIntervalTime is the
        // only path here that sets another value.
        bannerView.setRefresh(0); // 关闭自动刷新
    }

    @Override
    public void onADClicked() {
        // Events that arrive before any listener is set are dropped, not queued.
        if (expressAdInteractionListener != null) {
            expressAdInteractionListener.onAdClicked();
        }
    }

    @Override
    public void onADCloseOverlay() {
    }

    @Override
    public void onADClosed() {
        // Only an AdInteractionListener receives the close. A listener set through the
        // ExpressAdInteractionListener overload gets clicks and shows but no dismiss.
        if (adInteractionListener != null) {
            adInteractionListener.onAdDismiss();
        }
    }

    @Override
    public void onADExposure() {
        if (expressAdInteractionListener != null) {
            expressAdInteractionListener.onAdShow();
        }
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADOpenOverlay() {
    }

    @Override
    public void onADReceive() {
        // A new wrapper is built on every receive, but all of them share bannerView and this
        // loader's listener fields.
        PtgNativeExpressAd expressAd = new PtgNativeExpressAd() {

            private String mAdId;
            // Each wrapper starts with its own filter built from the slot and the shared banner
            // view.
            private AdFilterAdapter mFilter = new GdtUnifiedBannerAdFilterAdapter(adSlot, bannerView);

            @Override
            public void destroy() {
                bannerView.destroy();
            }

            @Override
            public AdFilterAdapter getAdFilterAdapter() {
                return mFilter;
            }

            @Override
            public String getAdId() {
                // The id is cached once it is non-empty; while AdInfo is null the method returns
                // null and retries on the next call.
                if (TextUtils.isEmpty(mAdId)) {
                    AdInfo adInfo = mFilter.getAdInfo();
                    if (adInfo != null) {
                        mAdId = adInfo.getRequestId();
                    }
                }
                return mAdId;
            }

            @Override
            public String getConsumer() {
                return "gdt";
            }

            @Override
            public View getExpressAdView() {
                return bannerView;
            }

            @Override
            public List<PtgFilterWord> getFilterWords() {
                Logger.e("gdt not support method getFilterWords");
                return null;
            }

            @Override
            public int getImageMode() {
                return -1;
            }

            @Override
            public int getInteractionType() {
                return 1;
            }

            @Override
            public Map<String, Object> getMediaExtraInfo() {
                return bannerView.getExt();
            }

            @Override
            public void render() {
                // Draws nothing itself. It reports success with the banner view only when an
                // express listener is already set, and does nothing otherwise.
                if (GdtBannerExpressAdLoader.this.expressAdInteractionListener != null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bannerView.getLayoutParams();

                    GdtBannerExpressAdLoader.this.expressAdInteractionListener.onRenderSuccess(bannerView);
                }
            }

            @Override
            public void setAdFilterAdapter(AdFilterAdapter filterAdapter) {
                if (filterAdapter != null) {
                    this.mFilter = filterAdapter;
                }
            }

            @Override
            public void setCanInterruptVideoPlay(boolean canInterrupt) {
                Logger.e("gdt not support method setCanInterruptVideoPlay");
            }

            @Override
            public void setDislikeCallback(Activity activity, PtgAdDislike.DislikeInteractionCallback callback) {
                Logger.e("gdt not support method setDislikeCallback");
            }

            @Override
            public void setDislikeDialog(PtgDislikeDialogAbstract dislikeDialog) {
                Logger.e("gdt not support method setDislikeDialog");
            }

            @Override
            public void setDownloadListener(PtgAppDownloadListener listener) {
                Logger.e("gdt not support method setDownloadListener");
            }

            @Override
            public void setExpressInteractionListener(AdInteractionListener listener) {
                // Stores the listener in both loader fields, so one object receives clicks, shows
                // and the close event.
                expressAdInteractionListener = listener;
                adInteractionListener = listener;
            }

            @Override
            public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
                expressAdInteractionListener = listener;
            }

            @Override
            public void setSlideIntervalTime(int time) {
                // Converts milliseconds to the seconds setRefresh takes, using integer division.
                // For example, 30000 gives 30, and anything below 1000 gives 0, the same value
                // loadAD sets.
                bannerView.setRefresh(time / 1000);
            }

            @Override
            public void setVideoAdListener(ExpressVideoAdListener listener) {
                expressVideoAdListener = listener;
            }

            @Override
            public void showInteractionExpressAd(Activity activity) {
                Logger.e("gdt not support method showInteractionExpressAd");
            }
        };
        listener.onNativeExpressAdLoad(expressAd);
        // activity.get() returns null once the activity has been collected; the tracker is
        // registered with whatever it returns.
        Lifecycle.getInstance().register(activity.get(), new AdDestroyTracker(expressAd));
    }

    @Override
    public void onNoAD(AdError e) {
        // The error is delivered on the UI thread. GDT codes 5004, 5005 and 5009 are all reported
        // as 10000, while any other code passes through with its message. For example, 5005
        // becomes 10000 and 6000 stays 6000.
        MainLooper.runOnUiThread(() -> {
            if (listener != null) {
                switch (e.getErrorCode()) {
                    case 5004:
                    case 5005:
                    case 5009:
                        listener.onError(new AdErrorImpl(10000, e.getErrorMsg()));
                        break;
                    default:
                        listener.onError(new AdErrorImpl(e.getErrorCode(), e.getErrorMsg()));
                        break;
                }
            }
        });

    }

}
