package com.quavivik.permissiondispatcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Before;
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

    @Before
    public void newManager() throws Exception {
        // the singleton outlives earlier tests' apps: build it for this one
        java.lang.reflect.Field instance = PermissionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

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

    private PermissionCallback callback(final String name) {
        return new PermissionCallback() {
            @Override
            public void onGranted() {
                results.add(name + " granted");
            }

            @Override
            public void onDenied() {
                results.add(name + " denied");
            }
        };
    }

    /** The request screen started since the last look, passing over the system's permission dialogs. */
    private static Intent nextRequestScreen(Application app) {
        for (Intent started = shadowOf(app).getNextStartedActivity(); started != null; started = shadowOf(app).getNextStartedActivity()) {
            if (started.getComponent() != null && ShadowPermissionActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    /** A request for a permission already held, made while another is on screen, leaves the queue as it is. */
    @Test
    public void heldPermissionAskedMeanwhileKeepsTheNextRequestWaiting() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPermissionActivity camera = requestCamera(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PermissionManager.getInstance(app).request(new PermissionItem(Manifest.permission.READ_PHONE_STATE), callback("phone"));
        PermissionManager.getInstance(app).request(
                new PermissionItem(Manifest.permission.RECORD_AUDIO).needGotoSetting(false), callback("audio"));
        assertNull(nextRequestScreen(app));

        camera.onRequestPermissionsResult(ShadowPermissionActivity.REQUEST_PERMISSIONS,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        Intent started = nextRequestScreen(app);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                started.getStringArrayExtra(ShadowPermissionActivity.PERMISSIONS_EXTRA));
        ShadowPermissionActivity audio = Robolectric.buildActivity(ShadowPermissionActivity.class, started).create().get();
        audio.onRequestPermissionsResult(ShadowPermissionActivity.REQUEST_PERMISSIONS,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("[phone granted, denied, audio denied]", results.toString());
        assertTrue(audio.isFinishing());
    }
}
