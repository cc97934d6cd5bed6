/*
 * Settings row that, through the expandable base element, shows the summary label; a tap records a
 * MY_ABOUT event with no extra parameters and then opens the about screen.
 */
package com.quavivik.dict.configuration.settings;

import android.content.Context;

import com.quavivik.dict.R;

import o.AboutLauncher;
import o.EventKey;
import o.EventTracker;
import o.StringResUtil;
import o.SettingsConfig;

public class SummarySettingElement extends ExpandableSettingsElement {
	public static final String SUMMARY_SETTING_NAME = StringResUtil.getString(R.string.settings_element_summary);

	public SummarySettingElement(Context ctx, SettingsConfig config) {
		super(ctx, config, SUMMARY_SETTING_NAME);
	}

	@Override
	protected void startActivity(Context ctx) {
		EventTracker.trackEvent(ctx, EventKey.MY_ABOUT, null);
		AboutLauncher.launch(ctx);
	}
}
