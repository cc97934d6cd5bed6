package core;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** The offered words, one text row each. */
public class SuggestAdapter extends ArrayAdapter<SuggestItem> {
	public SuggestAdapter(Context context, List<SuggestItem> items, int layout) {
		super(context, layout, items);
	}
}
