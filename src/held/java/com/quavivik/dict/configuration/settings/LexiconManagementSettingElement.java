/*
 * Settings row that, through the expandable base element, shows the lexicon management label in a
 * two-line text layout and opens the lexicon management screen when tapped.
 */
package com.quavivik.dict.configuration.settings;

import android.content.Context;

import com.quavivik.dict.R;

import o.LexiconManagementLauncher;
import o.StringResUtil;
import o.SettingsConfig;

public class LexiconManagementSettingElement extends ExpandableSettingsElement {
	public static final String LEXICON_MANAGEMENT_SETTING_NAME = StringResUtil.getString(R.string.settings_element_lexiconManagement);

	public LexiconManagementSettingElement(Context ctx, SettingsConfig config) {
		super(ctx, config, LEXICON_MANAGEMENT_SETTING_NAME);
	}

	@Override
	public int getLayoutID() {
		return R.layout.settings_element_doubletext;
	}

	@Override
	protected void startActivity(Context ctx) {
		LexiconManagementLauncher.launch(ctx);
	}
}
