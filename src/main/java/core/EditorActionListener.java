package core;

import android.view.KeyEvent;
import android.widget.TextView;

import com.quavivik.dict.BaseActivityForQuery;

/** The keyboard's action key looks the word up. */
public class EditorActionListener implements TextView.OnEditorActionListener {
	private final BaseActivityForQuery activity;

	public EditorActionListener(BaseActivityForQuery activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		activity.dict_doSearch();
		return true;
	}
}
