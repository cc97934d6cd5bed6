package com.quavivik.dict.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.http.RspModel.WordEntry;
import com.quavivik.dict.ui.discovery.DiscoveryReaderTest;
import com.quavivik.dict.ui.oralpractice.OralPracticeScreenTest;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Pronunciation evaluation of a word, from the screen the word's detail opens. */
@RunWith(RobolectricTestRunner.class)
public class VoiceEvaluateActivityTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    private final Application app = RuntimeEnvironment.getApplication();

    /** The app started, with a microphone and room to record, as the practice screens' tests have it. */
    private final OralPracticeScreenTest device = new OralPracticeScreenTest();

    @Before
    public void startApp() {
        device.startApp();
    }

    @After
    public void signOut() {
        device.signOut();
    }

    /** A word recorded on the evaluation screen is scored, and its score shows on screen. */
    @Test
    public void recordedWordIsScoredAndRanked() throws Exception {
        StandInBackend.login(app, 2701);
        ActivityController<VoiceEvaluateActivity> shown = open(27, "apple");
        VoiceEvaluateActivity screen = shown.get();
        try {
            // one word: 12800 bytes of the recording score 80
            speak(screen, 6400, (short) 10000);
            // the result pops up with an endless pulse: frames come only as the test moves the clock
            ShadowChoreographer.setPaused(true);
            OralPracticeScreenTest.waitFor(() -> screen.findViewById(R.id.evaluating_dict_word_voice_result_value) != null);

            TextView score = screen.findViewById(R.id.evaluating_dict_word_voice_result_value);
            assertEquals("80", score.getText().toString());
            // the take is kept once its sync answers (the history below reads it)
            DiscoveryReaderTest.waitFor(() -> ReflectionHelpers.getField(screen, "syncModel") != null);
            shown.pause().stop().destroy();
            // back from the screen before its top ranking (this take) arrives: the late answer shows nothing
            ActivityController<VoiceEvaluateActivity> left = open(27, "apple");
            left.pause().stop().destroy();
            DiscoveryReaderTest.waitFor(() -> ReflectionHelpers.getField(left.get(), "syncModel") != null);
            assertNotNull(ReflectionHelpers.getField(left.get(), "syncModel"));
            assertEquals(0, ((ViewGroup) left.get().findViewById(R.id.topPronGroup)).getChildCount());
            // the history, laid out on the phone's screen, shows the take off the list (under 90),
            // also when its answer comes before the pages are laid out
            EvaluationHistoryActivity.start(screen);
            ActivityController<EvaluationHistoryActivity> history =
                    Robolectric.buildActivity(EvaluationHistoryActivity.class, shadowOf(screen).getNextStartedActivity()).create();
            OralPracticeScreenTest.waitFor(() -> history.get().findViewById(R.id.evaluation_history_loading).getVisibility() == View.GONE);
            history.start().postCreate(null).resume().visible();
            View pages = history.get().findViewById(R.id.evaluation_history_pager);
            DiscoveryReaderTest.waitFor(() -> OralPracticeScreenTest.shownRows(pages) == 1);
            assertEquals(1, OralPracticeScreenTest.shownRows(pages));
            history.pause().stop().destroy();
        } finally {
            ShadowChoreographer.setPaused(false);
        }
    }

    /** A recording too quiet to hear is refused on the device, and the screen is ready to record again. */
    @Test
    public void quietRecordingIsRefused() throws Exception {
        ActivityController<VoiceEvaluateActivity> shown = open(28, "book");
        VoiceEvaluateActivity screen = shown.get();
        speak(screen, 6400, (short) 10);
        OralPracticeScreenTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(app.getString(R.string.voice_evaluate_error_voiceless), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.myPronGroup)).getChildCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.startRecord).getVisibility());
        shown.pause().stop().destroy();
    }

    /** A tap on the wave while offline ends the recording: the microphone is read no more. */
    @Test
    public void offlineStopEndsTheRecording() throws Exception {
        ActivityController<VoiceEvaluateActivity> shown = open(29, "cat");
        VoiceEvaluateActivity screen = shown.get();
        Thread.sleep(700);
        OralPracticeScreenTest.record(screen.findViewById(R.id.startRecord), 6400, (short) 10000);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AtomicInteger reads = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                reads.incrementAndGet();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException stopped) {
                    Thread.currentThread().interrupt();
                }
                return 0;
            }
        });
        Thread.sleep(700);
        screen.findViewById(R.id.recordWave).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Thread.sleep(200);
        int stoppedAt = reads.get();
        Thread.sleep(300);

        assertEquals(stoppedAt, reads.get());
        shown.pause().stop().destroy();
    }

    /** Records: the Me tab's records entry counts the account's sentences on their rankings, and its words (none here). */
    @Test
    public void recordsEntryCountsTheAccountsRankedTakes() throws Exception {
        device.upload(2801, 21, 44100);
        StandInBackend.login(app, 2801);
        ActivityController<EvaluationRecordsEntryActivity> shown = Robolectric.buildActivity(EvaluationRecordsEntryActivity.class).setup();
        TextView oral = shown.get().findViewById(R.id.oralMedalCount);
        TextView word = shown.get().findViewById(R.id.wordMedalCount);
        OralPracticeScreenTest.waitFor(() -> oral.getText().length() > 0 && word.getText().length() > 0);

        assertEquals(app.getString(R.string.rank_medal_description, 1, app.getString(R.string.rank_medal_total, 8)), oral.getText().toString());
        assertEquals(app.getString(R.string.rank_medal_description, 0, app.getString(R.string.rank_medal_total, 8)), word.getText().toString());
        shown.pause().stop().destroy();
    }

    /** Opens the screen as the word's detail does (start with the word and its entry). */
    private static ActivityController<VoiceEvaluateActivity> open(int wordId, String word) throws Exception {
        WordEntry entry = new WordEntry();
        entry.setWordLegacyId(wordId);
        entry.setHeadword(word);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VoiceEvaluateActivity.Launcher.start(host, word, null, entry, 0x1003);
        Intent next = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(VoiceEvaluateActivity.class, next).setup();
    }

    /** Records through the record button, then taps the wave: the recording stops half a second later. */
    private static void speak(VoiceEvaluateActivity screen, int samples, short level) throws Exception {
        // the app lets one tap through each 600 ms (an earlier test's taps count too)
        Thread.sleep(700);
        OralPracticeScreenTest.record(screen.findViewById(R.id.startRecord), samples, level);
        Thread.sleep(700);
        screen.findViewById(R.id.recordWave).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }
}
