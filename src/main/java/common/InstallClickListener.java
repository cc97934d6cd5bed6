package common;

import android.app.Activity;

/** Marks the guide as seen for the signed-in user, so later starts skip it. */
public class InstallClickListener implements BindInstallView.OnBindInstallClickListener {

	private final Activity activity;

	public InstallClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onBindInstallClick(BindInstallView view) {
		activity.getSharedPreferences("Settings", Activity.MODE_PRIVATE).edit()
				.putBoolean("userGuide" + UserSession.getUserId(activity.getApplicationContext()), false).apply();
	}
}
