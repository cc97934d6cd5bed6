package o;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavivik.dict.DeleteDBListActivity;

public class DeleteHandler extends Handler {

	private final DeleteDBListActivity activity;

	public DeleteHandler(DeleteDBListActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.processMsg(msg);
	}
}
