/*
 * Template container backed by a RoundedRelativeLayout, built for the "RelativeLayout" type.
 * prepare applies the host attributes. It then sets a corner radius and a background fill colour,
 * but only for the ones present among the "corner" and "background_color" attributes. Child views
 * are appended in arrival order without extra layout params.
 */
package com.quavivik.dsp.templates.containers;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.dsp.templates.TemplateContainer;
import com.quavivik.dsp.templates.TemplateElement;
import com.quavivik.dsp.templates.utils.TemplateLayoutHelper;

import java.util.List;

public class RoundedContainer extends TemplateContainer {
	public Context context;
	private RoundedRelativeLayout roundedLayout;
	public RoundedContainer(Context c){
		context = c;
		roundedLayout = new RoundedRelativeLayout(context);
	}

	@Override
	public View createView() {
		return roundedLayout;
	}

	@Override
	protected void prepare() {
		TemplateLayoutHelper.applyAttributesToHostView(context, getAttributes(), this);

		String cornerValue = getAttributes().getValue("corner");
		String colorValue = getAttributes().getValue("background_color");
		// A missing corner leaves the radius at 0, giving square clipping. A missing colour leaves
		// the fill at 0, which draws nothing visible.
		if(!TextUtils.isEmpty(cornerValue)){
			float corner = TemplateLayoutHelper.parseFloat(cornerValue);
			roundedLayout.setCornerRadius(corner);
		}
		if(!TextUtils.isEmpty(colorValue)){
			int color = TemplateLayoutHelper.parseColor(colorValue);
			roundedLayout.setColor(color);
		}
	}

	@Override
	public void onChildAdded(TemplateElement te) {
		if (roundedLayout != null && te != null && te.createView() != null) {
			// addView(View) keeps any params already on the child view; otherwise RelativeLayout
			// defaults place the child at the top-left with wrap-content size.
			roundedLayout.addView(te.createView());
		}
	}

	@Override
	protected void layoutChildren(List<TemplateElement> elements) {
	}

}
