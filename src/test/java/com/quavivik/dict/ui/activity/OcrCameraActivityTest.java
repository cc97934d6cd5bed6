package com.quavivik.dict.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Photo translation, from a picture chosen in the gallery (the camera can't be had here). */
@RunWith(RobolectricTestRunner.class)
public class OcrCameraActivityTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    @Before
    public void startApp() {
        AppApplication.started = false;
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Opens the screen as the Translate tab's camera button does, picks a picture from the gallery,
     * smears over it and confirms: the smeared part is cut out and sent to the recognizer.
     */
    private ActivityController<OcrCameraActivity> pickSmearAndConfirm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.Pick";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_PICK_IMAGES), gallery);

        Activity translate = Robolectric.buildActivity(Activity.class).setup().get();
        OcrCameraActivity.startFromTranslate(translate);
        ActivityController<OcrCameraActivity> shown = Robolectric.buildActivity(OcrCameraActivity.class,
                shadowOf(translate).getNextStartedActivity()).setup();
        OcrCameraActivity ocr = shown.get();
        Thread.sleep(500); // clicks within 400 ms of another are dropped
        ocr.findViewById(R.id.camera_ocr_bottom_picture).performClick();
        Intent pick = shadowOf(ocr).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_PICK_IMAGES, pick.getAction());

        File picture = new File(app.getCacheDir(), "page.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(ocr).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        FrameLayout smearLayout = ocr.findViewById(R.id.smear_image_view_layout);
        assertEquals(View.VISIBLE, smearLayout.getVisibility());
        View smear = smearLayout.getChildAt(0);
        smear.layout(0, 0, 600, 400);
        touch(smear, MotionEvent.ACTION_DOWN, 40, 60);
        for (int x = 60; x <= 560; x += 50) {
            touch(smear, MotionEvent.ACTION_MOVE, x, 60 + x / 3f);
        }
        touch(smear, MotionEvent.ACTION_UP, 560, 250);
        Thread.sleep(500);
        ocr.findViewById(R.id.camera_ocr_bottom_smear_confirm).performClick();
        return shown;
    }

    /** The two lines read on the chosen picture come back translated by the dictionary host, each under its line. */
    @Test
    public void linesOnAChosenPictureAreShownTranslated() throws Exception {
        OCR.PRINTED.addAll(List.of("I like cat", "read book"));
        try {
            ActivityController<OcrCameraActivity> shown = pickSmearAndConfirm();
            ListView lines = shown.get().findViewById(R.id.camera_ocr_result_content);
            await(() -> lines.getAdapter().getCount() == 2);
            assertEquals(View.VISIBLE, shown.get().findViewById(R.id.ocr_result_widgets_layout).getVisibility());
            View first = lines.getAdapter().getView(0, null, lines);
            assertEquals("I like cat", ((TextView) first.findViewById(R.id.ocr_result_item_originalText)).getText().toString());
            assertEquals("I喜欢猫", ((TextView) first.findViewById(R.id.ocr_result_item_translation)).getText().toString());
            shown.pause().stop().destroy();
        } finally {
            OCR.PRINTED.clear();
        }
    }

    /** When the recognizer can't be reached, its error is shown with its code and the smeared picture stays for another try: a smear again. */
    @Test
    public void recognizerFailureIsShownWithItsCode() throws Exception {
        ActivityController<OcrCameraActivity> shown = pickSmearAndConfirm();
        OcrCameraActivity ocr = shown.get();
        String failed = ocr.getString(R.string.ocr_api_error_has_error_code, String.valueOf(OCR.NETWORK_REQUEST_ERROR));
        await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertEquals(ocr.getString(R.string.ocr_button_title_smear_confirm),
                ((TextView) ocr.findViewById(R.id.ocr_bottom_tiltle)).getText().toString());
        assertTrue(ocr.findViewById(R.id.camera_ocr_bottom_resmear).isEnabled());
        // smearing again while the first smear's guide is still up keeps that guide
        Thread.sleep(500);
        ocr.findViewById(R.id.camera_ocr_bottom_resmear).performClick();
        assertEquals(View.VISIBLE, ocr.findViewById(R.id.camera_ocr_bottom_smear_confirm).getVisibility());
        assertEquals(View.VISIBLE, ocr.findViewById(R.id.ocr_smear_guide_layout).getVisibility());
        shown.pause().stop().destroy();
    }
}
