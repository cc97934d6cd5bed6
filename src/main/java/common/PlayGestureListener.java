package common;

import android.os.Handler;

/** Sends the word player's flings to its handler: leftwards to the next card, rightwards to the previous. */
public class PlayGestureListener extends HandlerGestureListener {

	public PlayGestureListener(Handler handler) {
		super(handler, PlayHandler.FLING);
	}
}
