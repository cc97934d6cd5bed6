/*
 * Requests a set of ads for one placement and keyword list in a single call and shows them as
 * pages of the inherited banner. loadAds records the request and calls requestAds, which builds
 * the request entity from the keywords and the current measured size. On success, each returned ad
 * becomes an OfflineImageView in views, and setViews installs them. When options supply a
 * MutexListener, it is told which ad ids loaded, with an empty list on failure. reloadData repeats
 * the same request.
 */
package com.quavivik.dsp.views.banner;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavivik.dsp.DspSdk;
import com.quavivik.dsp.R;
import com.quavivik.dsp.api.DspApi;
import com.quavivik.dsp.api.entity.DSPBannerMutexRequestEntity;
import com.quavivik.dsp.api.entity.DSPBannerMutexResponseEntity;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.utils.DspUtils;
import com.quavivik.dsp.views.image.DSPImageOptions;
import com.quavivik.dsp.views.image.OfflineImageView;
import com.quavivik.restvolley.webapi.ResponseCallback;
import reload.DSPReloadable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 多广告互斥
 */
public class DSPAdMutexBannerView extends BaseDspBannerView implements DSPReloadable {

    /**
     * Set by the first loadAds call and reused by reloadData.
     */
    private MutexRequest request;
    private BannerInfo options;
    private String observerTag;
    private List<View> views = new ArrayList<>();
    /**
     * Number of distinct ads in the last successful response, reported by getDspSize; views can
     * hold twice as many.
     */
    private int adCount;

    public DSPAdMutexBannerView(@NonNull Context context) {
        super(context);
    }

    public DSPAdMutexBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DSPAdMutexBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void requestAds() {
        // Each keyword is paired with its DspSdk custom value, or an empty string when none is
        // set. The LinkedHashMap keeps keyword order, and a repeated keyword keeps a single entry.
        LinkedHashMap<String, String> customParams = new LinkedHashMap<>();
        for (String key : request.keywords) {
            String value = DspSdk.getCustomParam(key);
            if (value == null) {
                value = "";
            }
            customParams.put(key, value);
        }

        // Size is sent as width*height from measureSize at call time, for example "1048*300";
        // before the first measure pass this is the constructor's estimate.
        String size = getMeasureSize().getWidth() + "*" + getMeasureSize().getHeight();
        DSPBannerMutexRequestEntity requestEntity = DspUtils.buildBannerMutexRequest(getContext(), request.placeId, customParams, size);

        DspApi.requestBannerMutex(getContext(), requestEntity, new ResponseCallback<DSPBannerMutexResponseEntity>() {
            @Override
            public void onFail(int errorCode, DSPBannerMutexResponseEntity result, Map<String, String> headers, boolean isCache, long elapsedTime, String errorMessage) {


                // Failure reports an empty id list to the listener and leaves any banner already
                // shown in place.
                if (options != null && options.getAdModel() != null) {
                    options.getAdModel().onLoaded(request.placeId, request.keywords, new ArrayList<String>());
                }
            }

            @Override
            public void onSuccess(int i, DSPBannerMutexResponseEntity dspEntity, Map<String, String> map, boolean b, long start, String s) {
                // Only a success code with at least one ad counts; anything else falls through to
                // the empty-list report below.
                if (dspEntity != null && dspEntity.getCode() == dspEntity.successCode() && dspEntity.getData() != null && dspEntity.getData().size() > 0) {
                    List<String> sidList = new ArrayList<>();
                    List<DSPEntity> entityList = new ArrayList<>();
                    for (DSPEntity.DataBean.AD ad : dspEntity.getData()) {
                        sidList.add(String.valueOf(ad.getSid()));

                        // Each ad is wrapped in its own DSPEntity, so every view's offline
                        // callback receives a single-ad entity.
                        DSPEntity entity = new DSPEntity();
                        entity.getData().setAd(ad);
                        entityList.add(entity);
                    }
                    // The response metadata is shared by all ad views and passed unchanged to each
                    // one's offline callback.
                    MutexResponseMeta mutexResponseMeta = new MutexResponseMeta();
                    mutexResponseMeta.code = i;
                    mutexResponseMeta.headers = map;
                    mutexResponseMeta.fromCache = b;
                    mutexResponseMeta.elapsedMillis = start;
                    mutexResponseMeta.body = s;

                    adCount = sidList.size();
                    showAds(entityList, mutexResponseMeta);
                    if (options != null && options.getAdModel() != null) {
                        options.getAdModel().onLoaded(request.placeId, request.keywords, sidList);
                    }
                } else {
                    if (options != null && options.getAdModel() != null) {
                        options.getAdModel().onLoaded(request.placeId, request.keywords, new ArrayList<String>());
                    }
                }
            }
        });
    }

    /**
     * Appends one OfflineImageView per entity to views, sized from measureSize and rounded with
     * getCorner at build time. It then hands each view the entity already received, through the
     * callback built for its sid.
     */
    private void addBannerViews(List<DSPEntity> dspEntities, MutexResponseMeta meta) {
        String sid;

        for (DSPEntity dspEntity : dspEntities) {
            sid = String.valueOf(dspEntity.getData().getAd().getSid());
            OfflineImageView ad = new OfflineImageView(getBannerContext());
            DSPImageOptions.OptionsBuilder builder = new DSPImageOptions.OptionsBuilder();
            if (options != null) {
                builder.setBitmap(options.getBitmap());
            }
            builder.setShowListener(new DSPImageOptions.ExposureListener() {
                @Override
                public void onExposed(String sid) {
                    // An exposure refreshes the pager adapter's data set.
                    if (getViewPager() != null && getViewPager().getAdapter() != null) {
                        getViewPager().getAdapter().notifyDataSetChanged();
                    }
                }
            });
            ad.setOptions(builder.build());
            ad.loadAd(sid);
            ad.setFixedSize(getMeasureSize().getWidth(), getMeasureSize().getHeight());
            ad.setTag(R.id.template_tag, observerTag);
            ad.setCorner(getCorner());
            ad
                .buildOfflineCallback(sid)
                .onSuccess(meta.code, dspEntity, meta.headers, meta.fromCache, meta.elapsedMillis,
                meta.body);

            views.add(ad);
        }
    }

    private void updateObserverTag() {
        // The tag is this view's hash code followed by toKey; for example, hash 12345 with place
        // "p1" and keywords [a, b] gives "12345p1[a, b]".
        observerTag = String.valueOf(hashCode()) + request.toKey();
    }

    /**
     * With exactly two ads, each is added twice, giving views A, B, A, B. The pager keeps a
     * neighbour on each side of the current page, and with only two views both neighbours would be
     * the same View, which can have just one parent. adCount stays 2, so the dots still show two
     * positions.
     */
    private void showAds(List<DSPEntity> dspEntities, MutexResponseMeta meta) {
        views.clear();

        addBannerViews(dspEntities, meta);
        if (dspEntities.size() == 2) { // 只有2个时再添加一遍
            addBannerViews(dspEntities, meta);
        }

        setViews(views);
    }

    /**
     * 设置关键字请求广告
     *
     * @param placeId placeId
     * @param keywords 关键字
     */
    public void loadAds(String placeId, List<String> keywords) {
        // Ignored once a request exists, so later calls with other ids or keywords have no effect
        // and reloadData is the way to fetch again. keywords must not be null.
        if (TextUtils.isEmpty(placeId) || keywords.isEmpty() || request != null) {
            return;
        }
        request = new MutexRequest();
        request.placeId = placeId;
        request.keywords = keywords;
        updateObserverTag();
        requestAds();
    }

    @Override
    protected int getDspSize() {
        return adCount;
    }

    @Override
    protected String getObserverTag() {
        return observerTag;
    }

    @Override
    protected List<View> getViews() {
        return views;
    }

    @Override
    public void reloadData() {
        // Does nothing before loadAds; otherwise it refreshes the tag and repeats the same
        // request.
        if (request != null) {
            updateObserverTag();
            requestAds();
        }
    }

    public void setOptions(BannerInfo options) {
        // Read when a response arrives, so it must be set before then for its bitmap and listener
        // to be used.
        this.options = options;
    }

    private class MutexRequest {
        public String placeId;
        public List<String> keywords;

        /**
         * Joins the place id with the keyword list, for example "p1" and [a, b] give "p1[a, b]".
         */
        public String toKey() {
            return placeId + Arrays.toString(keywords.toArray());
        }
    }

    private class MutexResponseMeta {
        int code;
        Map<String, String> headers;
        boolean fromCache;
        long elapsedMillis;
        String body;
    }

    /**
     * adIds are the ad sids in response order; the list is empty on failure or when no ads come
     * back.
     */
    public interface MutexListener {
        void onLoaded(String placeId, List<String> keywords, List<String> adIds);
    }
}
