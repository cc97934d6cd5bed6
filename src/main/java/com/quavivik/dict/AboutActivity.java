/*
 * Shows the about screen and puts the app's version name, from AppVersionHelper, into its version
 * text view.
 */
package com.quavivik.dict;

import android.os.Bundle;
import android.widget.TextView;

import common.AppVersionHelper;

public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us); 
		((TextView)findViewById(R.id.text_versionName)).setText(AppVersionHelper.getVersionName(this));
	}

}
