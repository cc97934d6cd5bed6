package com.quavivik.dict.ui.oralpractice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavivik.account.AccountManager;
import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.network.OralPracticeApi;
import com.quavivik.dict.ui.activity.MedalShareActivity;
import com.quavivik.dict.ui.activity.ScreenShareTest;
import com.quavivik.dict.source.model.OralPracticeEvalResultRspModel;
import com.quavivik.dict.source.model.OralPracticeInfo;
import com.quavivik.dict.utils.LANG_ENUM;
import com.quavivik.restvolley.webapi.ResponseCallback;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** The daily oral practice screens against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class OralPracticeScreenTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startApp() {
        AppApplication.started = false;
        ((AppApplication) app).startApp();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the recorder writes only where the device has room
        ShadowStatFs.registerStats(app.getFilesDir(), 1 << 20, 1 << 20, 1 << 20);
    }

    @After
    public void signOut() {
        ShadowAudioRecord.clearSource();
        AccountManager.getInstance().logout(app);
    }

    /** A sentence opened by its id (as the history list opens it) is recorded, and its score shows on the score tab. */
    @Test
    public void recordedSentenceIsScoredOnScreen() throws Exception {
        StandInBackend.login(app, 2601);
        ActivityController<OralPracticeActivity> shown = open(11);
        OralPracticeActivity screen = shown.get();
        // "Good morning." is two words: 0.8 s of the recording scores 80
        record(screen.findViewById(R.id.audioOptionsLayoutBefore).findViewById(R.id.record_audio), 35280, (short) 10000);
        screen.findViewById(R.id.audioWave).performClick();

        waitFor(() -> screen.findViewById(R.id.score_text) != null
                && "80".equals(((TextView) screen.findViewById(R.id.score_text)).getText().toString()));
        assertEquals("80", ((TextView) screen.findViewById(R.id.score_text)).getText().toString());
        // the first take on a ranking earns the first medal: its dialog's right button opens the medal's share screen
        ShadowDialog.getLatestDialog().findViewById(R.id.rightButton).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(MedalShareActivity.class.getName(), share.getComponent().getClassName());
        MedalShareActivity medal = Robolectric.buildActivity(MedalShareActivity.class, share).setup().get();
        medal.findViewById(R.id.ranking_info_share_layout).findViewById(R.id.shareWeibo).performClick();
        ScreenShareTest.assertSharedToWeibo(medal, "xdxmt");
        shown.pause().stop().destroy();
    }

    /** The ranking a practice screen opens lists each account's best take of the sentence, highest first. */
    @Test
    public void rankingListsEachAccountsBest() throws Exception {
        // "How are you?" is three words: 1.5 s of the recording (132300 bytes) scores full
        upload(2611, 12, 44100);
        upload(2612, 12, 88200);
        upload(2612, 12, 44100);
        OralPracticeInfo info = new OralPracticeInfo();
        info.setTid(12);
        info.setSentence("How are you?");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OralPracticeRankingActivity.Companion.start(host, info);
        ActivityController<OralPracticeRankingActivity> shown =
                Robolectric.buildActivity(OralPracticeRankingActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        RecyclerView list = shown.get().findViewById(R.id.oralRankingRecycler);
        // the list's first row is its header
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);

        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("66分", ((TextView) list.getChildAt(1).findViewById(R.id.item_ranking_score)).getText().toString());
        assertEquals("user2612", ((TextView) list.getChildAt(1).findViewById(R.id.item_ranking_user_name)).getText().toString());
        assertEquals("33分", ((TextView) list.getChildAt(2).findViewById(R.id.item_ranking_score)).getText().toString());
        shown.pause().stop().destroy();
    }

    /** Sends a recording of `bytes` bytes for the sentence as the practice screen sends it, signed in as the account. */
    public void upload(long userId, int tid, int bytes) throws Exception {
        StandInBackend.login(app, userId);
        File audio = new File(app.getCacheDir(), "take.mp3");
        Files.write(audio.toPath(), "a".repeat(bytes).getBytes());
        AtomicBoolean answered = new AtomicBoolean();
        OralPracticeApi.INSTANCE.uploadEvalAudio(tid, 2, audio.getPath(), new ResponseCallback<OralPracticeEvalResultRspModel>() {
            @Override
            public void onSuccess(int code, OralPracticeEvalResultRspModel model, Map<String, String> headers, boolean local, long time, String message) {
                answered.set(true);
            }

            @Override
            public void onFail(int code, OralPracticeEvalResultRspModel model, Map<String, String> headers, boolean local, long time, String message) {
                answered.set(true);
            }
        });
        waitFor(answered::get);
        AccountManager.getInstance().logout(app);
    }

    private static ActivityController<OralPracticeActivity> open(int tid) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OralPracticeActivity.Companion.start(host, null, tid, LANG_ENUM.ENGLISH, "other", null);
        Intent next = shadowOf(host).getNextStartedActivity();
        ActivityController<OralPracticeActivity> shown = Robolectric.buildActivity(OralPracticeActivity.class, next).setup();
        waitFor(() -> shown.get().findViewById(R.id.audioOptionsLayoutBefore).hasOnClickListeners());
        return shown;
    }

    /** Taps a screen's record button, then lets the microphone hear `samples` samples at `level` once the recording has begun. */
    public static void record(View button, int samples, short level) throws Exception {
        // the microphone hears nothing until the recording has started (reads before are silent)
        AtomicInteger left = new AtomicInteger(-1);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                int count = Math.max(0, Math.min(size, left.getAndUpdate(n -> n < 0 ? 0 : Math.max(0, n - size))));
                for (int i = 0; i < count; i++) {
                    buffer[offset + i] = level;
                }
                // a microphone's read waits for sound
                try {
                    Thread.sleep(count == 0 ? 10 : 0);
                } catch (InterruptedException stopped) {
                    Thread.currentThread().interrupt();
                }
                return count;
            }
        });
        button.performClick();
        waitFor(() -> left.get() == 0);
        ShadowLooper.idleMainLooper();
        left.set(samples);
        waitFor(() -> left.get() == 0);
    }

    /** The rows that the lists under `root` show on screen: laid out, and given room. */
    public static int shownRows(View root) {
        int rows = 0;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View child = ((ViewGroup) root).getChildAt(i);
                rows += root instanceof RecyclerView ? (child.getHeight() > 0 ? 1 : 0) : shownRows(child);
            }
        }
        return rows;
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
    }
}
