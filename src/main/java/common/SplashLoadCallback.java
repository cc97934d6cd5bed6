package common;

import android.graphics.Bitmap;

import com.quavivik.dict.R;
import com.quavivik.dict.WelcomeActivity;

/** Shows a loaded welcome picture on the welcome screen. */
public class SplashLoadCallback implements SplashHelper.LoadCallback {

	private final WelcomeActivity activity;

	public SplashLoadCallback(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSplashLoaded(Bitmap bitmap) {
		((SplashView) activity.findViewById(R.id.splashView)).setImageBitmap(bitmap);
	}
}
