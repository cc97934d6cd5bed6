package common;

import android.webkit.WebView;

import com.quavivik.dict.BaseActivityForQuery;
import com.quavivik.dict.SentenceActivity;

/** Applies the chosen font size to the sentence or query page through its script. */
public class FontSizeRunnable implements Runnable {
	private final WebView page;
	private final int fontSize;

	public FontSizeRunnable(SentenceActivity activity) {
		this(activity.wbv_content, activity.getFontSize());
	}

	public FontSizeRunnable(BaseActivityForQuery activity) {
		this(activity.viewHolder.wbv_content, activity.getFontSize());
	}

	private FontSizeRunnable(WebView page, int fontSize) {
		this.page = page;
		this.fontSize = fontSize;
	}

	@Override
	public void run() {
		page.loadUrl("javascript:setFontSize(" + fontSize + ")");
	}
}
