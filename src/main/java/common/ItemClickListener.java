package common;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quavivik.dict.LocalDBManagerActivity;

/** Opens the dictionary manager's screen of the entry tapped. */
public class ItemClickListener implements AdapterView.OnItemClickListener {

	private final LocalDBManagerActivity activity;

	public ItemClickListener(LocalDBManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.startActivity(new Intent(activity, activity.ArrayOfClass[position]));
	}
}
