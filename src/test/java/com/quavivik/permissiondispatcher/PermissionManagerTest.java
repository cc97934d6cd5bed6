package com.quavivik.permissiondispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    private final List<String> results = new ArrayList<>();

    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onGranted() {
            results.add("granted");
        }

        @Override
        public void onDenied() {
            results.add("denied");
        }
    };

    private ShadowPermissionActivity requestCamera(Application app) {
        PermissionManager.getInstance(app).request(
                new PermissionItem(Manifest.permission.CAMERA).needGotoSetting(false), callback);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ShadowPermissionActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ShadowPermissionActivity.class, started).create().get();
    }

    @Test
    public void missingPermissionIsAskedThroughShadowActivityAndResultReported() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPermissionActivity activity = requestCamera(app);
        activity.onRequestPermissionsResult(ShadowPermissionActivity.REQUEST_PERMISSIONS,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());

        activity = requestCamera(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(ShadowPermissionActivity.REQUEST_PERMISSIONS,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals("[denied, granted]", results.toString());
        assertTrue(activity.isFinishing());
    }
}
