/*
 * Backs one list item that offers a learning app: it maps a package name to an icon, display name,
 * launch URL and notification text, and downloads the app's APK into the study-tool cache. A tap
 * leads through onDownloadClick, which checks the network and may ask for confirmation, to
 * startDownload, which clears old files and tasks and records apkPath and, through a listener,
 * downloadId. checkApkStatus turns installation, the APK file on disk and those two fields into
 * installState. release undoes the download observer, notification and broadcast listener, so it
 * should run when the item goes away.
 */
package com.quavivik.studytool.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.quavivik.common.db.ConditionBuilder;
import com.quavivik.common.db.QueryBuilder;
import com.quavivik.common.util.AppConfigUtils;
import com.quavivik.common.util.FileUtil;
import com.quavivik.common.util.NetworkUtil;
import com.quavivik.common.util.StringJoinUtils;
import com.quavivik.download.DownloadManager;
import com.quavivik.download.DownloadObserverAdapter;
import com.quavivik.download.DownloadRepository;
import com.quavivik.download.model.DownloadInfo;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.studytool.R;
import com.quavivik.studytool.constant.StudyToolConstants;
import com.quavivik.studytool.download.StudyToolDownloader;
import com.quavivik.studytool.interfaces.OnDownloadIDAddedListener;
import com.quavivik.studytool.model.StudyToolModel;
import com.quavivik.studytool.utils.BroadcastDispatcher;
import com.quavivik.studytool.utils.CommonAlertDialog;
import com.quavivik.studytool.utils.StudyToolHelper;

import java.io.File;

import app.notification.NotificationBuilder;
import sql.SqlOperator;

public class StudyToolItemView extends RelativeLayout {
    private static final String VENDING_PACKAGE = "com.android.vending";
    private static final String GOOGLE_MARKET_PACKAGE = "com.google.market";
    protected Context context;
    protected String packageName;
    protected ImageView statusIcon;
    protected ImageView downloadIcon;
    protected TextView titleView;
    protected TextView descView;
    protected String appName;
    protected String downloadTitle = "";
    protected String downloadUrl;
    protected String notifyTitle;
    protected String notifyText;
    protected int toolType;
    protected String notifyStatus;
    protected BroadcastDispatcher.MessageListener eventListener;
    protected DownloadObserverAdapter downloadCallback;
    /**
     * Id of the running download, set through the listener in startDownload; checkApkStatus reads
     * any value above 0 as downloading and resets it to 0 once the package is installed.
     */
    protected int downloadId;
    /**
     * Path the APK is being downloaded to; startDownload sets it, and checkApkStatus reports state
     * 3 only while it is non-null.
     */
    protected String apkPath;
    protected NotificationBuilder installer;
    protected String pendingMessage = "";
    // 1: ready, 2: downloading, 3: downloaded, 4: installed
    protected int installState = 1;

    public StudyToolItemView(Context context) {
        super(context);
    }

    public StudyToolItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StudyToolItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Checks in order of priority: installed wins over a file on disk, and a file needs apkPath
     * too. For example, with the app not installed, no file and downloadId 7, the state becomes 2;
     * with downloadId 0 it becomes 1.
     */
    protected void checkApkStatus(final int wordType) {
        int state;
        final boolean isInstalled = StudyToolHelper.isPackageInstalled(getContext(), packageName);
        final String fileName = getApkFilePath(wordType);
        boolean isAPKDownloaded = new File(fileName).exists();
        Log.d("STUDY-TOOL", "horiz, checkAPKStatus:" + isInstalled + "," + isAPKDownloaded);
        if (isInstalled) {
            state = 4;
            // Passes the stored id to the download manager before clearing it, so later checks no
            // longer count this item as downloading.
            DownloadManager.getInstance().loadById(downloadId, null);
            downloadId = 0;
        } else if (isAPKDownloaded && apkPath != null) {
            state = 3;
            // A finished file needs no download button, so the icon is hidden and its drawable
            // dropped.
            updateDownloadIcon(false);
        } else {
            state = downloadId > 0 ? 2 : 1;
        }
        installState = state;
    }

    /**
     * The target file name is a hash of the URL, so the same URL always maps to the same path
     * under CACHE_ROOT_DIR.
     */
    protected void startDownload(final int wordType) {
        String url = StudyToolHelper.getApkUrl(context, packageName, wordType);
        String name = StringJoinUtils.hashName(url);
        String filePath = StudyToolConstants.CACHE_ROOT_DIR + name;
        String tempPath = filePath + ".dl";
        // Both the finished file and its ".dl" partial file are deleted so the new download starts
        // from nothing rather than from stale bytes.
        FileUtil.deleteFile(filePath);
        FileUtil.deleteFile(tempPath);
        // Removes every stored download task whose task_url equals this URL before queuing a new
        // one, so the same URL is not queued twice.
        DownloadManager.getInstance().removeTasksByQuery(false,
                new QueryBuilder().setWhere(new ConditionBuilder<>().whereString("task_url", SqlOperator.equal(), url)),
                new DownloadRepository.ResultCallback<DownloadInfo>() {
                    @Override
                    public boolean onResult(final int errorCode, final DownloadInfo[] results) {
                        return false;
                    }
                });
        // Set before the downloader reports an id, so checkApkStatus can already see it while
        // downloadId is still 0.
        apkPath = filePath;
        StudyToolModel fileInfo = new StudyToolModel(name, url, filePath, name, "application/apk");
        StudyToolDownloader downloader = StudyToolDownloader.getInstance();
        downloader.startDownload(fileInfo, new OnDownloadIDAddedListener() {

            @Override
            public void onDownloadIDAdded(int downloadId) {
                StudyToolItemView.this.downloadId = downloadId;
            }
        });
    }

    @NonNull
    protected String getApkFilePath(final int wordType) {
        return StudyToolConstants.CACHE_ROOT_DIR + StudyToolHelper.buildApkFileName(getContext(), packageName, wordType);
    }

    /**
     * padType 0 selects the icon_tools_ drawables and any other value the tool_ drawables; for
     * example "com.hj.dict" with padType 1 gives tool_xiaod. An unknown package keeps
     * icon_tools_cctalk for every padType.
     */
    protected int getIconResource(final String pkg, final int padType) {
        int icon = R.drawable.icon_tools_cctalk;
        switch (pkg) {
            case "com.quavivik.normandy":
                icon = padType == 0 ? R.drawable.icon_tools_quavivik : R.drawable.tool_quavivik;
                break;
            case "com.hj.dict":
            case "com.quavivik.dict":
                icon = padType == 0 ? R.drawable.icon_tools_xiaod : R.drawable.tool_xiaod;
                break;
            case "com.hjwordgames":
                icon = padType == 0 ? R.drawable.icon_tools_cichang : R.drawable.tool_cichang;
                break;
            case "com.quavivik.hjclass":
                icon = padType == 0 ? R.drawable.icon_tools_wangxiao : R.drawable.tool_wangxiao;
                break;
            case "com.quavivik.cctalk":
                icon = padType == 0 ? R.drawable.icon_tools_cctalk : R.drawable.tool_cc;
                break;
        }
        return icon;
    }

    protected String getAppName(final String pkg) {
        // Null or empty input returns "" before the switch, which would throw NullPointerException
        // on a null String.
        if (TextUtils.isEmpty(pkg)) {
            return "";
        }
        String name = "";
        switch (pkg) {
            case "com.quavivik.normandy":
                name = "示例学习";
                break;
            case "com.quavivik.dict":
                name = "示例小D";
                break;
            case "com.hjwordgames":
                name = "开心词场";
                break;
            case "com.quavivik.hjclass":
                name = "示例网校";
                break;
            case "com.quavivik.cctalk":
                name = "cctalk";
                break;
        }
        // Packages without a case return "".
        return name;
    }

    /**
     * pkg must not be null, since a switch on a null String throws NullPointerException; unknown
     * packages give "".
     */
    protected String getDownloadUrl(final String pkg) {
        String url = "";
        switch (pkg) {
            case "com.quavivik.normandy":
                url = StudyToolConstants.NORMANDY_SCHEME;
                break;
            case "com.quavivik.dict":
                url = StudyToolConstants.DICT_SCHEME;
                break;
            case "com.hjwordgames":
                url = StudyToolConstants.CICHANG_SCHEME;
                break;
            case "com.quavivik.hjclass":
                url = StudyToolConstants.CLASS_SCHEME;
                break;
            case "com.quavivik.cctalk":
                url = StudyToolConstants.CCTALK_SCHEME;
                break;
        }
        return url;
    }

    protected boolean isAvailable(final Context context) {
        return false;
    }

    /**
     * Each step is guarded by a null check, so release is fine to call on an item that never
     * started a download, posted a notification or registered a listener.
     */
    public void release() {
        if (downloadCallback != null) {
            StudyToolDownloader.getInstance().cancelTask(downloadCallback);
        }
        if (installer != null) {
            StudyToolHelper.cancelNotification(installer.number);
        }
        if (eventListener != null) {
            BroadcastDispatcher.getInstance().removeListener(eventListener);
        }
    }

    /**
     * Hiding also clears the drawable, and showing sets it again, so the icon resource is held
     * only while visible.
     */
    protected void updateDownloadIcon(final boolean show) {
        if (downloadIcon == null) {
            return;
        }
        if (show) {
            downloadIcon.setImageResource(R.drawable.tools_icon_download);
            downloadIcon.setVisibility(VISIBLE);
        } else {
            downloadIcon.setVisibility(GONE);
            downloadIcon.setImageDrawable(null);
        }
    }

    /**
     * Three outcomes: no connection shows a toast and starts nothing; a network type other than 10
     * needs the user to confirm first; type 10 downloads at once.
     */
    protected void onDownloadClick(final int wordType) {
        if (!NetworkUtil.isConnected(getContext())) {
            Toast.makeText(getContext(), R.string.study_tools_no_network, Toast.LENGTH_LONG).show();
        } else if (NetworkUtil.getNetworkType(getContext()) != 10) {
            // not on Wi-Fi: ask before downloading
            final CommonAlertDialog dialog = new CommonAlertDialog(getContext());
            dialog.setTitle(R.string.study_tools_download_dialog_notwifi_tips);
            dialog.setLeftButton(R.string.study_tools_download_dialog_cancel, new OnClickListener() {
                @Override
                public void onClick(final View view) {
                    dialog.dismiss();
                }
            });
            dialog.setRightButton(R.string.study_tools_download_dialog_ok, new OnClickListener() {
                @Override
                public void onClick(final View view) {
                    dialog.dismiss();
                    // The dialog is dismissed before the download starts, and wordType is captured
                    // from the enclosing call.
                    startDownload(wordType);
                }
            });
            dialog.showCancelable(false);
        } else {
            startDownload(wordType);
        }
    }

    protected void openUrl(final String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Needed because getContext() may not be an Activity; starting an activity from a
        // non-Activity context requires FLAG_ACTIVITY_NEW_TASK. Nothing here catches
        // ActivityNotFoundException if no app handles the URL.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    protected void openGooglePlay(final Context context, final String pkg) {
        // Any failure to start the store page, such as no app handling the link, is caught and
        // only printed.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showToast(final String message) {
        // Uses the application-wide context from AppConfig rather than this view's context.
        AppConfigUtils.showToast(AppConfig.getInstance().getContext(), message);
    }

    /**
     * Title and status are set for every package, but notifyText only for the five known ones; any
     * other pkg leaves the previous notifyText unchanged, and a null pkg throws in the switch.
     */
    protected void setNotificationTitles(String pkg) {
        notifyTitle = "正在下载";
        notifyStatus = "正在下载";
        switch (pkg) {
            case "com.quavivik.dict":
                notifyText = "正在下载" + "示例小D词典";
                break;
            case "com.quavivik.normandy":
                notifyText = "正在下载" + "示例学习";
                break;
            case "com.quavivik.hjclass":
                notifyText = "正在下载" + "示例网校";
                break;
            case "com.quavivik.cctalk":
                notifyText = "正在下载" + "CCtalk";
                break;
            case "com.hjwordgames":
                notifyText = "正在下载" + "示例开心词场";
                break;
            default:
                break;
        }
    }
}
