package common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavivik.dict.SetDBListActivity;

public class DictListHandler extends Handler {

	private final SetDBListActivity activity;

	public DictListHandler(SetDBListActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.processMsg(msg);
	}
}
