package common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavivik.dict.AccountManageActivity;

/** Hands a tapped (1) or long-pressed (2) account row, msg.obj being its user id, to the screen. */
public class AccountManageHandler extends Handler {

	static final int CLICK = 1;
	static final int LONG_CLICK = 2;

	private final AccountManageActivity activity;

	public AccountManageHandler(AccountManageActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == CLICK) {
			activity.handleMsgClick((String) msg.obj);
		} else if (msg.what == LONG_CLICK) {
			activity.handleMsgLongClick((String) msg.obj);
		}
	}
}
