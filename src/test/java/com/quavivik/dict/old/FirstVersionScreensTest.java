package com.quavivik.dict.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavivik.dict.DictionaryActivity;
import com.quavivik.dict.DownloadDBListActivity;
import com.quavivik.dict.LocalDBManagerActivity;

import com.quavivik.dict.GuideActivity;
import com.quavivik.dict.MainTabActivity;
import com.quavivik.dict.PlayActivity;
import com.quavivik.dict.R;
import com.quavivik.dict.RegisterActivity;
import com.quavivik.dict.SchemeActivity;
import com.quavivik.dict.SentenceActivity;
import com.quavivik.dict.SettingActivity;
import com.quavivik.dict.TranslationActivity;
import com.quavivik.dict.WelcomeActivity;
import com.quavivik.dict.service.UpdateRawWordService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import common.AccountDbAdapter;
import common.ScrollLayout;
import core.RawWordUpdater;

/** The first version's welcome screen, its guide and its link screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstVersionScreensTest {

    private Intent waitForStart(Application app) throws InterruptedException {
        ShadowApplication shadowApp = shadowOf(app);
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowApp.getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void welcomeLeadsToTheGuideOnceThenToTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        assertNotNull(welcome.findViewById(R.id.splashView));
        Intent next = waitForStart(app);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ScrollLayout pages = guide.findViewById(R.id.ScrollLayoutTest);
        pages.snapToScreen(2);
        assertTrue(((RadioButton) guide.findViewById(R.id.rb2)).isChecked());
        guide.findViewById(R.id.guidle).performClick();
        assertEquals(MainTabActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        Robolectric.setupActivity(WelcomeActivity.class);
        assertEquals(MainTabActivity.class.getName(), waitForStart(app).getComponent().getClassName());
    }

    @Test
    public void linkOpensTheMappedScreenWithItsDecodedParameters() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hjdict://app/main_activity?word=caf%C3%A9&from=push"));
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, link).setup().get();
        Intent started = shadowOf(scheme).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("café", started.getStringExtra("word"));
        assertEquals("push", started.getStringExtra("from"));
        assertTrue(scheme.isFinishing());
    }

    @Test
    public void dictionaryManagerListsItsThreeScreensAndOpensTheDownloadList() {
        LocalDBManagerActivity manager = Robolectric.setupActivity(LocalDBManagerActivity.class);
        ListView list = manager.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        assertEquals(DownloadDBListActivity.class.getName(),
                shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsShowTheChosenValuesAndOpenTheDictionaryManager() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        ListPreference network = (ListPreference) settings.findPreference(settings.getString(R.string.networkSetKey));
        assertEquals("Wi-Fi only", network.getSummary());
        ListPreference fontSize = (ListPreference) settings.findPreference(settings.getString(R.string.fontSizeSetKey));
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), fontSize);
        assertTrue(fontSize.getOnPreferenceChangeListener().onPreferenceChange(fontSize, "2"));
        assertEquals("Large", fontSize.getSummary());
        settings.onPreferenceClick(settings.findPreference(settings.getString(R.string.localDBManagerSetKey)));
        assertEquals(LocalDBManagerActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpRefusesPasswordsThatDifferAndAMalformedAddress() {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        ((EditText) register.findViewById(R.id.register_edit_account)).setText("ann");
        ((EditText) register.findViewById(R.id.register_edit_password)).setText("secret1");
        ((EditText) register.findViewById(R.id.register_edit_confirm_psw)).setText("secret2");
        ((EditText) register.findViewById(R.id.register_edit_email)).setText("ann@mail.example");
        register.findViewById(R.id.register_button_email).performClick();
        register.findViewById(R.id.register_button_register).performClick();
        assertEquals(register.getString(R.string.passwordIsEqual), ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.register_edit_confirm_psw)).setText("secret1");
        ((EditText) register.findViewById(R.id.register_edit_email)).setText("ann@");
        register.findViewById(R.id.register_button_register).performClick();
        assertEquals(register.getString(R.string.emailFormatIsIncorrect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void translationSwapsLanguagesAsksForTextAndBackStartsTheRawWordUpdate() {
        TranslationActivity translation = Robolectric.setupActivity(TranslationActivity.class);
        Spinner from = translation.findViewById(R.id.translate_spinner_from);
        Spinner to = translation.findViewById(R.id.translate_spinner_to);
        assertEquals("English", from.getSelectedItem());
        translation.findViewById(R.id.translate_button_exchange).performClick();
        assertEquals("Chinese", from.getSelectedItem());
        assertEquals("English", to.getSelectedItem());
        ((EditText) translation.findViewById(R.id.translate_edit_from)).setText("  ");
        translation.findViewById(R.id.translate_button_search).performClick();
        assertEquals(translation.getString(R.string.PleaseInputSentence), ShadowToast.getTextOfLatestToast());
        translation.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(UpdateRawWordService.class.getName(),
                shadowOf(translation).getNextStartedService().getComponent().getClassName());
        assertTrue(translation.isFinishing());
    }

    @Test
    public void sentencePicksTheJapaneseTypeAndAsksForAPhrase() {
        SentenceActivity sentence = Robolectric.setupActivity(SentenceActivity.class);
        sentence.findViewById(R.id.sent_button_type).performClick();
        ListView types = sentence.chooseIcon_dialog.getListView();
        types.getAdapter().getView(1, null, types).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(21, sentence.currentInfo.getType());
        assertEquals(sentence.getString(R.string.PleaseInputPhrase), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playerShowsTheFirstWordAndARememberedWordLeavesTheForgottenCount() {
        Application app = RuntimeEnvironment.getApplication();
        new AccountDbAdapter().open().close();
        SQLiteDatabase db = app.openOrCreateDatabase("account.db", 0, null);
        db.execSQL("INSERT INTO rawword (word, comment, langs, addTime, remember) VALUES (?, ?, ?, ?, ?), (?, ?, ?, ?, ?)",
                new Object[] { "apple", "a fruit", "11", 1, 0, "book", "pages", "11", 2, 1 });
        db.close();
        Intent intent = new Intent(app, PlayActivity.class).putExtra("position", 0).putExtra("langs", 11)
                .putExtra("star", "2").putExtra("remember", "2");
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        TextView word = play.vf.getCurrentView().findViewById(R.id.play_word);
        assertEquals("apple", word.getText().toString());
        assertEquals("1", play.play_text_forget_count.getText().toString());

        play.findViewById(R.id.play_button_rem).performClick();
        assertEquals("0", play.play_text_forget_count.getText().toString());
        word = play.vf.getCurrentView().findViewById(R.id.play_word);
        assertEquals("book", word.getText().toString());
        assertEquals("2/2", ((TextView) play.findViewById(R.id.play_text_count)).getText().toString());
        assertEquals(1, new AccountDbAdapter().open().isRemembered("apple", "", "11"));

        Robolectric.buildActivity(PlayActivity.class, intent.putExtra("langs", 21)).setup();
        assertEquals(app.getString(R.string.NoItemsToPlay),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void dictionaryLooksUpTheWordItIsStartedWithAndAddsItToTheRawWords() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DictionaryActivity.class)
                .putExtra("whichActivity", 0).putExtra("word", "apple").putExtra("type", 11);
        DictionaryActivity dictionary = Robolectric.buildActivity(DictionaryActivity.class, intent).setup().get();
        WebView page = dictionary.findViewById(R.id.dict_webview_result);
        for (int i = 0; i < 100 && shadowOf(page).getLastLoadDataWithBaseURL() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String shown = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains("apple [ˈæpl]") && shown.contains("n. 苹果"));
        dictionary.findViewById(R.id.dict_button_add).performClick();
        assertEquals(dictionary.getString(R.string.AddWordSuccess), ShadowToast.getTextOfLatestToast());
        assertTrue(dictionary.userDBAdapter.hasWord("apple", "", "11"));
    }

    @Test
    public void dictionaryKeepsEscapedMarkupInThePronunciationItsCachedPageHandsBack() {
        DictionaryActivity dictionary = Robolectric.setupActivity(DictionaryActivity.class);
        dictionary.getComment(RawWordUpdater.encodeString("ˈæpl &#60;US&#62;"));
        assertEquals("ˈæpl &#60;US&#62;", dictionary.currentInfo.getResult().getPronounce());
    }
}
