package common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavivik.dict.BaseActivityForQuery;
import com.quavivik.dict.DownloadDBListActivity;

/** Hands the main thread's messages to the download list or the query screen. */
public class MessageHandler extends Handler {

	private final DownloadDBListActivity activity;

	public MessageHandler(DownloadDBListActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	public MessageHandler(BaseActivityForQuery activity) {
		super(Looper.getMainLooper(), activity::processMessage);
		this.activity = null;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity != null) {
			activity.processMsg(msg);
		}
	}
}
