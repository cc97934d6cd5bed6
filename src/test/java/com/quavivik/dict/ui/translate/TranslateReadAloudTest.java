package com.quavivik.dict.ui.translate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.ui.activity.MainActivity;
import com.quavivik.framework.app.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The Translate tab reads an English text aloud. */
@RunWith(RobolectricTestRunner.class)
// the sandbox of the tests that open the main screen (SplashActivityTest's)
@Config(instrumentedPackages = "com.quavivik.dict")
public class TranslateReadAloudTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
    }

    /** Clicks within 200 ms of another are dropped (the app reads this sandbox's clock). */
    private static void pause() throws InterruptedException {
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /** An English text, once translated, shows the read-aloud button, which plays the text's audio. */
    @Test
    public void translatedEnglishTextIsReadAloud() throws Exception {
        AppApplication.started = false;
        AppConfig.getInstance().setApplication((AppApplication) RuntimeEnvironment.getApplication());
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        List<String> played = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(String.valueOf(source));
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        MainActivity.startMainWithTab(RuntimeEnvironment.getApplication(), MainActivity.TAB_TRANSLATE);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        TranslateFragment fragment = main.get().translateFragment;
        View root = fragment.requireView();
        if (!"en".equals(fragment.from.getShortName())) {
            pause();
            root.findViewById(R.id.translate_exchange).performClick();
        }
        ((EditText) root.findViewById(R.id.translate_source_text)).setText("I like cat");
        pause();
        root.findViewById(R.id.translate_submit).performClick();
        await(() -> root.findViewById(R.id.translate_voice).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, root.findViewById(R.id.translate_voice).getVisibility());

        pause();
        root.findViewById(R.id.translate_voice).performClick();
        await(() -> !played.isEmpty());
        // the text's audio came from the audio host and was played
        assertEquals(1, played.size());
        main.pause().stop().destroy();
    }
}
