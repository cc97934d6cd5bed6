/*
 * Downloads an APK with RestDownloader into "<package>.apk" at the external storage root and
 * reports progress to a Handler. Callbacks are turned into Messages whose what field is
 * MSG_PROGRESS, MSG_SUCCESS or MSG_ERROR and whose arg1 is a percentage. Repeated progress values
 * are filtered out. A failure is also recorded through UpgradeStatistics.
 */
package com.quavivik.framework.automaticupdate.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.quavivik.restvolley.download.RestDownloader;
import com.squareup.okhttp.Response;

import java.io.File;

public class DownloadTask {

	public final static int MSG_ERROR = -1;
	public final static int MSG_PROGRESS = 1;
	public final static int MSG_SUCCESS = 2;
	
	
	private Handler handler;
	private Context context;
	private String url;
	/**
	 * Last percentage sent; it starts at 0, so the 0 sent from onDownloadStart is dropped as a
	 * duplicate.
	 */
	private int lastProgress;
	
	public DownloadTask(Context context, Handler handler, String url) {
		this.context = context;
		this.handler = handler;
		this.url = url;
	}

	private void sendStatus(int status, int progress, Handler handler)
	{
		// Only progress messages are deduplicated. Success and error are always sent, each with
		// arg1 0.
		if(status==MSG_PROGRESS){
			if(lastProgress==progress){
				return;
			}
			lastProgress=progress;
		}
		Message msg = handler.obtainMessage();
		msg.what = status;
		msg.arg1 = progress;
		handler.sendMessage(msg);
	}

	public void start() {
		Context context = this.context;
		Handler handler = this.handler;
		String url = this.url;

		String filePath = Environment.getExternalStorageDirectory() + File.separator + UpdateUtils.getApkFileName(context);

		new RestDownloader(context)
				.url(url)
				.download(filePath, new RestDownloader.FileDownloadListener() {
					@Override
					public void onDownloadFailure(String url, Exception e, int code, Response response) {
						sendStatus(MSG_ERROR, 0, handler);
						UpgradeStatistics.trackEvent(UpgradeStatistics.CODE_DOWNLOAD_FAILED, "");
					}

					@Override
					public void onDownloadProgress(String s, long progress, long length, File file, int i, Response response) {
						if(length > 0){
							// Example: 512 of 2048 bytes gives 512*100/2048 = 25. The product is
							// computed in long before the int cast, and an unknown or zero length
							// sends nothing.
							sendStatus(MSG_PROGRESS, (int) (progress * 100 / length), handler);
						}
					}

					@Override
					public void onDownloadStart(String url) {
						sendStatus(MSG_PROGRESS, 0, handler);
					}

					@Override
					public void onDownloadSuccess(String url, File file, int i, Response response) {
						sendStatus(MSG_SUCCESS, 0, handler);
					}
				});
	}
}
