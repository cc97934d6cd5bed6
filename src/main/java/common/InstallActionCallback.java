package common;

import android.app.Activity;
import android.content.Intent;

import com.quavivik.dict.MainTabActivity;

/** Leaves the guide for the main screen once the bind-install offer is handled. */
public class InstallActionCallback implements BindInstallView.BindInstallActionCallback {

	private final Activity activity;

	public InstallActionCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onBindInstallAction(BindInstallView view) {
		activity.startActivity(new Intent(activity, MainTabActivity.class));
		activity.finish();
	}
}
