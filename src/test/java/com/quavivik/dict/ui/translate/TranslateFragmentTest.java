package com.quavivik.dict.ui.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.db.dao.TranslationHistoryDaoImpl;
import com.quavivik.dict.ui.activity.MainActivity;
import com.quavivik.framework.app.AppConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Text typed on the Translate tab is translated through the dictionary host and kept in the history. */
@RunWith(RobolectricTestRunner.class)
// the sandbox of the tests that open the main screen (SplashActivityTest's): its tabs fill app-wide
// singletons (home and reading lists, the account's listeners) that the data tests expect empty
@Config(instrumentedPackages = "com.quavivik.dict")
public class TranslateFragmentTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    @Before
    public void startApp() {
        AppApplication.started = false;
        AppConfig.getInstance().setApplication((AppApplication) RuntimeEnvironment.getApplication());
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
    }

    /** Clicks within 200 ms of another are dropped (the app reads this sandbox's clock). */
    private static void pause() throws InterruptedException {
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /** On the Translate tab the pair is turned to English-Chinese, "I like cat" is translated and then listed in the history. */
    @Test
    public void typedTextIsTranslatedAndKept() throws Exception {
        MainActivity.startMainWithTab(RuntimeEnvironment.getApplication(), MainActivity.TAB_TRANSLATE);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        TranslateFragment fragment = main.get().translateFragment;
        assertTrue(fragment.isVisible());
        View root = fragment.requireView();
        if (!"en".equals(fragment.from.getShortName())) {
            pause();
            root.findViewById(R.id.translate_exchange).performClick();
        }
        assertEquals("cn", fragment.to.getShortName());

        ((EditText) root.findViewById(R.id.translate_source_text)).setText("I like cat");
        pause();
        root.findViewById(R.id.translate_submit).performClick();
        await(() -> root.findViewById(R.id.translation_content_txt) != null);
        assertEquals("I喜欢猫", ((TextView) root.findViewById(R.id.translation_content_txt)).getText().toString());

        // clearing the text shows the history, which now holds this translation
        pause();
        root.findViewById(R.id.translate_clear).performClick();
        await(() -> root.findViewById(R.id.translation_history_element_text) != null);
        assertEquals("I like cat", ((TextView) root.findViewById(R.id.translation_history_element_text)).getText().toString());
        assertEquals("I喜欢猫", TranslationHistoryDaoImpl.instance().findTranslationHistory("I like cat", "en", "cn").getTranslation());
        main.pause().stop().destroy();
    }
}
