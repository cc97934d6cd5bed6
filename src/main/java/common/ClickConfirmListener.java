package common;

import android.content.DialogInterface;

import com.quavivik.dict.DownloadDBListActivity;

/** Starts the download of the dictionary at the given row. */
public class ClickConfirmListener implements DialogInterface.OnClickListener {

	private final DownloadDBListActivity activity;
	private final int position;

	public ClickConfirmListener(DownloadDBListActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.viewList.get(position).startDownload();
	}
}
