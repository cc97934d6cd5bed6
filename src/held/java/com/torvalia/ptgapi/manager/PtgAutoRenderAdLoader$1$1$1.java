/*
 * Wraps one Ad as a PtgFeedAd. Title, description, source, images, duration, image mode and
 * interaction type are read from that ad, while most other getters return null or 0.
 * registerViewForInteraction sets click listeners on the given views and adds a TrackingView to
 * the container for impression callbacks, with both routed through one
 * PtgNativeAdListenerDelegate. A filter adapter built from the outer object's ad slot and the ad
 * is kept and can be replaced, and getAdId reads the request id from it lazily.
 * setDownloadListener stores the listener on the outermost loader object, not on this ad.
 */
package com.torvalia.ptgapi.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgDownloadStatusController;
import com.torvalia.adsdk.lib.interf.PtgFeedAd;
import com.torvalia.adsdk.lib.interf.PtgNativeAd;
import com.torvalia.adsdk.lib.model.Ad;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.PtgFilterWord;
import com.torvalia.adsdk.lib.model.PtgImage;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.ptgapi.component.TrackingView;
import com.torvalia.ptgapi.delegate.PtgNativeAdListenerDelegate;
import com.torvalia.ptgapi.filter.PtgApiCommonFilterAdapter;
import com.torvalia.ptgapi.utils.Transformer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Auto render feed ad
 * 渲染模板的信息流广告对象
 */
class PtgAutoRenderAdLoader$1$1$1 implements PtgFeedAd {

    /**
     * Starts as a PtgApiCommonFilterAdapter for this slot and ad. setAdFilterAdapter may swap it,
     * and getAdId reads whichever adapter is current.
     */
    private AdFilterAdapter filterAdapter;
    final PtgAutoRenderAdLoader$1$1 this$2;
    final Ad val$gdtAd;
    /**
     * Cached request id, set by the first getAdId call that finds a non-empty one.
     */
    private String adId;

    PtgAutoRenderAdLoader$1$1$1(PtgAutoRenderAdLoader$1$1 outer, Ad gdtAd) {
        this.this$2 = outer;
        this.val$gdtAd = gdtAd;
        // self refers to this object and hasDoTrackImp starts false. Both are package-visible
        // fields declared at the end of the class.
        self = this;
        hasDoTrackImp = false;

        filterAdapter = new PtgApiCommonFilterAdapter(
                this$2.this$1.val$adSlot,
                val$gdtAd);
    }

    @Override
    public String getConsumer() {
        return "ptgapi";
    }

    @Override
    public void registerViewForInteraction(@NonNull ViewGroup viewGroup, @NonNull List<View> list, PtgNativeAd.AdInteractionListener adInteractionListener) {
        PtgNativeAdListenerDelegate delegate = new PtgNativeAdListenerDelegate(this$2.val$object, adInteractionListener);
        // Each view gets its own click listener, and all of them share one delegate. An empty list
        // registers no clicks.
        for (int i = 0; i < list.size(); i++) {
            View view = list.get(i);
            view.setOnClickListener(new PtgAutoRenderAdLoader$1$1$1$1(this, delegate));
        }
        // A null container skips impression tracking, but the click listeners above stay
        // registered.
        if (viewGroup != null) {
            try {
                // 自动注册曝光监听
                final TrackingView trackingView = new TrackingView(PtgAdSdk.getContext());
                trackingView.setShowCallback(new PtgAutoRenderAdLoader$1$1$1$2(this, delegate));
                viewGroup.addView(trackingView);
            } catch (Exception e) {
                // A failure while adding the tracking view is only logged. Clicks stay registered
                // and no impression view is added.
                Log.e("PtgAutoRenderAdLoader", "failed to add impression tracking view", e);
            }
        }
    }

    @Override
    public View getAdView() {
        return null;
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getTitle() {
        return val$gdtAd.getTitle();
    }

    @Override
    public String getDescription() {
        return val$gdtAd.getDesc();
    }

    @Override
    public String getButtonText() {
        return null;
    }

    @Override
    public PtgImage getIcon() {
        return null;
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public String getSource() {
        return val$gdtAd.getSource();
    }

    @Override
    public void setAdFilterAdapter(AdFilterAdapter adFilterAdapter) {
        // A null argument is ignored, so filterAdapter, first set by the constructor, never
        // becomes null.
        if (adFilterAdapter != null) {
            filterAdapter = adFilterAdapter;
        }
    }

    @Override
    public AdFilterAdapter getAdFilterAdapter() {
        return filterAdapter;
    }

    @Override
    public PtgDownloadStatusController getDownloadStatusController() {
        return null;
    }

    @Override
    public List<PtgFilterWord> getFilterWords() {
        return null;
    }

    @Override
    public void setActivityForDownloadApp(@NonNull Activity activity) {

    }

    @Override
    public void setDownloadListener(PtgAppDownloadListener listener) {
        // Reached through this$2.this$1.this$0, so the listener lands on the outer loader object
        // rather than on this ad.
        this$2.this$1.this$0.downloadListener = listener;
    }

    @Override
    public void setVideoAdListener(PtgFeedAd.VideoAdListener listener) {
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return null;
    }

    @Override
    public int getAppCommentNum() {
        return 0;
    }

    @Override
    public int getAppSize() {
        return 0;
    }

    @Override
    public int getAppScore() {
        return 0;
    }

    @Override
    public int getImageMode() {
        return Transformer.ptgImageMode(val$gdtAd.getStyle());
    }

    @Override
    public String getAdId() {
        // Only a non-empty id is cached. For example, if the adapter has no AdInfo yet, the call
        // returns null, and a later call after AdInfo appears caches its request id.
        if (TextUtils.isEmpty(adId)) {
            AdInfo adInfo = filterAdapter.getAdInfo();
            if (adInfo != null) {
                adId = adInfo.getRequestId();
            }
        }
        return adId;
    }

    @Override
    public List<PtgImage> getImageList() {
        // The main src always comes first, followed by each ext_urls entry in order, all with
        // width and height 0. A src plus two ext_urls gives three images, and the list is never
        // empty.
        List<PtgImage> imgList = new ArrayList<>();
        imgList.add(new PtgImage(0, 0, val$gdtAd.getSrc()));

        List<String> srcList = val$gdtAd.getExt_urls();
        if (srcList != null && srcList.size() > 0) {
            for (int i = 0; i < srcList.size(); i++) {
                PtgImage ptgImage = new PtgImage(0, 0, srcList.get(i));
                imgList.add(ptgImage);
            }
        }

        return imgList;
    }

    @Override
    public double getVideoDuration() {
        return val$gdtAd.getDuration();
    }

    @Override
    public PtgImage getVideoCoverImage() {
        return null;
    }

    @Override
    public int getInteractionType() {
        return Transformer.ptgInteractionType(val$gdtAd.getAction());
    }


    boolean hasDoTrackImp;

    PtgFeedAd self;
}
