package common;

import android.content.Intent;

import com.quavivik.dict.GuideActivity;
import com.quavivik.dict.WelcomeActivity;

/** Leaves the welcome screen: to the guide on a user's first start, else to the main screen. */
public class NavigateRunnable implements Runnable {

	private final WelcomeActivity activity;

	public NavigateRunnable(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isFinishing()) {
			return;
		}
		if (activity.isFirstStart()) {
			activity.startActivity(new Intent(activity, GuideActivity.class));
			activity.finish();
		} else {
			activity.finishActivity();
		}
	}
}
