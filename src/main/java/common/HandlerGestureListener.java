package common;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

/** Sends the given message to the handler on a horizontal fling: arg1 +1 leftwards, -1 rightwards. */
public class HandlerGestureListener extends GestureDetector.SimpleOnGestureListener {
	private final Handler handler;
	private final int what;

	public HandlerGestureListener(Handler handler, int what) {
		this.handler = handler;
		this.what = what;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
			return false;
		}
		handler.obtainMessage(what, e2.getX() < e1.getX() ? 1 : -1, 0).sendToTarget();
		return true;
	}
}
