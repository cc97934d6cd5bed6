package common;

import android.view.MotionEvent;
import android.view.View;

import com.quavivik.dict.PlayActivity;

/** Hands the touches on a word card to the player's gesture detector, leaving taps to the card. */
public class PlayTouchListener implements View.OnTouchListener {

	private final PlayActivity activity;

	public PlayTouchListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return activity.myGestureDetector.onTouchEvent(event);
	}
}
