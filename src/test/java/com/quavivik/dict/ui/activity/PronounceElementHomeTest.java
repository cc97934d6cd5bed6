package com.quavivik.dict.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.db.userdb.ReviewConfigHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The phonetics course, from its home (the "pronounce" link's screen) to one phoneme's study page. */
@RunWith(RobolectricTestRunner.class)
public class PronounceElementHomeTest {

    @Rule
    public StandInBackend backend = new StandInBackend();

    /**
     * The start loads the shipped course, then the server's newer revision; the home lists the four groups,
     * a phoneme opens its study page with the revised tip, and playing it lights it on the home.
     */
    @Test
    public void playedPhonemeIsLitOnTheHome() throws Exception {
        AppApplication.started = false;
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        for (int i = 0; i < 300 && new ReviewConfigHelper().getPhoneMeVerson() != 1700000000L; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        ActivityController<PronounceElementHomeActivity> shown = Robolectric.buildActivity(PronounceElementHomeActivity.class).setup();
        PronounceElementHomeActivity home = shown.get();
        assertEquals("0/12", text(home, R.id.pronounce_element_home_sound_unit_count));
        assertEquals("0/8", text(home, R.id.pronounce_element_home_sound_double_count));
        assertEquals("0/20", text(home, R.id.pronounce_element_home_sound_auxiliary_one_count));
        assertEquals("0/8", text(home, R.id.pronounce_element_home_sound_auxiliary_two_count));

        RecyclerView consonants = home.findViewById(R.id.pronounce_element_home_sound_auxiliary_one_content);
        consonants.measure(0, 0);
        consonants.layout(0, 0, 480, 2000);
        consonants.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PronouncePhoneticsStudyActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<PronouncePhoneticsStudyActivity> studied = Robolectric.buildActivity(PronouncePhoneticsStudyActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        PronouncePhoneticsStudyActivity study = studied.get();
        assertEquals("[b]", text(study, R.id.voice_result_study_player_content));
        assertEquals("Press the lips together, then open them with the voice on.", text(study, R.id.pronounce_study_Skill_content));
        study.findViewById(R.id.voice_result_study_player).performClick();
        studied.pause().stop().destroy();

        shown.pause().resume();
        assertEquals("1/20", text(home, R.id.pronounce_element_home_sound_auxiliary_one_count));
        shown.pause().stop().destroy();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
