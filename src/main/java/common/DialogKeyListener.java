package common;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.quavivik.dict.SettingActivity;

/** Keeps the deleting dialog up against the back key until the files are gone. */
public class DialogKeyListener implements DialogInterface.OnKeyListener {

	public DialogKeyListener(SettingActivity.DeleteFilesTask task) {
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
