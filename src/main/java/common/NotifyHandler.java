package common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavivik.dict.service.DBDownloadService;

public class NotifyHandler extends Handler {

	private final DBDownloadService service;

	public NotifyHandler(DBDownloadService service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		service.processMsg(msg);
	}
}
