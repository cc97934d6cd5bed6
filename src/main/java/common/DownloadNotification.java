package common;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * The download of one pending dictionary in the download service, with its notification. When
 * it ends it sends 23 (done) or 9 (failed, with the string id), then 27 with its position.
 */
public class DownloadNotification {

	private static final int ID_BASE = 2000;
	private final Context context;
	private final DictInfo info;
	private final int position;
	private final Handler handler;
	private Thread worker;
	private volatile boolean cancelled;

	public DownloadNotification(Context context, DictInfo info, int position, Handler handler) {
		this.context = context;
		this.info = info;
		this.position = position;
		this.handler = handler;
	}

	public void show(NotificationManager manager) {
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(info.getWordstore())
				.setOngoing(true).build();
		manager.notify(ID_BASE + position, notification);
		if (worker == null) {
			worker = new Thread(this::download);
			worker.start();
		}
	}

	private void download() {
		boolean ok;
		try {
			DownloadUtils.downloadDict(info);
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
			ok = false;
		}
		if (cancelled) {
			return;
		}
		if (ok && info.getStatus() != DictInfo.STATUS_FINISHED) {
			info.setStatus(DictInfo.STATUS_FINISHED);
			info.setState(DictInfo.STATE_ACTIVE);
			handler.sendEmptyMessage(23);
		} else if (!ok) {
			Message fail = handler.obtainMessage(9);
			Bundle data = new Bundle();
			data.putInt("resId", com.quavivik.dict.R.string.downloadFail);
			fail.setData(data);
			handler.sendMessage(fail);
		}
		Message done = handler.obtainMessage(27);
		Bundle data = new Bundle();
		data.putInt("position", position);
		done.setData(data);
		handler.sendMessage(done);
	}

	public void cancel(NotificationManager manager) {
		cancelled = true;
		if (worker != null) {
			worker.interrupt();
		}
		manager.cancel(ID_BASE + position);
	}
}
