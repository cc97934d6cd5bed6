/*
 * Abstract base for settings rows that show only a name and act on tap. createHolder binds the
 * row's views into a SimpleHolder, reusing one kept as the view's tag. renderView sets the name,
 * wires touch highlighting and forwards each click to the subclass's onClick with the clicked
 * view's context.
 */
package com.quavivik.dict.configuration.settings;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.dict.R;

import o.BaseSettingElement;
import o.SettingsConfig;

public abstract class SimpleSettingsElement extends BaseSettingElement {

	public static final Integer DEFAULT_SIMPLE_SETTING_LAYOUT_ID = R.layout.settings_simple_element;
	private Integer mLayoutID;

	public SimpleSettingsElement(Context ctx, SettingsConfig config) {
		super(ctx, config);
	}

	@Override
	public int getLayoutID() {
		// Falls back to the simple row layout when no layout id is held.
		if (mLayoutID != null)
			return mLayoutID;
		return DEFAULT_SIMPLE_SETTING_LAYOUT_ID;
	}

	@Override
	protected ElementHolder createHolder(View view) {
		ElementHolder tag = (ElementHolder) view.getTag();
		SimpleHolder sh;
		if (tag instanceof SimpleHolder) {
			sh = (SimpleHolder) tag;
		} else {
			sh = new SimpleHolder();
		}
		sh.mRoot = (LinearLayout) view.findViewById(R.id.settings_element_root);
		sh.mSettingName = (TextView) view.findViewById(R.id.settings_element_name);
		sh.mLayout = (LinearLayout) view.findViewById(R.id.settings_element_layout);
		sh.mLayoutContent = (RelativeLayout) view.findViewById(R.id.settings_element_content);
		return sh;
	}

	@Override
	protected void renderView(ElementHolder hdrBase, final int position) {
		final SimpleHolder sh = (SimpleHolder) hdrBase;
		sh.mSettingName.setText(getSettingName());
		// Uses a plain View.OnTouchListener, so SimpleHolder.release only changes the backgrounds,
		// unlike the rows built on TouchFeedbackListener.
		sh.mRoot.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					sh.pressed();
				}
				float x = event.getX();
				float y = event.getY();
				// Leaving the bounds restores the normal drawables while the finger is still down;
				// for example, x = 250 on a 240-wide row triggers release. Returning false lets
				// the click still fire.
				if (x < 0 || x > v.getWidth()) {
					sh.release();
				}
				if (y < 0 || y > v.getHeight()) {
					sh.release();
				}
				return false;
			}
		});
		sh.mRoot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sh.release();
				// Subclasses receive the clicked view's context rather than the element's
				// getContext().
				SimpleSettingsElement.this.onClick(v.getContext());
			}
		});
	}

	/**
	 * Called once per click, after the highlight has been cleared.
	 */
	public abstract void onClick(Context ctx);

	@Override
	protected Class<? extends ElementHolder> getHolderClass() {
		return SimpleHolder.class;
	}

	public class SimpleHolder extends ElementHolder {
		LinearLayout mRoot;
		TextView mSettingName;
		LinearLayout mLayout;
		RelativeLayout mLayoutContent;

		public void pressed() {
			if (mLayout != null) {
				mLayout.setBackgroundResource(getLayoutDrawableSelected());
			}
			if (mLayoutContent != null) {
				mLayoutContent.setBackgroundResource(getContentDrawableSelected());
			}
		}

		public void release() {
			if (mLayout != null) {
				mLayout.setBackgroundResource(getLayoutDrawable());
			}
			if (mLayoutContent != null) {
				mLayoutContent.setBackgroundResource(getContentDrawable());
			}
		}
	}
}
