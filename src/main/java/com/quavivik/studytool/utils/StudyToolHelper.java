/*
 * Static helpers for the study-tool screens. One scans installed non-system packages into static
 * flags. Others build store links and APK download URLs or file names from the package tables in
 * StudyToolConstants. A download observer installs a finished APK from the cache directory, and
 * thin wrappers post or cancel notifications through the app-wide context. The item maps are
 * public statics shared by every caller for the life of the process.
 */
package com.quavivik.studytool.utils;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import app.hybrid.ResourceItem;
import app.notification.NotificationHelper;

import com.quavivik.common.util.AppConfigUtils;
import com.quavivik.common.util.FileUtil;
import com.quavivik.doraemon.DoraemonManager;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.download.DownloadManager;
import com.quavivik.download.DownloadObserverAdapter;
import com.quavivik.download.model.DownloadInfo;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.studytool.api.StudyToolDoraemonBean;
import com.quavivik.studytool.constant.StudyToolConstants;
import com.quavivik.studytool.view.StudyToolGridItem;
import com.quavivik.studytool.view.StudyToolHorizontalItem;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyToolHelper {

    public static Map<String, StudyToolGridItem> gridItems = new HashMap<>();
    public static Map<String, StudyToolHorizontalItem> horizontalItems = new HashMap<>();
    public static Map<String, Map<String, StudyToolHorizontalItem>> horizontalItemsByGroup = new HashMap<>();
    public static Map<String, Map<String, StudyToolGridItem>> gridItemsByGroup = new HashMap<>();

    private static long lastCheckTime = 0;
    /**
     * 1000 * 60 * 30 = 1,800,000 ms.
     */
    private static final long THIRTY_MINUTES_MS = 1000 * 60 * 30;

    private static boolean dictInstalled;
    private static boolean wordGamesInstalled;//开心词场
    private static boolean classInstalled;//网校APP
    private static boolean cctalkInstalled;
    private static boolean liteDictInstalled;

    /**
     * Flags are only ever set to true. An app uninstalled after a scan stays marked installed
     * until the process restarts. Matching is by exact package name.
     */
    public static void checkInstalledApps(Context context) {
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        //检查已安装的学习应用
        for (int i = 0, size = packageInfos.size(); i < size; i++) {
            PackageInfo packageInfo = packageInfos.get(i);
            ApplicationInfo ai = packageInfo.applicationInfo;
            // 非系统应用
            if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                switch (ai.packageName) {
                    case "com.hjwordgames":
                        wordGamesInstalled = true;
                        break;
                    case "com.quavivik.cctalk":
                        cctalkInstalled = true;
                        break;
                    case "com.quavivik.hjclass":
                        classInstalled = true;
                        break;
                    case "com.quavivik.dict":
                        dictInstalled = true;
                        break;
                    case "com.hj.dict":
                        liteDictInstalled = true;
                        break;
                }
            }
        }
    }

    /**
     * The size test is strict: 1024 * 1024 = 1,048,576 bytes. A file of exactly 1 MiB or smaller
     * is rejected, as is a missing path or a directory.
     */
    public static boolean isValidApkFile(String path) {
        File file = new File(path);
        return file.exists() && file.isFile() && file.length() > 1024 * 1024;
    }


    /**
     * Stores nothing. It cancels all notifications and passes the cache root and the given
     * timestamp to FileUtil.cleanDirectory.
     */
    public static void saveLastCheckTime(Context context, long timestamp) {
        NotificationHelper.cancelAll(context);
        FileUtil.cleanDirectory(StudyToolConstants.CACHE_ROOT_DIR, timestamp);
    }

    /**
     * Linear scan that returns the first item whose id equals id, or null when none does. An item
     * with a null id throws. findHorizontalItem below works the same way over section items.
     */
    public static StudyToolDoraemonBean.Config.Group.GroupItem findGridItem(List<StudyToolDoraemonBean.Config.Group.GroupItem> groupItems, String id) {
        for (StudyToolDoraemonBean.Config.Group.GroupItem groupItem : groupItems) {
            if (groupItem.getId().equals(id)) {
                return groupItem;
            }
        }
        return null;
    }

    public static StudyToolDoraemonBean.Config.Section.Item findHorizontalItem(List<StudyToolDoraemonBean.Config.Section.Item> horizonItems, String id) {
        for (StudyToolDoraemonBean.Config.Section.Item horizonItem : horizonItems) {
            if (horizonItem.getId().equals(id)) {
                return horizonItem;
            }
        }
        return null;
    }

    public static void openMarket(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) return;
        try {
            Uri uri = Uri.parse(buildMarketUrl(packageName));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String buildMarketUrl(String packageName) {
        return "market://details?id=" + packageName;
    }

    /**
     * If the host package is listed in PACKAGE_LIST, the path is name_ + key + (the site of the
     * host, or "common" when the target is the host itself) + ".apk". Otherwise it is always
     * name_appbarcommon.apk, whatever type is. A name missing from PACKAGE_TO_NAME is appended as
     * the text "null".
     */
    private static String buildApkUrl(Context context, String packageName, int type) {
        String prefix = context.getPackageName();
        StringBuilder sb = new StringBuilder("https://downloads.example/android/appsbar/");
        // type 0 gives "appbar"; any other value gives "appbarnew". Example: a listed host asking
        // for itself with type 1 yields name_appbarnewcommon.apk.
        String key = type == 0 ? "appbar" : "appbarnew";
        for (String pack : StudyToolConstants.PACKAGE_LIST) {
            if (pack.equals(prefix)) {
                sb.append(StudyToolConstants.PACKAGE_TO_NAME.get(packageName)).append("_").append(key)
                    .append(prefix.equals(packageName) ? "common" : StudyToolConstants.PACKAGE_TO_SITE.get(prefix)).
                    append(".apk");
                return sb.toString();
            }
        }
        sb.append(StudyToolConstants.PACKAGE_TO_NAME.get(packageName)).append("_")
            .append("appbar").append("common").append(".apk");
        return sb.toString();
    }

    public static String getApkUrl(Context context, String packageName, int type) {
        return buildApkUrl(context, packageName, type);
    }

    /**
     * Uses the same composition as buildApkUrl without the URL prefix. The file name therefore
     * equals the last segment of the download URL for the same arguments.
     */
    public static String buildApkFileName(Context context, String packageName, int type) {
        String prefix = context.getPackageName();
        StringBuilder sb = new StringBuilder();
        String key = type == 0 ? "appbar" : "appbarnew";
        for (String pack : StudyToolConstants.PACKAGE_LIST) {
            if (pack.equals(prefix)) {
                sb.append(StudyToolConstants.PACKAGE_TO_NAME.get(packageName)).append("_").append(key)
                    .append(prefix.equals(packageName) ? "common" : StudyToolConstants.PACKAGE_TO_SITE.get(prefix)).
                    append(".apk");
                return sb.toString();
            }
        }
        sb.append(StudyToolConstants.PACKAGE_TO_NAME.get(packageName)).append("_")
            .append("appbar").append("common").append(".apk");
        return sb.toString();
    }

    /**
     * Does not read anything: it asks DoraemonManager to clear the cached "study.json" config
     * resource.
     */
    public static void loadConfig(Context context) {
        ResourceItem resourceItem = new ResourceItem("study.json", HJKitResourceType.CONFIG);
        DoraemonManager.getInstance().clearResource(context, resourceItem);
    }

    /**
     * Lookup with flags 0. A NameNotFoundException means not installed; it is printed and false is
     * returned.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * One static observer instance, so registerDownloadListener and unregisterDownloadListener add
     * and remove the same object.
     */
    private static DownloadObserverAdapter downloadListener = new DownloadObserverAdapter() {

        @Override
        public void onItem(DownloadInfo downloadInfo) {
            if (downloadInfo != null) {
                // Acts only when the status equals 197. The target name must contain "apk"
                // anywhere, not just as a suffix, and the cached file must pass isValidApkFile
                // before install is attempted.
                if (downloadInfo.getStatus() == 197) {
                    String fileName = downloadInfo.getTargetName();
                    String filePath = StudyToolConstants.CACHE_ROOT_DIR + fileName;
                    if (fileName != null && fileName.contains("apk")) {
                        if (isValidApkFile(filePath)) {
                            installApk(fileName);
                        }
                    }
                }
            }
        }

        @Override
        public void onItems(DownloadInfo[] downloadInfos) {
        }
    };

    /**
     * Rebuilds the path from the cache root and installs it with the application context from
     * AppConfig, not any caller's context.
     */
    private static void installApk(String fileName) {
        String filePath = StudyToolConstants.CACHE_ROOT_DIR + fileName;
        AppConfigUtils.installApk(AppConfig.getInstance().getContext(), filePath);
    }

    public static void registerDownloadListener() {
        DownloadManager.getInstance().addObserver(downloadListener);

    }

    public static void unregisterDownloadListener() {
        DownloadManager.getInstance().removeObserver(downloadListener);
    }

    /**
     * Both notification helpers use the application context, so they can be called from code that
     * holds no Context.
     */
    public static void showNotification(int id, Notification notification) {
        NotificationHelper.notify(AppConfig.getInstance().getContext(), id, notification);
    }

    public static void cancelNotification(int notificationId) {
        NotificationHelper.cancel(AppConfig.getInstance().getContext(), notificationId);
    }
}
