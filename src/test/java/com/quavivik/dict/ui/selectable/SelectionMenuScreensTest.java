package com.quavivik.dict.ui.selectable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.backend.StandInBackend;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.ui.discovery.DiscoveryReaderTest;
import com.quavivik.dict.ui.reader.ReaderActivity;
import com.quavivik.dict.ui.worddetail.WordDetailRenameActivity;
import com.quavivik.supermenu.SuperMenuController;
import com.quavivik.supermenu.view.client.CompoundSelectableTextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The selection menu on the texts of the word detail and the reader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // real text measuring: touches find their characters
public class SelectionMenuScreensTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    private static CompoundSelectableTextView articleText(View view) {
        if (view instanceof CompoundSelectableTextView) {
            return (CompoundSelectableTextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CompoundSelectableTextView text = articleText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /** Touches the character at offset of the text's first row. */
    private static void touch(View view, TextView text, int offset) {
        android.text.Layout row = text.getLayout();
        float x = (row.getPrimaryHorizontal(offset) + row.getPrimaryHorizontal(offset + 1)) / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, row.getLineTop(0) + 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, x, row.getLineTop(0) + 1, 0));
    }

    /** The content of the word popup, once the look-up fills it. */
    private static View wordPopup() throws InterruptedException {
        View[] popup = new View[1];
        DiscoveryReaderTest.waitFor(() -> {
            PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            popup[0] = window == null ? null : window.getContentView();
            return popup[0] != null && popup[0].findViewById(R.id.read_word_popup_content) != null
                    && ((TextView) popup[0].findViewById(R.id.read_word_popup_content)).getText().length() > 0;
        });
        return popup[0];
    }

    /** Long-presses the character at offset and copies the selection from the menu. */
    private static String copy(View view, TextView text, int offset) {
        SuperMenuController.hideFloatWindow();
        SuperMenuController.lastClickTime = 0;
        touch(view, text, offset);
        assertTrue(view.performLongClick());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.select_menu_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The word detail of a Chinese word without entry shows its machine translation: a tapped word of it is looked up, a long press copies it. */
    @Test
    public void wordDetailTranslationIsLookedUpAndCopied() throws Exception {
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        WordDetailRenameActivity.sWordJustSearched = null;
        Activity search = Robolectric.buildActivity(Activity.class).setup().get();
        WordDetailRenameActivity.start(search, "苹果", LexiconLoader.getLexiconByLangPair("cn", "en").getType());
        ActivityController<WordDetailRenameActivity> shown = Robolectric.buildActivity(WordDetailRenameActivity.class,
                shadowOf(search).getNextStartedActivity()).setup();
        DictSelectTextView[] text = new DictSelectTextView[1];
        DiscoveryReaderTest.waitFor(() -> (text[0] = shown.get().findViewById(R.id.word_detail_translation_text)) != null
                && text[0].getText().length() > 0);
        assertEquals("apple", text[0].getText().toString());
        Thread.sleep(600);   // a search within 600 ms of the one before is ignored

        touch(text[0], text[0], 1);
        text[0].performClick();
        View popup = wordPopup();
        assertEquals("apple", ((TextView) popup.findViewById(R.id.read_word)).getText().toString());
        assertEquals("苹果", ((TextView) popup.findViewById(R.id.read_word_popup_content)).getText().toString());
        assertEquals("apple", copy(text[0], text[0], 1));
        shown.pause().stop().destroy();
    }

    /** A tapped word of the article shows its dictionary entry; a long press offers the menu, whose copy takes the word. */
    @Test
    public void articleWordIsLookedUpAndCopied() throws Exception {
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ReaderActivity.startWithIds(list, "en", new long[] {101}, 0, 0);
        ActivityController<ReaderActivity> shown = Robolectric.buildActivity(ReaderActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        View page = shown.get().getWindow().getDecorView();
        DiscoveryReaderTest.waitFor(() -> articleText(page) != null);
        CompoundSelectableTextView text = articleText(page);
        Thread.sleep(600);   // a search within 600 ms of the one before is ignored

        TextView row = text.findViewById(R.id.real_text);
        touch(text, row, 11);   // "I like an apple with my book."
        text.performClick();
        View popup = wordPopup();
        assertEquals("apple", ((TextView) popup.findViewById(R.id.read_word)).getText().toString());
        assertEquals("苹果", ((TextView) popup.findViewById(R.id.read_word_popup_content)).getText().toString());
        assertEquals("like", copy(text, row, 3));
        shown.pause().stop().destroy();
    }
}
