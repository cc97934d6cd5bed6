package com.quavivik.studytool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.quavivik.dict.framework.AppApplication;
import com.quavivik.download.DownloadManager;
import com.quavivik.download.DownloadObserverAdapter;
import com.quavivik.download.model.DownloadInfo;
import com.quavivik.studytool.broadcast.PackageChangedReceiver;
import com.quavivik.studytool.constant.StudyToolConstants;
import com.quavivik.studytool.download.StudyToolDownloader;
import com.quavivik.studytool.layoutview.StudyToolHorizontal;
import com.quavivik.studytool.model.StudyToolModel;
import com.quavivik.studytool.utils.StudyToolHelper;
import com.quavivik.studytool.view.StudyToolHorizontalItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The study-tool recommendations, from the bundled Doraemon config (study.json). */
@RunWith(RobolectricTestRunner.class)
public class StudyToolTest {
    private ActivityController<Activity> screen;
    private Activity activity;

    @Before
    public void setUp() {
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        screen = Robolectric.buildActivity(Activity.class).setup();
        activity = screen.get();
    }

    /**
     * The row's icons come through the app-wide image loader, which hands them on in a batch after
     * a short delay: they are let in before the screen closes, so no batch stays pending for later tests.
     */
    @After
    public void closeScreen() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        screen.pause().stop().destroy();
    }

    private StudyToolHorizontalItem row(StudyToolHorizontal tools, int id) {
        return (StudyToolHorizontalItem) tools.findViewById(id);
    }

    private static String title(StudyToolHorizontalItem row) {
        return ((TextView) row.findViewById(R.id.tools_entry_name)).getText().toString();
    }

    /** The row lists the configured apps; one not installed opens its store page, an installed one opens the app. */
    @Test
    public void recommendedAppsOpenStoreOrApp() {
        PackageInfo cctalk = new PackageInfo();
        cctalk.packageName = "com.quavivik.cctalk";
        shadowOf(activity.getPackageManager()).installPackage(cctalk);

        StudyToolHorizontal tools = new StudyToolHorizontal(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Word Games", title(row(tools, R.id.hiv1)));
        assertEquals("Online Classes", title(row(tools, R.id.hiv2)));
        assertEquals("CCtalk", title(row(tools, R.id.hiv3)));

        row(tools, R.id.hiv1).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.hjwordgames"), store.getData());

        row(tools, R.id.hiv3).performClick();
        Intent app = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("cctalkapp://cctalk.example/appmain"), app.getData());
    }

    /** An app installed while the row shows turns its row from "open the store" into "open the app". */
    @Test
    public void installedPackageBroadcastUpdatesTheRow() {
        StudyToolHorizontal tools = new StudyToolHorizontal(activity);
        shadowOf(Looper.getMainLooper()).idle();

        PackageInfo classes = new PackageInfo();
        classes.packageName = "com.quavivik.hjclass";
        shadowOf(activity.getPackageManager()).installPackage(classes);
        // what the system hands the manifest's receiver when the app is installed
        new PackageChangedReceiver().onReceive(activity, new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:com.quavivik.hjclass")));

        row(tools, R.id.hiv2).performClick();
        Intent app = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("class3app://class.example"), app.getData());
    }

    /** A download of a row's app shows on that row while it runs; once it fails, the row offers the app again. */
    @Test
    public void rowFollowsTheDownloadOfItsApp() throws InterruptedException {
        StudyToolHorizontal tools = new StudyToolHorizontal(activity);
        shadowOf(Looper.getMainLooper()).idle();
        StudyToolHorizontalItem games = row(tools, R.id.hiv1);
        List<String> shown = new ArrayList<>();
        DownloadManager.getInstance().addObserver(new DownloadObserverAdapter() {
            @Override
            public void onItem(DownloadInfo info) {
                shown.add(title(games));
            }

            @Override
            public void onItems(DownloadInfo[] infos) {
            }
        });
        File dir = new File(StudyToolConstants.CACHE_ROOT_DIR);
        dir.mkdirs();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(dir, 1 << 20, 1 << 20, 1 << 20);
        // the apk host answers nothing here, so the download fails
        String url = StudyToolHelper.getApkUrl(activity, "com.hjwordgames", 0);
        StudyToolDownloader.getInstance().startDownload(new StudyToolModel("games", url,
                StudyToolConstants.CACHE_ROOT_DIR + "games.apk", "games.apk", "application/apk"), id -> { });
        for (int i = 0; i < 200 && shown.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        DownloadManager.getInstance().reset();
        assertEquals(Arrays.asList(activity.getString(R.string.study_tools_downloading), "Word Games"), shown);
    }
}
