package common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavivik.dict.DownloadDBListActivity;

public class MessageHandler extends Handler {

	private final DownloadDBListActivity activity;

	public MessageHandler(DownloadDBListActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.processMsg(msg);
	}
}
