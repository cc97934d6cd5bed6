package o;

import android.content.DialogInterface;

import com.quavivik.dict.DictionaryActivity;
import com.quavivik.dict.R;

/** Empties the query history. */
public class ClearHistoryListener implements DialogInterface.OnClickListener {
	private final DictionaryActivity activity;

	public ClearHistoryListener(DictionaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.userDBAdapter.clearHistory();
		activity.shortToast(R.string.HistoryIsNull);
	}
}
