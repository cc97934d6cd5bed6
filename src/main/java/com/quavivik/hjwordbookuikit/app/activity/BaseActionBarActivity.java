/*
 * Builds a shared screen frame for subclasses: a custom action bar on top and a content container
 * below it. onCreate applies the immersive status setting, inflates the base layout, binds the bar
 * views, inflates the subclass layout into mContent when getLayoutId returns a nonzero id, and
 * only then calls customInitialize, so subclasses can use every bound view. Clicks on the bar's
 * icons and action text are forwarded to overridable hooks, each of which does nothing by default.
 */
package com.quavivik.hjwordbookuikit.app.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.hjwordbookuikit.R;
import com.quavivik.hjwordbookuikit.util.ScreenUtils;

import androidx.annotation.NonNull;

public abstract class BaseActionBarActivity extends FragmentActivity {

	protected RelativeLayout mActionBar;
	protected TextView mTitle;
	protected ImageView mLeftIcon;
	protected ImageView mRightIcon;
	protected ImageView mSecondIcon;
	protected TextView mActionText;
	protected ProgressBar mPBar;
	protected FrameLayout mCustomBar;
	protected FrameLayout mContent;

	@Override
	protected void onCreate(@NonNull Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.setImmerseStatus(BaseActionBarActivity.this);
		setContentView(R.layout.rwb_activity_base_action_bar);
		initActionBar();

		// A layout id of 0 means the subclass supplies no content, and mContent stays empty.
		if (getLayoutId() != 0) {
			LayoutInflater inflater = LayoutInflater.from(this);
			// The view is inflated with mContent as parent so its layout params resolve against
			// the container, but attachToRoot is false, so it is attached explicitly on the next
			// line.
			View contentView = inflater.inflate(getLayoutId(), mContent, false);
			mContent.addView(contentView);
		}

		// This runs last, so the subclass can look up views from both the bar and its own content
		// layout.
		customInitialize();
	}

	protected int getLayoutId() {
		return 0;
	}

	private void initActionBar() {
		mActionBar = (RelativeLayout) findViewById(R.id.base_action_bar_layout);
		mTitle = (TextView) findViewById(R.id.base_action_bar_title);
		mLeftIcon = (ImageView) findViewById(R.id.base_action_bar_left_icon);
		mRightIcon = (ImageView) findViewById(R.id.base_action_bar_right_icon);
		mSecondIcon = (ImageView) findViewById(R.id.base_action_bar_right_icon_2);
		mActionText = (TextView) findViewById(R.id.base_action_bar_action_text);
		mPBar = (ProgressBar) findViewById(R.id.base_action_bar_progress_bar);
		mCustomBar = (FrameLayout) findViewById(R.id.base_action_bar_custom);
		mContent = (FrameLayout) findViewById(R.id.base_action_content);
		// This is applied only after mActionBar is bound, because it receives that view.
		ScreenUtils.setImmerseLayout(BaseActionBarActivity.this, mActionBar);

		// Each bar view forwards to a protected hook instead of holding logic here, so subclasses
		// override only the hooks they need.
		mLeftIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseActionBarActivity.this.onLeftActionClick();
			}
		});
		mRightIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseActionBarActivity.this.onRightActionClick();
			}
		});

		mSecondIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseActionBarActivity.this.onSecondActionClick();
			}
		});

		mActionText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseActionBarActivity.this.onActionTextClick();
			}
		});

	}

	/**
	 * Called exactly once, at the end of onCreate, after all views exist.
	 */
	protected abstract void customInitialize();

	protected void onLeftActionClick() {
	}

	protected void onRightActionClick() {
	}

	protected void onSecondActionClick() {
	}

	protected void onActionTextClick() {
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
