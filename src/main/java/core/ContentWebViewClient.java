package core;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavivik.dict.BaseActivityForQuery;

/** The query page's links go to the screen; the progress bar shows while a page loads, then the page's script is called. */
public class ContentWebViewClient extends WebViewClient {
	private final BaseActivityForQuery activity;

	public ContentWebViewClient(BaseActivityForQuery activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return activity.overrideUrlLoading(url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.viewHolder.rl_progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.viewHolder.rl_progressBar.setVisibility(View.GONE);
		activity.callJS();
	}
}
