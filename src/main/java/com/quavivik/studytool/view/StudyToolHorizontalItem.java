/*
 * Shows one recommended app as a horizontal list row. The row offers a store link, the path of a
 * downloaded apk, or a launch of the installed app, chosen by installState.
 * setAppRecommendItemViewConfig fills the inherited fields, then queries the download store for a
 * task with this app's apk URL to restore an earlier download's state. refreshView rebuilds the
 * notification builder, loads the icon and redraws through applyState. A download observer matches
 * events by apk URL to update progress and state. A broadcast listener resets the row when its
 * package name is announced.
 */
package com.quavivik.studytool.view;

import android.app.Notification;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.common.db.ConditionBuilder;
import com.quavivik.common.db.QueryBuilder;
import com.quavivik.common.util.NetworkUtil;
import com.quavivik.download.DownloadManager;
import com.quavivik.download.DownloadObserverAdapter;
import com.quavivik.download.DownloadRepository;
import com.quavivik.download.model.DownloadInfo;
import com.quavivik.framework.bi.BiManager;
import com.quavivik.restvolley.image.ImageLoadOptions;
import com.quavivik.restvolley.image.ImageLoader;
import com.quavivik.studytool.R;
import com.quavivik.studytool.api.StudyToolDoraemonBean;
import com.quavivik.studytool.constant.StudyToolConstants;
import com.quavivik.studytool.download.StudyToolDownloader;
import com.quavivik.studytool.utils.BroadcastDispatcher;
import com.quavivik.studytool.utils.StudyToolHelper;
import com.quavivik.studytool.utils.ToastUtil;
import com.quavivik.ui.notification.NotificationHelper;

import java.io.File;
import java.util.HashMap;

import sql.SqlOperator;
import app.notification.NotificationBuilder;

public class StudyToolHorizontalItem extends StudyToolItemView {

    /**
     * Set only at the end of the constructor. Until then, refreshView does nothing.
     */
    private boolean ready;

    public StudyToolHorizontalItem(Context context) {
        this(context, null);
    }

    public StudyToolHorizontalItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors delegate here, so every instance inflates its layout and
     * creates its observer before ready is set.
     */
    public StudyToolHorizontalItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        setupDownloadListener();
        ready = true;
    }

    private void setupDownloadListener() {
        downloadCallback = new DownloadObserverAdapter() {
            @Override
            public void onItems(DownloadInfo[] infos) {
                for (DownloadInfo info : infos) {
                    // Only the entry with this row's downloadId drives the progress notification.
                    if (info.getId() == downloadId) {
                        // The 100L keeps the product in long arithmetic. For example, 5,000,000 of
                        // 20,000,000 bytes gives 25. A total of zero gives 0 instead of a division
                        // by zero.
                        installer.setMaxProgress(100)
                                .setNumber(downloadId)
                                .setProgress(info.getTotalBytes() > 0
                                        ? (int) (info.getDownloadedBytes() * 100L / info.getTotalBytes()) : 0);
                        Notification n = NotificationHelper.buildNotification(getContext(), installer);
                        // The notification is posted under the download id, the number later
                        // passed to cancelNotification.
                        StudyToolHelper.showNotification(installer.number, n);
                        break;
                    }
                }
            }

            @Override
            public void onItem(DownloadInfo info) {
                if (info == null) {
                    return;
                }
                // Unlike the progress path, status events are matched by comparing the apk URL for
                // index 0 with the event's URL, not by id.
                if (TextUtils.equals(StudyToolHelper.getApkUrl(getContext(), packageName, 0), info.getUrl())) {
                    // Status 197 moves the row to state 3 only if the apk file for index 0 exists.
                    if (info.getStatus() == 197) {
                        StudyToolHelper.cancelNotification(installer.number);
                        File f = new File(getApkFilePath(0));
                        if (f.exists()) {
                            updateDownloadIcon(false);
                            installState = 3;
                            refreshView();
                        }
                    } else if (info.getStatus() == 193
                            || info.getStatus() == 196) {
                        // Statuses 193 and 196 return the row to state 1 and drop its
                        // notification.
                        installState = 1;
                        StudyToolHelper.cancelNotification(installer.number);
                        applyState(installState);
                        refreshView();
                    } else {
                        // Other statuses go to applyState unchanged. Because of the early return,
                        // downloadId is kept and later events still match.
                        applyState(info.getStatus());
                        return;
                    }
                    // Clearing the id stops further progress events from matching.
                    downloadId = 0;
                }
            }
        };
        StudyToolDownloader.getInstance().removeTask(downloadCallback);
    }

    private void initViews() {
        // This row's layout has no description view, so the status text goes into titleView.
        LayoutInflater.from(getContext()).inflate(R.layout.studytool_item_view_l, this);
        downloadIcon = (ImageView) findViewById(R.id.tools_entry_download_icon);
        statusIcon = (ImageView) findViewById(R.id.tools_entry_icon);
        titleView = (TextView) findViewById(R.id.tools_entry_name);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row stays disabled while a tap is handled and is re-enabled at the end.
                v.setEnabled(false);

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("quavivik_recommend_app", downloadUrl);
                // States other than 1, 3 and 4 log nothing and do nothing.
                switch (installState) {
                    case 1:
                        map.put("result", "download");
                        map.put("appname", getAppName(packageName));
                        BiManager.getInstance().logPageViewWithExtrasInContext(getContext(), "quavivik_recommend_app", map);

                        if (isAvailable(getContext())) {
                            openGooglePlay(getContext(), packageName);
                        } else {
                            StudyToolHelper.openMarket(getContext(), packageName);
                        }
                        break;
                    case 3:
                        map.put("result", "install");
                        map.put("appname", getAppName(packageName));
                        BiManager.getInstance().logPageViewWithExtrasInContext(getContext(), "quavivik_recommend_app", map);

                        showToast(getApkFilePath(0));
                        break;
                    case 4:
                        map.put("result", "enterapp");
                        map.put("appname", getAppName(packageName));
                        BiManager.getInstance().logPageViewWithExtrasInContext(getContext(), "quavivik_recommend_app", map);
                        // The item's scheme is tried first. If no activity handles it, the
                        // getDownloadUrl result is opened, with two known schemes replaced by
                        // alternates. Other exceptions show the not-installed toast.
                        try {
                            openUrl(pendingMessage);
                        } catch (ActivityNotFoundException e) {
                            try {
                                String url = getDownloadUrl(packageName);
                                if (StudyToolConstants.DICT_SCHEME.equals(url)) {
                                    openUrl(StudyToolConstants.DICT_APP_SCHEME);
                                } else if (StudyToolConstants.CICHANG_SCHEME.equals(url)) {
                                    openUrl(StudyToolConstants.WORDGAMES_SCHEME);
                                } else {
                                    openUrl(url);
                                }
                            } catch (Exception e1) {
                                // Failures in the fallback are only printed.
                                e1.printStackTrace();
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(R.string.study_tools_app_not_installed);
                        }
                        break;
                }
                v.setEnabled(true);
            }
        });
    }

    private void refreshView() {
        // Guards against calls that come before the constructor has finished.
        if (ready) {
            installer = NotificationBuilder.create()
                    .setNumber(downloadId)
                    .setTitle(notifyTitle)
                    .setText(notifyText)
                    .setContentInfo(notifyStatus);
            ImageLoadOptions options = ImageLoadOptions
                    .create()
                    .placeholder(toolType)
                    .errorImage(toolType);
            ImageLoader.getInstance(getContext()).displayImage(downloadTitle, statusIcon, options);

            titleView.setText(downloadUrl);

            // checkApkStatus runs first, so applyState draws the installState it leaves.
            checkApkStatus(0);
            applyState(installState);
        }
    }

    /**
     * Unlike the grid version, status 192 and every unlisted value fall to the default branch, so
     * an unknown status disables the row as downloading.
     */
    public void applyState(int state) {
        switch (state) {
            case 4:
                updateDownloadIcon(false);
                titleView.setText(downloadUrl);
                setEnabled(true);
                installState = 4;
                break;
            case 3:
                updateDownloadIcon(false);
                titleView.setText(R.string.study_tools_click_install);
                setEnabled(true);
                installState = 3;
                // An invalid apk is deleted and the row falls back to state 1 through refreshView.
                if (!StudyToolHelper.isValidApkFile(apkPath)) {
                    new File(apkPath).delete();
                    installState = 1;
                    refreshView();
                }
                break;
            case 197:
                updateDownloadIcon(false);
                // Here the title shows the item's name rather than the install prompt that state 3
                // uses.
                titleView.setText(downloadUrl);
                setEnabled(true);
                installState = 3;
                if (StudyToolHelper.isValidApkFile(apkPath)) {
                    showToast(apkPath);
                } else {
                    new File(apkPath).delete();
                    installState = 1;
                    refreshView();
                }
                // installer may have been rebuilt by the refreshView call just above.
                StudyToolHelper.cancelNotification(installer.number);
                break;
            case 1:
                // State 1 leaves the title text as it is and only changes the icon.
                updateDownloadIcon(true);
                setEnabled(true);
                installState = 1;
                break;
            case 192:
            default:
                // any other status is shown as downloading
                updateDownloadIcon(false);
                titleView.setText(R.string.study_tools_downloading);
                setEnabled(false);
                installState = 2;
                break;
        }
    }

    public void refreshState() {
        checkApkStatus(0);
        applyState(installState);
    }

    /**
     * Fields are filled before anything else so the query callback and the listener see this
     * item's package. The unconditional refreshView at the end draws the row whether or not the
     * query finds a task.
     */
    public void setAppRecommendItemViewConfig(StudyToolDoraemonBean.Config.Section.Item item) {
        packageName = item.getId();
        toolType = getIconResource(packageName, 1);
        downloadTitle = item.getIcon();
        pendingMessage = item.getScheme();
        downloadUrl = item.getName();
        setNotificationTitles(packageName);

        // restore the state of an existing download task for this apk url
        String url = StudyToolHelper.getApkUrl(context, packageName, 0);
        // The mode is set on the shared manager before querying.
        DownloadManager.getInstance().setDownloadMode(2);
        DownloadManager.getInstance().query(new QueryBuilder()
                        .setWhere(new ConditionBuilder<>()
                                .whereString("task_url", SqlOperator.equal(), url)),
                new DownloadRepository.QueryCallback<DownloadInfo>() {
                    @Override
                    public boolean onQuery(int err, DownloadInfo[] result) {
                        // With no stored task, installState and downloadId stay as they were. Only
                        // the first matching row is used.
                        if (result.length > 0) {
                            if (result[0].getStatus() == 192) {
                                // The raw statuses 192 and 197 are stored as installState, and the
                                // refreshView below passes them to applyState, which maps them to
                                // states 2 and 3.
                                installState = 192;
                            }
                            if (result[0].getStatus() == 197) {
                                installState = 197;
                            }
                            downloadId = (int) result[0].getId();
                            // A task that has not reached status 197 is deleted when the network
                            // type is 10, and the row restarts at state 1.
                            if (downloadId > 0 && result[0].getStatus() != 197 && NetworkUtil.getNetworkType(context) == 10) {
                                DownloadManager.getInstance().deleteById(downloadId);
                                installState = 1;
                                downloadId = 0;
                            } else if (result[0].getStatus() == 196
                                    || result[0].getStatus() == 193) {
                                installState = 1;
                                downloadId = 0;
                                applyState(installState);
                            }
                            // The apk path is the cache root joined directly to the task's target
                            // file name.
                            apkPath = StudyToolConstants.CACHE_ROOT_DIR + result[0].getTargetName();
                            refreshView();
                        }
                        return false;
                    }
                });

        // The listener is created only once per view and compares against the current packageName
        // when a message arrives.
        if (eventListener == null) {
            eventListener = new BroadcastDispatcher.MessageListener() {
                @Override
                public void onMessage(String message) {
                    if (TextUtils.equals(message, packageName)) {
                        // The task is loaded with a null callback, then the id is cleared and the
                        // row re-checked from disk.
                        DownloadManager.getInstance().loadById(downloadId, null);
                        downloadId = 0;
                        refreshState();
                    }
                }
            };
            BroadcastDispatcher.getInstance().addListener(eventListener);
        }

        refreshView();
    }
}
