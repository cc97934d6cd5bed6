package common;

import android.view.MotionEvent;
import android.view.View;

import com.quavivik.dict.SentenceActivity;

/** Hands the page's touches to the sentence screen's gesture detector; the page still scrolls. */
public class SentenceTouchListener implements View.OnTouchListener {
	private final SentenceActivity activity;

	public SentenceTouchListener(SentenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.myGestureDetector.onTouchEvent(event);
		return false;
	}
}
