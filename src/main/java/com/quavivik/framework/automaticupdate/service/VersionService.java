/*
 * Android service that downloads a new APK from the URL in its start intent and then launches the
 * system installer. onStartCommand checks the URL, startDownload runs a DownloadTask that posts
 * MSG_PROGRESS, MSG_SUCCESS or MSG_ERROR to ProgressHandler, and the handler refreshes a progress
 * notification through updateProgress. On success it opens the install intent; on error it shows a
 * toast. Both outcomes stop the service. On Android O and above the service runs in the foreground
 * with a silent channel until it is destroyed.
 */
package com.quavivik.framework.automaticupdate.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.quavivik.common.util.AndroidVersionUtils;
import com.quavivik.common.util.FileUriUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.automaticupdate.R;
import com.quavivik.framework.automaticupdate.utils.DownloadTask;
import com.quavivik.framework.automaticupdate.utils.UpdateUtils;
import com.quavivik.ui.notification.NotificationHelper;

import java.io.File;

import app.notification.NotificationBuilder;

public class VersionService extends Service {
	
	/**
	 * Key for the intent extra that holds the APK download address.
	 */
	public static String EXTRA_DOWNLOAD_URL = "downLoadUrl";// index link download new version
	private String url = null;
	private NotificationBuilder notificationBuilder = NotificationBuilder.create();

	/**
	 * Created during instance initialisation with no explicit Looper, so it binds to the thread
	 * that builds the service, and messages from DownloadTask are handled there.
	 */
	private Handler handler = new ProgressHandler();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// A null intent means there is nothing to download, so the service stops at once.
			if (intent == null) {
				stopSelf();
				return 0;
			}
			
			url = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
			if (url == null || url.length() <= 0) {
				// The toast and stopSelf are posted to the main looper so they run on the UI
				// thread whatever thread calls this.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						ToastUtils.show(VersionService.this.getApplicationContext(), getString(R.string.upgrade_address_error));
						stopSelf();
					}
				});

			} else {
				startDownload(url);
			}
		} catch (Exception e) {
		}
		// Any exception above is caught silently, and the superclass result is still returned.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 *
	 * @param progress 0 ~ 100 is valid range of progress
	 */
	private void updateProgress(int progress) {
		try {
			Logger.debug("kkkkkkkk", "count : " + progress);
			notificationBuilder
					.setMaxProgress(100)
					.setProgress(progress)
					.setText(getString(R.string.upgrade_download_progress))
					.setOngoing(false);
			//下载完成
			if(progress == 100){
				// Once the download is complete, tapping the notification opens the installer.
				// Before that it points at this service's class. FLAG_CANCEL_CURRENT replaces the
				// earlier PendingIntent that used request code 0.
				notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, buildInstallIntent(getApplicationContext()),
						PendingIntent.FLAG_CANCEL_CURRENT));
			} else {
				notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, VersionService.class),
						PendingIntent.FLAG_CANCEL_CURRENT));
			}
				
			Notification notification = NotificationHelper.buildNotification(getApplicationContext(), notificationBuilder);
			app.notification.NotificationHelper.notify(getApplicationContext(), notificationBuilder.id, notification);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("VersionService", "progress:" + progress + ", show notification error.");
		}
	}

	private void startDownload(String url){
		// Without mounted external storage there is nowhere to write the APK, so the service shows
		// a toast and stops before any download starts.
		if (!UpdateUtils.isSdCardMounted()) {
			final Handler handler = new Handler(Looper.getMainLooper());
			ToastUtils.show(getApplicationContext(), getString(R.string.upgrade_error_sdcard));
			stopSelf();
			return;
		}
		
		DownloadTask downloadTask = new DownloadTask(this, handler, url);
		downloadTask.start();
	}

	public static Intent buildInstallIntent(Context context){
		// Must resolve to the same path DownloadTask writes: external storage root plus
		// "<package>.apk".
		File file = new File(Environment.getExternalStorageDirectory(), UpdateUtils.getApkFileName(context));
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (AndroidVersionUtils.isNougatOrAbove()) {
			// From Nougat on, the data is a content URI from FileUriUtils, so the installer needs
			// temporary read permission for it.
			install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		install.setDataAndType(FileUriUtils.getUri(context, file.getPath()), "application/vnd.android.package-archive");
		return install;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private class ProgressHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Checks the handling thread for an interrupt flag and drops the message if it is set.
			if(Thread.currentThread().isInterrupted()){
				return;
			}

			switch(msg.what){
			case DownloadTask.MSG_PROGRESS:
				Logger.debug("VersionService", "msg.arg1:" + msg.arg1);
				// progress above 99 is shown as 100
				int progress = msg.arg1 > 99 ? 100 : msg.arg1;
				updateProgress(progress);
				// Progress messages return early so the service keeps running; only success and
				// error reach the stopSelf at the end.
				return;

			case DownloadTask.MSG_SUCCESS:
				updateProgress(100);
				// Runs after the notification is set to 100, so the notification already opens the
				// installer if this launch is dismissed.
				startActivity(buildInstallIntent(getApplicationContext()));
				break;

			case DownloadTask.MSG_ERROR:
				Logger.error("VersionService", "" + msg.getData().getString("error"));
				// The toast and a stopSelf are posted to the main looper, and the break below also
				// stops the service directly.
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					@Override
					public void run() {
						Toast.makeText(VersionService.this.getApplicationContext(),
								getString(R.string.upgrade_download_dialog_unknown_error_msg), Toast.LENGTH_SHORT).show();
						VersionService.this.stopSelf();
					}
				});
				break;

			default:
				return;
			}
			VersionService.this.stopSelf();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// IMPORTANCE_NONE keeps the required foreground notification hidden; its id 101 equals
			// the value of UpdateUtils.getNotificationId().
			NotificationChannel channel = new NotificationChannel("my_service", "My Background Service", NotificationManager.IMPORTANCE_NONE);
			notificationManager.createNotificationChannel(channel);

			NotificationCompat.Builder mFCompatBuilder = new NotificationCompat.Builder(this, "my_service");
			Notification notification = mFCompatBuilder.setCategory("service").setPriority(-2).build();
			startForeground(101, notification);
		}
		// A new Message has what 0, which matches no case, so the handler takes the default branch
		// and returns without stopping.
		this.handler.handleMessage(new Message());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Removes the foreground notification that onCreate posted on the same API levels.
			stopForeground(STOP_FOREGROUND_REMOVE);
		}
	}
}
