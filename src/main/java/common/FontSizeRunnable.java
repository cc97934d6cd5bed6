package common;

import com.quavivik.dict.SentenceActivity;

/** Applies the chosen font size to the sentence page through its script. */
public class FontSizeRunnable implements Runnable {
	private final SentenceActivity activity;

	public FontSizeRunnable(SentenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.wbv_content.loadUrl("javascript:setFontSize(" + activity.getFontSize() + ")");
	}
}
