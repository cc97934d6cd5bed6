package common;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Toast;

import com.quavivik.dict.R;
import com.quavivik.dict.SettingActivity;
import com.quavivik.dict.service.DetectionSoftUpdateService;

/** Offers a newer version found by the check, and downloads it with the update service. */
public class UpdateCallback implements UpdateChecker.Callback {

	private final SettingActivity activity;

	public UpdateCallback(SettingActivity activity, UpdateChecker checker) {
		this.activity = activity;
	}

	@Override
	public void onChecked(final String apkUrl) {
		if (activity.isFinishing()) {
			return;
		}
		if (apkUrl == null) {
			Toast.makeText(activity, R.string.isNewestVersion, Toast.LENGTH_SHORT).show();
			return;
		}
		new AlertDialog.Builder(activity).setTitle(R.string.foundNewVersion)
				.setPositiveButton(R.string.Confirm, (dialog, which) -> activity.startService(
						new Intent(activity, DetectionSoftUpdateService.class).putExtra("apkUrl", apkUrl)))
				.setNegativeButton(R.string.Cancel, null).show();
	}

	@Override
	public void onFailed() {
		Toast.makeText(activity, R.string.updateFail, Toast.LENGTH_SHORT).show();
	}
}
