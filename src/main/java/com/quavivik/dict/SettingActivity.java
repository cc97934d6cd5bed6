/*
 * A preferences screen that loads its items from an XML resource and reacts to them in two ways:
 * value changes come through onPreferenceChange, and taps on action items come through
 * onPreferenceClick. Summaries for the network and font-size lists are looked up by index in
 * string arrays. The quick-search checkbox posts or cancels notification id 100, the same id
 * WelcomeActivity posts at startup. The nested DeleteFilesTask shows a progress dialog stored in
 * the public progressDialog field, deletes two dictionary files on a background thread, then
 * dismisses the dialog and toasts the outcome.
 */
package com.quavivik.dict;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.umeng.fb.FeedbackAgent;

import common.DeleteConfirmListener;
import common.DialogKeyListener;
import common.DisplayScale;
import common.FileUtils;
import common.PreferenceChangeListener;
import common.ProgressKeyListener;
import common.PushLifecycleHelper;
import common.SessionTracker;
import common.UpdateCallback;
import common.UpdateChecker;

public class SettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	private ListPreference networkSet;
	private ListPreference fontSizeSet;
	private CheckBoxPreference notifyWidget;
	private SharedPreferences mPreferences;
	public ProgressDialog progressDialog;
	private Resources res;
	private CheckBoxPreference updateRawWord;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference);
		res = getResources();
		
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		//联网设置
		networkSet = (ListPreference) findPreference(getString(R.string.networkSetKey));
		networkSet.setOnPreferenceChangeListener(this);

		// 字体大小设置
		fontSizeSet = (ListPreference) findPreference(getString(R.string.fontSizeSetKey));
		fontSizeSet.setOnPreferenceChangeListener(this);
		//通知栏快捷查询
		notifyWidget = (CheckBoxPreference) findPreference(getString(R.string.fastSearchSetKey));
		// Defaults to checked when the key has never been stored, matching the default
		// WelcomeActivity reads when deciding whether to post the notification.
		notifyWidget.setChecked(mPreferences.getBoolean(getString(R.string.fastSearchSetKey), true));
		notifyWidget.setOnPreferenceChangeListener(this);
		//词库自动升级设置
		updateRawWord = (CheckBoxPreference)findPreference(getString(R.string.updateRawwordSetKey));
		updateRawWord.setChecked(mPreferences.getBoolean(getString(R.string.updateRawwordSetKey), true));
		
		//设置联网设置和字体大小的摘要
		setnetworkSetSummary(Integer.parseInt(mPreferences.getString(getString(R.string.networkSetKey),String.valueOf(2))));
		// Both list values are stored as strings and parsed to ints used as array indexes: network
		// defaults to 2, font size to 0. A non-numeric stored value would make parseInt throw
		// here.
		setFontSizeSetSummary(Integer.parseInt(mPreferences
				.getString(getString(R.string.fontSizeSetKey),String.valueOf(0))));
		// 其他的preference设置监听事件
		findPreference(getString(R.string.feedbackSetKey)).setOnPreferenceClickListener(this);
		// Every click registration here, including the feedback one above, is dispatched in
		// onPreferenceClick by comparing the preference's key string.
		findPreference(getString(R.string.aboutDictSetKey)).setOnPreferenceClickListener(this);
		findPreference(getString(R.string.deleteFileSetKey)).setOnPreferenceClickListener(this);
		findPreference(getString(R.string.localDBManagerSetKey)).setOnPreferenceClickListener(this);
		findPreference(getString(R.string.recommend2FriendSetKey)).setOnPreferenceClickListener(this);
		findPreference(getString(R.string.recommendMoreSetKey)).setOnPreferenceClickListener(this);
		findPreference(getString(R.string.checkUpdateSetKey)).setOnPreferenceClickListener(this);
	}

	/**
	 * Keys are compared in order and the first match wins; a registered key with no branch does
	 * nothing. Returning false reports the click as unhandled, so the framework's default click
	 * handling still runs.
	 */
	public boolean onPreferenceClick(Preference preference) {
		// 意见反馈
		if (preference.getKey().equals(getString(R.string.feedbackSetKey))) {
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
		
			//检查更新
		} else if (preference.getKey().equals(getString(R.string.checkUpdateSetKey))) {
			checkUpdate();
		
			// 关于
		} else if (preference.getKey().equals(getString(R.string.aboutDictSetKey))) {
			startActivity(new Intent(this, AboutActivity.class));
		
			// 删除数据
		} else if (preference.getKey().equals(getString(R.string.deleteFileSetKey))) {
			// Only the positive button does anything, through a DeleteConfirmListener given this
			// activity; the null negative listener just closes the dialog.
			new AlertDialog.Builder(this)
					.setTitle(R.string.sureDelete)
					.setPositiveButton(R.string.Confirm,
							new DeleteConfirmListener(this))
					.setNegativeButton(R.string.Cancel, null).show();
		
			// 本地词库管理
		} else if (preference.getKey().equals(
				getString(R.string.localDBManagerSetKey))) {
			startActivity(new Intent(this, LocalDBManagerActivity.class));
		
			// 推荐好友
		} else if (preference.getKey().equals(
				getString(R.string.recommend2FriendSetKey))) {
			// 分享融入到设置里面
			Intent intent = new Intent(Intent.ACTION_SEND);
			// A plain-text send intent wrapped in a chooser, so the user picks the sharing app
			// each time rather than a remembered default.
			intent.putExtra(Intent.EXTRA_TEXT,
					getString(R.string.RecommendContent));
			intent.setType("text/plain");
			startActivity(Intent.createChooser(intent,
					getString(R.string.ChooseAShareClient)));
			// 更多推荐
		} else if (preference.getKey().equals(
				getString(R.string.recommendMoreSetKey))) {
			startActivity(new Intent(this, RecommendMoreActivity.class));
		}
		return false;
	}
		
	/**
	 * The toast appears before the check starts. The callback receives both the activity and the
	 * checker. Any exception thrown while building the checker or starting the check is caught and
	 * ignored, leaving the toast as the only feedback.
	 */
	private void checkUpdate(){
		Toast.makeText(this, "检查更新中…", Toast.LENGTH_SHORT).show();
		try {
			UpdateChecker  updateChecker = new UpdateChecker(this);
			updateChecker.check("com.quavivik.dict", new UpdateCallback(this, updateChecker));
		} catch (Exception e) {
		}
	}

	/**
	 * Builds a non-cancelable dialog whose key presses go to ProgressKeyListener, so the back key
	 * is handled there rather than closing the dialog.
	 */
	private ProgressDialog createProgressDialog() {
	    ProgressDialog dialog = new ProgressDialog(this);
	    dialog.setCancelable(false);
	    dialog.setTitle(R.string.getVersionCode);
	    dialog.setMessage(res.getString(R.string.PleaseWait));
		dialog.setOnKeyListener(new ProgressKeyListener(this) );
	    return dialog;
	}
	/**
	 * 设置联网设置的摘要
	 * 
	 */
	public final void setnetworkSetSummary(int val) {
		// val must be a valid index into wifi_set; with onCreate's default of 2, that array needs
		// at least three entries.
		String[] network = res.getStringArray(R.array.wifi_set);
		networkSet.setSummary(network[val]);
	}

	/**
	 * 设置字体大小的摘要
	 * 
	 */
	public final void setFontSizeSetSummary(int val) {
		String[] fontSize = res.getStringArray(R.array.fontSizeSet);
		// val indexes fontSizeSet directly, so stored values from 0 up to the array length minus
		// one are accepted.
		fontSizeSet.setSummary(fontSize[val]);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		// On every tree click, the clicked preference's change listener is replaced by a new
		// PreferenceChangeListener bound to this activity before default handling runs. From then
		// on, that preference's changes go there instead of to onPreferenceChange here.
		preference.setOnPreferenceChangeListener(new PreferenceChangeListener(
				this));
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Only the quick-search key is acted on.
		if (preference.getKey().equals(getString(R.string.fastSearchSetKey))) {
			setQuickSearchNotify((Boolean) newValue);
		}
		// Returning false stops the framework from storing newValue itself. For the checkbox, the
		// value is persisted through setChecked inside setQuickSearchNotify.
		return false;
	}

	public final void setQuickSearchNotify(final boolean isNotify) {
		// setChecked on a CheckBoxPreference also persists the boolean, so the stored preference
		// follows the notification state.
		notifyWidget.setChecked(isNotify);
		NotificationManager noti_manager = (NotificationManager) 
				getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		if (Boolean.valueOf(isNotify)) {
			Intent notificationIntent = new Intent(this, 
					QuickDictActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Request code 0 and an immutable PendingIntent; tapping the notification starts
			// QuickDictActivity in a new task.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, PendingIntent.FLAG_IMMUTABLE);
			Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.notify_icon)
					.setTicker(getString(R.string.quick_query)).setWhen(System.currentTimeMillis())
					.setContentTitle(res.getString(R.string.app_name))
					.setContentText(res.getString(R.string.quick_query_set)).setContentIntent(contentIntent).build();
			// Id 100 is shared with WelcomeActivity, so posting again replaces the existing
			// notification rather than adding a second one, and cancel(100) removes it whichever
			// screen posted it.
			noti_manager.notify(100, notification);
		} else {
			noti_manager.cancel(100);
		}
	}
	
	private void shortToast(final int resID) {
		Toast.makeText(SettingActivity.this, resID, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Session tracking and the push helper are paused here and resumed in onResume, keeping
		// their calls paired with the activity lifecycle.
		SessionTracker.onPaused(this);
		PushLifecycleHelper.pause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SessionTracker.onResumed(this);
		PushLifecycleHelper.resume(this);
	}

	/**
	 * DeleteFilesTask
	 * 
	 */
	public class DeleteFilesTask extends AsyncTask<Void, Void, Boolean>{
		/**
		 * Runs on the UI thread and stores the dialog in the outer activity's field, which
		 * showDeleteResult later dismisses. It cannot be cancelled, and key presses go to
		 * DialogKeyListener, which is given this task.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(SettingActivity.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.onDeleting));
			progressDialog.show();
			progressDialog.setOnKeyListener(new DialogKeyListener(this));
		}
		
		@Override
		protected Boolean doInBackground(Void... args) {
			return deleteFiles(args);
		}
		
		protected Boolean deleteFiles(Void... args) {
			// Both deletes are always attempted, even if the first one fails.
			// The result is true only when both deletes succeed.
			return FileUtils.delete(DisplayScale.DICT_FILE_A)
					& FileUtils.delete(DisplayScale.DICT_FILE_B);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			showDeleteResult(result);
		}
		
		/**
		 * Called from onPostExecute on the UI thread. It dismisses the dialog created in
		 * onPreExecute, then chooses the toast from the combined result of both deletes.
		 */
		protected void showDeleteResult(Boolean deleteResult) {
			progressDialog.dismiss();
			if (deleteResult) {
				shortToast(R.string.deleteSuccess);
			} else {
				shortToast(R.string.deleteFail);
			}
			super.onPostExecute(deleteResult);
		}
	}
}
