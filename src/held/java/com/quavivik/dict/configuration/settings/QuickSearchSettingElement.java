/*
 * Settings row that, through the expandable base element, shows the quick search label and opens
 * the quick search screen when tapped.
 */
package com.quavivik.dict.configuration.settings;

import android.content.Context;

import com.quavivik.dict.R;

import o.QuickSearchLauncher;
import o.StringResUtil;
import o.SettingsConfig;

public class QuickSearchSettingElement extends ExpandableSettingsElement {
	public static final String QUICK_SEARCH_SETTING_NAME = StringResUtil.getString(R.string.settings_element_quickSearch);

	public QuickSearchSettingElement(Context ctx, SettingsConfig config) {
		super(ctx, config, QUICK_SEARCH_SETTING_NAME);
	}

	@Override
	protected void startActivity(Context ctx) {
		QuickSearchLauncher.launch(ctx);
	}
}
