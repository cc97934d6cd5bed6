package core;

import android.view.View;
import android.widget.AdapterView;

import com.quavivik.dict.BaseActivityForQuery;

/** A picked word goes into the query box and is looked up through its entry. */
public class SuggestItemClickListener implements AdapterView.OnItemClickListener {
	private final BaseActivityForQuery activity;

	public SuggestItemClickListener(BaseActivityForQuery activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SuggestItem item = activity.suggestList.get(position);
		activity.setEditText(item.getWord());
		activity.currentInfo.setSelectedSuggestion(item);
		activity.do_search();
	}
}
