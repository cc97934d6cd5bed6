/*
 * Hosts template children in a plain LinearLayout whose orientation is read from the "direction"
 * attribute in prepare. Child views are appended in the order they arrive, using the child's own
 * layout params when it supplies them.
 */
package com.quavivik.dsp.templates.containers;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.quavivik.dsp.templates.TemplateContainer;
import com.quavivik.dsp.templates.TemplateElement;
import com.quavivik.dsp.templates.utils.TemplateLayoutHelper;

import java.util.List;

public class LinearContainer extends TemplateContainer {
	private LinearLayout layout;
	private final static String horizontalValue = "horizontal";
	public Context context;
	public LinearContainer(Context c){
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
		// Only the exact string "horizontal" selects horizontal; null or any other value gives
		// vertical.
		layout.setOrientation(TextUtils.equals(oValue, horizontalValue)
				? LinearLayout.HORIZONTAL
				: LinearLayout.VERTICAL);
	}

	@Override
	public void onChildAdded(TemplateElement te) {
		if (layout != null && te != null && te.createView() != null) {
			// Passing the element's params lets sizes computed for the child apply inside this
			// LinearLayout. Without them, addView keeps any params already on the view or falls
			// back to the layout's defaults.
			if(te.getLayoutParams() != null){
				layout.addView(te.createView(), te.getLayoutParams());
			}else{
				layout.addView(te.createView());
			}
		}
	}

	@Override
	protected void layoutChildren(List<TemplateElement> items) {

	}
}
