package common;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

/** The back key on the word player's no-words dialog, which cannot be cancelled, closes the player. */
public class NoItemsKeyListener implements DialogInterface.OnKeyListener {

	private final Activity activity;

	public NoItemsKeyListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		dialog.dismiss();
		activity.finish();
		return true;
	}
}
