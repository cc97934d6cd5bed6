package common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavivik.dict.PlayActivity;

import java.util.Random;

/** Turns the word player's flings and autoplay ticks into card moves. */
public class PlayHandler extends Handler {

	/** A fling: arg1 1 goes to the next card, -1 to the previous one. */
	static final int FLING = 1;
	/** An autoplay tick from PlayTimerTask: the next card, or a random one in random play. */
	static final int AUTOPLAY = 10;

	private final PlayActivity activity;
	private final Random random = new Random();

	public PlayHandler(PlayActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == FLING) {
			if (msg.arg1 > 0) {
				activity.moveForward();
			} else {
				activity.moveBackward();
			}
		} else if (msg.what == AUTOPLAY) {
			if (activity.random_play) {
				activity.mCursor.moveToPosition(random.nextInt(activity.wordCount));
			}
			activity.moveForward();
		}
	}
}
