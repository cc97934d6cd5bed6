/*
 * Wraps a TT splash ad behind PtgSplashAd and, in the constructor, registers itself as the TT ad's
 * interaction listener. As a result, TT click, show, skip and time-over events arrive at this
 * class and are relayed to whichever PtgSplashAd listener is set at that moment. load places the
 * TT splash view into a container and adjusts its skip button. Three volatile flags record a
 * delivered click, a finished splash and a show that arrived before a usable listener existed.
 * setSplashInteractionListener replays that pending show, so the listener may be set either before
 * or after the show fires.
 */
package com.torvalia.tt.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgSplashAd;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.AdInteractionListenerProvider;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.utils.MeasureUtil;
import com.torvalia.adsdk.lib.utils.ResourceUtil;
import com.torvalia.tt.filter.TTSplashAdFilterAdapter;
import com.torvalia.tt.utils.Transformer;

public class TTSplashAdAdaptor implements PtgSplashAd, TTSplashAd.AdInteractionListener {
    private static final String TAG = "TTSplashAdAdaptor";

    private final AdSlot adSlot;
    private final ViewGroup adContainer;
    private final TTSplashAd ttSplashAd;

    /**
     * With a null TT ad the object is still built, but no TT listener is registered, so no events
     * arrive.
     */
    public TTSplashAdAdaptor(AdSlot adSlot, ViewGroup adContainer, TTSplashAd ttSplashAd, TTSplashAdFilterAdapter filterAdapter) {
        this.adSlot = adSlot;
        this.adContainer = adContainer;
        this.ttSplashAd = ttSplashAd;
        this.filterAdapter = filterAdapter;
        if (this.ttSplashAd != null) {
            this.ttSplashAd.setSplashInteractionListener(this);
        }
    }

    /**
     * Set only when a click is actually delivered; it then suppresses any later time-over
     * callback.
     */
    private volatile boolean hasCallClicked;
    /**
     * Set by a delivered skip or time-over; a time-over is not delivered after either of them.
     */
    private volatile boolean hasCallFinished;
    /**
     * Set when a show arrives with no listener, or with a delegate that has no original listener;
     * cleared once setSplashInteractionListener replays the show.
     */
    private volatile boolean needCallShow;

    private String adId;
    private AdFilterAdapter filterAdapter;

    @Override
    public void destroy() {
    }

    @Override
    public AdFilterAdapter getAdFilterAdapter() {
        return filterAdapter;
    }

    @Override
    public String getAdId() {
        if (TextUtils.isEmpty(adId) && filterAdapter != null) {
            AdInfo adInfo = filterAdapter.getAdInfo();
            if (adInfo != null) {
                adId = adInfo.getRequestId();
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
        return Transformer.ptgInteractionType(ttSplashAd.getInteractionType());
    }

    @Override
    public void load() {
        // Acts only when the splash view exists and has no parent yet, so calling it again after
        // the view is attached does nothing.
        if (null != adContainer && null != ttSplashAd && null != ttSplashAd.getSplashView() && null == ttSplashAd.getSplashView().getParent()) {
            // The slot's original container is preferred, but adContainer is used when that
            // container is null or is not itself attached to a parent.
            ViewGroup originAdContainer = adSlot.getOriginalAdContainer();
            if (originAdContainer == null || originAdContainer.getParent() == null) {
                originAdContainer = adContainer;
            }
            if (null != originAdContainer) {
                // Existing children are removed so the splash view becomes the container's only
                // child.
                originAdContainer.removeAllViews();
                originAdContainer.addView(ttSplashAd.getSplashView());
                try {
                    // The skip button is looked up by resource name inside the TT layout. Any
                    // exception from the lookup, hiding or margin change is caught, and the splash
                    // view stays attached.
                    int skipViewId = ResourceUtil.getId(PtgAdSdk.getContext(), "tt_splash_skip_btn");
                    View skipBtnView = ttSplashAd.getSplashView().findViewById(skipViewId);
                    if (!adSlot.needSkipView()) {
                        skipBtnView.setVisibility(View.GONE);
                    }
                    applySkipTopMargin(skipBtnView);
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void onAdClicked(View view, int type) {
        if (null != adInteractionListener) {
            hasCallClicked = true;
            adInteractionListener.onAdClicked();
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        if (null != adInteractionListener) {
            adInteractionListener.onAdShow();
        }
        // remember the show so it can be delivered once a real listener is set
        if (adInteractionListener == null ||
                (adInteractionListener instanceof AdInteractionListenerProvider.SplashAdInteractionListenerDelegate
                        && null == ((AdInteractionListenerProvider.SplashAdInteractionListenerDelegate) adInteractionListener).getOriginalListener())) {
            needCallShow = true;
        }
    }

    @Override
    public void onAdSkip() {
        // With no listener the skip is dropped and hasCallFinished stays false, so a later
        // time-over can still be delivered once a listener is set.
        if (null != adInteractionListener) {
            hasCallFinished = true;
            adInteractionListener.onAdSkip();
        }
    }

    @Override
    public void onAdTimeOver() {
        // A time-over is dropped after a click, after a skip or an earlier time-over, and when no
        // listener is set; in that last case it is not remembered for later either.
        if (!hasCallClicked && null != adInteractionListener && !hasCallFinished) {
            hasCallFinished = true;
            adInteractionListener.onAdTimeOver();
        }
    }

    @Override
    public void preload() {

    }

    @Override
    public void setAdFilterAdapter(AdFilterAdapter filterAdapter) {
        if (filterAdapter != null) this.filterAdapter = filterAdapter;
    }

    @Override
    public void setDownloadListener(PtgAppDownloadListener listener) {
        ttSplashAd.setDownloadListener(Transformer.ttAppDownloadListener(listener));
    }

    private void applySkipTopMargin(View skipBtnView) {
        // Only a positive dp offset changes the margin, and only for FrameLayout params; e.g. 20
        // dp becomes the dip2px value of 20 for the device density.
        if (adSlot != null && adSlot.getSkipButtonOffsetTopDp() > 0 && skipBtnView != null) {
            try {
                if (skipBtnView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) skipBtnView.getLayoutParams();
                    params.topMargin = MeasureUtil.dip2px(PtgAdSdk.getContext(), adSlot.getSkipButtonOffsetTopDp());
                    skipBtnView.setLayoutParams(params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private PtgSplashAd.AdInteractionListener adInteractionListener;

    @Override
    public void setSplashInteractionListener(final PtgSplashAd.AdInteractionListener adInteractionListener) {
        // The listener is stored as given, even a delegate, so later events go to it, while the
        // replay below goes to the unwrapped listener.
        this.adInteractionListener = adInteractionListener;
        if (needCallShow && adInteractionListener != null) {
            PtgSplashAd.AdInteractionListener listener = adInteractionListener;
            // A delegate is unwrapped to its original listener. A delegate without one leaves the
            // show pending, so a later call with a complete listener can still receive it.
            if (listener instanceof AdInteractionListenerProvider.SplashAdInteractionListenerDelegate) {
                AdInteractionListenerProvider.SplashAdInteractionListenerDelegate delegate = (AdInteractionListenerProvider.SplashAdInteractionListenerDelegate) listener;
                if (delegate.getOriginalListener() != null) {
                    listener = delegate.getOriginalListener();
                } else {
                    listener = null;
                }
            }
            if (listener != null) {
                needCallShow = false;
                listener.onAdShow();
                needCallShow = false;
            }
        }
    }

    /**
     * Builds a TT listener that forwards each event straight to the given listener, without the
     * flag checks and pending-show handling done by this class's own callbacks.
     */
    private TTSplashAd.AdInteractionListener createAdInteractionListener(final PtgSplashAd.AdInteractionListener listener) {
        return new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                listener.onAdClicked();
            }

            @Override
            public void onAdShow(View view, int type) {
                listener.onAdShow();
            }

            @Override
            public void onAdSkip() {
                listener.onAdSkip();
            }

            @Override
            public void onAdTimeOver() {
                listener.onAdTimeOver();
            }
        };
    }


}
