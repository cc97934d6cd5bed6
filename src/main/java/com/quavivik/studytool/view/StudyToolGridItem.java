/*
 * Shows one recommended study app as a grid cell. Tapping it does one of three things, chosen by
 * the inherited installState field: open a store page, pass the downloaded apk path to showToast,
 * or launch the app. bindData copies a config item into the inherited fields and calls
 * refreshView. refreshView rebuilds the progress-notification builder, loads the icon and redraws
 * through applyState. A download observer keeps that notification's progress current and moves
 * installState when the tracked download's status changes. A broadcast listener resets the item
 * when a message equal to its package name arrives.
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

import com.quavivik.download.DownloadManager;
import com.quavivik.download.DownloadObserverAdapter;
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

import app.notification.NotificationBuilder;

public class StudyToolGridItem extends StudyToolItemView {

    public StudyToolGridItem(Context context) {
        this(context, null, 0);
    }

    public StudyToolGridItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors delegate here, so every instance inflates its layout and
     * creates its download observer.
     */
    public StudyToolGridItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        setupDownloadListener();
    }

    private void setupDownloadListener() {
        downloadCallback = new DownloadObserverAdapter() {

            @Override
            public void onItems(DownloadInfo[] infos) {
                for (DownloadInfo info : infos) {
                    // The observer hears about every download, so only the entry whose id equals
                    // this item's downloadId is used.
                    if (info.getId() == downloadId) {
                        // The 100L keeps the product in long arithmetic, so large files don't
                        // overflow. For example, 30,000,000 of 60,000,000 bytes gives 50. A total
                        // of zero gives 0 rather than dividing by zero.
                        installer.setNumber(downloadId)
                                .setMaxProgress(100)
                                .setProgress(info.getTotalBytes() > 0
                                        ? (int) (info.getDownloadedBytes() * 100L / info.getTotalBytes()) : 0);
                        Notification n = NotificationHelper.buildNotification(getContext(), installer);
                        // The download id is the builder's number, and it is the same number that
                        // cancelNotification later receives.
                        StudyToolHelper.showNotification(installer.number, n);
                        // Only the first matching entry is used.
                        break;
                    }
                }
            }

            @Override
            public void onItem(DownloadInfo info) {
                if (info == null) {
                    return;
                }
                if (info.getId() == downloadId) {
                    // Status 197 cancels the notification, but the item moves to state 3 only if
                    // the file at getApkFilePath(1) exists. Either way, downloadId is cleared
                    // below.
                    if (info.getStatus() == 197) {
                        StudyToolHelper.cancelNotification(installer.number);
                        File f = new File(getApkFilePath(1));
                        if (f.exists()) {
                            updateDownloadIcon(false);
                            installState = 3;
                            refreshView();
                        }
                    } else if (info.getStatus() == 193
                            || info.getStatus() == 196) {
                        // Statuses 193 and 196 put the item back in state 1, the download icon
                        // with a store link.
                        installState = 1;
                        StudyToolHelper.cancelNotification(installer.number);
                        applyState(installState);
                        refreshView();
                    } else {
                        // Any other status goes straight to applyState. The early return keeps
                        // downloadId, so later callbacks for this download still match.
                        applyState(info.getStatus());
                        return;
                    }
                    // Clearing the id stops further events for this download from matching.
                    downloadId = 0;
                }
            }
        };
        StudyToolDownloader.getInstance().removeTask(downloadCallback);
    }


    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.studytool_item_view, this);
        downloadIcon = (ImageView) findViewById(R.id.tools_entry_download_icon);
        statusIcon = (ImageView) findViewById(R.id.tools_entry_icon);
        titleView = (TextView) findViewById(R.id.tools_entry_app_title);
        descView = (TextView) findViewById(R.id.tools_entry_name);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The view is disabled while the tap is handled and re-enabled at the end, so
                // repeated taps during one handling are ignored.
                v.setEnabled(false);

                HashMap<String, String> map = new HashMap<String, String>();
                // downloadUrl holds the item's name, as set in bindData.
                map.put("more_recommend_app", downloadUrl);
                // State 2 and any unlisted state log nothing and do nothing.
                switch (installState) {
                    case 1:
                        map.put("result", "download");
                        map.put("appname", getAppName(packageName));
                        BiManager.getInstance().logPageViewWithExtrasInContext(getContext(), "more_recommend_app", map);

                        // isAvailable picks between opening Google Play and the generic market
                        // call.
                        if (isAvailable(getContext())) {
                            openGooglePlay(getContext(), packageName);
                        } else {
                            StudyToolHelper.openMarket(getContext(), packageName);
                        }
                        break;
                    case 3:
                        map.put("result", "install");
                        map.put("appname", getAppName(packageName));
                        BiManager.getInstance().logPageViewWithExtrasInContext(getContext(), "more_recommend_app", map);
                        showToast(getApkFilePath(1));
                        break;
                    case 4:
                        map.put("result", "enterapp");
                        map.put("appname", getAppName(packageName));
                        BiManager.getInstance().logPageViewWithExtrasInContext(getContext(), "more_recommend_app", map);
                        // The item's scheme is tried first. On ActivityNotFoundException the URL
                        // from getDownloadUrl is opened instead, with two known schemes swapped
                        // for alternates. Any other exception shows the not-installed toast.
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
                                // Failures in the fallback are only printed, so the user sees
                                // nothing.
                                e1.printStackTrace();
                            }
                        } catch(Exception e){
                            ToastUtil.showToast(R.string.study_tools_app_not_installed);
                        }
                        break;
                }
                v.setEnabled(true);
            }
        });
    }

    private void refreshView() {
        // The builder is rebuilt on each refresh, so its number follows the current downloadId.
        installer = NotificationBuilder.create()
                .setNumber(downloadId)
                .setTitle(notifyTitle)
                .setText(notifyText)
                .setContentInfo(notifyStatus);
        ImageLoadOptions options = ImageLoadOptions
                .create()
                .placeholder(toolType)
                .errorImage(toolType);
        // toolType, taken from getIconResource, serves as both the placeholder and the error image
        // for the icon URL stored in downloadTitle.
        ImageLoader.getInstance(getContext()).displayImage(downloadTitle, statusIcon, options);

        titleView.setText(downloadUrl);
        descView.setText(appName);

        // checkApkStatus runs before applyState, so applyState draws whatever installState the
        // check leaves.
        checkApkStatus(1);
        applyState(installState);
    }

    /**
     * Maps a state or download status to icon, text and enabled flag, and writes installState. For
     * example, 192 becomes state 2 with the downloading text and the cell disabled. A value not
     * listed leaves the view unchanged.
     */
    public void applyState(int state) {
        switch (state) {
            case 4:
                updateDownloadIcon(false);
                descView.setText(appName);
                setEnabled(true);
                installState = 4;
                break;
            case 3:
                updateDownloadIcon(false);
                descView.setText(R.string.study_tools_click_install);
                setEnabled(true);
                installState = 3;
                // An invalid apk is deleted and the item falls back to state 1. refreshView then
                // runs checkApkStatus and applyState again.
                if (!StudyToolHelper.isValidApkFile(apkPath)) {
                    new File(apkPath).delete();
                    installState = 1;
                    refreshView();
                }
                break;
            // Behaves like state 3, but also shows the toast when the apk is valid and cancels the
            // notification.
            case 197:
                updateDownloadIcon(false);
                descView.setText(R.string.study_tools_click_install);
                setEnabled(true);
                installState = 3;
                if (StudyToolHelper.isValidApkFile(apkPath)) {
                    showToast(apkPath);
                } else {
                    new File(apkPath).delete();
                    installState = 1;
                    refreshView();
                }
                // If refreshView ran in the branch above, installer has just been rebuilt with the
                // current downloadId.
                StudyToolHelper.cancelNotification(installer.number);
                break;
            case 192:
                updateDownloadIcon(false);
                descView.setText(R.string.study_tools_downloading);
                setEnabled(false);
                installState = 2;
                break;
            case 1:
                updateDownloadIcon(true);
                descView.setText(appName);
                setEnabled(true);
                installState = 1;
                break;
        }
    }

    /**
     * Re-reads the apk status for index 1 and redraws without reloading the icon.
     */
    public void refreshState() {
        checkApkStatus(1);
        applyState(installState);
    }

    /**
     * id becomes packageName, icon becomes the image URL, scheme becomes the launch target, name
     * becomes the title and subtitle becomes the description. setNotificationTitles runs before
     * refreshView so the rebuilt builder gets the titles.
     */
    public void bindData(String url, StudyToolDoraemonBean.Config.Group.GroupItem item) {
        packageName = item.getId();
        toolType = getIconResource(packageName, 0);
        downloadTitle = item.getIcon();
        pendingMessage = item.getScheme();
        downloadUrl = item.getName();
        appName = item.getSubtitle();
        setNotificationTitles(packageName);
        refreshView();
        // The listener is registered once per view. It reads packageName when a message arrives,
        // so after rebinding it matches the newest package.
        if (eventListener == null) {
            eventListener = new BroadcastDispatcher.MessageListener() {
                @Override
                public void onMessage(String message) {
                    if (TextUtils.equals(message, packageName)) {
                        // The task is loaded with a null callback, then the id is cleared and the
                        // state re-checked from disk.
                        DownloadManager.getInstance().loadById(downloadId, null);
                        downloadId = 0;
                        refreshState();
                    }
                }
            };
            BroadcastDispatcher.getInstance().addListener(eventListener);
        }
    }
}
