package com.quavivik.dict.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.dict.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Older dictionary screens open on their own intents and show their content. */
@RunWith(RobolectricTestRunner.class)
public class OlderDictScreensTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void awardPageShowsItsTitleAndLoadsItsAddress() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AwardActivity.class)
                .putExtra("web_view_url", "https://award.example/page")
                .putExtra("js_web_view_title", "Awards");
        AwardActivity screen = Robolectric.buildActivity(AwardActivity.class, intent).setup().get();
        idle();

        assertEquals("Awards", ((TextView) screen.findViewById(R.id.bbs_title)).getText().toString());
        assertEquals("https://award.example/page", shadowOf(screen.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void debugToolsShowTheEvaluationModeAndSetTheCoefficient() {
        DebugToolsActivity screen = Robolectric.buildActivity(DebugToolsActivity.class).setup().get();

        assertEquals("句子", ((TextView) screen.findViewById(R.id.pron_evaluate_mode_text)).getText().toString());
        SeekBar bar = screen.findViewById(R.id.pron_evaluate_coef_sbar);
        bar.setProgress(3);
        assertEquals("0.9", ((TextView) screen.findViewById(R.id.pron_evaluate_coef_text)).getText().toString());
    }
}
