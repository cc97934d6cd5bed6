package common;

import android.os.Handler;
import android.os.Message;

import com.quavivik.dict.SentenceActivity;

/**
 * The sentence screen's messages: a language type picked in the type list (arg1 the type), or a
 * horizontal fling on the page (arg1 +1 or -1), which moves to the next or previous type. Both
 * search again.
 */
public class SentenceHandler extends Handler {
	public static final int MSG_TYPE_CHOSEN = 1;
	public static final int MSG_FLING = 15;

	private final SentenceActivity activity;

	public SentenceHandler(SentenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		int[] types = SentenceActivity.ALL_TYPES;
		if (msg.what == MSG_TYPE_CHOSEN) {
			activity.currentInfo.setType(msg.arg1);
			if (activity.chooseIcon_dialog != null) {
				activity.chooseIcon_dialog.dismiss();
			}
		} else if (msg.what == MSG_FLING) {
			int i = types.length - 1;
			while (i > 0 && activity.currentInfo.getType() < types[i]) {
				i--;
			}
			activity.currentInfo.setType(types[(i + msg.arg1 + types.length) % types.length]);
		} else {
			return;
		}
		activity.setSentChooseIcon();
		activity.sent_doSearch();
	}
}
