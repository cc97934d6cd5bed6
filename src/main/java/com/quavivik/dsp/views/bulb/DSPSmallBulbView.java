/*
 * Shows a small ad image with an optional red dot that marks a new creative. bind must run first:
 * it inflates the layout, applies the red-dot image, bounce and background from the options, then
 * requests an ad for the place id. On success the first image is cross-faded in, the show is
 * logged and a click listener is installed; on failure today's cached ad is used the same way, or
 * the view is hidden if there is none. The red dot shows while the image URL differs from the one
 * saved for the place, and a click saves the current URL. reloadData repeats the request, and
 * release drops the images and the options.
 */
package com.quavivik.dsp.views.bulb;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.basejournal.models.ExtJsonData;
import com.quavivik.dsp.DspLogger;
import com.quavivik.dsp.DspSdk;
import com.quavivik.dsp.R;
import com.quavivik.dsp.api.DspApi;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.api.entity.DSPTemplateParamEntity;
import com.quavivik.dsp.journal.DSPJournalCapture;
import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.dsp.journal.models.Size;
import com.quavivik.dsp.utils.DspUtils;
import com.quavivik.dsp.utils.ImageCacheHelper;
import com.quavivik.dsp.utils.PrefsStore;
import com.quavivik.restvolley.image.ImageLoader;
import com.quavivik.restvolley.webapi.ResponseCallback;

import views.BaseSplashView;
import reload.DSPReloadable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @goal 广告位-灯泡-小红点(有DSP视图)
 */
public class DSPSmallBulbView extends BaseSplashView implements DSPReloadable {
    /**
     * GONE, so a hidden bulb takes no layout space.
     */
    public static final int HIDDEN_VISIBILITY = View.GONE;

    /**
     * setDSPSmallBulbOptions replaces this instance. The replacement must come before bind,
     * because bind reads the red-dot image, the bounce setting and the background from it. release
     * sets this field to null.
     */
    private DSPSmallBulbOptions options = new DSPSmallBulbOptions();

    private ImageView giftImageView;
    private ImageView redPointView;

    private String placeId;
    /**
     * Set in onSizeChanged and sent as the "w*h" size in the request and the journal. Both are 0
     * until the first layout pass, so a request sent earlier carries "0*0".
     */
    private int width, height;//实际的宽、高
    /**
     * Read with getLayoutDimension, so these can also hold match_parent (-1) or wrap_content (-2).
     * initView applies them only when both are positive.
     */
    private int layoutWidth, layoutHeight;//Layout上预设的宽、高
    /**
     * Top and right default to 20px, left and bottom to 0.
     */
    private int redPointMarginTop, redPointMarginRight, redPointMarginLeft, redPointMarginBottom;//红点上、右、左、下外边距

    private int cachedWidth, cachedHeight;

    /**
     * Set only on a successful response that has an image, so that release can cancel that load.
     */
    private String imageUrl;//图片地址
    /**
     * Built by recordJournal for the latest shown ad and reused when a click is logged.
     */
    private DSPJournalInfo journalInfo;//日志信息


    /**
     * Only reads the XML attributes here. The child views exist only after bind calls initView.
     */
    public DSPSmallBulbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SmallBulbAttrs);
            layoutHeight = a.getLayoutDimension(R.styleable.SmallBulbAttrs_small_bulb_height, 0);
            layoutWidth = a.getLayoutDimension(R.styleable.SmallBulbAttrs_small_bulb_width, 0);
            redPointMarginTop = a.getDimensionPixelSize(R.styleable.SmallBulbAttrs_small_bulb_red_point_margin_top, 20);
            redPointMarginRight = a.getDimensionPixelSize(R.styleable.SmallBulbAttrs_small_bulb_red_point_margin_right, 20);
            redPointMarginLeft = a.getDimensionPixelSize(R.styleable.SmallBulbAttrs_small_bulb_red_point_margin_left, 0);
            redPointMarginBottom = a.getDimensionPixelSize(R.styleable.SmallBulbAttrs_small_bulb_red_point_margin_bottom, 0);
            a.recycle();
        }
    }

    private void initView() {
        // Passing this as the root attaches the inflated children to this view.
        LayoutInflater.from(getContext()).inflate(R.layout.dsp_layout_bulbs, this);
        giftImageView = (ImageView) findViewById(R.id.activity_gift);
        redPointView = (ImageView) findViewById(R.id.red_point);
        if (layoutWidth > 0 && layoutHeight > 0) {
            giftImageView.getLayoutParams().width = layoutWidth;
            giftImageView.getLayoutParams().height = layoutHeight;
        }
        // Margins change the existing layout params in place, so requestLayout is needed for them
        // to take effect.
        RelativeLayout.LayoutParams redPointParams = (RelativeLayout.LayoutParams) redPointView.getLayoutParams();
        redPointParams.setMargins(redPointMarginLeft, redPointMarginTop, redPointMarginRight, redPointMarginBottom);
        redPointView.requestLayout();
        // Hidden until an ad response decides whether the URL is new.
        setRedPointVisible(false);
    }

    /**
     * 是否需要显示小红点
     */
    private boolean isUrlChanged(String imgUrl, String placeId) {
        // Example: saved "a.png" and new "b.png" gives true, while equal URLs or an empty new URL
        // give false. Nothing saved reads as "", so the first non-empty URL for a place shows the
        // dot.
        return !TextUtils.isEmpty(imgUrl)
                && !TextUtils.equals(PrefsStore.getString("bulb_image_url" + placeId, ""), imgUrl);
    }

    /**
     * 获取并显示广告，事件统计
     *
     * @param placeId
     */
    private void loadAd(final String placeId) {
        // The size string is width and height joined by "*", for example "320*120".
        final DSPTemplateParamEntity paramEntity = DspUtils.createTemplateParam(getContext(), placeId,
                DspSdk.getCustomParam(placeId), width + "*" + height);
        DspApi.requestAds(getContext(), paramEntity, new ResponseCallback<DSPEntity>() {
            //数据加载失败
            @Override
            public void onFail(int statusCode, DSPEntity data, Map<String, String> headers
                    , boolean isFullSuccess, long duration, String body) {
                DspLogger.logInfo("getAd--onFail:" + data);
                // options is null after release, so a response that arrives late does nothing.
                if (options == null) {
                    return;
                }
                //尝试读取缓存
                DSPEntity entity = DspUtils.getTodayCachedEntity(getContext(), placeId);
                if (entity != null) {
                    final String imgUrl = entity.getData().getAd().getImgList().get(0).getUrl();
                    setRedPointVisible(isUrlChanged(imgUrl, placeId));
                    loadImage(imgUrl);
                    if (options != null && options.getTargetUrlListener() != null)
                        options.getTargetUrlListener().onTargetUrl(entity.getData().getAd().getTargetUrl());

                    // true marks the show as served from the cache in the journal's ext data.
                    recordJournal(entity, true);
                    Log.d("devlog", "onFail: 策略失败 加载缓存");
                    // As on success, a click value of -1 leaves no click listener installed.
                    if (entity.getData().getAd().getClick() != -1) {
                        setClickAction(entity, entity.getData().getAd().getImgList().get(0).getUrl(), placeId);
                    }
                } else {
                    setVisibility(HIDDEN_VISIBILITY);
                }
            }

            @Override
            public void onSuccess(int statusCode, DSPEntity entity, Map<String, String> headers
                    , boolean isFullSuccess, long duration, String body) {
                if (options == null) {
                    return;
                }
                DspLogger.logInfo("getAd--onSuccess:" + entity.toString());
                DSPEntity.DataBean data = entity.getData();
                // An ad needs a positive sid. Otherwise the whole view is hidden.
                if (null != data && null != data.getAd() && data.getAd().getSid() > 0) {
                    String imgUrl = "";
                    List<DSPEntity.DataBean.AD.ImgListBean> imgList = data.getAd().getImgList();
                    // Without images, nothing is loaded or logged, yet the click listener and
                    // VISIBLE still apply with imgUrl "". A click then saves "" as the seen URL.
                    if (null != imgList && imgList.size() > 0) {
                        imgUrl = imgList.get(0).getUrl();
                        // Kept so that release can cancel this image request.
                        DSPSmallBulbView.this.imageUrl = imgUrl;
                        loadImage(imgUrl);
                        Log.d("devlog", "onSuccess: 策略成功 加载策略成功");
                        setRedPointVisible(isUrlChanged(imgUrl, placeId));
                        if (options != null && options.getTargetUrlListener() != null)
                            options.getTargetUrlListener().onTargetUrl(entity.getData().getAd().getTargetUrl());
                        recordJournal(entity, false);
                    }
                    // A click value of -1 installs no listener, so the bulb can be shown but not
                    // clicked.
                    if (data.getAd().getClick() != -1) {
                        setClickAction(entity, imgUrl, placeId);
                    }
                    setVisibility(View.VISIBLE);
                } else {
                    setVisibility(HIDDEN_VISIBILITY);
                }
            }
        });
    }

    /**
     * Cross-fades the view to the loaded bitmap or GIF. A null result or an empty result keeps the
     * current image, for example the background from bind.
     */
    private void loadImage(final String imgUrl) {
        ImageCacheHelper.load(getContext(), imgUrl, new ImageCacheHelper.CacheCallback() {
            @Override
            public void onBitmapResult(int adId, final ImageCacheHelper.BitmapResult result) {
                if (result == null || result.bitmap == null) {
                    return;
                }
                // "alpha" as an int resolves to ImageView.setAlpha(int), the image alpha in 0-255.
                // The fade-in starts after the fade-out ends; each runs 800ms.
                ObjectAnimator fadeOut = ObjectAnimator.ofInt(giftImageView, "alpha", 255, 0).setDuration(800);
                fadeOut.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        giftImageView.setImageBitmap(result.bitmap);
                        ObjectAnimator.ofInt(giftImageView, "alpha", 0, 255).setDuration(800).start();
                    }
                });
                fadeOut.start();
            }

            @Override
            public void onGifResult(int adId, final ImageCacheHelper.GifResult result) {
                if (result == null || result.gifDrawable == null) {
                    return;
                }
                // Same fade sequence as for bitmaps, but it sets the GIF drawable.
                ObjectAnimator fadeOut = ObjectAnimator.ofInt(giftImageView, "alpha", 255, 0).setDuration(800);
                fadeOut.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        giftImageView.setImageDrawable(result.gifDrawable);
                        ObjectAnimator.ofInt(giftImageView, "alpha", 0, 255).setDuration(800).start();
                    }
                });
                fadeOut.start();
            }
        });
    }

    /**
     * Builds the show record from the ad's sid, the string saved under "request"+sid, the default
     * flag and the ad type, then stores it in journalInfo and sends it with trackShow. The setting
     * of journalInfo must come before any click, which logs this same record.
     */
    private void recordJournal(DSPEntity entity, boolean isCache) {
        List<DSPEntity.DataBean.AD.ImgListBean> imgList = entity.getData().getAd().getImgList();
        String sidStr = String.valueOf(entity.getData().getAd().getSid());
        DSPJournalInfo.Builder builder = new DSPJournalInfo.Builder(getContext()
                , entity.getData().getAd().getSid(), PrefsStore.getString("request" + sidStr, ""),
                entity.getData().getAd().isIsDefault(), entity.getData().getAd().getAType());
        // When the info list is empty, or its first entry is null, the record carries no activity,
        // cost, strategy, creative, resource or size fields, only the base fields and the cache
        // flag.
        if (entity.getData().getAd().getAdInfoList().size() > 0
                && entity.getData().getAd().getAdInfoList().get(0) != null) {
            builder.setCAID(entity.getData().getAd().getAdInfoList().get(0).getActivityId())
                    .setCost(entity.getData().getAd().getAdInfoList().get(0).getCost())
                    .setSTID(entity.getData().getAd().getAdInfoList().get(0).getStrategyId())
                    .setCID(entity.getData().getAd().getAdInfoList().get(0).getCreativeId())
                    .setStrategyType(entity.getData().getAd().getAdInfoList().get(0).getStrategyType())
                    .setResourceId(imgList.get(0).getResourceID())
                    .setSize(new Size(width, height));
        }
        // The cache flag goes into the ext data on every record, for live ads as well as cached
        // ones.
        ExtJsonData extData = new ExtJsonData();
        extData.put("cache", isCache);
        builder.setEXTJsonData(extData);
        this.journalInfo = builder.build();
        DSPJournalCapture.getInstance().trackShow(getContext(), this.journalInfo);
    }

    /**
     * A view holds a single click listener, so each response replaces the listener from the
     * previous one and clicks use the latest entity and URL.
     */
    private void setClickAction(final DSPEntity entity, final String imgUrl, final String placeId) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order: run the ad's click action, log the click with the current journalInfo,
                // hide the dot, then save imgUrl. The saved URL makes isUrlChanged return false
                // for the same image on later loads.
                if (!options.interceptClick) {
                    //执行点击动作
                    DspUtils.handleEntityClick(getContext(), entity, options, DSPSmallBulbView.this);
                    //记录点击日志
                    DSPJournalCapture.getInstance().trackClick(getContext(), journalInfo);
                    //隐藏小红点
                    setRedPointVisible(false);
                    //修改存储的url地址
                    PrefsStore.putString("bulb_image_url" + placeId, imgUrl);
                }
                // Called after the internal handling, or alone when interceptClick is set.
                if (options.getClickListener() != null) {
                    //点击回调
                    options.getClickListener().onBulbClicked();
                }
            }
        });
    }


    public interface OnBulbClickListener {
        void onBulbClicked();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // These are the real size that loadAd and recordJournal send, as opposed to the layout
        // presets.
        this.width = w;
        this.height = h;
    }

    /**
     * Must be called before bind to take effect on the dot image, the bounce and the background.
     */
    public void setDSPSmallBulbOptions(DSPSmallBulbOptions options) {
        this.options = options;
    }

    /**
     * 广告角标
     *
     * @param entity
     */
    public void addAdAngle(DSPEntity entity) {
        ArrayList<DSPEntity.DataBean.AD.ADInfo> adInfoList = entity.getData().getAd().getAdInfoList();
        // The label is added only when the first ad info entry has the angle flag. An empty list
        // adds nothing.
        if (adInfoList.size() > 0 && adInfoList.get(0).isHasAngle()) {//显示角标
            DspUtils.addAdLabelWithSize(getContext(), 8, 3, R.drawable.dsp_ad_transparent_background,
                    getResources().getColor(R.color.ad_common_color), this,3);
        }
    }

    /**
     * Call once with the place id; the id is kept for reloadData. Each call inflates the layout
     * again into this view.
     */
    public void bind(String placeId) {
        this.placeId = placeId;
        initView();
        if (this.options.getRedPointImage() != null) {
            redPointView.setImageBitmap(this.options.getRedPointImage());
        }

        if (this.options.isBounceAnimation()) {
            // Moves up 40px and drops back with a bounce, taking 900ms after a 500ms delay.
            ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationY", 0, -40, 0);
            anim.setInterpolator(new BounceInterpolator());
            anim.setDuration(900);
            anim.setStartDelay(500);
            anim.start();
        }
        Bitmap bitmap = options.getBackgroundImage();
        if (bitmap != null) {
            giftImageView.setImageBitmap(bitmap);
            Log.d("devlog", "init: 加载打底广告");
            if (options != null) {
                // Cleared after use, so a later bind with the same options does not show the
                // background again.
                options.setBackgroundImage(null);
            }
        }
        loadAd(placeId);
    }

    public void setRedPointVisible(boolean visible) {
        // The dot shows only when it is enabled in the options and the caller asks for it; every
        // other case uses GONE.
        if (options.isRedPointEnabled() && visible) {
            redPointView.setVisibility(View.VISIBLE);
        } else {
            redPointView.setVisibility(View.GONE);
        }
    }

    @Override
    public void reloadData() {
        // Does nothing before bind has set placeId. A reload can replace the click listener and
        // log another show.
        if (!TextUtils.isEmpty(placeId))
            loadAd(placeId);
    }

    @Override
    public void release() {
        if (giftImageView != null) {
            giftImageView.setImageBitmap(null);
            giftImageView.setImageDrawable(null);
        }
        if (redPointView != null) {
            redPointView.setImageBitmap(null);
            redPointView.setImageDrawable(null);
        }
        if (imageUrl != null) {
            ImageLoader.getInstance(getContext()).cancelRequest(imageUrl);
        }
        if (options != null) {
            options.setBackgroundImage(null);
            options = null;
        }
    }
}
