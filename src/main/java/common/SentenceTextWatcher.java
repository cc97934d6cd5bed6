package common;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.quavivik.dict.SentenceActivity;

/** Shows the clear button only while the sentence box holds text. */
public class SentenceTextWatcher implements TextWatcher {
	private final SentenceActivity activity;

	public SentenceTextWatcher(SentenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.iv_clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
