package com.quavivik.dict.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.quavivik.account.app.MyAccountScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The update service's end of a download. */
@RunWith(RobolectricTestRunner.class)
public class DetectionSoftUpdateServiceTest {

    /** A downloaded package opens the installer through the app's file provider, readable by it. */
    @Test
    public void downloadedApkOpensTheInstallerWithAContentAddress() throws Exception {
        MyAccountScreenTest.forgetFileRoots();
        File apk = new File(Environment.getExternalStorageDirectory(), "dict_update.apk");
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        DetectionSoftUpdateService service = Robolectric.buildService(DetectionSoftUpdateService.class).create().get();
        service.new DownloadTask().installApk(apk);
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("content", installer.getData().getScheme());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
