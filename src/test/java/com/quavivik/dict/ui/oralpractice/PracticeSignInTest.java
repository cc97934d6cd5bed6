package com.quavivik.dict.ui.oralpractice;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.network.OralPracticeApi;
import com.quavivik.dict.source.model.OralPracticeEvalResultRspModel;
import com.quavivik.dict.ui.activity.MainActivity;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.restvolley.webapi.ResponseCallback;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/** A guest's practice, kept for the account it signs in to, and that account's practice history. */
@RunWith(RobolectricTestRunner.class)
// the sandbox of the tests that open the main screen (SplashActivityTest's)
@Config(instrumentedPackages = "com.quavivik.dict")
public class PracticeSignInTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void signOut() {
        AccountManager.getInstance().logout(app);
    }

    /** A sentence practised as a guest counts for the account signed in to on the main screen; its history shows it on the ranking. */
    @Test
    public void guestPracticeIsTheAccountsOnceSignedIn() throws Exception {
        AppApplication.started = false;
        AppConfig.getInstance().setApplication((AppApplication) app);
        ((AppApplication) app).startApp();
        // "Good morning." is two words: a second of the recording scores full
        File audio = new File(app.getCacheDir(), "guest.mp3");
        Files.write(audio.toPath(), "a".repeat(88200).getBytes());
        AtomicBoolean answered = new AtomicBoolean();
        OralPracticeApi.INSTANCE.uploadEvalAudio(11, 2, audio.getPath(), new ResponseCallback<OralPracticeEvalResultRspModel>() {
            @Override
            public void onSuccess(int code, OralPracticeEvalResultRspModel model, Map<String, String> headers, boolean local, long time, String message) {
                answered.set(true);
            }

            @Override
            public void onFail(int code, OralPracticeEvalResultRspModel model, Map<String, String> headers, boolean local, long time, String message) {
                answered.set(true);
            }
        });
        OralPracticeScreenTest.waitFor(answered::get);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        StandInBackend.login(app, 2631);
        // the history asks once the sign-in has bound the guest's practice
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        ActivityController<OralPracticeHistoryActivity> history = Robolectric.buildActivity(OralPracticeHistoryActivity.class,
                new Intent(app, OralPracticeHistoryActivity.class)).setup();
        TextView title = history.get().findViewById(R.id.evalHeadTitle);
        String onRankOnce = app.getString(R.string.oral_practice_history_rank_in_count, 1);
        OralPracticeScreenTest.waitFor(() -> onRankOnce.equals(title.getText().toString()));
        assertEquals(onRankOnce, title.getText().toString());
        // laid out on the phone's screen, the on-ranking list shows the take
        View pages = history.get().findViewById(R.id.historyViewPager);
        OralPracticeScreenTest.waitFor(() -> OralPracticeScreenTest.shownRows(pages) == 1);
        assertEquals(1, OralPracticeScreenTest.shownRows(pages));
        history.pause().stop().destroy();
        main.pause().stop().destroy();
    }
}
