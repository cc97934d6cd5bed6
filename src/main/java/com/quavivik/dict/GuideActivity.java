/*
 * Shows the guide screen. Page changes in the ScrollLayout go to a PageChangeListener, and the
 * install view gets a click listener and an action callback; all three receive this activity.
 */
package com.quavivik.dict;

import android.os.Bundle;
import android.widget.RadioButton;

import common.BindInstallView;
import common.InstallActionCallback;
import common.InstallClickListener;
import common.PageChangeListener;
import common.ScrollLayout;

public class GuideActivity extends BaseActivity {

	private ScrollLayout sl;
	/**
	 * Public and filled in onCreate, where rb[i] is the button with id rbIds[i]. The loop runs
	 * over rb.length, so both arrays must have the same length.
	 */
	public RadioButton[] rb = new RadioButton[4];
	private final int[] rbIds = { R.id.rb0, R.id.rb1, R.id.rb2, R.id.rb3 };
	BindInstallView mBindInstallView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_layout);
		sl = (ScrollLayout) findViewById(R.id.ScrollLayoutTest);
		sl.setOnChildViewChangedListener(new PageChangeListener(this));

		int len = rb.length;
		for (int i = 0; i < len; i++) {
			rb[i] = (RadioButton) findViewById(rbIds[i]);
		}

		// show guide bind apk
		mBindInstallView = (BindInstallView) findViewById(R.id.guidle);
		mBindInstallView.setOnBindInstallClickListener(new InstallClickListener(this));
		mBindInstallView.setBIBindInstallActionCallback(new InstallActionCallback(this));
	}
}
