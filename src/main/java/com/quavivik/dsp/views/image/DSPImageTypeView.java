/*
 * Shows one image ad for an id. loadAd plays an optional bounce and shows the fallback bitmap,
 * then requests the ad. The callback takes the first image, loads it through ImageCacheHelper as a
 * bitmap or GIF, records an impression, binds the click and notifies the LoadListener. When the
 * request fails, it tries today's cached entity with a fade. If that also fails, it shows the
 * fallback bitmap or hides the view. The loaded resource is kept so onMeasure, setFixedSize and
 * setCorner can reapply it, but nothing is applied before the first measure pass. GIFs pause on
 * detach and resume on attach.
 */
package com.quavivik.dsp.views.image;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import com.quavivik.basejournal.models.ExtJsonData;
import com.quavivik.dsp.DspSdk;
import com.quavivik.dsp.R;
import com.quavivik.dsp.api.DspApi;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.api.entity.DSPTemplateParamEntity;
import com.quavivik.dsp.journal.DSPJournalCapture;
import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.dsp.journal.models.Size;
import com.quavivik.dsp.templates.elements.ImageElementRegistry;
import com.quavivik.dsp.templates.utils.TemplateLayoutHelper;
import com.quavivik.dsp.utils.DspUtils;
import com.quavivik.dsp.utils.ImageCacheHelper;
import com.quavivik.dsp.utils.PrefsStore;
import com.quavivik.imageselector.view.RoundedBitmapDrawable;
import com.quavivik.restvolley.image.ImageRequestManager;
import com.quavivik.restvolley.webapi.ResponseCallback;

import java.util.List;
import java.util.Map;

import views.BaseSplashView;
import com.quavivik.common.util.DensityUtils;
import reload.DSPReloadable;
import pl.droidsonroids.gif.GifDrawable;

public class DSPImageTypeView extends BaseSplashView implements DSPReloadable {
    private ImageView imageView;
    private DSPImageOptions options = new DSPImageOptions();
    /**
     * Set to 1 by the first onMeasure and never reset; while it is 0, applyImageResource does
     * nothing.
     */
    private int measureCount;
    private String imageUrl;
    private float corner;
    private DSPJournalInfo journalInfo;
    private LoadListener loadListener;
    private String dspId;
    /**
     * Pixel sizes from setFixedSize. A value of 0 or less means that side is derived from the
     * other side or from the measured spec in resizeView.
     */
    private int fixedWidth;
    private int fixedHeight;
    /**
     * Spec sizes and modes from the first measure pass only; resizeView sizes the image against
     * these.
     */
    private int measuredWidth;
    private int measuredHeight;
    private int widthMode, heightMode;
    /**
     * Kept after loading so that later size, corner or measure events can apply it again.
     */
    private ImageCacheHelper.CacheResult imageResource; // 保存图片资源（Bitmap/GIF）
    /**
     * Last laid-out size from onSizeChanged, reported in the impression; it is 0 before the first
     * layout.
     */
    private int width;
    private int height;

    // ============ 构造方法 ============

    public DSPImageTypeView(Context context) {
        this(context, null);
    }

    public DSPImageTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    // ============ 公开方法 ============

    /**
     * 设置配置选项
     */
    public void setOptions(DSPImageOptions options) {
        // Takes effect for the bounce and fallback only if called before loadAd; replaces the
        // empty default options created with the field.
        this.options = options;
    }

    /**
     * 加载广告（无监听）
     */
    public void loadAd(String dspId) {
        loadAdWithListener(dspId, null);
    }

    /**
     * 加载广告（带监听）
     */
    public void loadAdWithListener(String dspId, LoadListener listener) {
        // The listener and id are stored first because the request callback and reloadData read
        // them.
        this.loadListener = listener;
        this.dspId = dspId;

        playBounceAnimation();

        // The fallback bitmap is shown at once, so something is visible while the request runs.
        Bitmap bitmap = options.getBitmap();
        if (null != bitmap) {
            imageView.setImageBitmap(bitmap);
        }
        // Subclasses can return false to show only the fallback without requesting.
        if (shouldAutoLoad()) {
            requestAd(dspId);
        }
    }

    /**
     * 设置固定尺寸
     */
    public void setFixedSize(int widthPx, int heightPx) {
        this.fixedWidth = widthPx;
        this.fixedHeight = heightPx;
        // Reapplies right away, but only once the first measure has happened and an image has
        // loaded.
        applyImageResource();
    }

    /**
     * 设置圆角
     */
    public void setCorner(int corner) {
        // A corner of 0 or less is ignored, so the previous radius stays.
        if (null != getContext() && corner > 0) {
            // Converts dp to pixels. For example, 8 dp on a density-2 screen becomes a radius of
            // 16 px.
            this.corner = TemplateLayoutHelper.parseFloat(String.valueOf(DensityUtils.dp2px(getContext(), corner)));
            applyImageResource();
        }
    }

    public String getDspId() {
        return this.dspId;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    // ============ 保护方法 ============

    protected void updateFallbackImage() {
        // Once release has cleared options, this does nothing. With no fallback bitmap, the whole
        // view is hidden.
        if (null != options) {
            if (null == options.getBitmap()) {
                setVisibility(GONE);
            } else if (null != imageView) {
                imageView.setImageBitmap(options.getBitmap());
            }
        }
    }

    protected boolean shouldAutoLoad() {
        return true;
    }

    /**
     * Subclasses can return a callback that sees every success and failure before this view
     * handles it.
     */
    protected ResponseCallback getNotifyCallback() {
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only GIF resources have playback to resume; bitmaps need nothing.
        if (imageResource != null && imageResource instanceof ImageCacheHelper.GifResult) {
            GifDrawable gifDrawable = ((ImageCacheHelper.GifResult) imageResource).gifDrawable;
            if (gifDrawable != null) {
                // 恢复 GIF 播放
                gifDrawable.start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (imageResource != null && imageResource instanceof ImageCacheHelper.GifResult) {
            GifDrawable gifDrawable = ((ImageCacheHelper.GifResult) imageResource).gifDrawable;
            if (gifDrawable != null) {
                // 暂停 GIF 播放
                gifDrawable.pause();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only the first pass is recorded, so the layout params that resizeView sets later never
        // overwrite the parent's original constraints.
        if (measureCount < 1) {
            measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            widthMode = MeasureSpec.getMode(widthMeasureSpec);
            measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            heightMode = MeasureSpec.getMode(heightMeasureSpec);
            measureCount++;

            applyImageResource(); // 应用图片资源
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
    }

    /**
     * Callbacks built here allow the fallback to today's cached entity.
     */
    ResponseCallback<DSPEntity> createCallback(String dspId) {
        return createRequestCallback(dspId, true);
    }

    ResponseCallback<DSPEntity> createRequestCallback(final String dspId, final boolean needCache) {
        return new ResponseCallback<DSPEntity>() {
            @Override
            public void onSuccess(int statusCode, DSPEntity entity, Map<String, String> headers, boolean needCache1, long cacheTime, String cacheValue) {
                // The subclass hook runs before the view reacts, even when the entity turns out to
                // be empty.
                ResponseCallback<DSPEntity> notifyCallback = getNotifyCallback();
                if (null != notifyCallback) {
                    notifyCallback.onSuccess(statusCode, entity, headers, needCache1, cacheTime, cacheValue);
                }
                DSPEntity.DataBean data = entity.getData();

                // An ad counts only if data exists and its sid is positive. A sid of 0 goes
                // straight to the fallback and onFailed.
                if (null != data && data.getAd().getSid() > 0) {
                    List<DSPEntity.DataBean.AD.ImgListBean> imgList = data.getAd().getImgList();
                    if (imgList != null && imgList.size() > 0) {
                        // Only the first image is used, both for display and for the impression's
                        // resource id.
                        final String imgUrl = imgList.get(0).getUrl();
                        loadImage(imgUrl);

                        Log.d("xys", "onSuccess: 策略成功 加载策略成功");

                        if (options != null && options.getShowListener() != null) {
                            options.getShowListener().onExposed(data.getAd().getTargetUrl());
                        }
                        // 统计曝光
                        trackImpression(data, dspId, imgList.get(0).getResourceID(), false);

                        if (null != loadListener) {
                            loadListener.onLoaded();
                        }
                        // A click value of -1 leaves the view without a click handler.
                        if (data.getAd().getClick() != -1) {
                            bindClickHandler(entity, imgUrl, dspId);
                        }
                        onEntityLoaded(entity);
                        // Undoes any GONE set by an earlier fallback.
                        setVisibility(VISIBLE);
                        return;
                    }

                    // The ad is valid but has no images, so it is handled like a failure.
                    updateFallbackImage();
                    if (null != loadListener) {
                        loadListener.onFailed(DSPImageTypeView.this, dspId);
                    }

                    return;
                }
                updateFallbackImage();
                if (null != loadListener) {
                    loadListener.onFailed(DSPImageTypeView.this, dspId);
                }
            }

            @Override
            public void onFail(int statusCode, DSPEntity entity, Map<String, String> headers, boolean needCache1, long cacheTime, String cacheValue) {
                ResponseCallback<DSPEntity> notifyCallback = getNotifyCallback();
                if (null != notifyCallback) {
                    notifyCallback.onFail(statusCode, entity, headers, needCache1, cacheTime, cacheValue);
                }
                //使用缓存数据
                if (needCache) {
                    // The cache path requires a cached entity and at least one image. As on
                    // success, a click value of -1 skips binding. It does not call the show
                    // listener.
                    DSPEntity cacheEntity = DspUtils.getTodayCachedEntity(getContext(), dspId);
                    if (null != cacheEntity && cacheEntity.getData().getAd().getImgList().size() > 0) {
                        final String imgUrl = cacheEntity.getData().getAd().getImgList().get(0).getUrl();
                        //加载缓存之前先加载动画让图片消失
                        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(imageView, "alpha", 0xff, 0)
                                .setDuration(800);
                        objectAnimator.start();
                        // 加载缓存图片
                        loadImage(imgUrl);
                        // 让图片渐显
                        ObjectAnimator fadeIn = ObjectAnimator.ofInt(imageView, "alpha", 0, 0xff)
                                .setDuration(800);
                        fadeIn.setStartDelay(800);
                        fadeIn.start();

                        Log.d("xys", "onFail: 策略失败 加载缓存");
                        onEntityLoaded(cacheEntity);
                        // Passing true marks the impression as served from cache in its extra
                        // JSON.
                        trackImpression(cacheEntity.getData(), dspId,
                                cacheEntity.getData().getAd().getImgList().get(0).getResourceID(), true);
                        if (cacheEntity.getData().getAd().getClick() != -1) {
                            bindClickHandler(cacheEntity, cacheEntity.getData().getAd().getImgList().get(0).getUrl(), dspId);
                        }


                        if (loadListener != null) {
                            loadListener.onLoaded();
                        }
                        return;
                    }
                }

                // On this path the listener hears about the failure before the fallback bitmap or
                // GONE is applied.
                if (loadListener != null) {
                    loadListener.onFailed(DSPImageTypeView.this, dspId);
                }
                // Fallback
                updateFallbackImage();
            }
        };
    }

    private void initView() {
        // The layout is inflated into this view, which is the parent; the image view is looked up
        // by its id.
        LayoutInflater.from(getContext()).inflate(R.layout.dsp_layout_single_banner2, this);
        imageView = findViewById(R.id.singleBannerImageView);
    }

    /**
     * 请求广告
     */
    private void requestAd(String dspId) {
        // Sends a fixed "400*300" size value along with the custom parameters registered for this
        // id.
        DSPTemplateParamEntity param = DspUtils.createTemplateParam(
                getContext(), dspId, DspSdk.getCustomParam(dspId), "400*300");
        DspApi.requestAds(getContext(), param, createCallback(dspId));
    }

    /**
     * 加载图片
     */
    private void loadImage(String imageUrl) {
        // Remembered so getImageUrl can return it and release can cancel the pending image
        // request.
        this.imageUrl = imageUrl;

        ImageCacheHelper.load(getContext(), imageUrl, new ImageCacheHelper.CacheCallback() {
            @Override
            public void onBitmapResult(int statusCode, ImageCacheHelper.BitmapResult result) {
                applyResource(result);
            }

            @Override
            public void onGifResult(int statusCode, ImageCacheHelper.GifResult result) {
                applyResource(result);
            }

            // Bitmap and GIF results share one path: store, then apply if measured.
            private void applyResource(ImageCacheHelper.CacheResult result) {
                imageResource = result;
                applyImageResource();
            }
        });
    }

    /**
     * 应用图片资源（自动区分 Bitmap/GIF）
     */
    private void applyImageResource() {
        // Before the first measure, the spec sizes are still 0. onMeasure calls this again, so an
        // image that arrives early is applied then.
        if (measureCount <= 0) {
            return;
        }

        if (imageResource == null) {
            return;
        }

        // 根据资源类型应用不同的 Drawable
        if (imageResource instanceof ImageCacheHelper.BitmapResult) {
            // 静态图片
            ImageCacheHelper.BitmapResult bitmapResult = (ImageCacheHelper.BitmapResult) imageResource;
            if (bitmapResult.bitmap != null) {
                // The bitmap is wrapped so the corner radius can be drawn, and it is stretched
                // with FIT_XY to whatever size resizeView chooses.
                RoundedBitmapDrawable drawable = RoundedBitmapDrawable.fromBitmap(bitmapResult.bitmap);
                drawable.setCornerRadius(corner);
                drawable.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageDrawable(drawable);

                resizeView(bitmapResult.bitmap.getWidth(), bitmapResult.bitmap.getHeight());
            }
        } else if (imageResource instanceof ImageCacheHelper.GifResult) {
            // 动态 GIF
            ImageCacheHelper.GifResult gifResult = (ImageCacheHelper.GifResult) imageResource;
            if (gifResult.gifDrawable != null) {
                GifDrawable drawable = gifResult.gifDrawable;
                drawable.setCornerRadius(corner);
                imageView.setImageDrawable(drawable);

                // GIF dimensions come from the cache result rather than from the drawable.
                resizeView(gifResult.width, gifResult.height);
            }
        }
    }

    /**
     * 调整视图大小（统一逻辑，支持 Bitmap 和 GIF）
     */
    private synchronized void resizeView(int intrinsicWidth, int intrinsicHeight) {
        // Fixed sizes take priority, and a missing side keeps the image's aspect ratio. For
        // example, a fixed height of 200 with a 400x300 image gives a width of 200*400/300 = 266
        // after integer division.
        int targetWidth = fixedWidth;
        int targetHeight = fixedHeight;

        if (targetWidth <= 0 && targetHeight > 0) {
            targetWidth = targetHeight * intrinsicWidth / intrinsicHeight;
        }

        if (targetHeight <= 0 && targetWidth > 0) {
            targetHeight = targetWidth * intrinsicHeight / intrinsicWidth;
        }

        // With no fixed size, if both modes are AT_MOST and the image fits, it keeps its own size.
        // For example, in 1080x1920 a 400x300 image stays 400x300. Otherwise the width is the
        // measured width, and an AT_MOST height follows the aspect: 1080*300/400 = 810. If both
        // measured sizes are 0, the targets stay 0.
        if (targetWidth == 0 || targetHeight == 0) {
            int compareWidth = measuredWidth;
            int compareHeight = measuredHeight;
            // 两个方向都是 AT_MOST 且图片小于可用空间时，按图片原始尺寸显示
            if (widthMode == MeasureSpec.AT_MOST
                    && heightMode == MeasureSpec.AT_MOST
                    && intrinsicWidth < compareWidth
                    && intrinsicHeight < compareHeight
                    && intrinsicWidth > 0
                    && intrinsicHeight > 0) {
                targetWidth = intrinsicWidth;
                targetHeight = intrinsicHeight;
            } else if (compareWidth > 0 || compareHeight > 0) {
                targetWidth = compareWidth;
                if (compareWidth > 0 && heightMode == MeasureSpec.AT_MOST) {
                    targetHeight = compareWidth * intrinsicHeight / intrinsicWidth;
                } else {
                    targetHeight = compareHeight;
                }
            }
        }

        final int realWidth = targetWidth;
        final int realHeight = targetHeight;

        // The image view's own params are set in a posted runnable, while this view's params are
        // changed right away below.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.height = realHeight;
                layoutParams.width = realWidth;
                imageView.setLayoutParams(layoutParams);
            }
        });
        getLayoutParams().width = realWidth;
        getLayoutParams().height = realHeight;
        imageView.requestLayout();
        imageView.invalidate();

        requestLayout();
        invalidate();
        // Reports the final size under this view's template tag, so template layout can react to
        // it.
        ImageElementRegistry.getInstance().notifySizeChanged((String) getTag(R.id.template_tag), realWidth, realHeight);
    }


    /**
     * 统计曝光
     */
    private void trackImpression(DSPEntity.DataBean data, String dspId, int resourId, boolean pre) {
        // The request id is read from PrefsStore under "request" plus the dspId, and is empty if
        // none was saved.
        DSPJournalInfo.Builder builder = new DSPJournalInfo.Builder(
                getContext(),
                data.getAd().getSid(),
                PrefsStore.getString("request" + dspId, ""),
                data.getAd().isIsDefault(), data.getAd().getAType()
        );

        // Activity, cost, strategy and creative ids come from the first ad info entry only, and
        // the size is the last onSizeChanged size.
        if (data.getAd().getAdInfoList().size() > 0 && data.getAd().getAdInfoList().get(0) != null) {
            builder.setCAID(data.getAd().getAdInfoList().get(0).getActivityId())
                    .setCost(data.getAd().getAdInfoList().get(0).getCost())
                    .setSTID(data.getAd().getAdInfoList().get(0).getStrategyId()) // 策略ID
                    .setCID(data.getAd().getAdInfoList().get(0).getCreativeId()) //创意ID
                    .setStrategyType(data.getAd().getAdInfoList().get(0).getStrategyType()) // 策略类型
                    .setResourceId(resourId) // 素材id
                    .setSize(new Size(width, height));

        }
        ExtJsonData ext = new ExtJsonData();
        ext.put("cache", pre); // 是否使用缓存
        builder.setEXTJsonData(ext);
        // Kept in a field because the click handler logs its click against this same impression.
        journalInfo = builder.build();
        com.quavivik.dsp.journal.DSPJournalCapture.getInstance().trackShow(getContext(), journalInfo);
    }

    /**
     * 绑定点击事件
     */
    private void bindClickHandler(final DSPEntity dspEntity, final String img, final String dspId) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 处理广告逻辑
                if (!options.isTracking()) {
                    DspUtils.handleEntityClick(getContext(), dspEntity, options, DSPImageTypeView.this);
                    DSPJournalCapture.getInstance().trackClick(getContext(), journalInfo);
                }

                // 外部点击监听
                if (options.getClickListener() != null) {
                    // Stays empty when the entity, its data or its target URL is missing.
                    String url = "";
                    if (dspEntity != null && dspEntity.getData() != null && !TextUtils.isEmpty(dspEntity.getData().getAd().getTargetUrl())) {
                        url = dspEntity.getData().getAd().getTargetUrl();
                    }
                    options.getClickListener().onClicked(url);
                }
            }
        });
    }

    /**
     * 播放弹跳动画
     */
    private void playBounceAnimation() {
        if (options.isAnimated()) {
            // Lifts the whole view 40 px and drops it back with a bounce over 900 ms, after a 500
            // ms delay.
            ObjectAnimator animator = ObjectAnimator.ofFloat(
                    DSPImageTypeView.this, "translationY", 0, -40, 0
            );
            animator.setInterpolator(new BounceInterpolator());
            animator.setDuration(900);
            animator.setStartDelay(500);
            animator.start();
        }
    }

    @Override
    public void release() {
        // Clears the fallback bitmap and drops the options, then empties the image view and
        // cancels any pending image request for the last URL.
        if (options != null) {
            options.setBitmap(null);
            options = null;
        }

        if (imageView != null) {
            imageView.setImageResource(0);
            imageView.setImageDrawable(null);
            imageView.setImageBitmap(null);
        }

        if (imageUrl != null) {
            ImageRequestManager.get(getContext()).cancelRequest(imageUrl);
        }
    }

    @Override
    public void reloadData() {
        // Repeats the request with the last id. Before any loadAd the id is empty, so nothing
        // happens.
        if (!TextUtils.isEmpty(this.dspId) && shouldAutoLoad()) {
            requestAd(dspId);
        }
    }

    /**
     * onLoaded fires when a fresh or cached ad image is loading. onFailed passes this view and the
     * id when no image could be used.
     */
    public static interface LoadListener {
        void onLoaded();

        void onFailed(View view, String dspId);
    }
}
