package common;

import android.os.Handler;

import java.util.TimerTask;

/** Each run of the word player's autoplay timer sends the given message to the player's handler. */
public class PlayTimerTask extends TimerTask {

	private final Handler handler;
	private final int what;

	public PlayTimerTask(Handler handler, int what) {
		this.handler = handler;
		this.what = what;
	}

	@Override
	public void run() {
		handler.sendEmptyMessage(what);
	}
}
