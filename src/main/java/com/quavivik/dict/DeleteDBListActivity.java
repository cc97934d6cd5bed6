/*
 * Lists the dictionary databases that DictDbAdapter has recorded and lets the user delete them one
 * at a time. processMsg reacts to message 17, which carries a list position, by opening a
 * confirmation dialog whose positive button is a ConfirmDeleteListener built with this activity
 * and that position. deleteItem removes an entry from the database, AppDataManager, disk and the
 * list. The adapter is opened in onCreate and closed in onDestroy.
 */
package com.quavivik.dict;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import o.ConfirmDeleteListener;
import common.DictListAdapter;
import o.DeleteHandler;
import common.DictInfo;
import common.AppDataManager;
import common.DictDbAdapter;
import common.DownloadUtils;

public class DeleteDBListActivity extends BaseActivity {

	private ListView listView;
	private TextView txt_hint;
	private List<DictInfo> list = new ArrayList<DictInfo>();
	private DictDbAdapter dbAdapter;
	private DictListAdapter adapter;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_db_layout);
		// Opened here and closed in onDestroy; deleteItem uses it in between.
		dbAdapter = new DictDbAdapter(this);
		dbAdapter.open();
		handler = new DeleteHandler(this);
		listView = (ListView) findViewById(R.id.listView);
		txt_hint = (TextView) findViewById(R.id.txt_hint);
		// Without a mounted SD card the list is never loaded and only the hint shows; with no
		// stored dictionaries the list is hidden and adapter stays null.
		if (DownloadUtils.isSdCardMounted()) {
			dbAdapter.loadDictInfos(list);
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

	private void showConfirmDialog(int position) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.deleteDB)
				.setPositiveButton(R.string.Confirm,
						new ConfirmDeleteListener(this, position))
				.setNegativeButton(R.string.Cancel, null).create();
		dialog.show();
	}

	// asks for confirmation before deleting the chosen dictionary
	public final void processMsg(Message msg) {
		if (msg.what == 17) {
			showConfirmDialog(msg.getData().getInt("position"));
		}
	}

	public final void deleteItem(int position) {
		// Memory, disk and list change only when a database row was removed; list.remove comes
		// last because the earlier steps read the entry at position.
		if (dbAdapter.delete(list.get(position)) > 0) {
			AppDataManager.getInstance().deleteInfo(list.get(position));
			File file = new File(list.get(position).getPath());
			if (file.exists())
				file.delete();
			list.remove(position);
			adapter.notifyDataSetChanged();
			// Hides the list once the last entry is gone.
			if (list.size() == 0)
				listView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		dbAdapter.close();
		super.onDestroy();
	}
}
