package common;

import android.view.KeyEvent;
import android.widget.TextView;

import com.quavivik.dict.SentenceActivity;

/** The keyboard's action key searches the sentence. */
public class SentenceEditorActionListener implements TextView.OnEditorActionListener {
	private final SentenceActivity activity;

	public SentenceEditorActionListener(SentenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		activity.sent_doSearch();
		return true;
	}
}
