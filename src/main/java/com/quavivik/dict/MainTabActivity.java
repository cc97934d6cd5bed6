package com.quavivik.dict;

import android.os.Bundle;
import android.widget.TextView;

/** The first version's main screen, that its welcome screen and guide lead to. */
public class MainTabActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText(R.string.app_name);
		setContentView(title);
	}
}
