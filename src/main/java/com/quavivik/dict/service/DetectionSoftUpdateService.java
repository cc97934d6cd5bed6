/*
 * Downloads an app update package and hands it to the system installer, reporting progress in an
 * ongoing status-bar notification. onStart checks that external storage is mounted and that the
 * "apkUrl" extra is not empty, then starts a DownloadTask unless one is already running. The task
 * streams the file to DisplayScale.apkPath in the background and accepts it only if every byte
 * announced by the server arrived and its package name and signatures match the installed app.
 * onPostExecute then either opens the installer or turns the notification into a failure notice,
 * and the service stops in both cases. A broadcast carrying "app_quit" true removes the
 * notification and cancels the download.
 */
package com.quavivik.dict.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.quavivik.common.util.FileUriUtils;
import com.quavivik.dict.MainTabActivity;
import com.quavivik.dict.R;
import com.quavivik.dict.utils.FileUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import common.DisplayScale;

/**
 * 检查应用程序新版本服务
 */
public class DetectionSoftUpdateService extends BaseService {
	/** 进度条通知 */
	private Notification updateNotify;
	/** 通知管理器 */
	private NotificationManager updateNotifMg;
	/**
	 * Notification id shared by every notify and cancel here, so progress, success and failure all
	 * update the same status-bar entry.
	 */
	public final static int INIT_UPDATE_NOTIFY = 19988;
	/** 下载任务 */
	private DownloadTask downloadTask;
	private AppQuitReceiver receiver = null;
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// 判断SDCARD状态
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			Toast.makeText(this, R.string.sdcardUnavailable, Toast.LENGTH_SHORT).show();
			stopSelf();
			return;
		}
		String apkUrl = intent.getStringExtra("apkUrl");
		// 判断下载地址
		if (apkUrl.equals("")) {
			Toast.makeText(this, R.string.urlUnavailable, Toast.LENGTH_SHORT).show();
			stopSelf();
			return;
		}

		// Repeated starts during a running download are ignored; a finished or never-created task
		// is replaced by a new one.
		if (downloadTask == null || !downloadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			downloadTask = new DownloadTask();
			downloadTask.execute(apkUrl);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		updateNotifMg = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		updateNotify = new Notification();
		// The failure view starts hidden and is only made visible in the failed-install branch.
		updateNotify.contentView = new RemoteViews(getPackageName(), R.layout.notification);
		updateNotify.contentView.setViewVisibility(R.id.notify_download_fail, View.GONE);
		updateNotify.icon = android.R.drawable.stat_sys_download;
		Intent intent = new Intent(this, MainTabActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		PendingIntent pintent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_IMMUTABLE);
		updateNotify.contentIntent = pintent;
		updateNotifMg.notify(INIT_UPDATE_NOTIFY, updateNotify);
		//注册广播接收者，收到带app_quit的广播时停止服务
		receiver = new AppQuitReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.hjdict.noservice");
		// From API 33 the overload that takes RECEIVER_NOT_EXPORTED is used; older versions use
		// the plain two-argument registration.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			DetectionSoftUpdateService.this.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			DetectionSoftUpdateService.this.registerReceiver(receiver, intentFilter);
		}
	}
	
	private void stopServiceSelf() {
		// Only a running task is cancelled; a cancelled AsyncTask does not call onPostExecute, so
		// the installer is not opened afterwards.
		if (downloadTask != null && downloadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			// 如果新版本正在下载,取消它
			downloadTask.cancel(true);
		}
		stopSelf();
	}
	
	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
		
	}

	/**
	 * 检查apk的包名和签名是否与当前应用一致
	 */
	private boolean matchesInstalledPackage(File apk) {
		try {
			PackageManager pm = getPackageManager();
			// Reads the downloaded archive's package info with its signatures; null means the file
			// could not be parsed as a package.
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
			if (archive == null || !getPackageName().equals(archive.packageName)
					|| archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals needs the same signatures in the same order, so a single mismatch
			// rejects the file.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	class AppQuitReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver listens on the same action as DBDownloadService but ignores broadcasts
			// without "app_quit" set to true.
			boolean isQuit = intent.getBooleanExtra("app_quit", false);
			if(isQuit){
				updateNotifMg.cancel(INIT_UPDATE_NOTIFY);
				stopServiceSelf();
			}
		}
		
	}
	
	/**
	 * 下载新版本任务
	 */
	class DownloadTask extends AsyncTask<String, Integer, File> {

		/**
		 * 在后台下载apk安装文件
		 */
		@Override
		protected File doInBackground(String... params) {
			return downloadApk(params);
		}

		/**
		 * 安装下载好的apk
		 */
		@Override
		protected void onPostExecute(File file) {
			installApk(file);
		}
		
		/**
		 * 开始下载新版本
		 */
		@Override
		protected void onPreExecute() {
			updateNotify.contentView.setProgressBar(R.id.notify_ProgressBar, 100, 0, false);
			updateNotify.contentView.setTextViewText(R.id.text_percent, "0%");
			updateNotifMg.notify(INIT_UPDATE_NOTIFY, updateNotify);
		}
		
		/**
		 * 更新当前的下载进度 
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			updateProgress(values);
		}

		protected File downloadApk(String... params) {
			HttpURLConnection connection = null;
			InputStream inputStream = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(params[0]);
				connection = (HttpURLConnection) url
						.openConnection();
				// If the server sends no Content-Length the value is -1, nothing is read, and null
				// is returned, leading to the failure branch.
				int length = connection.getContentLength();
				if (length > 0) {
					inputStream = connection.getInputStream();
					fos = new FileOutputStream(
							DisplayScale.apkPath);
					int size;
					byte[] buffer = new byte[8196];
					int downloadSize = 0;
					int lastProgress = 0;
					while ((size = inputStream.read(buffer)) != -1) {
						fos.write(buffer, 0, size);
						downloadSize += size;
						// The 100L keeps the multiply in long range; for example 1000 of 2000
						// bytes gives 1000*100/2000 = 50, and large files cannot overflow int.
						int progress = (int) (downloadSize * 100L / length);
						if (progress != lastProgress) {// 防止调用多次onProgressUpdate
							lastProgress = progress;
							publishProgress(progress);
						}
						// Cancellation is checked after each chunk, and the break leaves
						// downloadSize short of length, so the partial file is rejected.
						if (isCancelled()) {
							break;
						}
					}
					// Streams are closed before the file is inspected so the whole archive is on
					// disk; the finally block only covers paths that skipped this.
					fos.flush();
					fos.close();
					inputStream.close();
					// A short read, whether from cancellation or a dropped connection, never
					// reaches the install step.
					if (downloadSize == length) {
						File apk = new File(DisplayScale.apkPath);
						if (matchesInstalledPackage(apk)) {
							return apk;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				FileUtils2.closeQuietly(fos);
				FileUtils2.closeQuietly(inputStream);
				if (connection != null) {
					connection.disconnect();
				}
			}
			return null;
		}

		/**
		 * 安装下载好的apk
		 * @param file
		 */
		protected void installApk(File file) {
			if (file != null && file.exists()) {//download apk success
				// 设置apk文件权限
				String chmod = "chmod +x " + file.getPath();
				try {
					Runtime.getRuntime().exec(chmod);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 安装下载好的apk
				Uri uri = FileUriUtils.getUri(DetectionSoftUpdateService.this, file.getPath());
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				// Read permission on the URI lets the installer open the file the URI points to.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				updateNotify.vibrate = new long[] { 80, 80 };
				updateNotify.icon = android.R.drawable.stat_sys_download_done;
				updateNotify.defaults = Notification.DEFAULT_SOUND;
				updateNotify.contentIntent = PendingIntent.getActivity(DetectionSoftUpdateService.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
				updateNotifMg.notify(INIT_UPDATE_NOTIFY, updateNotify);
				
				updateNotifMg.cancel(INIT_UPDATE_NOTIFY);
				startActivity(intent);//从Service启动界面,intent需要FLAG_ACTIVITY_NEW_TASK
			} else {//download apk failed
				shortToast(R.string.updateFail);
				updateNotify.icon = android.R.drawable.stat_notify_error;
				updateNotify.flags = Notification.FLAG_AUTO_CANCEL;
				updateNotify.contentView.setViewVisibility(R.id.progressBlock, View.GONE);
				updateNotify.contentView.setViewVisibility(R.id.notify_download_fail, View.VISIBLE);
				updateNotifMg.notify(INIT_UPDATE_NOTIFY, updateNotify);
			}
			// Reached on both the success and failure paths, so each download attempt ends the
			// service.
			stopSelf();
		}

		protected void updateProgress(Integer... values) {
			// values[0] is a percent from 0 to 100, matching the bar's maximum of 100.
			updateNotify.contentView.setProgressBar(R.id.notify_ProgressBar, 100, values[0], false);
			updateNotify.contentView.setTextViewText(R.id.text_percent, values[0]+ "%");
			updateNotifMg.notify(INIT_UPDATE_NOTIFY, updateNotify);
		}
	}
}
