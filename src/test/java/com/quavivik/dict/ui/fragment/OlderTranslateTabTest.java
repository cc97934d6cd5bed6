package com.quavivik.dict.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.R;
import com.quavivik.dict.configuration.ApplicationConfiguration;
import com.quavivik.dict.configuration.ApplicationConfiguration.ConfigFieldIds;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.db.dao.TranslationHistoryDaoImpl;
import com.quavivik.framework.app.AppConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The older translation result shows the dictionary host's translation and keeps it in the history. */
@RunWith(RobolectricTestRunner.class)
public class OlderTranslateTabTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    @Before
    public void startApp() {
        AppApplication.started = false;
        AppConfig.getInstance().setApplication((AppApplication) RuntimeEnvironment.getApplication());
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
    }

    @Test
    public void sentenceIsTranslatedOnlineAndKept() throws Exception {
        ApplicationConfiguration.getInstance().setConfiguration(ConfigFieldIds.TRANSLATION_FROM_LANG_ID, "en");
        ApplicationConfiguration.getInstance().setConfiguration(ConfigFieldIds.TRANSLATION_TO_LANG_ID, "cn");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TranslationContentFragment content = TranslationContentFragment.newInstance("I like cat");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, content).commitNow();

        TextView text = content.requireView().findViewById(R.id.translation_content_txt);
        for (int i = 0; i < 300 && text.getText().length() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        assertEquals("I喜欢猫", text.getText().toString());
        assertEquals(View.VISIBLE, content.requireView().findViewById(R.id.translation_content_scroll).getVisibility());
        assertEquals("I喜欢猫", TranslationHistoryDaoImpl.instance().findTranslationHistory("I like cat", "en", "cn").getTranslation());
    }
}
