package common;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.dict.R;

/**
 * One row of the download list: the dictionary's name and download state. A tap asks the list
 * (message 17) to download it, a long tap during a download asks to stop it (message 6); a
 * finished download sends 23, a failed one 9 with the message's string id.
 */
public class DictItemView implements View.OnClickListener, View.OnLongClickListener {

	private final DictInfo info;
	private final int position;
	private final Handler handler;
	private final LinearLayout view;
	private final TextView status;
	private DownloadTask task;

	public DictItemView(Activity activity, DictInfo info, int position, Handler handler) {
		this.info = info;
		this.position = position;
		this.handler = handler;
		view = new LinearLayout(activity);
		view.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (10 * DisplayScale.scaleY);
		view.setPadding(pad, pad, pad, pad);
		TextView name = new TextView(activity);
		name.setText(info.getWordstore());
		status = new TextView(activity);
		view.addView(name);
		view.addView(status);
		view.setOnClickListener(this);
		view.setOnLongClickListener(this);
		showStatus();
	}

	public View getView() {
		return view;
	}

	private void showStatus() {
		switch (info.getStatus()) {
		case DictInfo.STATUS_DOWNLOADING:
			status.setText(R.string.dictDownloading);
			break;
		case DictInfo.STATUS_FINISHED:
			status.setText(R.string.dictDownloaded);
			break;
		default:
			status.setText(R.string.dictNotDownloaded);
		}
	}

	private void send(int what, String key, int value) {
		Message msg = handler.obtainMessage(what);
		Bundle data = new Bundle();
		data.putInt(key, value);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		if (info.getStatus() == DictInfo.STATUS_NONE) {
			send(17, "position", position);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (info.getStatus() == DictInfo.STATUS_DOWNLOADING) {
			send(6, "position", position);
			return true;
		}
		return false;
	}

	public void startDownload() {
		info.setStatus(DictInfo.STATUS_DOWNLOADING);
		showStatus();
		task = new DownloadTask();
		task.execute();
	}

	/** Stops the download; the dictionary is no longer pending. */
	public void cancelDownload() {
		release();
		if (info.getStatus() == DictInfo.STATUS_DOWNLOADING) {
			info.setStatus(DictInfo.STATUS_NONE);
			showStatus();
		}
	}

	/** Stops this screen's download; the dictionary stays pending for the download service. */
	public void release() {
		if (task != null) {
			task.cancel(true);
			task = null;
		}
	}

	class DownloadTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				DownloadUtils.downloadDict(info);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			task = null;
			if (ok) {
				info.setStatus(DictInfo.STATUS_FINISHED);
				info.setState(DictInfo.STATE_ACTIVE);
				handler.sendEmptyMessage(23);
			} else {
				info.setStatus(DictInfo.STATUS_NONE);
				send(9, "resId", R.string.downloadFail);
			}
			showStatus();
		}
	}
}
