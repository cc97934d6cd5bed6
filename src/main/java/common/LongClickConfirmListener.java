package common;

import android.content.DialogInterface;

import com.quavivik.dict.DownloadDBListActivity;

/** Stops the download of the dictionary at the given row. */
public class LongClickConfirmListener implements DialogInterface.OnClickListener {

	private final DownloadDBListActivity activity;
	private final int position;

	public LongClickConfirmListener(DownloadDBListActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.viewList.get(position).cancelDownload();
	}
}
