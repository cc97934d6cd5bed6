package com.quavivik.dict.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A word's error report goes to the dictionary host, and the user is told it was taken. */
@RunWith(RobolectricTestRunner.class)
public class WordErrorFeedbackTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    @Test
    public void errorReportIsSentAndConfirmed() throws Exception {
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        WordErrorFeedbackDialog dialog = new WordErrorFeedbackDialog(detail, "en", "cn", "apple", "");
        dialog.show();
        dialog.findViewById(R.id.cb_word_def).performClick();
        dialog.findViewById(R.id.btn_submit).performClick();
        assertFalse(dialog.isShowing());

        String taken = detail.getString(R.string.error_correction_success);
        for (int i = 0; i < 300 && !taken.equals(ShadowToast.getTextOfLatestToast()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        assertEquals(taken, ShadowToast.getTextOfLatestToast());
    }
}
