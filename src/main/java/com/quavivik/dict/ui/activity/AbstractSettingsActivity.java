/*
 * Gives settings screens one exit path: the back key and the left action both finish the activity
 * and slide it out to the right.
 */
package com.quavivik.dict.ui.activity;

import android.view.KeyEvent;

import com.quavivik.dict.R;

public abstract class AbstractSettingsActivity extends BaseActionBarActivity {
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitWithAnimation();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onLeftActionClick() {
		exitWithAnimation();
	}

	protected void exitWithAnimation() {
		finish();
		// Set right after finish so this transition replaces the default close animation.
		overridePendingTransition(R.anim.draw_in_from_left, R.anim.draw_out_to_right);
	}
}
