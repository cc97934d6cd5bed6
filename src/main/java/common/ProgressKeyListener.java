package common;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.quavivik.dict.SettingActivity;

/** The back key closes the settings' progress dialog. */
public class ProgressKeyListener implements DialogInterface.OnKeyListener {

	private final SettingActivity activity;

	public ProgressKeyListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
			activity.progressDialog = null;
			return true;
		}
		return false;
	}
}
