/*
 * Bridges GDT native express ads to the Ptg ad interfaces by implementing both the SDK's ad
 * listener and its video media listener. When views load, it wraps them in
 * GdtNativeExpressADAdapter objects and passes the first one to the caller's
 * NativeExpressAdListener. Per-view listeners are registered through the set* methods. Each SDK
 * callback looks up the listener for the view it names and forwards the event, and does nothing
 * when none is registered. Load failures become AdErrorImpl values delivered on the UI thread.
 */
package com.torvalia.gdt.loader;

import android.app.Activity;
import android.content.Context;

import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.AdLoadCallback;
import com.torvalia.adsdk.lib.interf.PtgNativeExpressAd;
import com.torvalia.adsdk.lib.lifecycle.AdDestroyTracker;
import com.torvalia.adsdk.lib.lifecycle.Lifecycle;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.model.AdSlotHolder;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.adsdk.lib.utils.MainLooper;
import com.torvalia.gdt.adapter.GdtNativeExpressADAdapter;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class GdtNativeExpressADLoader implements NativeExpressAD.NativeExpressADListener, NativeExpressMediaListener {
    /**
     * Keyed weakly by view, so an entry disappears once its view is no longer strongly reachable
     * elsewhere. A view with no registered listener simply has its events dropped.
     */
    private final Map<NativeExpressADView, PtgNativeExpressAd.ExpressAdInteractionListener> expressAdInteractionListeners = new WeakHashMap<>();
    private final Map<NativeExpressADView, PtgNativeExpressAd.AdInteractionListener> adInteractionListeners = new WeakHashMap<>();
    private final Map<NativeExpressADView, PtgNativeExpressAd.ExpressVideoAdListener> videoAdListeners = new WeakHashMap<>();
    private final AdSlot adSlot;
    /**
     * Held weakly so the loader does not keep an Activity alive, which means it may be null by the
     * time onADLoaded runs.
     */
    private final WeakReference<Context> context;
    private final PtgAdNative.NativeExpressAdListener listener;
    private final AdLoadCallback<PtgNativeExpressAd> adLoadCallback;
    /**
     * The primary view of the latest load; only this one is kept, and it is destroyed when the
     * next batch arrives.
     */
    private NativeExpressADView nativeExpressADView;

    public GdtNativeExpressADLoader(Context context, AdSlot adSlot, AdLoadCallback<PtgNativeExpressAd> adLoadCallback, PtgAdNative.NativeExpressAdListener listener) {
        this.adSlot = adSlot;
        this.context = new WeakReference<>(context);
        this.listener = listener;
        this.adLoadCallback = adLoadCallback;
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        PtgNativeExpressAd.ExpressAdInteractionListener listener = expressAdInteractionListeners.get(nativeExpressADView);
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClosed(final NativeExpressADView nativeExpressADView) {
        Logger.e("TrackingManager:" ,"onADClosed--");
        PtgNativeExpressAd.AdInteractionListener listener = adInteractionListeners.get(nativeExpressADView);
        if (listener != null) {
            listener.onAdDismiss();
        }
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        PtgNativeExpressAd.ExpressAdInteractionListener listener = expressAdInteractionListeners.get(nativeExpressADView);
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Frees the previous primary view before it is overwritten, so a second load does not leak
        // the first.
        if (nativeExpressADView != null){
            nativeExpressADView.destroy();
        }
        // Removes the first view from the SDK's list, mutating it, so that the loop below sees
        // only the remaining views.
        nativeExpressADView = list.remove(0);
        AdData data = nativeExpressADView.getBoundData();
        // pattern type 2 is a video ad
        if(data.getAdPatternType() == 2){
            nativeExpressADView.setMediaListener(this);
        }
        List<PtgNativeExpressAd> expressAds = new ArrayList<>();
        if (!list.isEmpty()) {
            // Each extra view gets its own adapter with a fresh AdSlotHolder and no children.
            // These views do not get this media listener, so their video events are not forwarded.
            // For example, a batch of three views yields one primary adapter holding a list of
            // two.
            for (NativeExpressADView adView : list) {
                GdtNativeExpressADAdapter slotAdapter = new GdtNativeExpressADAdapter(this, new AdSlotHolder(), adView, adView.getBoundData(), Collections.emptyList(), adLoadCallback);
                expressAds.add(slotAdapter);
            }
        }
        // The primary adapter carries the real slot and the extra adapters. It is the only object
        // passed to the listener.
        GdtNativeExpressADAdapter adapter = new GdtNativeExpressADAdapter(this, adSlot, nativeExpressADView, data, expressAds, adLoadCallback);
        listener.onNativeExpressAdLoad(adapter);
        // Ties the adapter to the Activity lifecycle through AdDestroyTracker, but only if the
        // weakly held context is still alive and is an Activity. Otherwise nothing is registered.
        Context context = this.context.get();
        if (context instanceof Activity) {
            Lifecycle.getInstance().register(context, new AdDestroyTracker(adapter));
        }
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onNoAD(final AdError adError) {
        // Posted to the UI thread, unlike the other callbacks, which forward on whatever thread
        // the SDK calls them.
        MainLooper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    int errorCode = adError.getErrorCode();
                    // These three SDK codes are all reported as 10000 with the SDK's message. Any
                    // other code passes through unchanged, so 5004 becomes 10000 and 4001 stays
                    // 4001.
                    if (errorCode == 5004 || errorCode == 5005 || errorCode == 5009) {
                        listener.onError(new AdErrorImpl(10000, adError.getErrorMsg()));
                    } else {
                        listener.onError(new AdErrorImpl(adError.getErrorCode(), adError.getErrorMsg()));
                    }
                }
            }
        });
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        PtgNativeExpressAd.ExpressAdInteractionListener listener = expressAdInteractionListeners.get(nativeExpressADView);
        if (listener != null) {
            // Render failures carry a fixed code, 5011, since the SDK callback supplies no error
            // of its own.
            listener.onRenderFail(new AdErrorImpl(5011, "渲染广告失败"));
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        PtgNativeExpressAd.ExpressAdInteractionListener listener = expressAdInteractionListeners.get(nativeExpressADView);
        if (listener != null) {
            listener.onRenderSuccess(nativeExpressADView);
        }
    }

    @Override
    public void onVideoCached(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onVideoComplete(NativeExpressADView nativeExpressADView) {
        PtgNativeExpressAd.ExpressVideoAdListener listener = videoAdListeners.get(nativeExpressADView);
        if (listener != null) {
            listener.onVideoAdComplete();
        }
    }

    @Override
    public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
        PtgNativeExpressAd.ExpressVideoAdListener listener = videoAdListeners.get(nativeExpressADView);
        if (listener != null) {
            // Only the SDK error code is forwarded; the second argument is always 0.
            listener.onVideoError(adError.getErrorCode(), 0);
        }
    }

    @Override
    public void onVideoInit(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onVideoLoading(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onVideoPageClose(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onVideoPause(NativeExpressADView nativeExpressADView) {
        PtgNativeExpressAd.ExpressVideoAdListener listener = videoAdListeners.get(nativeExpressADView);
        if (listener != null) {
            listener.onVideoAdPaused();
        }
    }

    @Override
    public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
        PtgNativeExpressAd.ExpressVideoAdListener listener = videoAdListeners.get(nativeExpressADView);
        if (listener != null) {
            listener.onVideoLoad();
        }
    }

    @Override
    public void onVideoStart(NativeExpressADView nativeExpressADView) {
        PtgNativeExpressAd.ExpressVideoAdListener listener = videoAdListeners.get(nativeExpressADView);
        if (listener != null) {
            listener.onVideoAdStartPlay();
        }
    }

    /**
     * Stores the listener in both maps. It is therefore a valid ExpressAdInteractionListener and
     * also receives onAdDismiss from onADClosed, which the other overload does not.
     */
    public void setExpressInteractionListener(NativeExpressADView nativeExpressADView, PtgNativeExpressAd.AdInteractionListener listener) {
        synchronized (expressAdInteractionListeners) {
            expressAdInteractionListeners.put(nativeExpressADView, listener);
        }
        synchronized (adInteractionListeners) {
            adInteractionListeners.put(nativeExpressADView, listener);
        }
    }

    /**
     * Registers for click, show and render events only; it leaves any dismiss listener already
     * stored for this view untouched.
     */
    public void setExpressInteractionListener(NativeExpressADView nativeExpressADView, PtgNativeExpressAd.ExpressAdInteractionListener listener) {
        synchronized (expressAdInteractionListeners) {
            expressAdInteractionListeners.put(nativeExpressADView, listener);
        }
    }

    /**
     * Only views whose media listener was set, that is the primary view of a pattern-type 2 load,
     * send the video callbacks that use this map.
     */
    public void setVideoAdListener(NativeExpressADView nativeExpressADView, PtgNativeExpressAd.ExpressVideoAdListener videoListener) {
        synchronized (videoAdListeners) {
            videoAdListeners.put(nativeExpressADView, videoListener);
        }
    }
}
