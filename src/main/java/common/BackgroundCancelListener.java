package common;

import android.content.DialogInterface;

import com.quavivik.dict.DownloadDBListActivity;

/** Stops every running download and leaves the list. */
public class BackgroundCancelListener implements DialogInterface.OnClickListener {

	private final DownloadDBListActivity activity;

	public BackgroundCancelListener(DownloadDBListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		for (DictItemView view : activity.viewList) {
			view.cancelDownload();
		}
		activity.isContinue = false;
		activity.finish();
	}
}
