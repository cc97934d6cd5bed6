package com.quavivik.dict;

import android.os.Bundle;
import android.widget.TextView;

/** The first version's quick query screen, that its notification opens. */
public class QuickDictActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText(R.string.quick_query);
		setContentView(title);
	}
}
