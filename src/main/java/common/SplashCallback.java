package common;

import com.quavivik.dict.WelcomeActivity;

/** A tap on the welcome picture goes on to the main screen at once. */
public class SplashCallback implements SplashView.SplashClickCallback {

	private final WelcomeActivity activity;

	public SplashCallback(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSplashClick(SplashView view) {
		activity.finishActivity();
	}
}
