package com.quavivik.dict.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quavivik.browser.view.WebBrowserFragment;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.permission.request.PermissionActivity;
import com.quavivik.dict.ui.fragment.EmptyWordSearchResultFragment;
import com.quavivik.dict.ui.fragment.WordDetailInfoFragment;
import com.quavivik.dict.ui.fragment.UserLoginFragment;
import com.quavivik.dict.ui.worddetail.WordDetailTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import o.ScrollContainerView;
import o.WordHostActivity;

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

    @Test
    public void clientProtocolShowsTheAgreementPage() {
        ClientProtocolActivity screen = Robolectric.buildActivity(ClientProtocolActivity.class).setup().get();
        idle();

        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.base_action_content) instanceof WebBrowserFragment);
    }

    @Test
    public void loginFragmentBindsItsViewsAndCancelRemovesIt() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserLoginFragment login = new UserLoginFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, login, "login").commitNow();

        TextView cancel = login.getView().findViewById(R.id.cancel);
        assertEquals("Cancel", cancel.getText().toString());
        cancel.performClick();
        host.getSupportFragmentManager().executePendingTransactions();
        assertTrue(login.isRemoving());
    }

    @Test
    public void permissionActivityOpensTheAppDetailsAndReportsBack() {
        boolean[] acted = {false};
        PermissionActivity.startAppDetails(RuntimeEnvironment.getApplication(), () -> acted[0] = true);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();

        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + screen.getPackageName(), details.getDataString());
        shadowOf(screen).receiveResult(details, 0, null);
        idle();
        assertTrue(acted[0]);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void olderWordDetailShowsTheShippedDictionaryWord() throws Exception {
        int enCn = WordDetailTest.startWithShippedDictionary();
        WordDetailActivity.launch(RuntimeEnvironment.getApplication(), "apple", enCn, false);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WordDetailActivity screen = Robolectric.buildActivity(WordDetailActivity.class, started).setup().get();
        idle();

        assertEquals("apple", ((TextView) screen.findViewById(R.id.word_detail_text)).getText().toString());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.word_detail_information) instanceof WordDetailInfoFragment);
        assertTrue(WordDetailTest.shows(screen.getWindow().getDecorView(), "苹果"));
    }

    @Test
    public void emptyWordResultOfflineOffersTheLexiconDownload() {
        // Japanese-Chinese (type 3): no dictionary of it is shipped, so none is installed.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        WordHost host = Robolectric.buildActivity(WordHost.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, EmptyWordSearchResultFragment.newInstance("zyxwv", 3, false)).commitNow();
        idle();

        TextView info = host.findViewById(R.id.word_empty_text);
        assertEquals(host.getString(R.string.word_empty_noResource), info.getText().toString());
        TextView download = host.findViewById(R.id.move_to_download);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        assertEquals(LexiconDownloadActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterEmptyWordResultTakesTheHostsScrollArea() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        WordHost host = Robolectric.buildActivity(WordHost.class).setup().get();
        EmptyWordSearchResultFragment first = EmptyWordSearchResultFragment.newInstance("zyxwv", 3, false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, first).commitNow();
        idle();
        host.getSupportFragmentManager().beginTransaction().remove(first).commitNow();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, EmptyWordSearchResultFragment.newInstance("qzxjv", 3, false)).commitNow();
        idle();

        assertEquals(1, host.getScrollContainer().getChildCount());
        TextView info = host.findViewById(R.id.word_empty_text);
        assertEquals(host.getString(R.string.word_empty_noResource), info.getText().toString());
    }

    /** A word screen holding the older word fragments in its scroll area. */
    public static class WordHost extends WordHostActivity {
        private ScrollContainerView container;

        @Override
        public ScrollContainerView getScrollContainer() {
            if (container == null) {
                container = new ScrollContainerView(this);
            }
            return container;
        }

        @Override
        public void setDetailFragment(WordDetailInfoFragment fragment) {
        }

        @Override
        public void expand() {
        }

        @Override
        public void collapse() {
        }
    }
}
