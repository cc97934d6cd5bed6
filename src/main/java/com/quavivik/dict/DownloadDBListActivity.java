/*
 * Lets the user browse and download dictionary files. onCreate opens the adapter and, when SD card
 * and network checks pass, runs GetListTask to fetch and parse a JSON dictionary list off the UI
 * thread, save it, and check each local file. On success the list is stored in list and addView
 * builds one DictItemView per entry. Those views use handler, whose messages reach processMsg and
 * open confirm dialogs. On exit, onDestroy writes the list back and may start DBDownloadService.
 */
package com.quavivik.dict;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavivik.dict.service.DBDownloadService;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import common.BackgroundCancelListener;
import common.BackgroundConfirmListener;
import common.ClickConfirmListener;
import common.DictDbAdapter;
import common.DictInfo;
import common.DictItemView;
import common.DisplayScale;
import common.DownloadUtils;
import common.LongClickConfirmListener;
import common.MessageHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadDBListActivity extends BaseActivity {

	/**
	 * Stays null until GetListTask succeeds, so onDestroy and stillNotComplete skip their work
	 * when no list was loaded.
	 */
	private List<DictInfo> list;

	private LinearLayout progressBar;

	private DictDbAdapter dbAdapter;

	private LinearLayout ll_showList;

	/**
	 * Holds one view per list entry, in list order; each is released in onDestroy.
	 */
	public List<DictItemView> viewList = new ArrayList<DictItemView>();

	private Handler handler;

	private GetListTask gat;

	/**
	 * True from onPreExecute to onPostExecute; while set, the back key is swallowed.
	 */
	private boolean isDownloading = false;

	/**
	 * Read in onDestroy: the download service starts only if this is true and the adapter also
	 * reports needsUpdate.
	 */
	public boolean isContinue = false;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sent on every create, before the layout or adapter is set up.
		Intent intent = new Intent();
		intent.setAction("android.hjdict.noservice");
		this.sendBroadcast(intent);


		setContentView(R.layout.download_db_layout);
		dbAdapter = new DictDbAdapter(this);
		// Opened here and closed in onDestroy; GetListTask uses this same adapter from its
		// background thread.
		dbAdapter.open();

		handler = new MessageHandler(this);

		ll_showList = (LinearLayout) findViewById(R.id.ll_showList);
		progressBar = (LinearLayout) findViewById(R.id.progressBar);
		// If either check fails, only a toast is shown and list stays null.
		if (DownloadUtils.isSdCardAvailable()) {
			if (DownloadUtils.isNetworkAvailable(this)) {
				gat = new GetListTask(dbAdapter);
				gat.execute();
			} else {
				shortToast(R.string.NetWorkUnavailable);
			}
		} else {
			longToast(R.string.pleaseMountSDCard);
		}
		

	}

	public final void processMsg(Message msg) {

		// Messages that arrive while the activity is closing are dropped, so no dialog opens on
		// it.
		if (isFinishing()) {
			return;
		}

		int position;
		int resId;
		// Codes 6 and 17 read a "position" from the message bundle and ask for confirmation. Code
		// 9 toasts the resource id it carries, and any other code is ignored.
		switch (msg.what) {
		case 23:
			showFinishDialog();
			break;
		case 6:
			position = msg.getData().getInt("position");
			showDialogForLongClick(R.string.downloadCancel, position);
			break;
		case 17:
			position = msg.getData().getInt("position");
			showDialogForClick(R.string.downloadDictionary, position);
			break;
		case 9:
			resId = msg.getData().getInt("resId");
			shortToast(resId);
			break;
		}
	}

	private void showFinishDialog() {
		new AlertDialog.Builder(this).setMessage(R.string.downloadFinish).setPositiveButton(R.string.Confirm, null)
				.show();
	}

	private void showDialogForLongClick(int messageId, int position) {
		new AlertDialog.Builder(this).setTitle(messageId)
				.setPositiveButton(R.string.Confirm, new LongClickConfirmListener(this, position))
				.setNegativeButton(R.string.Cancel, null).create().show();
	}

	private void showDialogForClick(int messageId, int position) {
		new AlertDialog.Builder(this).setTitle(messageId)
				.setPositiveButton(R.string.Confirm, new ClickConfirmListener(this, position))
				.setNegativeButton(R.string.Cancel, null).create().show();
	}

	private void showDialog() {
		// Not cancelable, so the dialog closes only through one of its two buttons.
		new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.downloadBackground)
				.setPositiveButton(R.string.Confirm, new BackgroundConfirmListener(this))
				.setNegativeButton(R.string.Cancel, new BackgroundCancelListener(this)).create().show();
	}

	@Override
	protected void onDestroy() {
		// Views are released and the list saved only if a list was loaded.
		if (list != null) {
			for (DictItemView div : viewList) {
				div.release();
			}
			dbAdapter.updateList(list);
			if (dbAdapter.needsUpdate()&isContinue) {
				startService(new Intent(this, DBDownloadService.class));
			}
		}
		// Closed after updateList, which still needs the open adapter.
		dbAdapter.close();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// While the list request runs, back does nothing at all.
		if (keyCode == KeyEvent.KEYCODE_BACK && isDownloading) {
			return true;
		}

		// If an entry is still downloading, back asks first instead of leaving; returning true
		// consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && stillNotComplete()) {
			showDialog();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	};

	/**
	 * Check the downloading status of each dict item
	 * 
	 * @return if true, at least 1 dict item is still downloading.
	 */
	private boolean stillNotComplete() {
		if (list == null)
			return false;
		for (DictInfo di : list) {
			if (di.getStatus() == DictInfo.STATUS_DOWNLOADING)
				return true;
		}
		return false;
	}

	public class GetListTask extends AsyncTask<Void, Void, List<DictInfo>> {

		private DictDbAdapter libDBHelper;

		public GetListTask(DictDbAdapter libDBHelper) {
			this.libDBHelper = libDBHelper;
		}

		@Override
		protected List<DictInfo> doInBackground(Void... params) {

			String response;
			try {
				// Any exception from the request falls to the outer catch and the task returns
				// null.
				response = DownloadUtils.httpGet("https://dict-service.example/em/android/dict_list/", "");

				JSONArray jsonArray;
				try {
					// Each element needs every key read below; one missing key throws, and the
					// whole list is discarded, not just that entry.
					jsonArray = new JSONArray(response);
					List<DictInfo> list = new ArrayList<DictInfo>();
					int size = jsonArray.length();
					DictInfo dictInfo;
					JSONObject jsonObject;
					for (int i = 0; i < size; i++) {
						dictInfo = new DictInfo();
						jsonObject = jsonArray.getJSONObject(i);
						dictInfo.setId(jsonObject.getInt("ID"));
						dictInfo.setPriority(jsonObject.getInt("Priority"));
						dictInfo.setWordstore(jsonObject.getString("Wordstore"));
						dictInfo.setWordcount(jsonObject.getInt("Wordcount"));
                        dictInfo.setWordtype(jsonObject.getInt("Wordtype"));
						dictInfo.setDownloadUrl(jsonObject.getString("Downloadurl"));
						dictInfo.setMd5(jsonObject.getString("MD5"));
						// The file name is taken from the URL after its last "/", with ".zip"
						// swapped for ".dat". For example ".../abc.zip" gives DATA_DIR +
						// "abc.dat"; with no "/", lastIndexOf gives -1, so the whole URL is used.
						dictInfo.setFilePath(DisplayScale.DATA_DIR
								+ dictInfo.getDownloadUrl().substring(
										dictInfo.getDownloadUrl().lastIndexOf("/") + 1)
										.replace(".zip", ".dat"));
						dictInfo.setFileSize(jsonObject.getInt("Filesize"));
						dictInfo.setAddTime(DownloadUtils.parseDate(jsonObject.getString("AddTime")));

						list.add(dictInfo);
					}

					// Saved, then refreshed, both before any local file is checked.
					libDBHelper.saveList(list);
					libDBHelper.refreshList(list);

					// A failed check is only printed and the loop moves on, so one bad file does
					// not drop the list.
					for (DictInfo dictItem : list) {
						try {
							DownloadUtils.checkDictFile(dictItem);
						} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					return list;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<DictInfo> result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			// On null, no views are built and list keeps its old value.
			if (result != null) {
				list = result;
				addView();
			} else {
				shortToast(R.string.requestFailAndWait);
			}
			// Cleared on both paths, so back works again whether the request failed or not.
			isDownloading = false;

		};

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so back is blocked for the whole
			// request.
			isDownloading = true;
			progressBar.setVisibility(View.VISIBLE);
		};
	}

	/**
	 * Each view gets its list index as its position. Dividers go only between items, so 3 entries
	 * give item, divider, item, divider, item.
	 */
	private void addView() {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			DictItemView div = new DictItemView(this, list.get(i), i, handler);
			viewList.add(div);
			ll_showList.addView(div.getView()); 
			if (i < size - 1) {
				ll_showList.addView(dividerLine());
			}
		}
	}

	private View dividerLine() {
		View v = new View(this);
		v.setBackgroundResource(R.color.divider_color);
		// Full width and 1 pixel tall.
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return v;
	}

}
