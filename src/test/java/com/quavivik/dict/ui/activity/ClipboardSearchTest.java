package com.quavivik.dict.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.configuration.ApplicationConfiguration;
import com.quavivik.dict.configuration.ApplicationConfiguration.ConfigFieldIds;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.framework.manager.LocalDictManager;
import com.quavivik.dict.framework.word.WordServiceCache;
import com.quavivik.dict.service.ClipboardService;
import com.quavivik.dict.ui.dialog.AlertDialogBuilder2;
import com.quavivik.dict.ui.worddetail.WordDetailRenameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Clipboard lookup, from its settings screen (the Me tab's row) to the floating meaning. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardSearchTest {
    private AppApplication app;
    private ServiceController<ClipboardService> service;

    @Before
    public void startWithTheDictionary() throws Exception {
        app = (AppApplication) RuntimeEnvironment.getApplication();
        int enCn = LexiconLoader.getLexiconByLangPair("en", "cn").getType();
        AppApplication.started = false;
        app.startApp();
        for (int i = 0; i < 100 && !Integer.valueOf(LocalDictManager.STATUS_AVAILABLE).equals(LocalDictManager.dictStatus.get(enCn)); i++) {
            Thread.sleep(100);
        }
        WordServiceCache.getInstance().reset();
        // a word another test's detail screen left here makes a start within a second a repeat, which is dropped
        WordDetailRenameActivity.sWordJustSearched = null;
        ApplicationConfiguration.getInstance().setConfiguration(ConfigFieldIds.CLIPBOARD_FUNCTION_STATUS_ID, "close");

        // the switch on the settings screen starts the service
        ActivityController<ClipboardSearchSettingActivity> settings = Robolectric.buildActivity(ClipboardSearchSettingActivity.class).setup();
        settings.get().findViewById(R.id.settings_clipboard_search_open).performClick();
        assertEquals("open", ApplicationConfiguration.getInstance().getConfiguration(ConfigFieldIds.CLIPBOARD_FUNCTION_STATUS_ID));
        Intent started = shadowOf(app).getNextStartedService();
        while (!ClipboardService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService(); // the reports' journal service comes first
        }
        service = Robolectric.buildService(ClipboardService.class, started).create();
        settings.pause().stop().destroy();
    }

    @After
    public void switchOff() {
        service.destroy();
        ApplicationConfiguration.getInstance().setConfiguration(ConfigFieldIds.CLIPBOARD_FUNCTION_STATUS_ID, "close");
    }

    /** A copied word shows the floating window with its meaning from the shipped dictionary; a tap opens its detail. */
    @Test
    public void copiedWordShowsItsMeaning() {
        ActivityController<FloatingActivity> shown = copy("copied", "apple");
        FloatingActivity floating = shown.get();
        assertEquals("apple", ((TextView) floating.findViewById(R.id.copy_word)).getText().toString());
        assertEquals("(en)n. 苹果", ((TextView) floating.findViewById(R.id.copy_meaning)).getText().toString());
        floating.findViewById(R.id.copy_search_root).performClick();
        Intent detail = shadowOf(floating).getNextStartedActivity();
        assertEquals("apple", detail.getStringExtra("word"));
        shown.pause().stop().destroy();
    }

    /** A copy the shipped dictionary has no entry for says so instead of a meaning. */
    @Test
    public void unknownWordSaysTheDictionaryLacksIt() {
        ActivityController<FloatingActivity> shown = copy("copied", "zyzzyva");
        FloatingActivity floating = shown.get();
        assertEquals("zyzzyva", ((TextView) floating.findViewById(R.id.copy_word)).getText().toString());
        assertEquals(floating.getString(R.string.noLocalDB), ((TextView) floating.findViewById(R.id.copy_meaning)).getText().toString());
        shown.pause().stop().destroy();
    }

    /** The app's own copy of a word title (label "wordTitle") is not looked up. */
    @Test
    public void appsOwnWordTitleCopyIsIgnored() {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("wordTitle", "apple"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A dialog that a button of the settings screen's shared dialog opens shows after the first one closes. */
    @Test
    public void followUpDialogFromAButtonShows() throws Exception {
        // a shared dialog an earlier test left open stays on that test's window manager
        Field shared = AlertDialogBuilder2.class.getDeclaredField("instance");
        shared.setAccessible(true);
        shared.set(null, null);
        ActivityController<ClipboardSearchSettingActivity> settings = Robolectric.buildActivity(ClipboardSearchSettingActivity.class).setup();
        ClipboardSearchSettingActivity screen = settings.get();
        AlertDialogBuilder2.getInstance().create(screen).setMessageText("first").setPositiveButton("", v ->
                AlertDialogBuilder2.getInstance().create(screen).setMessageText("second").setPositiveButton("", null).show()).show();

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("second", ((TextView) shown.findViewById(R.id.txt_msg)).getText().toString());
        shown.dismiss();
        settings.pause().stop().destroy();
    }

    private ActivityController<FloatingActivity> copy(String label, String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(label, text));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FloatingActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FloatingActivity.class, next).setup();
    }
}
