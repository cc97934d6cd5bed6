package core;

import android.text.Editable;
import android.text.TextWatcher;

import com.quavivik.dict.BaseActivityForQuery;

/**
 * Offers the dictionary's words that start with the text in the query box. A word put in the box
 * by the screen, rather than typed, is looked up through its own entry when the dictionary has it.
 */
public class SearchTextWatcher implements TextWatcher {
	private static final int MAX_SUGGESTIONS = 20;
	private final BaseActivityForQuery activity;

	public SearchTextWatcher(BaseActivityForQuery activity) {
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
		String text = s.toString().trim();
		activity.setClearIconVisibility(text.length() == 0);
		activity.suggestList.clear();
		SuggestItem match = null;
		if (text.length() > 0) {
			activity.localDictReader.suggest(text, activity.suggestList, MAX_SUGGESTIONS);
			for (SuggestItem item : activity.suggestList) {
				if (match == null && item.getWord().equals(text)) {
					match = item;
				}
			}
		}
		if (!activity.currentInfo.isDirectInput()) {
			activity.currentInfo.setSelectedSuggestion(match);
		}
		activity.searchListAdapter.notifyDataSetChanged();
		activity.handleDropdownEnabled();
	}
}
