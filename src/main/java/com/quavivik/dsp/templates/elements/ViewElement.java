/*
 * Plain View leaf that carries no data. prepare applies the host attributes. When "gradient" holds
 * two colour values separated by a space, it also sets a top-to-bottom gradient background.
 * getSize is always 0, so this element never makes a container count as holding data.
 */
package com.quavivik.dsp.templates.elements;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.dsp.templates.TemplateElement;
import com.quavivik.dsp.templates.utils.TemplateLayoutHelper;

/**
 * view模板元素
 */

public class ViewElement extends TemplateElement {
	public static final String separator = " ";

	public Context context;
	private View view;

	public ViewElement(Context c) {
		context = c;
		view = new View(context);
	}

	@Override
	public View createView() {
		return view;
	}

	@Override
	public int getSize(){
		return 0;
	}


	@Override
	protected void prepare() {
		TemplateLayoutHelper.applyAttributesToHostView(context, getAttributes(), this);
		String bgValue = getAttributes().getValue("gradient");
		// For "A B", the first token becomes the top colour and the second the bottom colour;
		// tokens beyond the second are ignored.
		if (!TextUtils.isEmpty(bgValue) && bgValue.trim().contains(" ")) {
			String[] array = bgValue.split(" ");
			if (array.length >= 2) {
				int topColor = TemplateLayoutHelper.parseColor(array[0]);
				int bottomColor = TemplateLayoutHelper.parseColor(array[1]);
				GradientDrawable shapeDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
						new int[] { topColor, bottomColor });
				// setBackground exists only from API 16; older devices use the deprecated
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					view.setBackground(shapeDrawable);
				} else {
					view.setBackgroundDrawable(shapeDrawable);
				}
			}
		}
	}
}
