package core;

import com.quavivik.dict.BaseActivityForQuery;

/** Has the page's script read the screen's state (the home page shows its hot words). */
public class CallJsRunnable implements Runnable {
	private final BaseActivityForQuery activity;

	public CallJsRunnable(BaseActivityForQuery activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.viewHolder.wbv_content.loadUrl("javascript:callJS()");
	}
}
