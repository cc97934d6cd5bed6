/*
 * Reacts to system broadcasts. When a package is added or removed, it pulls the package name out
 * of the intent data, tells BroadcastDispatcher's listeners, and deletes both cached APK files
 * built for that package under CACHE_ROOT_DIR. When a download completes, it only logs a missing
 * download id.
 */
package com.quavivik.studytool.broadcast;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavivik.common.util.FileUtil;
import com.quavivik.common.util.Logger;
import com.quavivik.studytool.constant.StudyToolConstants;
import com.quavivik.studytool.utils.BroadcastDispatcher;
import com.quavivik.studytool.utils.StudyToolHelper;

public class PackageChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null) {
            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(action)
                    || Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(action)) {
                // For these actions the data is a URI of the form "package:<name>", so it has to
                // be present before the name can be cut out of it.
                if (intent.getData() != null && intent.getData().toString() != null) {
                    String packageData = intent.getData().toString();
                    String packageName;
                    String scheme = intent.getData().getScheme();
                    if (scheme != null) {
                        // Drops the scheme and the following colon. For "package:com.example", the
                        // scheme "package" has length 7, so substring(8) gives "com.example".
                        packageName = packageData.substring(scheme.length() + 1);
                    } else {
                        packageName = packageData.substring(0);
                    }
                    // 通知观察者
                    BroadcastDispatcher.getInstance().notifyListeners(packageName);

                    // Deletes the cached APK for both file types, because either one may have been
                    // downloaded for this package.
                    String cacheDir = StudyToolConstants.CACHE_ROOT_DIR;
                    // 删除缓存下来的文件
                    FileUtil.deleteFile(cacheDir + StudyToolHelper.buildApkFileName(context, packageName,
                            StudyToolConstants.TYPE_SECONDARY));
                    FileUtil.deleteFile(cacheDir + StudyToolHelper.buildApkFileName(context, packageName,
                            StudyToolConstants.TYPE_PRIMARY));
                }

            } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // Returns -1 when the extra is missing, and only that case is logged.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadId == -1) {
                    Logger.log("downloadId = -1");
                }
            }
        }

    }

}
