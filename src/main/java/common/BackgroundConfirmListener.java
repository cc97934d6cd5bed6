package common;

import android.content.DialogInterface;

import com.quavivik.dict.DownloadDBListActivity;

/** Leaves the list and lets the download service go on with the pending dictionaries. */
public class BackgroundConfirmListener implements DialogInterface.OnClickListener {

	private final DownloadDBListActivity activity;

	public BackgroundConfirmListener(DownloadDBListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.isContinue = true;
		activity.finish();
	}
}
