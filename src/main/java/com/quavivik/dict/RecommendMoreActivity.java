package com.quavivik.dict;

import android.os.Bundle;
import android.widget.TextView;

/** The first version's page of recommended apps, that its settings and menu open. */
public class RecommendMoreActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText(R.string.recommendMore);
		setContentView(title);
	}
}
