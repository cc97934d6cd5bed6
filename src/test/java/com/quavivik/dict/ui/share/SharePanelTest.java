package com.quavivik.dict.ui.share;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.Gson;
import com.quavivik.dict.R;
import com.quavivik.dict.source.model.OralPracticeEvalResultRspModel;
import com.quavivik.dict.source.model.OralPracticeInfo;
import com.quavivik.dict.ui.oralpractice.OralPracticeShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** App side: a share screen's panel hands the channel to the capture-and-share manager. */
@RunWith(RobolectricTestRunner.class)
public class SharePanelTest {

    /** QQ is not on the device: tapping it tells the user so, and nothing is captured or sent. */
    @Test
    public void sharingToAMissingClientSaysSo() {
        Gson gson = new Gson();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OralPracticeShareActivity.class)
                .putExtra("PRACTICE_INFO", gson.fromJson("{\"sentence\":\"Read me.\"}", OralPracticeInfo.class))
                .putExtra("EVALUATION_RESULT", gson.fromJson("{\"ranking\":85,\"evalInfo\":{\"score\":87.5,"
                        + "\"fluency\":80,\"accuracy\":90,\"integrity\":70}}", OralPracticeEvalResultRspModel.EvaluationResult.class));
        OralPracticeShareActivity activity = Robolectric.buildActivity(OralPracticeShareActivity.class, start).setup().get();

        activity.findViewById(R.id.shareQQ).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.share_not_install_qq), ShadowToast.getTextOfLatestToast());
    }
}
