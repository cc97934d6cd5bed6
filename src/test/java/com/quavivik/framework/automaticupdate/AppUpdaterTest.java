package com.quavivik.framework.automaticupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.quavivik.backend.FrameworkHosts;
import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.framework.automaticupdate.model.VersionInfo;
import com.quavivik.framework.automaticupdate.service.VersionService;
import com.quavivik.framework.automaticupdate.utils.VersionCache;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Supplier;

/** The app's self-update against the update service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ((AppApplication) app).startApp();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static <T> T await(String what, Supplier<T> poll) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = poll.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(what);
    }

    /** A newer release opens the prompt; confirming downloads the package and opens the installer. */
    @Test
    public void newerReleaseIsOfferedDownloadedAndInstalled() throws Exception {
        new AppUpdater(app, R.drawable.notification_download_icon, "Dict").checkUpdate("com.quavivik.dict");
        Intent prompt = await("upgrade screen opened", () -> shadowOf(app).getNextStartedActivity());
        assertEquals(UpgradeActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals(2001, ((VersionInfo) prompt.getSerializableExtra("version")).data.ver);
        assertEquals(2001, new VersionCache(app).getCachedVersionInfo().data.ver);

        Robolectric.buildActivity(UpgradeActivity.class, prompt).setup();
        UpgradeDialog dialog = (UpgradeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Version 2001", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.description)).getText().toString().startsWith("From 1 to 2001"));
        dialog.findViewById(R.id.confirm).performClick();

        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(VersionService.class.getName(), download.getComponent().getClassName());
        assertEquals("https://downloads.example/apk/com.quavivik.dict-2001.apk",
                download.getStringExtra(VersionService.EXTRA_DOWNLOAD_URL));

        Robolectric.buildService(VersionService.class, download).create().startCommand(0, 1);
        Intent install = await("installer opened", () -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + ".apk");
        assertEquals("APK com.quavivik.dict-2001.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    /** Cancel skips that version: the next check with the same answer opens nothing. */
    @Test
    public void skippedOptionalVersionIsNotOfferedAgain() throws Exception {
        AppUpdater updater = new AppUpdater(app, R.drawable.notification_download_icon, "Dict");
        updater.checkUpdate("com.quavivik.dict");
        Intent prompt = await("upgrade screen opened", () -> shadowOf(app).getNextStartedActivity());
        Robolectric.buildActivity(UpgradeActivity.class, prompt).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertEquals(2001, new VersionCache(app).getSkippedVersion());

        // The checks run one after the other: once the second has answered, the first is done.
        final boolean[] upToDate = {true};
        updater.checkUpdate("com.quavivik.dict");
        updater.checkVersion("com.quavivik.dict", (newest, version) -> upToDate[0] = newest);
        await("version answered", () -> upToDate[0] ? null : Boolean.TRUE);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** A forced release has no cancel, and is offered even when that version was skipped. */
    @Test
    public void forcedReleaseCannotBeSkipped() throws Exception {
        new VersionCache(app).setSkippedVersion(2002);
        FrameworkHosts.RELEASES.put("com.quavivik.forced", new FrameworkHosts.Release(2002, true, "Security fix."));
        try {
            new AppUpdater(app, R.drawable.notification_download_icon, "Dict").checkUpdate("com.quavivik.forced");
            Intent prompt = await("upgrade screen opened", () -> shadowOf(app).getNextStartedActivity());
            Robolectric.buildActivity(UpgradeActivity.class, prompt).setup();
            UpgradeDialog dialog = (UpgradeDialog) ShadowDialog.getLatestDialog();
            assertFalse(dialog.findViewById(R.id.cancel).isShown());
            assertFalse(shadowOf(dialog).isCancelable());
            assertNotNull(prompt.getSerializableExtra("version"));
        } finally {
            FrameworkHosts.RELEASES.remove("com.quavivik.forced");
        }
    }
}
