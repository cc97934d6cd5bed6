package common;

import android.content.Context;

import java.io.IOException;

/** Fetches the welcome picture for the next start in the background. */
public class SplashLoader extends Thread {

	private final Context context;

	public SplashLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public void run() {
		try {
			SplashHelper.fetch(context);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
