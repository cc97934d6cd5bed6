package com.quavivik.dict.framework.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavivik.account.AccountManager;
import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.http.RspModel.ConfigNotificationStateRspModel;
import com.quavivik.dict.framework.http.RspModel.EvaluateRspModel;
import com.quavivik.dict.framework.http.RspModel.JsonModel;
import com.quavivik.dict.framework.http.RspModel.OCRTranslateRspModel;
import com.quavivik.dict.framework.http.RspModel.TranslationRspModel;
import com.quavivik.dict.framework.http.RspModel.WordEntryResultDict;
import com.quavivik.dict.framework.http.remote.DictApiRequests;
import com.quavivik.dict.framework.http.remote.DictRemoteApi;
import com.quavivik.dict.source.remote.WordRemoteSource;
import com.quavivik.restvolley.webapi.ResponseCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import callback.ResultCallback;

/** The dictionary's online jobs, through the app's own request code, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class DictBackendJobsTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    @Before
    public void startApp() {
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
    }

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        assertTrue(what, done.getAsBoolean());
    }

    private static class Result<T> implements ResultCallback<T> {
        final AtomicReference<T> data = new AtomicReference<>();
        final AtomicBoolean none = new AtomicBoolean();
        final AtomicReference<Throwable> failure = new AtomicReference<>();

        @Override public void onNewResult(T d) { data.set(d); }
        @Override public void onFailure(Throwable e) { failure.set(e == null ? new Exception("failed") : e); }
        @Override public void onNoMoreResult() { none.set(true); }

        boolean done() { return data.get() != null || none.get() || failure.get() != null; }
    }

    /** Data: an online lookup comes back deflated and Base64-coded and is decoded into the word's entry. */
    @Test
    public void onlineWordDetailIsDecoded() throws Exception {
        Result<WordEntryResultDict> result = new Result<>();
        new WordRemoteSource().lookupWord("en", "cn", "apple", null, result);
        await("word detail", result::done);

        WordEntryResultDict dict = result.data.get();
        assertNotNull(String.valueOf(result.failure.get()), dict);
        assertEquals("apple", dict.getWordEntries().get(0).getHeadword());
        assertEquals("苹果", dict.getWordEntries().get(0).getDictEntrys().get(0)
                .getPartOfSpeeches().get(0).getDefinitions().get(0).getValue());
    }

    /** An unknown word brings suggestions; one with neither entry nor suggestion is "no result", not a failure. */
    @Test
    public void unknownWordGivesSuggestionsOrNoResult() throws Exception {
        Result<WordEntryResultDict> similar = new Result<>();
        new WordRemoteSource().lookupWord("en", "cn", "appl", null, similar);
        await("suggestions", similar::done);
        assertEquals(2, similar.data.get().getSuggestions().size());

        Result<WordEntryResultDict> nothing = new Result<>();
        new WordRemoteSource().lookupWord("en", "cn", "qqq", null, nothing);
        await("no result", nothing::done);
        assertTrue(nothing.none.get());
    }

    /** Data: a text is translated online, with the readings of its words as annotations. */
    @Test
    public void textIsTranslated() throws Exception {
        AtomicReference<TranslationRspModel> answer = new AtomicReference<>();
        AtomicReference<String> failure = new AtomicReference<>();
        DictApiRequests.postTranslate("I like cat", "en", "cn", new ResponseCallback<TranslationRspModel>() {
            @Override
            public void onSuccess(int code, TranslationRspModel model, Map<String, String> headers, boolean cached, long ms, String message) {
                answer.set(model);
            }

            @Override
            public void onFail(int code, TranslationRspModel model, Map<String, String> headers, boolean cached, long ms, String message) {
                failure.set(code + " " + message);
                answer.set(model);
            }
        });
        await("translation", () -> answer.get() != null);
        assertEquals(failure.get(), 0, answer.get().getStatus());
        assertEquals("I喜欢猫", answer.get().getData().getContent());
        assertEquals("laɪk", answer.get().getData().getDiglossia().get(0).getValue());
    }

    /** Waits for either answer of a request: the model, or the failure's status and message. */
    private static <T> AtomicReference<Object> send(java.util.function.Consumer<ResponseCallback<T>> request) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(new ResponseCallback<T>() {
            @Override
            public void onSuccess(int code, T model, Map<String, String> headers, boolean cached, long ms, String message) {
                answer.set(model == null ? "no model" : model);
            }

            @Override
            public void onFail(int code, T model, Map<String, String> headers, boolean cached, long ms, String message) {
                answer.set(code + " " + message);
            }
        });
        await("answer", () -> answer.get() != null);
        return answer;
    }

    /** Data: the lines recognized in a photo, sent as the camera screen sends them, come back each with its translation. */
    @Test
    public void recognizedLinesAreTranslated() throws Exception {
        String lines = new JSONObject(Map.of("originalTextList", List.of("I like cat", "read book"),
                "fromLang", "en", "toLang", "cn")).toString();
        Object answer = DictBackendJobsTest.<OCRTranslateRspModel>send(cb -> DictApiRequests.postOcrTranslate(lines, cb)).get();

        List<OCRTranslateRspModel.OriginalText> group = ((OCRTranslateRspModel) answer).getData().getGroup();
        assertEquals("I喜欢猫", group.get(0).getTranslationText());
        assertEquals("read book", group.get(1).getOriginalText());
    }

    /** Data: a recording of a word is sent with its text and comes back scored. */
    @Test
    public void recordingIsScored() throws Exception {
        File audio = new File(RuntimeEnvironment.getApplication().getCacheDir(), "apple.pcm");
        Files.write(audio.toPath(), new byte[8000]);
        Object answer = DictBackendJobsTest.<EvaluateRspModel>send(
                cb -> DictApiRequests.submitEvaluateAudio(1, "1.0", "apple", audio.getPath(), cb)).get();

        assertEquals(String.valueOf(answer), 50, ((EvaluateRspModel) answer).getData().getScore(), 0.01);
    }

    /** Reminder setting: a signed-in user who bound WeChat sets the reminder time, and reads it back. */
    @Test
    public void reminderIsSetForTheSubscribedAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInBackend.login(app, 1005);
        DictBackendJobsTest.<JsonModel>send(cb -> DictRemoteApi.bindWechatOpenId("o-wx-1005", cb));
        DictBackendJobsTest.<JsonModel>send(cb -> DictRemoteApi.updateNotifySetting(true, "20:30", cb));
        Object answer = DictBackendJobsTest.<ConfigNotificationStateRspModel>send(DictRemoteApi::fetchNotifyConfig).get();
        AccountManager.getInstance().logout(app);

        assertEquals(String.valueOf(answer), 1, ((ConfigNotificationStateRspModel) answer).getData().notifyStatus);
        assertEquals("20:30", ((ConfigNotificationStateRspModel) answer).getData().notifyTime);
    }
}
