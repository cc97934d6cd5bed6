package com.quavivik.dict.ui.translate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.ui.activity.MainActivity;
import com.quavivik.framework.app.AppConfig;
import com.permissionx.guolindev.dialog.RationaleDialog;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.quavivik.dict")
public class TranslateSpeechPermissionTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    /** Touching the Translate tab's mic without the microphone permission explains why it is asked;
     *  allowing asks the system, and once granted the speech panel is open. */
    @Test
    public void micAsksForThePermissionWithItsReason() {
        AppApplication.started = false;
        AppConfig.getInstance().setApplication((AppApplication) RuntimeEnvironment.getApplication());
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        // the platform's microphone group, which the dialog names (not in Robolectric's package manager)
        PermissionGroupInfo microphone = new PermissionGroupInfo();
        microphone.name = "android.permission-group.MICROPHONE";
        microphone.labelRes = R.string.permission_hint_microphone;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionGroupInfo(microphone);
        MainActivity.startMainWithTab(RuntimeEnvironment.getApplication(), MainActivity.TAB_TRANSLATE);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        long now = SystemClock.uptimeMillis();
        main.translateFragment.requireView().findViewById(R.id.translate_speech)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper();

        assertEquals("com.permissionx.guolindev.dialog.DefaultDialog", ShadowDialog.getLatestDialog().getClass().getName());
        // the speech panel waits for the permission
        assertFalse(main.translateFragment.isSpeechActive());

        // allowing asks the system for the microphone; once it is granted, the speech panel opens
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((RationaleDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, main.translateFragment.requireView().findViewById(R.id.translate_speech_layout).getVisibility());
    }
}
