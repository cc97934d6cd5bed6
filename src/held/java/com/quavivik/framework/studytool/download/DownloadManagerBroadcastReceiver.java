/*
 * Keeps the install state of a fixed set of companion apps up to date from system broadcasts.
 * Package added and removed events record the package with AppInstallRecorder and set its state in
 * AppDownloadHelper. A download-complete event looks up that download's DownloadManager row and
 * maps its source URL to a package name. A successful download marks the package APK_DOWNLOADED
 * and opens the downloaded APK with the system installer, and a failed one resets it to
 * UNINSTALLED.
 */
package com.quavivik.framework.studytool.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import common.AppDownloadHelper;
import common.AppInstallRecorder;
import common.LogUtils;
import common.StudyApp;

/**
 * 下载管理广播接收
 *
 */
public class DownloadManagerBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "DownloadManagerBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(action)) {
            String schemeAdd = intent.getData().getScheme();
            // Package broadcasts carry a data URI such as package:com.example.app, so skipping the
            // scheme plus the colon (7 + 1 = 8 characters) leaves com.example.app.
            String packageName = intent.getData().toString().substring(schemeAdd.length() + 1);
            AppInstallRecorder.onInstalled(packageName);
            AppDownloadHelper.getInstance().updateState(packageName, StudyApp.State.INSTALLED);

        } else if (Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(action)) {
            String schemeRemove = intent.getData().getScheme();
            String packageName = intent.getData().toString().substring(schemeRemove.length() + 1);
            AppInstallRecorder.onUninstalled(packageName);
            AppDownloadHelper.getInstance().updateState(packageName, StudyApp.State.UNINSTALLED);
        } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // 获取当前下载的downloadId
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // -1 is the default given to getLongExtra, so an intent without a download id ends
            // here.
            if (downloadId == -1) {
                LogUtils.d("downloadId = -1");
                return;
            }
            // 查询下载状态
            Cursor cursor = AppDownloadHelper.getInstance().queryDownload(context, downloadId);
            // A null cursor, or one with no row for this id, ends the handling, and a non-null
            // cursor is closed before returning.
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String url = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
            // Only the five URLs known to AppDownloadHelper resolve, so downloads from any other
            // source are ignored.
            String packageName = resolvePackageName(url);
            if (TextUtils.isEmpty(packageName)) {
                cursor.close();
                return;
            }
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    // 下载成功
                    try {
                        // The state update has its own try block so that a failure there still
                        // lets the install screen open below.
                        AppDownloadHelper.getInstance().updateState(packageName, StudyApp.State.APK_DOWNLOADED);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        Intent in = new Intent(Intent.ACTION_VIEW);
                        in.setDataAndType(Uri.parse(uriString), "application/vnd.android.package-archive");
                        // The context given to a receiver is not an Activity, so starting an
                        // activity from it needs FLAG_ACTIVITY_NEW_TASK.
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(in);
                    } catch (Exception e) {
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                    // 下载失败
                    AppDownloadHelper.getInstance().updateState(packageName, StudyApp.State.UNINSTALLED);
                    break;

                // Any status other than successful or failed leaves the app state unchanged.
                default:
                    break;
            }
            cursor.close();
        }
    }

    /**
     * Compares case-insensitively against each AppDownloadHelper URL constant in turn and returns
     * the first match, or "" for a null, empty or unknown URL.
     */
    private String resolvePackageName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.equalsIgnoreCase(AppDownloadHelper.CCTALK_APK_URL)) {
            return "com.quavivik.cctalk";
        }
        if (url.equalsIgnoreCase(AppDownloadHelper.WORD_GAMES_APK_URL)) {
            return "com.hjwordgames";
        }
        if (url.equalsIgnoreCase(AppDownloadHelper.DICT_APK_URL)) {
            return "com.quavivik.dict";
        }
        if (url.equalsIgnoreCase(AppDownloadHelper.CLASS_APK_URL)) {
            return "com.quavivik.hjclass";
        }
        if (url.equalsIgnoreCase(AppDownloadHelper.NORMANDY_APK_URL)) {
            return "com.quavivik.normandy";
        }
        return "";
    }

}
