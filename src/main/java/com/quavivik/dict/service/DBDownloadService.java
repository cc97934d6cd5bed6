/*
 * Runs downloads for the dictionary entries stored in the database, giving each one its own
 * notification plus one summary notification showing how many remain. onCreate builds the summary
 * notification, opens the DB adapter, creates the NotifyHandler and registers a stop receiver.
 * onStart then loads the list and shows the notifications, and processMsg, fed through the
 * handler, updates them. The service stops itself when the remaining count reaches zero or the
 * stop broadcast arrives, and onDestroy saves the list back to the database.
 */
package com.quavivik.dict.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.quavivik.dict.DownloadDBListActivity;
import com.quavivik.dict.R;

import java.util.ArrayList;
import java.util.List;

import common.DictDbAdapter;
import common.DictInfo;
import common.DownloadNotification;
import common.NotifyHandler;

public class DBDownloadService extends BaseService {
	private List<DictInfo> list = null;
	/**
	 * Parallel to list: the notification at index i belongs to the DictInfo at index i, and
	 * message positions index both.
	 */
	private List<DownloadNotification> ntfList = null;
	private NotificationManager updateNotifMg;
	private Notification updateNotify;
	/**
	 * Downloads still unfinished; set from the list size on start and decremented once per message
	 * 27.
	 */
	private int notificationCount = 0;
	/**
	 * Single id for the summary notification, so each notify replaces it instead of adding a new
	 * one.
	 */
	private final static int NOTIFY_ID = 1999;
	private StopServiceReceiver receiver = null;
	
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Both lists are rebuilt on every start, so a second start replaces the notifications
		// tracked from the first.
		list = new ArrayList<DictInfo>();
		ntfList = new ArrayList<DownloadNotification>();
		dbAdapter.loadDictInfos(list);			// 从DB中获取dictInfo的List
		notificationCount = list.size();		// 初始化需要下载的数目
		if (notificationCount == 0) {
			stopServiceSelf();
			return;
		}
		addNotification();
		// The "#" in the string resource is replaced by the count, for example 3 entries gives the
		// text with "3" in its place.
		updateNotify.contentView.setTextViewText(R.id.db_download_text,
				getString(R.string.DBdownloading).replace("#",String.valueOf(notificationCount)));
		updateNotifMg.notify(NOTIFY_ID, updateNotify);

	}

	private void addNotification() {
		DictInfo dict;
		for (int i = 0; i < notificationCount; i++) {	// 为每一项dictInfo生成notification并显示
			dict = list.get(i);
			DownloadNotification ntf = new DownloadNotification(this, dict, i,
					handler);
			ntfList.add(ntf);
			ntf.show(updateNotifMg);
		}
	}

	private void removeNotification() {
		int size = ntfList.size();
		for (int i = 0; i < size; i++) {			// 移除所有下载notification
			ntfList.get(i).cancel(updateNotifMg);
		}
	}

	/**
	 * Dispatches on msg.what: 9 toasts the resource id in "resId", 26 re-shows the notification at
	 * "position", 23 toasts the finish text, and 27 removes the notification at "position" and
	 * updates or ends the remaining count.
	 */
	public final void processMsg(Message msg) {
		switch (msg.what) {

		case 9:
			int index = msg.getData().getInt("resId");
			shortToast(index);
			break;

		case 26:
			index = msg.getData().getInt("position");
			DownloadNotification ntf = ntfList.get(index);
			ntf.show(updateNotifMg);
			break;

		case 23:
			shortToast(R.string.downloadFinish);
			break;
		case 27:
			index = msg.getData().getInt("position");
			ntf = ntfList.get(index);
			ntf.cancel(updateNotifMg);
			notificationCount--;
			// When the last entry finishes the summary is not redrawn; onDestroy cancels it
			// instead.
			if(notificationCount == 0){
				stopServiceSelf();
				return;
			}
			updateNotify.contentView
			.setTextViewText(R.id.db_download_text,
					getString(R.string.DBdownloading).replace("#",String.valueOf(notificationCount)));
			updateNotifMg.notify(NOTIFY_ID, updateNotify);
			break;
		}

	}

	@Override
	public void onCreate() {
		super.onCreate();

		// 显示在状态栏的提示
		updateNotifMg = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		updateNotify = new Notification();
		updateNotify.contentView = new RemoteViews(getPackageName(),
				R.layout.db_notification);
		updateNotify.icon = android.R.drawable.stat_sys_download;
		updateNotify.flags = Notification.FLAG_ONGOING_EVENT;
		// 一般提示，点击不清除
		Intent intent = new Intent(DBDownloadService.this,
				DownloadDBListActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		updateNotify.contentIntent = contentIntent;

		// The adapter stays open for the service's whole life because onStart reads from it and
		// onDestroy writes to it before closing.
		dbAdapter = new DictDbAdapter(this);
		dbAdapter.open();
		
		// The handler is handed to every DownloadNotification.
		handler = new NotifyHandler(this);
		
		//注册广播接收者，收到"android.hjdict.noservice"时停止服务
		receiver = new StopServiceReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.hjdict.noservice");
		DBDownloadService.this.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onDestroy() {
		updateNotifMg.cancel(NOTIFY_ID);
		unregisterReceiver(receiver);
		// The list is saved before the adapter is closed; the reverse order would write to a
		// closed adapter.
		dbAdapter.saveDictInfos(list);
		dbAdapter.close();
		removeNotification();
		super.onDestroy();
	}

	private void stopServiceSelf() {
		stopSelf();
	}

	DictDbAdapter dbAdapter = null;
	Handler handler = null;

	class StopServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			stopServiceSelf();
		}
	}
}
