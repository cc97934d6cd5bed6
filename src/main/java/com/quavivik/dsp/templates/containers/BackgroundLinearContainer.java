/*
 * Hosts template children in a LinearLayout whose orientation comes from the "direction" attribute
 * and whose background can come from an image URL in "background_image". prepare applies the host
 * attributes, sets the orientation and starts an asynchronous image load that installs the bitmap
 * as the background once it arrives. onChildAdded appends each child view and keeps two running
 * totals. When the number of added children reaches getItemCount(), it hides the whole layout if
 * the summed child sizes are zero.
 */
package com.quavivik.dsp.templates.containers;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.quavivik.dsp.templates.TemplateContainer;
import com.quavivik.dsp.templates.TemplateElement;
import com.quavivik.dsp.templates.utils.TemplateLayoutHelper;
import com.quavivik.restvolley.image.ImageLoaderCompat;
import com.quavivik.restvolley.image.ImageLoader;

import java.util.List;

public class BackgroundLinearContainer extends TemplateContainer {

	public Context context;
	private LinearLayout layout;
	private final static String horizontalValue = "horizontal";
	/**
	 * Counts only children whose views were actually added. It is compared with getItemCount() to
	 * detect the last child.
	 */
	private int childCount = 0;
	/**
	 * Running sum of getSize() over the added children. Text and image elements report 1 only when
	 * they have bound data, and view elements always report 0.
	 */
	private int boundCount = 0;
	public BackgroundLinearContainer(Context c){
		context = c;
		layout = new LinearLayout(c);
	}
	@Override
	public View createView() {
		return layout;
	}

	@Override
	protected void prepare() {
		TemplateLayoutHelper.applyAttributesToHostView(context, getAttributes(), this);
		String oValue = getAttributes().getValue("direction");
		String bgImage = getAttributes().getValue("background_image");
		// Only the exact string "horizontal" selects horizontal; null or any other value gives
		// vertical.
		layout.setOrientation(TextUtils.equals(oValue, horizontalValue)
				? LinearLayout.HORIZONTAL
				: LinearLayout.VERTICAL);
		if(!TextUtils.isEmpty(bgImage)){
			ImageLoader.getInstance(context).loadImage(bgImage, new ImageLoaderCompat.ImageListener() {
				@Override
				public void onResponse(ImageLoaderCompat.ImageContainer response, boolean isImmediate) {
					if(response != null && response.getBitmap() != null){
						// setBackground exists only from API 16; older devices take the deprecated
						// setBackgroundDrawable path instead.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							layout.setBackground(new BitmapDrawable(response.getBitmap()));
						} else {
							layout.setBackgroundDrawable(new BitmapDrawable(response.getBitmap()));
						}
					}
				}

				@Override
				public void onErrorResponse(VolleyError volleyError) {

				}
			});
		}
	}

	@Override
	public void onChildAdded(TemplateElement te) {
		// A child without a view is skipped and not counted, so childCount then never equals
		// getItemCount() and the visibility decision is never made.
		if (layout != null && te != null && te.createView() != null) {
			layout.addView(te.createView());
			childCount++;
			boundCount += te.getSize();
			// once all children are added, hide the layout if none of them carries data
			if (childCount == getItemCount()) {
				// Example: three children of sizes 0, 1 and 0 give boundCount 1 at the third add,
				// so the layout stays visible.
				layout.setVisibility(boundCount == 0 ? View.GONE : View.VISIBLE);
			}
		}
	}

	@Override
	protected void layoutChildren(List<TemplateElement> items) {

	}
}
