/*
 * Lists local dictionary actions in a ListView backed by DBListAdapter, with clicks handled by
 * ItemClickListener; both receive this activity.
 */
package com.quavivik.dict;

import android.os.Bundle;
import android.widget.ListView;

import common.DBListAdapter;
import common.ItemClickListener;

public class LocalDBManagerActivity extends BaseActivity {

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_db_manager_layout);

		listView = (ListView) findViewById(R.id.listView);

		listView.setAdapter(new DBListAdapter(this));

		listView.setOnItemClickListener(new ItemClickListener(this));
	}

	/**
	 * Public array of the three activity classes: download, set and delete.
	 */
	public Class<?>[] ArrayOfClass = { DownloadDBListActivity.class, SetDBListActivity.class,
			DeleteDBListActivity.class };

}
