package common;

import android.app.Activity;
import android.content.DialogInterface;

/** Closes the word player when it has no words to play. */
public class NoItemsConfirmListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	public NoItemsConfirmListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
