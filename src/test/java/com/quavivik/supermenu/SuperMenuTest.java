package com.quavivik.supermenu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.backend.StandInBackend;
import com.quavivik.account.AccountManager;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.ui.selectable.CompoundSelectableView;
import com.quavivik.dict.ui.selectable.DictSelectTextView;
import com.quavivik.supermenu.interf.PopupController;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.db.table.RawWordTable.DbWordModel;
import com.quavivik.supermenu.view.ExpandableLayout;
import com.quavivik.supermenu.view.client.CompoundSelectableTextView;
import com.quavivik.supermenu.view.client.SelectableTextView;

import note.NoteRange;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The selection menu of a selectable text: copy, and the translation of the selection. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // real text measuring: touches find their characters
public class SuperMenuTest {
    @Rule
    public StandInBackend backend = new StandInBackend();

    private static <T extends SelectableTextView> T showText(Activity activity, T view, String text) {
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        // the language of the text, as the reader and word detail set it
        SuperMenuController.setTargetLang("en");
        view.setText(text, TextView.BufferType.SPANNABLE);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** Touches the view at the middle of the character at offset. */
    private static void touch(SelectableTextView view, int offset) {
        float x = (view.getLayout().getPrimaryHorizontal(offset) + view.getLayout().getPrimaryHorizontal(offset + 1)) / 2;
        float y = view.getLayout().getLineTop(0) + 1;
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, x, y, 0));
    }

    private static TextView translation(String what) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            PopupWindow card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            TextView text = card == null ? null : card.getContentView().findViewById(R.id.translat_result_item_translation);
            if (text != null && text.getText().length() > 0) {
                return text;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + what);
    }

    @Test
    public void longPressSelectsWordCopiesAndTranslatesIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelectableTextView view = showText(activity, new SelectableTextView(activity), "I like cat");
        SuperMenuController.lastClickTime = 0;

        touch(view, 3);
        assertTrue(view.performLongClick());
        assertEquals("like", view.getSelectedText().toString());
        PopupController menu = view.getSuperMenuManager().getFloatWindow().getMenuView();
        assertTrue(menu.getPopupWindow().isShowing());

        menu.getPopupWindow().getContentView().findViewById(R.id.select_menu_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("like", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(menu.getPopupWindow().isShowing());

        // the selection comes back and its translate action asks the app's translation endpoint
        SuperMenuController.lastClickTime = 0;
        assertTrue(view.performLongClick());
        menu.getPopupWindow().getContentView().findViewById(R.id.select_menu_translate).performClick();
        assertEquals("喜欢", translation("translation").getText().toString());
    }

    /** A tap looks the touched word up: the word ends at spaces and punctuation, which is not sent. */
    @Test
    public void tapLooksUpTheTouchedWordOnly() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelectableTextView view = showText(activity, new SelectableTextView(activity), "I like cat.");

        touch(view, 8);
        view.performClick();
        assertEquals("cat", view.getSelectedText().toString());
        TextView card = translation("look-up");
        assertEquals("猫", card.getText().toString());
        // closing the card ends the search
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        assertFalse(view.getSuperMenuManager().getFloatWindow().isShowing());
    }

    /** A quick tap clicks once and leaves nothing behind: no long press follows it, and the text is not left pressed. */
    @Test
    public void quickTapLeavesNoLongPressBehind() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SuperMenuController.hideFloatWindow();
        SelectableTextView view = showText(activity, new SelectableTextView(activity), "I like cat");
        int[] clicks = new int[2];
        view.setOnClickListener(v -> clicks[0]++);
        view.setOnLongClickListener(v -> ++clicks[1] > 0);
        Thread.sleep(400);   // a down within 350 ms of the view's creation is swallowed
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertArrayEquals(new int[] {1, 0}, clicks);
        assertFalse(view.isPressed());
    }

    /** The reader's text view (CompoundSelectableView) showing text with notes on the given ranges. */
    private static CompoundSelectableView readerText(String text, NoteRange... notes) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ((AppApplication) RuntimeEnvironment.getApplication()).startApp();
        SuperMenuController.setTargetLang("en");
        SuperMenuController.hideFloatWindow();   // a popup an earlier test left open would take the first tap
        CompoundSelectableView view = new CompoundSelectableView(activity);
        view.setNoteRanges(text, new ArrayList<>(Arrays.asList(notes)));
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** Taps the character at offset of the reader text's first row. */
    private static void tap(CompoundSelectableTextView view, int offset) {
        android.text.Layout row = ((TextView) view.findViewById(R.id.real_text)).getLayout();
        float x = (row.getPrimaryHorizontal(offset) + row.getPrimaryHorizontal(offset + 1)) / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, row.getLineTop(0) + 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, x, row.getLineTop(0) + 1, 0));
        view.performClick();
    }

    /** The content of the word popup or its error popup, once the look-up shows one. */
    private static android.view.View wordPopup() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (popup != null && popup.isShowing() && (popup.getContentView().findViewById(R.id.read_word) != null
                    || popup.getContentView().findViewById(R.id.read_error_word) != null)) {
                return popup.getContentView();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no word popup");
    }

    /** The dictionary's own text views (word detail, translation) look a tapped word up in the dictionary: its entry shows on the word popup. */
    @Test
    public void tapInDictionaryTextShowsTheWordsEntry() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SuperMenuController.hideFloatWindow();
        DictSelectTextView view = showText(activity, new DictSelectTextView(activity), "I like cat.");
        view.setLanguage("en");
        Thread.sleep(600);   // a search within 600 ms of the one before (an earlier test's) is ignored
        touch(view, 8);
        view.performClick();
        android.view.View popup = wordPopup();
        assertEquals("cat", view.getSelectedText().toString());
        assertEquals("cat", ((TextView) popup.findViewById(R.id.read_word)).getText().toString());
        assertEquals("猫", ((TextView) popup.findViewById(R.id.read_word_popup_content)).getText().toString());

        // the popup's add button puts the word into the word book
        popup.findViewById(R.id.read_add_word_book).performClick();
        long user = AccountManager.getInstance().getUserId();
        long book = HJKitWordBookAgent.syncGetDefaultWordBook(user).getId();
        List<DbWordModel> words = null;
        for (int i = 0; i < 200 && (words == null || words.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            words = HJKitWordBookAgent.syncLoadAllWordWithBookId(book, user, null, null, null, Integer.MAX_VALUE);
        }
        assertEquals("cat", words.get(0).getWord());
        SuperMenuController.hideFloatWindow();
    }

    /** In the reader's text, a word the dictionary has no entry for: the error popup says so. */
    @Test
    public void tapOnAWordWithoutEntryShowsNotFound() throws Exception {
        CompoundSelectableView view = readerText("I like dogs");
        Thread.sleep(600);
        tap(view, 8);
        android.view.View popup = wordPopup();
        assertEquals("dogs", ((TextView) popup.findViewById(R.id.read_error_word)).getText().toString());
        assertEquals("未找到释义", ((TextView) popup.findViewById(R.id.read_error_message)).getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
    }

    /** The reader's notes: a tap on a note's icon (inserted after the range) opens its panel under the line, and looks nothing up. */
    @Test
    public void tapOnANoteIconOpensItsPanel() {
        CompoundSelectableView view = readerText("I like cat.", new NoteRange(2, 5));
        ExpandableLayout panel = view.findViewById(R.id.expandable_layout);
        assertFalse(panel.isExpanded());
        tap(view, 6);
        assertTrue(panel.isExpanded());
        assertFalse(view.getSuperMenuManager().getFloatWindow().isShowing());
    }
}
