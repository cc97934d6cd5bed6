/*
 * Template leaf that shows an image whose URL is stored as the view's data_bind tag. prepare
 * applies the host attributes and picks a scale type. When a URL is present, it also loads the
 * image asynchronously. On arrival the callback sets the bitmap and works out the final width and
 * height from the declared size and the bitmap's aspect ratio. It then applies that size, reports
 * it to ImageElementRegistry under the view's template_tag and asks the element callback to
 * refresh. getSize reports 1 when a URL is bound; containers sum this to decide visibility.
 */
package com.quavivik.dsp.templates.elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.quavivik.dsp.DspLogger;
import com.quavivik.dsp.R;
import com.quavivik.dsp.templates.ElementSize;
import com.quavivik.dsp.templates.TemplateElement;
import com.quavivik.dsp.templates.utils.TemplateLayoutHelper;
import com.quavivik.imageselector.view.RoundedImageView;
import com.quavivik.restvolley.image.ImageLoaderCompat;
import com.quavivik.restvolley.image.ImageLoader;

/**
 * 图片模板元素
 */

public class ImageElement extends TemplateElement {
	/**
	 * 填充
	 */
	public static final String fullScale = "full";
	/**
	 * 剪切,填充全部空间,区域外部
	 */
	public static final String cropScale = "crop";

	public static final String fitCenterScale = "fit_center";
	
	public Context context;
	private RoundedImageView imageView;

	public ImageElement(Context c) {
		context = c;
		imageView = new RoundedImageView(context);
		// A zero radius makes RoundedImageView draw square corners.
		imageView.setCornerRadius(0.0f);
	}

	@Override
	public int getSize(){
		// The tag is cast to String, so a tag of any other type throws ClassCastException; a null
		// tag counts as 0.
		String tag = (String)imageView.getTag(R.id.data_bind);
		return !TextUtils.isEmpty(tag) ? 1 : 0;
	}

	@Override
	public View createView() {
		return imageView;
	}

	@Override
	protected void prepare() {

		if(imageView != null){
			TemplateLayoutHelper.applyAttributesToHostView(context, getAttributes(), this);
			String bindData = (String)imageView.getTag(R.id.data_bind);
			String scaleValue = getAttributes().getValue("scale_type");
			if (!TextUtils.isEmpty(bindData)) {
				ImageLoader.getInstance(context).loadImage(bindData, new ImageLoaderCompat.ImageListener() {
					@Override
					public void onResponse(ImageLoaderCompat.ImageContainer response, boolean b) {
						// Responses without a bitmap are ignored and leave the layout untouched.
						if(response != null && response.getBitmap() != null){
							Bitmap bitmap = response.getBitmap();
							imageView.setImageBitmap(bitmap);
							/*
							 * A percentage dimension on a wrap-content primary size collapses to 0;
							 * otherwise an undetermined dimension follows the bitmap's aspect ratio.
							 */
							ElementSize size = TemplateLayoutHelper.buildSize(context, getAttributes(), ImageElement.this);
							int lWidth = size.getWidth();
							int lHeight = size.getHeight();
							String width = getAttributes().getValue("width");
							String height = getAttributes().getValue("height");
							boolean isWidthPercent = width.endsWith("%");
							boolean isHeightPercent = height.endsWith("%");
							// -2 is ViewGroup.LayoutParams.WRAP_CONTENT. A percentage of a
							// wrap-content primary dimension has no size to resolve against.
							boolean flagW = isWidthPercent && ImageElement.this.getPrimarySize().getWidth() == -2;
							boolean flagH = isHeightPercent && ImageElement.this.getPrimarySize().getHeight() == -2;
							if(!flagW && !flagH){
								// Negative values mean the built size left the dimension
								// undetermined, as with MATCH_PARENT (-1) or WRAP_CONTENT (-2). If
								// both are negative, the bitmap's own pixel size is used.
								if( lWidth < 0 && lHeight < 0){
									lWidth = bitmap.getWidth();
									lHeight = bitmap.getHeight();
								}else if(lWidth < 0){
									// This uses integer math, multiplying before dividing.
									// Example: height 100 with a 640×480 bitmap gives width
									// 100*640/480 = 133.
									lWidth = lHeight * bitmap.getWidth() / bitmap.getHeight() ;
								}else if(lHeight < 0){
									// Example: width 300 with a 600×400 bitmap gives height
									// 300*400/600 = 200.
									lHeight = lWidth * bitmap.getHeight() / bitmap.getWidth();
								}
							}else{
								// A flagged dimension becomes 0 and the other keeps its built
								// value, so no aspect-ratio fill happens on this path.
								lWidth = flagW ? 0 : lWidth;
								lHeight = flagH ? 0 : lHeight;
							}
							// The existing params object is changed in place and reassigned, so
							// any subclass fields such as margins are kept.
							ViewGroup.LayoutParams lp = imageView.getLayoutParams();
							lp.height = lHeight;
							lp.width = lWidth;

							imageView.setLayoutParams(lp);
							imageView.requestLayout();
							imageView.invalidate();

							// Listeners receive the final pixel size keyed by the view's
							// template_tag, which is cast to String.
							ImageElementRegistry.getInstance().notifySizeChanged((String)createView().getTag(R.id.template_tag), lWidth, lHeight);

							if(ImageElement.this.getCallback() != null){
								// Refreshing after the resize lets the owner of this element
								// re-measure with the new size.
								ImageElement.this.getCallback().onRefresh();
							}
						}
					}

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						DspLogger.logDebug("load dsp image error:" + volleyError.toString());
					}
				});
			}
			// "crop" gives CENTER_CROP and "fit_center" gives FIT_CENTER. "full", a missing value
			// and any other value all stretch with FIT_XY.
			if (TextUtils.equals(scaleValue, cropScale)) {
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else if (TextUtils.equals(scaleValue, fitCenterScale)) {
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} else if (TextUtils.equals(scaleValue,fullScale)) {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			}
		}
	}

	@Override
	public void notifyCallback() {

	}
}
