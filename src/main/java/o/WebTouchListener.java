package o;

import android.view.MotionEvent;
import android.view.View;

import com.quavivik.dict.DictionaryActivity;

/** Hands the page's touches to the dictionary screen's gesture detector; the page still scrolls. */
public class WebTouchListener implements View.OnTouchListener {
	private final DictionaryActivity activity;

	public WebTouchListener(DictionaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.mGestureDetector.onTouchEvent(event);
		return false;
	}
}
