package com.quavivik.dict.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.manager.LanguageManager;
import com.quavivik.restvolley.RestVolley;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import o.UrlConstants;

/** The older main tabs show their content when hosted. */
@RunWith(RobolectricTestRunner.class)
public class OlderMainTabsTest {

    /** The tabs' ads may still be asked: their late answers would reach the next test's setup. */
    @After
    public void cancelRequests() {
        RestVolley.getRequestQueue(RuntimeEnvironment.getApplication()).cancelAll(request -> true);
    }

    @Test
    public void leagueTabLoadsTheCommunityHomeWithTheAppUserAgent() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabFragment4League league = new TabFragment4League();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, league).commitNow();

        WebView web = league.getView().findViewById(R.id.bbs_webview);
        assertEquals(UrlConstants.HOME_URL, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastAdditionalHttpHeaders().get("HJUserAgent").endsWith("/HJApp 1.0/com.quavivik.dict"));
    }

    @Test
    public void dictionaryTabShowsTheFirstShownLanguageOnItsSearchBar() {
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabFragment1Dictionary dictionary = new TabFragment1Dictionary();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, dictionary).commitNow();

        TextView barText = dictionary.getView().findViewById(R.id.bar_text);
        assertEquals(LanguageManager.getInstance().getEnabledLanguages().get(0).getName(), barText.getText().toString());
    }

    @Test
    public void glossaryTabShowsThePickedLanguage() {
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabFragment3Glossary glossary = new TabFragment3Glossary();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, glossary).commitNow();

        TextView language = glossary.getView().findViewById(R.id.language_text);
        assertEquals(host.getString(R.string.whole), language.getText().toString());
        ((FrameLayout) glossary.getView().findViewById(R.id.language_list)).getChildAt(1).performClick();
        assertEquals(host.getString(R.string.english), language.getText().toString());
    }
}
