/*
 * Drives the settings summary screen. customInitialize finds the rows, fills the version label,
 * and attaches handlers that open agreement pages, share the app, run an update check, open the
 * report screen and, when the environment is not release or the test-tools debug switch is on,
 * open TestToolsActivity. copyShareIcon puts the share icon from assets into the files directory,
 * and shareApp passes that path to the share call. The screen also observes the update notifier:
 * checkForUpdate registers it and sets the new-version badge, update() reports one error code, and
 * onDestroy removes both the observer and the share listener.
 */
package com.quavivik.dict.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.bi.BuriedPointTypeInt;
import com.quavivik.dict.ui.share.ShareHelperKt;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.FileUtils2;
import com.quavivik.dict.utils.StringHelper;
import com.quavivik.dict.utils.WebPageLauncher;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.framework.automaticupdate.AppUpdater;
import com.quavivik.framework.automaticupdate.model.VersionInfo;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareHelper;
import com.quavivik.share.model.ShareModel;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class SummaryActivity extends AbstractSettingsActivity implements Observer {
    /**
     * Resolved once when the class is initialised, so AppApplication.appContext must be set before
     * this class is first used; both strings keep the language active at that moment.
     */
    public static final String SHARE_TITLE = AppApplication.appContext.getResources().getString(
            R.string.invitation);
    public static final String SHARE_CONTENT = AppApplication.appContext.getResources().getString(
            R.string.fit_foreign_languages);

    /**
     * Download page passed to the share as its link; the share listener appends a source tag to
     * the link it reports.
     */
    public static final String DOWNLOAD_URL = "http://mci.vendor.example/activity/d-download/";

    /**
     * File name used both for the asset and for the copy under getFilesDir(), which shareApp
     * reads.
     */
    public static final String SHARE_ICON_NAME = "share_icon.png";

    private TextView versionText;
    private ImageView updateBadge;

    /**
     * Taps on the version label since the last reveal; the click handler below resets it.
     */
    private int versionClickCount = 0;

    @Override
    protected void customInitialize() {
        super.customInitialize();
        // Removes the window background, leaving the layout to draw the whole screen.
        getWindow().setBackgroundDrawable(null);

        versionText = (TextView) this.findViewById(R.id.settings_summary_version);
        RelativeLayout checkupdateLayout = (RelativeLayout) this
                .findViewById(R.id.settings_summary_checkupdate);
        RelativeLayout recommendLayout = (RelativeLayout) this
                .findViewById(R.id.settings_summary_recommend);
        RelativeLayout reportLayout = (RelativeLayout) this.findViewById(R.id.settings_summary_report);
        RelativeLayout testTools = (RelativeLayout) this.findViewById(R.id.settings_test_tools);
        TextView userProtocol = (TextView) this.findViewById(R.id.settings_client_user_protocol);
        TextView privacyPolicy = (TextView) this.findViewById(R.id.settings_client_privacy_policy);
        TextView privacyPolicy4Child = (TextView) this.findViewById(R.id.settings_client_privacy_policy_child);
        updateBadge = (ImageView) this.findViewById(R.id.settings_summary_checkupdate_new);

        // The label is versionName and versionCode joined by a dot; for example, name 3.2 and code
        // 41 give 3.2.41. If the package lookup fails, the label keeps its layout text.
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pinfo.versionName + "." + pinfo.versionCode;
            versionText.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        versionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The count starts at 0, so taps one to seven only increment it, and the eighth
                // tap shows the channel and resets the count to 0.
                if (versionClickCount == 7) {
                    Toast.makeText(SummaryActivity.this, "channel : " + AppConfig.getInstance().getChannel(),
                            Toast.LENGTH_SHORT).show();
                    versionClickCount = 0;
                } else {
                    versionClickCount++;
                }
            }
        });

        userProtocol.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PrivateProtocloActivity.startPrivateProtocol(SummaryActivity.this,
                        "https://pass.vendor.example/m/agreement?page=1&notitle=1", "  ", true);
                // Each link first opens its page and then replaces the default transition with a
                // slide in from the right.
                SummaryActivity.this.overridePendingTransition(R.anim.draw_in_from_right,
                        R.anim.draw_out_to_left);
            }
        });

        privacyPolicy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WebPageLauncher.openUrl(SummaryActivity.this, "https://pass.vendor.example/m/agreement?page=6&notitle=1", "  ");
                SummaryActivity.this.overridePendingTransition(R.anim.draw_in_from_right,
                        R.anim.draw_out_to_left);
            }
        });

        privacyPolicy4Child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebPageLauncher.openUrl(SummaryActivity.this, "https://pass.vendor.example/m/agreement?page=7&notitle=1", "  ");
                SummaryActivity.this.overridePendingTransition(R.anim.draw_in_from_right,
                        R.anim.draw_out_to_left);
            }
        });


        recommendLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SummaryActivity.this.shareApp();

            }
        });

        checkupdateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the updater's own check-update flow on tap, separately from the badge check
                // made in checkForUpdate when the screen opens.
                new AppUpdater(SummaryActivity.this, R.mipmap.ic_launcher, "示例词典").checkUpdate("com.quavivik.dict");
            }
        });

        reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportInfoActivity.start(SummaryActivity.this);
            }
        });

        // Share results are reported with the link plus a source tag; for example, link L becomes
        // "L?ch_source=fa_vendor_platform". The listener is cleared in onDestroy.
        ShareHelper.getInstance(this).setListener(new ShareHelper.ShareListener() {
            @Override
            public void onShareStart(ShareModel shareModel, ShareChannel shareChannel) {
                // A share start is reported through onEvent with the platform only. Success,
                // failure and cancel go through onIntEvent with the category, the tagged link and
                // the platform.
                String platform = StringHelper.getShareChannelName(shareChannel);
                HashMap<String, String> msg = new HashMap<>();
                msg.put("platform", platform);
                BuriedPointReporter.onEvent(SummaryActivity.this,
                        BuriedPointType.MY_APP_SHARE, msg);
            }

            @Override
            public void onShareSuccess(ShareModel shareModel, ShareChannel shareChannel) {
                HashMap<String, String> map = new HashMap<>();
                map.put("category", getString(R.string.quavivik_D));
                map.put("link", shareModel.link + "?ch_source=fa_vendor_platform");
                map.put("platform", StringHelper.getShareChannelName(shareChannel));
                BuriedPointReporter.onIntEvent(SummaryActivity.this,
                        BuriedPointTypeInt.SOCIAL_SHARE_SUCCESS, map);
            }

            @Override
            public void onShareFail(ShareModel shareModel, ShareChannel shareChannel) {
                HashMap<String, String> map = new HashMap<>();
                map.put("category", getString(R.string.quavivik_D));
                map.put("link", shareModel.link + "?ch_source=fa_vendor_platform");
                map.put("platform", StringHelper.getShareChannelName(shareChannel));
                BuriedPointReporter.onIntEvent(SummaryActivity.this,
                        BuriedPointTypeInt.SOCIAL_SHARE_FAIL, map);
            }

            @Override
            public void onShareCancel(ShareModel shareModel, ShareChannel shareChannel) {
                HashMap<String, String> map = new HashMap<>();
                map.put("category", getString(R.string.quavivik_D));
                map.put("link", shareModel.link + "?ch_source=fa_vendor_platform");
                map.put("platform", StringHelper.getShareChannelName(shareChannel));
                BuriedPointReporter.onIntEvent(SummaryActivity.this,
                        BuriedPointTypeInt.SOCIAL_SHARE_CANCEL, map);
            }
        });

        // Done on open so the icon file is in place before the user can tap share; an existing
        // copy is kept.
        copyShareIcon();

        checkForUpdate();

        // debugMode is a static field of TestToolsActivity that is not stored anywhere. In release
        // the row therefore shows only if the switch was turned on earlier in the same process.
        if (AppConfig.getInstance().getEnvironment() != HJEnvironment.ENV_RELEASE || TestToolsActivity.debugMode) {
            testTools.setVisibility(View.VISIBLE);
            testTools.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TestToolsActivity.start(SummaryActivity.this);
                }
            });
        }

    }

    /**
     * Asks the updater whether this build is the newest and shows the badge only when it is not.
     * It then subscribes this screen to the update notifier, and onDestroy unsubscribes it so the
     * notifier does not keep a destroyed activity.
     */
    private void checkForUpdate() {
        final AppUpdater updater = new AppUpdater(this, R.mipmap.ic_launcher, "示例词典");
        updater.checkVersion("com.quavivik.dict", new AppUpdater.CheckVersionListener() {
            
            @Override
            public void checkVersionListener(boolean versionIsNewest, VersionInfo versionInfo) {
                if (versionIsNewest) {
                    updateBadge.setVisibility(View.GONE);
                } else {
                    updateBadge.setVisibility(View.VISIBLE);
                }
            }
        });

        com.quavivik.framework.automaticupdate.listener.UpdateNotifier.getInstance()
        .addObserver(this);
    }

    /**
     * Copies the bundled icon only once. If the target file under getFilesDir() exists, nothing is
     * done; otherwise the asset stream is handed to FileUtils2.writeToFile. An IOException is only
     * printed.
     */
    private void copyShareIcon() {
        try {
            if (new File(getFilesDir().getAbsolutePath() + File.separator + SHARE_ICON_NAME).exists()) {
                return;
            }
            FileUtils2.writeToFile(this.getAssets().open(SHARE_ICON_NAME), null, SHARE_ICON_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the fixed title, content, icon path and download link. Any exception is logged, and
     * the tap then does nothing more.
     */
    private void shareApp() {
        try {
            String picPath = getFilesDir().getAbsolutePath() + File.separator + SHARE_ICON_NAME;
            ShareHelperKt.shareWithCallback(this, SHARE_TITLE, SHARE_CONTENT, picPath, DOWNLOAD_URL);
        } catch (Exception e) {
            LogUtils2.logErrorWithStack("", "", e);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.settings_summary_layout;
    }

    /**
     * Starts without NEW_TASK, so context is expected to be an Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SummaryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations made in checkForUpdate and customInitialize before the activity
        // goes away.
        com.quavivik.framework.automaticupdate.listener.UpdateNotifier.getInstance()
        .deleteObserver(this);
        ShareHelper.getInstance(this).clearListener();
        super.onDestroy();
    }

    @Override
    public void update(Observable observer, Object data) {
        // Only an Integer from the update notifier is examined. Only the value -999 sends a
        // report, and that report includes the version label text.
        if ((observer instanceof com.quavivik.framework.automaticupdate.listener.UpdateNotifier)
                && (data instanceof Integer)) {
            int error = (Integer) data;
            if (-999 == error) {
                LogUtils2.reportMessage("UPGRADE ERROR!! CURRENT VERSION : " +
                        versionText.getText());
            }

        }
    }
}
