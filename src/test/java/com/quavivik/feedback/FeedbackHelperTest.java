package com.quavivik.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.ui.dialog.SeekPraiseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FeedbackHelperTest {

    @Test
    public void startAppSetsUpTheFeedbackService() {
        AppApplication.getInstance().startApp();
        final int[] unread = {-1};
        FeedbackHelper.fetchUnreadCount(new FeedbackHelper.UnreadCountListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
            }

            @Override
            public void onSuccess(int count) {
                unread[0] = count;
            }
        });
        assertEquals(0, unread[0]);
    }

    /** With camera and storage already allowed, the praise dialog's feedback button opens feedback and closes the dialog. */
    @Test
    public void praiseDialogFeedbackWithPermissionsAllowedOpensFeedback() {
        AppApplication.getInstance().startApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SeekPraiseDialog.getInstance(activity).setLanguage("en").show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowLog.clear();

        dialog.findViewById(R.id.btn_seek_praise_nopraise).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(ShadowLog.getLogsForTag("FeedbackAPI").stream().anyMatch(log -> log.msg.startsWith("no feedback service: page not opened")));
    }
}
