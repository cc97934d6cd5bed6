package o;

import com.quavivik.dict.DictionaryActivity;

/** Has the home page show the hot words of the current type again. */
public class SwitchHotwordRunnable implements Runnable {
	private final DictionaryActivity activity;

	public SwitchHotwordRunnable(DictionaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.viewHolder.wbv_content.loadUrl("javascript:switchHotword()");
	}
}
