/*
 * Shows one ad image inside a rounded image view. loadAdWithListener inflates the layout, shows
 * any placeholder bitmap from options and requests ads for the id. The callback from
 * createCallback then loads the first image URL, records a show journal and binds click handling.
 * On failure it can fall back to today's cached entity; otherwise it shows the options bitmap or
 * hides the view. The downloaded bitmap waits in pendingBitmap until applyImageSize has a width or
 * height from setTargetSize or the first onMeasure, so loadAdWithListener must run before anything
 * that touches imageView.
 */
package com.quavivik.dsp.views.image;

import android.animation.AnimatorSet;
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

import com.android.volley.VolleyError;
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
import com.quavivik.dsp.templates.elements.ImageElementRegistry;
import com.quavivik.dsp.templates.utils.TemplateLayoutHelper;
import com.quavivik.dsp.utils.DspUtils;
import com.quavivik.dsp.utils.PrefsStore;
import com.quavivik.imageselector.view.RoundedImageView;
import com.quavivik.restvolley.image.ImageLoaderCompat;
import com.quavivik.restvolley.image.RestVolleyImageLoader;
import com.quavivik.restvolley.webapi.ResponseCallback;

import java.util.List;
import java.util.Map;

import views.BaseSplashView;
import reload.DSPReloadable;
import com.quavivik.common.util.DensityUtils;

public class DSPSingleBannerView extends BaseSplashView implements DSPReloadable
{
	/**
	 * May be null, because loadAd passes null; every call through it is null-checked.
	 */
	private LoadListener listener;
	private RoundedImageView imageView;
	/**
	 * Read when loading starts (bitmap, animation) and again on click and fallback, so setOptions
	 * should be called before loadAd.
	 */
	private DSPImageOptions options = new DSPImageOptions();
	/**
	 * Set in onSizeChanged and stay 0 before the first layout; only the journal's Size uses them.
	 */
	private int viewWidth;
	private int viewHeight;
	private String dspId;
	private DSPJournalInfo journalInfo;
	/**
	 * Counts measure passes, so that only the first pass's spec sizes are captured.
	 */
	private int measureCount;
	/**
	 * A value of 0 means the size measured in the first onMeasure is used instead.
	 */
	private int targetWidth;
	private int targetHeight;
	private int measuredWidth;
	private int measuredHeight;
	private String imageUrl;
	/**
	 * Holds a downloaded bitmap until a size is known; applyImageSize clears it once it has been
	 * shown.
	 */
	private Bitmap pendingBitmap;

	public DSPSingleBannerView(Context context)
	{
		super(context);
	}

	public DSPSingleBannerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	private void loadImage(final String imageUrl)
	{
		// Kept for getImageUrl, and set before the download finishes.
		this.imageUrl = imageUrl;
		RestVolleyImageLoader.instance(getContext()).loadImage(imageUrl, new ImageLoaderCompat.ImageListener()
		{
			@Override
			public void onResponse(ImageLoaderCompat.ImageContainer response, boolean isImmediate)
			{
				// A response without a bitmap is ignored, leaving the current image in place.
				if (response != null && response.getBitmap() != null)
				{
					pendingBitmap = response.getBitmap();
					// If nothing has been measured yet this returns early, and the first onMeasure
					// applies the bitmap later.
					applyImageSize();
					DspLogger.logVerbose("imageUrl onResponse: " + imageUrl);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error)
			{
				DspLogger.logDebug("load dsp image error:" + error.toString());
			}
		});
	}

	private void recordJournal(DSPEntity.DataBean data, String dspId, final int resourceId, boolean fromCache)
	{
		// The request id is read from PrefsStore under "request" + dspId and defaults to an empty
		// string.
		DSPJournalInfo.Builder journalBuilder = new DSPJournalInfo.Builder(getContext(), data.getAd().getSid(), PrefsStore.getString("request" + dspId, ""),
			data.getAd().isIsDefault(), data.getAd().getAType());
		// Activity, cost, strategy, creative, resource and size are filled only from the first ad
		// info entry; with an empty list the journal carries just the base fields.
		if (data.getAd().getAdInfoList().size() > 0 && data.getAd().getAdInfoList().get(0) != null)
		{
			journalBuilder
				.setCAID(data.getAd().getAdInfoList().get(0).getActivityId())
				.setCost(data.getAd().getAdInfoList().get(0).getCost())
				.setSTID(data.getAd().getAdInfoList().get(0).getStrategyId())
				.setCID(data.getAd().getAdInfoList().get(0).getCreativeId())
				.setStrategyType(data.getAd().getAdInfoList().get(0).getStrategyType())
				.setResourceId(resourceId)
				.setSize(new Size(viewWidth, viewHeight));
		}
		ExtJsonData ext = new ExtJsonData();
		// Flags whether the show came from today's cache (true from onFail) or from the network
		// (false from onSuccess).
		ext.put("cache", fromCache);
		journalBuilder.setEXTJsonData(ext);

		// Kept in a field so the click handler reports the same journal info as the show.
		journalInfo = journalBuilder.build();
		DSPJournalCapture.getInstance().trackShow(getContext(), journalInfo);
	}

	private void bindClick(final DSPEntity dspEntity, final String imageUrl, final String dspId)
	{
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// When tracking is on, the default click handling and click journal are skipped,
				// but the custom click listener below still fires.
				if (!options.isTracking())
				{
					DspUtils.handleEntityClick(getContext(), dspEntity, options, DSPSingleBannerView.this);
					DSPJournalCapture.getInstance().trackClick(getContext(), journalInfo);
				}

				if (options.getClickListener() != null)
				{
					// Stays empty when the entity, its data or its target URL is missing.
					String targetUrl = "";
					if (dspEntity != null && dspEntity.getData() != null && !TextUtils.isEmpty(dspEntity.getData().getAd().getTargetUrl()))
					{
						targetUrl = dspEntity.getData().getAd().getTargetUrl();
					}
					options.getClickListener().onClicked(targetUrl);
				}
			}
		});
	}

	/**
	 * 适应图片大小
	 */
	private synchronized void applyImageSize()
	{
		// Called from both the image response and onMeasure; synchronized so that only one of them
		// applies the bitmap and clears it.
		if (pendingBitmap == null)
		{
			return;
		}
		Bitmap bitmap = pendingBitmap;
		// For example, with no target size, a first measure of 1080x0 and an 800x400 bitmap, width
		// is 1080 and the height below becomes 400*1080/800 = 540.
		int imageWidth = targetWidth == 0 ? measuredWidth : targetWidth;
		int imageHeight = targetHeight == 0 ? measuredHeight : targetHeight;
		DspLogger.logVerbose("loadUrl width=" + imageWidth + ",height=" + imageHeight);
		// With neither dimension known, the bitmap stays pending for a later call.
		if (imageWidth <= 0 && imageHeight <= 0)
		{
			return;
		}
		if (imageWidth <= 0)
		{
			imageWidth = bitmap.getWidth() * imageHeight / bitmap.getHeight();
		}
		else if (imageHeight <= 0)
		{
			imageHeight = bitmap.getHeight() * imageWidth / bitmap.getWidth();
		}

		imageView.setImageBitmap(bitmap);
		// Cleared so that a later onMeasure or response does not apply it a second time.
		pendingBitmap = null;
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		layoutParams.height = imageHeight;
		layoutParams.width = imageWidth;
		imageView.setLayoutParams(layoutParams);
		imageView.requestLayout();
		imageView.invalidate();
		requestLayout();
		invalidate();

		// Reports the final size to the registry under the String stored in the template_tag tag.
		ImageElementRegistry.getInstance().notifySizeChanged((String) getTag(R.id.template_tag), imageWidth, imageHeight);
	}

	private void requestData(String dspId)
	{
		// The size string "400*300" is fixed here, whatever the view's real size.
		DSPTemplateParamEntity dspTemplateParamEntity = DspUtils.createTemplateParam(getContext(), dspId, DspSdk.getCustomParam(dspId), "400*300");
		DspApi.requestAds(getContext(), dspTemplateParamEntity, buildCallback(dspId));
	}

	private void animateIn()
	{
		if (options.isAnimated())
		{
			// Lifts the view 40px and bounces it back over 900ms, starting 500ms after the call.
			ObjectAnimator bounceAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, -40, 0);
			bounceAnimator.setInterpolator(new BounceInterpolator());
			bounceAnimator.setDuration(900);
			bounceAnimator.setStartDelay(500);
			bounceAnimator.start();
		}
	}

	private void inflateLayout()
	{
		LayoutInflater.from(getContext()).inflate(R.layout.dsp_layout_single_banner, this);
		imageView = (RoundedImageView) findViewById(R.id.singleBannerImageView);
	}

	protected void showFallback()
	{
		// The options bitmap is the fallback; with none set, the whole view is hidden.
		if (options.getBitmap() != null)
		{
			imageView.setImageBitmap(options.getBitmap());
		}
		else
		{
			setVisibility(GONE);
		}
	}

	/**
	 * Takes effect only if set before the bitmap is applied; 0 in either dimension defers to the
	 * measured size or the aspect ratio.
	 */
	public void setTargetSize(int targetWidth, int targetHeight)
	{
		this.targetWidth = targetWidth;
		this.targetHeight = targetHeight;
	}

	public String getDspId()
	{
		return dspId;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	/**
	 * Null means each response is handled only here; an override can return a callback that sees
	 * every response first.
	 */
	protected ResponseCallback getNotifyCallback()
	{
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only the first pass is captured; MeasureSpec.getSize ignores the mode, so an AT_MOST
		// spec yields its upper bound.
		if (measureCount < 1)
		{
			measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
			measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
			measureCount++;
			DspLogger.logVerbose("mWidthSize: " + measuredWidth + ", mHeightSize" + measuredHeight);
			applyImageSize();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
	}

	ResponseCallback buildCallback(String dspId)
	{
		// Network loads always allow the fallback to today's cached entity.
		return createCallback(dspId, true);
	}

	@Override
	public void release()
	{
	}

	@Override
	public void reloadData()
	{
		// Reloads only after loadAd has set an id, and only when network loading is enabled.
		if (!TextUtils.isEmpty(dspId) && isNetworkLoadEnabled())
		{
			requestData(dspId);
		}
	}

	/**
	 * @param allowFallbackToCache true，当加载远程资源失败时，使用缓存的资源
	 */
	ResponseCallback createCallback(final String dspId, final boolean allowFallbackToCache)
	{
		return new ResponseCallback<DSPEntity>()
		{
			@Override
			public void onSuccess(int statusCode, DSPEntity dspEntity, Map<String, String> headers, boolean isImmediate, long fromDiskCache, String msgOrPath)
			{
				// The notify callback gets the raw response before this view handles it.
				ResponseCallback received = getNotifyCallback();
				if (received != null)
				{
					received.onSuccess(statusCode, dspEntity, headers, isImmediate, fromDiskCache, msgOrPath);
				}
				DSPEntity.DataBean dataBean = dspEntity.getData();
				// A data bean with an sid of 0 or less counts as no ad and goes to the fallback.
				if (dataBean != null && dataBean.getAd().getSid() > 0)
				{
					List<DSPEntity.DataBean.AD.ImgListBean> imgList = dataBean.getAd().getImgList();
					if (imgList != null && imgList.size() > 0)
					{
						DSPEntity.DataBean.AD.ImgListBean imgListBean = imgList.get(0);
						String imageUrl = imgListBean.getUrl();
						loadImage(imageUrl);
						Log.d("xys", "onSuccess: 策略成功 加载策略成功");
						if (options != null && options.getShowListener() != null)
						{
							options.getShowListener().onExposed(dataBean.getAd().getTargetUrl());
						}
						recordJournal(dataBean, dspId, imgListBean.getResourceID(), false);
						if (listener != null)
						{
							listener.onLoaded();
						}
						// A click value of -1 leaves the view without the ad's click listener.
						if (dataBean.getAd().getClick() != -1)
						{
							bindClick(dspEntity, imageUrl, dspId);
						}
						onEntityLoaded(dspEntity);
						setVisibility(VISIBLE);
					}
					else
					{
						showFallback();
						if (listener != null)
						{
							listener.onLoadFailed(DSPSingleBannerView.this, dspId);
						}
					}
				}
				else
				{
					showFallback();
					if (listener != null)
					{
						listener.onLoadFailed(DSPSingleBannerView.this, dspId);
					}
				}
			}

			@Override
			public void onFail(int i, DSPEntity o, Map<String, String> map, boolean b, long l, String s)
			{
				ResponseCallback received = getNotifyCallback();
				if (received != null)
				{
					received.onFail(i, o, map, b, l, s);
				}
				// Set only when a cached image is actually used; otherwise the failure path below
				// runs.
				boolean isLoadCache = false;
				if (allowFallbackToCache)
				{
					DSPEntity cached = DspUtils.getTodayCachedEntity(getContext(), dspId);
					// The cached entity is used only if it has at least one image; only the first
					// image is shown.
					if (cached != null && cached.getData().getAd().getImgList().size() > 0)
					{
						isLoadCache = true;
						String imageUri = cached.getData().getAd().getImgList().get(0).getUrl();
						// Fades the image out over 800ms and back in over 800ms while the cached
						// image loads.
						AnimatorSet fadeSet = new AnimatorSet();
						fadeSet.playSequentially(ObjectAnimator.ofInt(imageView, "alpha", 255, 0).setDuration(800),
							ObjectAnimator.ofInt(imageView, "alpha", 0, 255).setDuration(800));
						fadeSet.start();
						loadImage(imageUri);
						Log.d("xys", "onFail: 策略失败 加载缓存");
						onEntityLoaded(cached);
						recordJournal(cached.getData(), dspId, cached.getData().getAd().getImgList().get(0).getResourceID(), true);
						if (cached.getData().getAd().getClick() != -1)
						{
							bindClick(cached, cached.getData().getAd().getImgList().get(0).getUrl(), dspId);
						}
						if (listener != null)
						{
							listener.onLoaded();
						}
					}
				}
				// The listener hears of the failure before the fallback is shown, the reverse of
				// the onSuccess order.
				if (!isLoadCache)
				{
					if (listener != null)
					{
						listener.onLoadFailed(DSPSingleBannerView.this, dspId);
					}
					showFallback();
				}
			}
		};
	}

	public void setCorner(int corner)
	{
		if (imageView != null)
		{
			// Converts the corner from dp to px, then to a float by way of its string form.
			imageView.setCornerRadius(TemplateLayoutHelper.parseFloat(String.valueOf(DensityUtils.dp2px(getContext(), corner))));
		}
	}

	public void setOptions(DSPImageOptions options)
	{
		this.options = options;
	}

	public void loadAd(String dspId)
	{
		loadAdWithListener(dspId, null);
	}

	public void loadAdWithListener(String dspId, LoadListener listener)
	{
		// Each call replaces the listener and id, then inflates the layout into this view before
		// requesting.
		this.listener = listener;
		this.dspId = dspId;
		inflateLayout();
		animateIn();
		// The options bitmap is shown as a placeholder until the network image is applied.
		Bitmap bitmap = options.getBitmap();
		if(bitmap!=null)
		{
			imageView.setImageBitmap(bitmap);
			Log.d("xys", "init: 加载打底广告");
		}
		if (isNetworkLoadEnabled())
		{
			requestData(dspId);
		}
	}

	/**
	 * Always true here; both loadAdWithListener and reloadData check it before requesting.
	 */
	protected boolean isNetworkLoadEnabled()
	{
		return true;
	}

	/**
	 * Reports the outcome of a load: onLoaded after an image URL is found, whether from the
	 * network or from the cache, and onLoadFailed when there is no ad or no usable cache.
	 */
	public interface LoadListener
	{

		/**
		 * DSP广告数据加载完成
		 */
		void onLoaded();

		/**
		 * DSP广告加载失败
		 */
		void onLoadFailed(View view, String dspId);
	}
}
