package common;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.quavivik.dict.R;

/** The dictionary manager's three entries: download, choose and delete. */
public class DBListAdapter extends ArrayAdapter<String> {

	public DBListAdapter(Activity activity) {
		super(activity, android.R.layout.simple_list_item_1,
				activity.getResources().getStringArray(R.array.db_manager_items));
	}
}
