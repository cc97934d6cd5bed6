/*
 * Loads a GDT UnifiedInterstitialAD for an ad slot and reports the outcome to an
 * InteractionExpressAdListener. loadAD starts the request, and the SDK then calls onADReceive on
 * success or onNoAD with an error. On success a PtgInteractionAd wrapper is handed out, whose
 * listener setter writes the shared adInteractionListener field that the click, exposure and close
 * callbacks read. When the timeout flag is set, both result callbacks drop their result; the
 * response flag is set whenever a result is delivered.
 */
package com.torvalia.gdt.loader;

import android.app.Activity;
import android.text.TextUtils;

import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgInteractionAd;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.adsdk.lib.utils.MainLooper;
import com.torvalia.adsdk.lib.utils.ThreadUtils;
import com.torvalia.gdt.filter.GdtInteractionADFilterAdapter;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class GdtInteractionAdLoader implements UnifiedInterstitialADListener {

    /**
     * When true, any result that later arrives from the SDK is discarded instead of reaching the
     * listener.
     */
    private final AtomicBoolean hasRequestTimeOut = new AtomicBoolean();
    /**
     * Set to true just before a success or error is passed to the listener.
     */
    private final AtomicBoolean hasResponse = new AtomicBoolean();

    private final UnifiedInterstitialAD adView;
    private final PtgAdNative.InteractionExpressAdListener listener;
    /**
     * Written by the wrapper's setAdInteractionListener. It stays null until then, and click, show
     * and close events are dropped meanwhile.
     */
    private PtgInteractionAd.AdInteractionListener adInteractionListener;
    private final AdSlot adSlot;

    public GdtInteractionAdLoader(Activity activity, AdSlot adSlot, PtgAdNative.InteractionExpressAdListener listener) {
        this.adSlot = adSlot;
        new WeakReference<>(activity);
        this.listener = listener;
        // The ad object is created with this loader as its SDK listener, so each callback below
        // lands here.
        adView = new UnifiedInterstitialAD(activity, adSlot.getCodeId(), this);
    }

    public void loadAD() {
        adView.loadAD();
    }

    @Override
    public void onADClicked() {
        if (adInteractionListener != null) {
            adInteractionListener.onAdClicked();
        }
    }

    @Override
    public void onADClosed() {
        if (adInteractionListener != null) {
            adInteractionListener.onAdDismiss();
        }
    }

    @Override
    public void onADExposure() {
        if (adInteractionListener != null) {
            adInteractionListener.onAdShow();
        }
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADReceive() {
        PtgInteractionAd interactionAd = new PtgInteractionAd() {

            private String mAdId;
            // Built from the slot and the interstitial ad; setAdFilterAdapter can replace it but
            // ignores null.
            private AdFilterAdapter mFilterAdapter = new GdtInteractionADFilterAdapter(adSlot, adView);

            @Override
            public void destroy() {
                adView.destroy();
            }

            @Override
            public AdFilterAdapter getAdFilterAdapter() {
                return mFilterAdapter;
            }

            @Override
            public String getAdId() {
                // The id is cached once it is non-empty; while AdInfo is null the method returns
                // null and retries on the next call.
                if (TextUtils.isEmpty(mAdId)) {
                    AdInfo adInfo = mFilterAdapter.getAdInfo();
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
            public int getInteractionType() {
                return 1;
            }

            @Override
            public Map<String, Object> getMediaExtraInfo() {
                return adView.getExt();
            }

            @Override
            public void setAdFilterAdapter(AdFilterAdapter filterAdapter) {
                if (filterAdapter != null) {
                    this.mFilterAdapter = filterAdapter;
                }
            }

            @Override
            public void setAdInteractionListener(AdInteractionListener listener) {
                adInteractionListener = listener;
            }

            @Override
            public void setDownloadListener(PtgAppDownloadListener listener) {
                Logger.e("gdt not support method setDownloadListener");
            }

            @Override
            public void showInteractionAd(Activity activity) {
                // Show runs through ThreadUtils.runMain with the activity passed to this call, not
                // the one given to the constructor.
                ThreadUtils.runMain(new Runnable() {
                    @Override
                    public void run() {
                        adView.show(activity);
                    }
                });
            }
        };

        // The wrapper is built first but dropped when the request has already timed out, so the
        // listener never sees a late success.
        if (hasRequestTimeOut.get() == true) {
            return;
        }
        hasResponse.set(true);
        listener.onInteractionAdLoad(interactionAd);
    }

    @Override
    public void onNoAD(AdError adError) {
        MainLooper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The timeout check runs inside the UI-thread runnable, so it reflects the flag
                // when the error is delivered. Codes 5004, 5005 and 5009 become 10000, and others
                // pass through unchanged.
                if (listener != null && hasRequestTimeOut.get() != true) {
                    hasResponse.set(true);
                    switch (adError.getErrorCode()) {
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
            }
        });

    }

    @Override
    public void onRenderFail() {

    }

    @Override
    public void onRenderSuccess() {

    }

    @Override
    public void onVideoCached() {

    }
}
