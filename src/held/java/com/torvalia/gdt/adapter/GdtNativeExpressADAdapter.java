/*
 * Wraps one already-loaded GDT NativeExpressADView and its AdData as a PtgNativeExpressAdWrapper,
 * so the ad layer can handle it like any native express ad. Listener setters and render are
 * forwarded to the GdtNativeExpressADLoader that produced the view, with the view passed along.
 * Cache hooks go to the load callback with this adapter as the argument. A private copy of the
 * cached ad list given at construction serves requestCachedAds, and the ad id is read lazily from
 * the filter adapter's AdInfo.
 */
package com.torvalia.gdt.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torvalia.adsdk.lib.component.PtgDislikeDialogAbstract;
import com.torvalia.adsdk.lib.interf.AdLoadCallback;
import com.torvalia.adsdk.lib.interf.PtgAdDislike;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgNativeExpressAd;
import com.torvalia.adsdk.lib.interf.PtgNativeExpressAdWrapper;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.model.PtgFilterWord;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.adsdk.lib.utils.ThreadUtils;
import com.torvalia.gdt.common.GdtAdapterHelper;
import com.torvalia.gdt.filter.GdtNativeExpressADFilterAdapter;
import com.torvalia.gdt.loader.GdtNativeExpressADLoader;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.pi.AdData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class GdtNativeExpressADAdapter implements PtgNativeExpressAdWrapper {

    private final GdtNativeExpressADLoader adHolder;
    private final AdLoadCallback<PtgNativeExpressAd> adAdLoadCallback;
    private final NativeExpressADView nativeExpressADView;
    private final AdData adData;

    /**
     * Holds its own copy of the constructor's list; addAll copies the references, so later adds or
     * removes on the caller's list are not seen here.
     */
    private final List<PtgNativeExpressAd> nativeExpressADViewCache = new ArrayList<>();

    private String mAdId;

    /**
     * Starts as a GDT filter built from the slot and view; setAdFilterAdapter can replace it but
     * ignores null, so getAdId can call it without a null check.
     */
    private AdFilterAdapter mFilter;

    public GdtNativeExpressADAdapter(GdtNativeExpressADLoader adHolder, AdSlot adSlot, NativeExpressADView nativeExpressADView, AdData adData, List<PtgNativeExpressAd> nativeExpressADViewCache, AdLoadCallback<PtgNativeExpressAd> adAdLoadCallback) {
        this.adHolder = adHolder;
        this.nativeExpressADView = nativeExpressADView;
        this.adData = adData;
        this.mFilter = new GdtNativeExpressADFilterAdapter(adSlot, nativeExpressADView);
        this.adAdLoadCallback = adAdLoadCallback;
        // A null cache list leaves the copy empty, so requestCachedAds then returns an empty
        // collection rather than null.
        if (nativeExpressADViewCache != null) {
            this.nativeExpressADViewCache.addAll(nativeExpressADViewCache);
        }
    }

    @Override
    public void onBeforeLoadCacheAd(Context context, AdSlot adSlot, Object request) {
        // Passes this adapter rather than the incoming request object; the request argument is
        // ignored here and in onAfterLoadCacheAd.
        adAdLoadCallback.onBeforeLoadCacheAd(context, adSlot, this);
    }

    @Override
    public void onAfterLoadCacheAd(Context context, AdSlot adSlot, Object request) {
        adAdLoadCallback.onAfterLoadCacheAd(context, adSlot, this);
    }

    @Override
    public Collection<PtgNativeExpressAd> requestCachedAds() {
        // Returns a fresh list on each call, so callers can change the result without touching the
        // stored cache.
        return new ArrayList<>(nativeExpressADViewCache);
    }

    @Override
    public void destroy() {
        nativeExpressADView.destroy();
    }

    @Override
    public AdFilterAdapter getAdFilterAdapter() {
        return mFilter;
    }

    @Override
    public String getAdId() {
        // The id is cached once it is non-empty. While the filter has no AdInfo the method returns
        // null and asks again on the next call. A filter swapped in after caching does not change
        // the returned id.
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
        return nativeExpressADView;
    }

    @Override
    public List<PtgFilterWord> getFilterWords() {
        return null;
    }

    @Override
    public int getImageMode() {
        // Maps the GDT pattern type of the ad data through GdtAdapterHelper into the image-mode
        // value the ad layer expects.
        return GdtAdapterHelper.transformAdPatternType2ImageMode(adData.getAdPatternType());
    }

    @Override
    public int getInteractionType() {
        return 1;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return null;
    }

    @Override
    public Object getReference() {
        return nativeExpressADView;
    }

    @Override
    public void render() {
        // The view's render call and the success report to the loader run inside one main-thread
        // runnable. The report is therefore made straight after render() returns, not on a
        // separate render result.
        ThreadUtils.runMain(new Runnable() {
            @Override
            public void run() {
                nativeExpressADView.render();
                adHolder.onRenderSuccess(nativeExpressADView);
            }
        });
    }

    @Override
    public void setAdFilterAdapter(AdFilterAdapter filterAdapter) {
        if (filterAdapter != null) {
            mFilter = filterAdapter;
        }
    }

    @Override
    public void setCanInterruptVideoPlay(boolean canInterrupt) {

    }

    @Override
    public void setDislikeCallback(Activity activity, PtgAdDislike.DislikeInteractionCallback callback) {

    }

    @Override
    public void setDislikeDialog(PtgDislikeDialogAbstract dislikeDialog) {

    }

    @Override
    public void setDownloadListener(PtgAppDownloadListener listener) {
        Logger.e("gdt not support method setDownloadListener");
    }

    @Override
    public void setExpressInteractionListener(PtgNativeExpressAd.AdInteractionListener listener) {
        // Registers the listener through both loader overloads. The cast only widens the type so
        // that the ExpressAdInteractionListener overload is chosen, which lets the loader hold the
        // same object in both roles for this view.
        adHolder.setExpressInteractionListener(nativeExpressADView, listener);
        adHolder.setExpressInteractionListener(nativeExpressADView, (PtgNativeExpressAd.ExpressAdInteractionListener)listener);
    }

    @Override
    public void setExpressInteractionListener(PtgNativeExpressAd.ExpressAdInteractionListener listener) {
        // Forwards to the loader together with this adapter's view; the adapter itself keeps no
        // listener state.
        adHolder.setExpressInteractionListener(nativeExpressADView, listener);
    }

    @Override
    public void setSlideIntervalTime(int intervalTime) {

    }

    @Override
    public void setVideoAdListener(PtgNativeExpressAd.ExpressVideoAdListener listener) {
        adHolder.setVideoAdListener(nativeExpressADView, listener);
    }

    @Override
    public void showInteractionExpressAd(Activity activity) {
    }
}
