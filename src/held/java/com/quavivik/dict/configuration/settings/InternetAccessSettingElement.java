/*
 * Builds the settings row that shows the current network access mode and opens the internet access
 * screen when tapped. Through the base class, the settings framework calls createHolder to bind
 * the row's views into an ExpandableHolder, then renderView to attach touch and click handling and
 * fill the name and instruction texts. On press, touch events switch the row backgrounds to their
 * selected drawables. They switch back when the finger leaves the row or a click fires. The click
 * then runs onClick, which launches the screen and, for an Activity context, plays a
 * slide-from-right transition.
 */
package com.quavivik.dict.configuration.settings;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.configuration.ApplicationConfiguration;

import o.BaseSettingElement;
import o.InternetAccessLauncher;
import o.StringResUtil;
import o.SettingsConfig;
import o.TouchFeedbackListener;

public class InternetAccessSettingElement extends BaseSettingElement {

	/**
	 * Computed once when the class is initialized and used by every instance built with the
	 * two-argument constructor.
	 */
	public static final String INTERNET_ACCESS_SETTING_NAME = StringResUtil.getString(R.string.settings_element_internetAccess);
	public static final Integer DEFAULT_EXPANDABLE_SETTING_LAYOUT_ID = R.layout.settings_element_text;
	private Integer mLayoutID;
	private final String mSettingName;

	public InternetAccessSettingElement(Context ctx, SettingsConfig config) {
		super(ctx, config);
		mSettingName = INTERNET_ACCESS_SETTING_NAME;
	}

	public InternetAccessSettingElement(Context ctx, SettingsConfig config, String settingName) {
		super(ctx, config);
		mSettingName = settingName;
	}

	@Override
	public CharSequence getSettingName() {
		return mSettingName;
	}

	@Override
	public int getLayoutID() {
		// A non-null mLayoutID overrides the default; otherwise the plain text row layout is used.
		if (mLayoutID != null) return mLayoutID;
		return DEFAULT_EXPANDABLE_SETTING_LAYOUT_ID;
	}

	@Override
	protected ElementHolder createHolder(View view) {
		// Reuses the holder already stored as the view's tag when it has the right type, so a
		// recycled row keeps the same object. The lookups below run either way and rebind its
		// fields to the current view's children.
		ElementHolder tag = (ElementHolder) view.getTag();
		ExpandableHolder eh;
		if (tag instanceof ExpandableHolder) {
			eh = (ExpandableHolder)tag;
		} else {
			eh = new ExpandableHolder();
		}
		eh.mRoot = (LinearLayout)view.findViewById(R.id.settings_element_root);
		eh.mLayout = (LinearLayout)view.findViewById(R.id.settings_element_layout);
		eh.mExpandableHolderSettingName = (TextView)view.findViewById(R.id.settings_element_name);
		eh.mInstruction = (TextView)view.findViewById(R.id.settings_element_instruction);
		eh.mLayoutContent = (RelativeLayout)view.findViewById(R.id.settings_element_content);
		return eh;
	}

	@Override
	protected void renderView(final ElementHolder hdrBase, int position) {
		final ExpandableHolder eh = (ExpandableHolder)hdrBase;
		eh.mRoot.setOnTouchListener(new TouchFeedbackListener() {

			@Override
			public boolean touch(View v, MotionEvent event) {
				// Only ACTION_DOWN highlights the row. Any event outside the view's bounds
				// restores the normal backgrounds; with a width of 300, for example, x = 310 or x
				// = -4 triggers release.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					eh.pressed();
				}
				float x = event.getX();
				float y = event.getY();
				if (x < 0 || x > v.getWidth()) {
					eh.release();
				}
				if (y < 0 || y > v.getHeight()) {
					eh.release();
				}
				// Returning false leaves the event unconsumed, so the click listener still fires
				// when the finger lifts.
				return false;
			}
		});
		eh.mRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the highlight before navigating, so the row does not stay in the pressed
				// state.
				eh.release();
				InternetAccessSettingElement.this.onClick();
			}
		});
		eh.mExpandableHolderSettingName.setText(getSettingName());
		eh.mInstruction.setText(getInstruction());
	}

	@Override
	protected Class<? extends ElementHolder> getHolderClass() {
		return ExpandableHolder.class;
	}

	protected void startActivity(Context ctx) {
		InternetAccessLauncher.launch(ctx);
	}

	protected void onClick() {
		Context ctx = getContext();
		// startActivity is protected, so a subclass can change the target screen while keeping the
		// transition below.
		startActivity(ctx);
		// overridePendingTransition exists only on Activity, so other contexts launch without this
		// custom animation.
		if (ctx instanceof Activity) {
			((Activity)ctx).overridePendingTransition(R.anim.draw_in_from_right, R.anim.draw_out_to_left);
		}
	}

	public String getInstruction() {
		ApplicationConfiguration appConfig = ApplicationConfiguration.getInstance(getContext());
		// Maps the stored connection method to a label: "all" gives the access_all string,
		// "wifi_only" gives the access_wifi string, and any other value falls through to ">".
		String method = appConfig.getHttpConnectionMethod();
		if (method.equals("all")) {
			return getContext().getResources().getString(R.string.access_all);
		}
		else if (method.equals("wifi_only")) {
			return getContext().getResources().getString(R.string.access_wifi);
		}
		return ">";
	}

	public class ExpandableHolder extends ElementHolder {
		LinearLayout mRoot;
		LinearLayout mLayout;
		TextView mExpandableHolderSettingName;
		RelativeLayout mLayoutContent;
		TextView mInstruction;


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
			// Besides restoring the backgrounds, also calls the static
			// TouchFeedbackListener.release, which SimpleHolder.release does not do.
			TouchFeedbackListener.release();
		}
	}
}
