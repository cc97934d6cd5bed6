/*
 * Lists the dictionaries stored in a local database, which is opened in onCreate and closed in
 * onDestroy, and lets each row toggle whether its dictionary is active. The list adapter is given
 * a DictListHandler, and processMsg applies a toggle by saving the new state to the database and
 * adding the dictionary to or removing it from AppDataManager.
 */
package com.quavivik.dict;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import common.DictListAdapter;
import common.DictListHandler;
import common.DictDbAdapter;
import common.DownloadUtils;
import common.DictInfo;
import common.AppDataManager;

public class SetDBListActivity extends BaseActivity {

	private ListView listView;
	private DictListAdapter adapter;
	private DictDbAdapter dbAdapter;
	private TextView txt_hint;

	private List<DictInfo> list = new ArrayList<DictInfo>();
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_db_layout);

		dbAdapter = new DictDbAdapter(this);
		dbAdapter.open();
		handler = new DictListHandler(this);

		listView = (ListView) findViewById(R.id.listView);
		txt_hint = (TextView) findViewById(R.id.txt_hint);
		// Without a mounted SD card nothing is loaded; an empty list only hides the ListView and
		// leaves adapter null.
		if (DownloadUtils.isSdCardMounted()) {
			dbAdapter.loadAll(list);
			if (list.size() > 0) {
				adapter = new DictListAdapter(this, list, handler);
				listView.setAdapter(adapter);
			} else {
				listView.setVisibility(View.GONE);
			}
		} else {
			txt_hint.setText(R.string.pleaseMountSDCard);
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * Only what 17 is handled; its data bundle carries the row position as an index into list.
	 */
	public final void processMsg(Message msg) {
		switch (msg.what) {
		case 17:
			int position = msg.getData().getInt("position");
			// Subtracting from STATE_ACTIVE flips the state: 0 becomes STATE_ACTIVE and
			// STATE_ACTIVE becomes 0.
			list.get(position).setState(
					DictInfo.STATE_ACTIVE - list.get(position).getState());
			adapter.notifyDataSetChanged();
			dbAdapter.update(list.get(position));
			// 更新 AppDataManager 的Dict列表
			if (list.get(position).getState() == DictInfo.STATE_ACTIVE) {
				AppDataManager.getInstance().add(list.get(position));
			} else {
				AppDataManager.getInstance().remove(list.get(position));
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		dbAdapter.close();
		super.onDestroy();
	}
}
