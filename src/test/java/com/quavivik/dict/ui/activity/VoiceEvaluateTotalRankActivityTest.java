package com.quavivik.dict.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.http.RspModel.EvaluateSyncRequest;
import com.quavivik.dict.framework.http.RspModel.EvaluateSyncRspModel;
import com.quavivik.dict.framework.http.remote.DictApiRequests;
import com.quavivik.dict.ui.oralpractice.OralPracticeScreenTest;
import com.quavivik.dict.ui.settings.VoiceEvaluationTotalRankElement;
import com.quavivik.restvolley.webapi.ResponseCallback;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The evaluations' total ranking, from the Me tab's ranking row. */
@RunWith(RobolectricTestRunner.class)
public class VoiceEvaluateTotalRankActivityTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    private final Application app = RuntimeEnvironment.getApplication();

    private final OralPracticeScreenTest device = new OralPracticeScreenTest();

    @Before
    public void startApp() {
        device.startApp();
    }

    @After
    public void signOut() {
        device.signOut();
    }

    /** The accounts whose evaluations reached the stand-in stand on the podium, the most words read first. */
    @Test
    public void rankingListsAccountsByWordsEvaluated() throws Exception {
        evaluate(2721, 41, "cat");
        evaluate(2722, 42, "dog");
        evaluate(2722, 43, "egg");
        evaluate(2722, 42, "dog");
        StandInBackend.login(app, 2721);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // the row lets one tap through each 400 ms (an earlier test's taps count too)
        Thread.sleep(500);
        new VoiceEvaluationTotalRankElement(host, 13, "other").createView().findViewById(R.id.settings_element_root).performClick();
        ActivityController<VoiceEvaluateTotalRankActivity> shown =
                Robolectric.buildActivity(VoiceEvaluateTotalRankActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ViewGroup podium = shown.get().findViewById(R.id.rankingTheFirst);
        OralPracticeScreenTest.waitFor(() -> podium.getChildCount() == 3
                && ((TextView) podium.getChildAt(1).findViewById(R.id.itemRankNickName)).getText().toString().startsWith("user"));

        // rank 1 stands in the middle, rank 2 on its left
        assertEquals("user2722", ((TextView) podium.getChildAt(1).findViewById(R.id.itemRankNickName)).getText().toString());
        assertEquals(app.getString(R.string.total_ranking_word_list, 2),
                ((TextView) podium.getChildAt(1).findViewById(R.id.itemRankWordNum)).getText().toString());
        assertEquals("user2721", ((TextView) podium.getChildAt(0).findViewById(R.id.itemRankNickName)).getText().toString());
        assertEquals(app.getString(R.string.total_ranking_word_list, 1),
                ((TextView) podium.getChildAt(0).findViewById(R.id.itemRankWordNum)).getText().toString());
        shown.pause().stop().destroy();
    }

    /** Sends a scored word as the evaluation screen syncs it, signed in as the account. */
    private void evaluate(long userId, int wordId, String word) throws Exception {
        StandInBackend.login(app, userId);
        EvaluateSyncRequest take = new EvaluateSyncRequest();
        take.setWordId(wordId);
        take.setWord(word);
        take.setScore(70);
        take.setDate(new Date());
        AtomicBoolean answered = new AtomicBoolean();
        DictApiRequests.submitEvaluateSync(take, new ResponseCallback<EvaluateSyncRspModel>() {
            @Override
            public void onSuccess(int code, EvaluateSyncRspModel model, Map<String, String> headers, boolean local, long time, String message) {
                answered.set(true);
            }

            @Override
            public void onFail(int code, EvaluateSyncRspModel model, Map<String, String> headers, boolean local, long time, String message) {
                answered.set(true);
            }
        });
        OralPracticeScreenTest.waitFor(answered::get);
        AccountManager.getInstance().logout(app);
    }
}
