package common;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavivik.dict.SentenceActivity;

/** Shows the progress bar while a sentence page loads, then applies the font size. */
public class SentenceWebViewClient extends WebViewClient {
	private final SentenceActivity activity;

	public SentenceWebViewClient(SentenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.rl_progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.rl_progressBar.setVisibility(View.GONE);
		view.post(new FontSizeRunnable(activity));
	}
}
