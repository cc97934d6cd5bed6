/*
 * Adapts a TTNativeExpressAd interaction ad to the PtgInteractionAd interface. Destroy, show,
 * media-extra and download-listener calls pass to the wrapped ad, and the interaction type and
 * download listener are converted through Transformer. Callbacks are split between two listeners:
 * the one given to the constructor receives only render failures, and the one given to
 * setAdInteractionListener receives clicks, shows and dismissals. The ad id is read lazily from
 * the filter adapter's AdInfo and cached.
 */
package com.torvalia.tt.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgInteractionAd;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.tt.utils.Transformer;

import java.util.Map;

public class TTInteractionExpressAdAdapter implements PtgInteractionAd {

    private AdFilterAdapter adFilterAdapter;
    private final TTNativeExpressAd ttNativeExpressAd;
    /**
     * Receives render failures only; it is fixed at construction and is separate from the listener
     * passed to setAdInteractionListener.
     */
    private final PtgAdNative.InteractionExpressAdListener listener;
    /**
     * Cache for the request id; it stays null until getAdId finds a non-empty value.
     */
    private String adId;

    public TTInteractionExpressAdAdapter(TTNativeExpressAd interactionExpressAd, AdFilterAdapter adFilterAdapter, PtgAdNative.InteractionExpressAdListener listener) {
        this.ttNativeExpressAd = interactionExpressAd;
        this.listener = listener;
        this.adFilterAdapter = adFilterAdapter;
    }

    @Override
    public void destroy() {
        ttNativeExpressAd.destroy();
    }

    @Override
    public AdFilterAdapter getAdFilterAdapter() {
        return adFilterAdapter;
    }

    @Override
    public String getAdId() {
        // The lookup runs only while nothing is cached, so once a non-empty id is stored, a later
        // setAdFilterAdapter does not change the result. If the adapter or its AdInfo is null, the
        // current null or empty value is returned and the lookup is retried on the next call.
        if (TextUtils.isEmpty(adId)) {
            if (adFilterAdapter != null) {
                AdInfo adInfo = adFilterAdapter.getAdInfo();
                if (adInfo != null) {
                    adId = adInfo.getRequestId();
                }
            }
        }

        return adId;
    }

    @Override
    public String getConsumer() {
        return "tt";
    }

    @Override
    public int getInteractionType() {
        // Maps the wrapped ad's interaction type code into the Ptg value set through Transformer.
        return Transformer.ptgInteractionType(ttNativeExpressAd.getInteractionType());
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return ttNativeExpressAd.getMediaExtraInfo();
    }

    @Override
    public void setAdFilterAdapter(AdFilterAdapter adFilterAdapter) {
        // A null argument is ignored, so the adapter already held is kept.
        if (adFilterAdapter != null) {
            this.adFilterAdapter = adFilterAdapter;
        }
    }

    @Override
    public void setAdInteractionListener(final AdInteractionListener listener) {
        // Registers a new express listener on the wrapped ad on each call. The parameter shadows
        // the field of the same name, so the click, show and dismiss callbacks below go to the
        // parameter.
        ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Qualified with the outer instance because the plain name here means the method
                // parameter. Render failures reach the constructor listener as an AdErrorImpl
                // built from the code and message.
                if (TTInteractionExpressAdAdapter.this.listener != null) {
                    TTInteractionExpressAdAdapter.this.listener.onError(new AdErrorImpl(code, msg));
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
            }

            @Override
            public void onAdDismiss() {
                if (listener != null) {
                    listener.onAdDismiss();
                }
            }
        });
    }

    @Override
    public void setDownloadListener(PtgAppDownloadListener listener) {
        ttNativeExpressAd.setDownloadListener(Transformer.ttAppDownloadListener(listener));
    }

    @Override
    public void showInteractionAd(Activity activity) {
        ttNativeExpressAd.showInteractionExpressAd(activity);
    }

}
