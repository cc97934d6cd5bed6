/*
 * Runs the word-search screen: the user types a word, the list below shows offline suggestions
 * (or, for empty input, the search history), and a tap opens a detail screen. Each text change
 * reaches a pool thread that posts message 0 to SearchHandler, so doSearch always runs later on
 * the main thread; doSearch picks one of the two services that loadWordSearchers built for the
 * current language pair and fills a WordListAdapter, while loadHistory and refreshHistory query
 * the history DAO in the background and fill a WordHistoryAdapter. Choosing a language on the
 * language bar runs onLanguageSelected, then updateLanguageUi, then updateLanguageMode, which
 * decides Japanese mode and restores the persisted tab choice. The fields isJapanMode, currentMode
 * and modeSetManually are shared by the search, history, lexicon-lookup and keyboard code.
 * customInitialize must bind the layout before the listeners that use the views are attached.
 */
package com.quavivik.dict.ui.activity;

import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.quavivik.common.concurrent.BackgroundTask;
import com.quavivik.common.concurrent.PoolTaskRunner;
import com.quavivik.dict.R;
import com.quavivik.dict.configuration.ApplicationConfiguration;
import com.quavivik.dict.configuration.ApplicationConfiguration.ConfigFieldIds;
import com.quavivik.dict.configuration.LanguageServiceIds;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.BasicActivity;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.db.dao.HistoryDaoImpl;
import com.quavivik.dict.framework.db.userdb.ReviewWordHelper;
import com.quavivik.dict.framework.language.Language;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.framework.manager.LanguageManager;
import com.quavivik.dict.framework.word.OfflineWordService;
import com.quavivik.dict.framework.word.WordServiceCache;
import com.quavivik.dict.greendaolib.History;
import com.quavivik.dict.helper.ValueCallback2;
import com.quavivik.dict.ui.adapter.WordHistoryAdapter;
import com.quavivik.dict.ui.adapter.WordListAdapter;
import com.quavivik.dict.ui.popwindow.SelectBookWindow;
import com.quavivik.dict.ui.widget.DelSlideListView;
import com.quavivik.dict.ui.worddetail.QuickWordDetailActivity;
import com.quavivik.dict.ui.worddetail.WordDetailRenameActivity;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.ViewExtKt;
import com.quavivik.dict.utils.WordBookHelper;
import com.quavivik.dict.utils.NetworkUtils;
import com.quavivik.dict.utils.BitmapUtils;
import com.quavivik.dict.utils.ContextExtKt;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.PreferenceUtils;
import com.quavivik.dict.utils.ToastUtils;
import com.quavivik.dict.utils.DisplayUtils;
import com.quavivik.dict.utils.PreferenceHelper2;
import com.quavivik.dict.utils.StringHelper;
import com.quavivik.dict.utils.CalendarExtKt;
import com.quavivik.dict.utils.ViewAnimators;
import com.quavivik.dict.widget.main.LanguageBar;
import com.quavivik.dictuserdblib.ReviewWord;
import com.quavivik.dsp.DspSdk;
import com.quavivik.dsp.templates.TemplateView;
import com.quavivik.dsp.views.image.DSPImageOptions;
import com.quavivik.dsp.views.image.DSPImageTypeView;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.offlineword.OfflinewordAPI;
import com.quavivik.offlineword.WordData;
import com.quavivik.wordbook.agent.callback.IAddWordAutoCallback;
import com.quavivik.wordbook.agent.callback.IDeleteWordCallback;
import com.quavivik.wordbook.db.table.RawBookTable;
import com.quavivik.wordbook.db.table.RawWordTable;
import com.quavivik.wordbook.logic.sync.SyncQueueManager;

import org.jetbrains.annotations.NotNull;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for every tappable view and as the language bar's listener. When the
 * instance is a QuickWordSearchActivity, onCreate sets isQuickSearch: detail launches then go to
 * QuickWordDetailActivity and this screen finishes, and history icons use the collect drawables.
 */
public class WordSearchActivity extends BasicActivity implements View.OnClickListener,
        LanguageBar.OnLanguageSelectListener {
    /**
     * Intent extra read by initConfiguration; when it matches a language known to LanguageManager,
     * that language becomes the configured current language before the views are built.
     */
    public static final String EXTRA_LANGUAGE_SHORT_NAME = "LANGUAGE_SHORT_NAME";
    private static final String TAG = "WordSearchActivity";
    /**
     * Values of currentMode, which starts at -1 (no tab chosen), so the first setSearchMode call
     * always restyles the tabs; -1 counts as "not Chinese" in doSearch and getLexiconForInput.
     */
    private static final int MODE_CHINESE = 0;
    private static final int MODE_JAPAN = 1;
    /**
     * Static, so it is shared by every instance. findViews loads it from preferences, and typing
     * or either guide button sets it; once it is true, onLanguageSelected shows the DSP tag
     * instead of hiding it.
     */
    public static boolean guideDownloadShown;

    protected TextView hintText;
    protected TextView originalText;
    protected ImageView enterButton;
    protected RelativeLayout searchContentLayout;
    protected RelativeLayout resultBackground;
    protected DelSlideListView resultList;
    protected LanguageBar languageBar;
    private WordHistoryAdapter historyAdapter;
    private TextView chineseOriText;
    private TextView chineseDesText;
    private TextView pasteText;
    private InputMethodManager inputMethodManager;
    private ClipboardManager clipboardManager;
    private ClipboardManager.OnPrimaryClipChangedListener clipChangedListener;
    /**
     * Service for current-language-to-default-language lookups, used for input that does not start
     * with Chinese or for the Japanese tab; null until loadWordSearchers finds both lexicons, and
     * doSearch treats null as "no suggestions".
     */
    private OfflineWordService originalSearcher = null;
    /**
     * Service for the reverse direction, default language to current language, used for input
     * starting with Chinese or for the Chinese tab in Japanese mode.
     */
    private OfflineWordService translatedSearcher = null;
    private TextView languageText;
    private EditText searchEditText;
    private ImageView cleanButton;
    private TextView cancelText;
    private ImageView searchButton;
    private RelativeLayout rootLayout;
    /**
     * Recomputed on every global layout pass from the visible window height, with no debounce.
     */
    private boolean keyboardVisible;
    private RelativeLayout keyboardToolbar;
    private LinearLayout languageConfirmLayout;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private ApplicationConfiguration configuration;
    /**
     * Carries message 0 (run doSearch) and message 1 (focus the input); background runnables post
     * here so that the UI work happens on the main thread.
     */
    private final Handler mainHandler = new SearchHandler(this);
    /**
     * Set in onCreate before the base class runs; it decides which detail activity opens and
     * whether this screen finishes afterwards.
     */
    private boolean isQuickSearch;
    protected boolean isJapanMode = false;
    /**
     * Becomes true on every setSearchMode call, including the calls updateLanguageMode makes when
     * it restores a stored tab, and is reset to false only by onLanguageSelected. While it is
     * false, showing the keyboard in Japanese mode forces the Chinese tab.
     */
    private boolean modeSetManually;
    protected int currentMode = -1;
    /**
     * Set whenever a full detail screen is opened from here, passed to MainActivity by
     * cancelSearch, and cleared in onDestroy.
     */
    private boolean returningFromDetail;
    private RelativeLayout tagLayout;
    private TemplateView dspTemplateView;
    private LinearLayout tagCloseLayout;
    private LinearLayout guideDownloadLayout;
    private LinearLayout closeGuideButton;
    private TextView downloadNowText;
    private DSPImageTypeView dspSurveyImage;
    /**
     * Both animators are created on first use and then reused, so the bar height they were built
     * with is read only once.
     */
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    private RelativeLayout adContainer, adRealContainer;
    private SelectBookWindow savePopWindow;

    /**
     * Handles the collect icon on a history row. It is refused with a toast while a word-book sync
     * runs; otherwise WordBookHelper answers through the add callback or the delete callback, and
     * each callback updates the review-word store and the row's icon.
     */
    private final WordHistoryAdapter.OnWordActionListener historyActionListener = new WordHistoryAdapter.OnWordActionListener() {
        @Override
        public void onWordCountClick(final View itemView, final RawWordTable.DbWordModel wordDbModel, final ImageView historyImg) {
            final WordSearchActivity activity = WordSearchActivity.this;
            boolean isSyncing = SyncQueueManager.isSyncing();
            if (isSyncing) {
                com.quavivik.common.util.ToastUtils.show(activity, R.string.rwb_add_word_syncing);
                return;
            }
            WordBookHelper.toggleWordAuto(
                    wordDbModel,
                    new IAddWordAutoCallback<RawWordTable.DbWordModel, List<RawBookTable.DbBookModel>>() {
                        @Override
                        public void onAddWordAutoCallback(RawWordTable.DbWordModel data,
                                List<RawBookTable.DbBookModel> list,
                                int statusCode) {
                            // A non-zero status, a null book list or an empty book list all end
                            // with only the status toast, and nothing is saved to the review
                            // store.
                            if (statusCode != 0 || list == null || list.isEmpty()) {
                                ToastUtils.showStatusCode(activity, statusCode);
                                return;
                            }
                            // The preference defaults to true. When it is true the user picks a
                            // book in a popup; when false a toast names the first book, which has
                            // already been assigned.
                            boolean isDismiss = PreferenceHelper2.getBooleanWithDefault(activity, "statistics_config", "SELECT_BOOK_CAN_SHOW", true);
                            RawBookTable.DbBookModel defaultBook = list.get(0);
                            // The first book in the list is the default, and its id is written
                            // before both the popup and the review insert, so each of them sees
                            // it.
                            data.setBookId(defaultBook.getId());

                            if (isDismiss) {
                                // A popup on a paused or finishing activity would have no usable
                                // window, so in that case it is skipped; the review insert and the
                                // icon change still happen.
                                if (activity.isActive() && !activity.isFinishing()) {
                                    hideKeyboard();
                                    savePopWindow = new SelectBookWindow(activity, data, "历史查词记录");
                                    savePopWindow.setBookList(list);
                                    savePopWindow.showAtLocation(itemView, Gravity.START | Gravity.TOP, 0, 0);
                                }
                            } else {
                                com.quavivik.common.util.ToastUtils.showText(activity,
                                        String.format(activity.getString(R.string.raw_word_window_moveToBook), defaultBook.getBookName()));
                            }
                            //update 2 reviewSQ
                            ReviewWordHelper reviewWordHelper = new ReviewWordHelper();
                            // Mirrors the saved word into the review-word store so that it can be
                            // reviewed later.
                            reviewWordHelper.insertOrReplaceDBRawword2ReviewWord(data, true);

                            // Quick search and full search use different drawables for the same
                            // collected state.
                            historyImg.setImageResource(isQuickSearch ? R.drawable.icon_collect_selected : R.drawable.icon_history_collected);
                        }
                    },
                    new IDeleteWordCallback<RawWordTable.DbWordModel>() {
                        @Override
                        public void onDeleteWordCallback(RawWordTable.DbWordModel data, int statusCode) {
                            // A non-zero status shows only the status toast and leaves the review
                            // word and the icon as they are.
                            if (statusCode != 0) {
                                ToastUtils.showStatusCode(activity, statusCode);
                                return;
                            }
                            com.quavivik.common.util.ToastUtils.show(activity, R.string.word_info_glossary_delete);
                            ReviewWordHelper reviewWordHelper = new ReviewWordHelper();
                            // The review entry is looked up first because deletion goes by its
                            // word MD5; a word with no review entry is skipped.
                            ReviewWord reviewWord = reviewWordHelper.getReviewWordWithOutMd5(data);
                            if (reviewWord != null) {
                                // update 2 reviewSQLite
                                new ReviewWordHelper().deleteReviewWordsByWordMD5(reviewWord.getWord_md5(), true);
                            }
                            historyImg.setImageResource(isQuickSearch ? R.drawable.icon_collect_normal : R.drawable.icon_history_collect);
                        }
                    });
        }
    };

    /**
     * Switches between the Chinese and Japanese tabs in Japanese mode. A repeated mode returns
     * after flagging modeSetManually, which skips both the restyle and the config write. Example:
     * with currentMode -1, MODE_JAPAN selects the right tab, turns the left one blue on white, and
     * stores "japan".
     */
    private void setSearchMode(int mode) {
        modeSetManually = true;

        if (mode == currentMode) return;

        currentMode = mode;
        if (mode == MODE_CHINESE) {
            chineseOriText.setBackgroundResource(R.drawable.bg_word_search_left_select);
            chineseOriText.setTextColor(getResources().getColor(R.color.white));
            chineseDesText.setBackgroundResource(R.drawable.bg_word_search_right_unselect);
            chineseDesText.setTextColor(getResources().getColor(R.color.blue));
            // This stored string is what updateLanguageMode reads back on the next language update
            // or resume to restore the tab.
            configuration.setConfiguration(ConfigFieldIds.JAPAN_MODE_ID, "chinese");
        } else {
            chineseOriText.setBackgroundResource(R.drawable.bg_word_search_left_unselect);
            chineseOriText.setTextColor(getResources().getColor(R.color.blue));
            chineseDesText.setBackgroundResource(R.drawable.bg_word_search_right_select);
            chineseDesText.setTextColor(getResources().getColor(R.color.white));
            configuration.setConfiguration(ConfigFieldIds.JAPAN_MODE_ID, "japan");
        }
    }

    /**
     * Focus is cleared before the soft keyboard is hidden, so the field does not keep an input
     * connection that could reopen it.
     */
    private void hideKeyboard() {
        searchEditText.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    /**
     * Returns the trimmed text of the first clip item, or "" when there is no clip, no item, or
     * the item has no text. Callers enable the paste button only for a non-empty result.
     */
    private String getClipboardText() {
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0 && clipData.getItemAt(0) != null) {
            CharSequence text = clipData.getItemAt(0).getText();
            if (text != null) {
                return text.toString().trim();
            }
        }
        return "";
    }

    /**
     * Lexicon types whose history is listed. Returns null when either direction of the pair has no
     * lexicon. In Japanese mode the list holds only the lexicon for the chosen tab, and is empty
     * while currentMode is -1; otherwise it holds both, reverse direction first. Both callers skip
     * the query for null or empty.
     */
    @Nullable
    private List<Integer> getLexiconIds() {
        List<Integer> lexiconIds = new ArrayList<>();
        Language uiLanguage = languageBar.getCurrentLanguage();
        Language serviceLanguage = LanguageManager.getInstance().defaultLanguage;

        LexiconEntry inputLexicon = LexiconLoader.getLexiconByLangPair(uiLanguage.getShortName(), serviceLanguage.getShortName());
        LexiconEntry translatedLexicon = LexiconLoader.getLexiconByLangPair(serviceLanguage.getShortName(), uiLanguage.getShortName());
        if (inputLexicon == null || translatedLexicon == null) {
            return null;
        }

        int inputLexiconId = inputLexicon.getType();
        int translatedLexiconId = translatedLexicon.getType();

        if (isJapanMode) {
            if (currentMode == MODE_CHINESE) {
                lexiconIds.add(translatedLexiconId);
            } else if (currentMode == MODE_JAPAN) {
                lexiconIds.add(inputLexiconId);
            }
        } else {
            lexiconIds.add(translatedLexiconId);
            lexiconIds.add(inputLexiconId);
        }
        return lexiconIds;
    }

    /**
     * Returns null when LexiconLoader has no entry for the id, for example the 0 that getLexiconId
     * returns when no lexicon matches; callers then skip the event. The lang value joins the
     * source and target language names with a fixed separator.
     */
    public static HashMap<String, String> buildBuryParams(String keyword, Integer lexiconId) {
        LexiconEntry lexiconEntry = LexiconLoader.getLexiconById(lexiconId);
        if (lexiconEntry == null) return null;

        Language from = lexiconEntry.getFromLanguage();
        Language to = lexiconEntry.getToLanguage();
        String language = from.getName() + "译" + to.getName();

        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("lang", language);
        return params;
    }

    /**
     * Reached through message 1, posted by onResume after 300 ms. A word left by the detail screen
     * is put back and fully selected, so typing replaces it; the static is cleared, so the word is
     * restored only once.
     */
    private void focusSearchInput() {
        if (isActive() && !isFinishing()) {
            if (!TextUtils.isEmpty(WordDetailRenameActivity.sWordJustSearched)) {
                searchEditText.setText(WordDetailRenameActivity.sWordJustSearched);
                searchEditText.selectAll();
                WordDetailRenameActivity.sWordJustSearched = null;
            }
            searchEditText.requestFocus();
            inputMethodManager.showSoftInput(searchEditText, 0);
        }
    }

    /**
     * Handler entry for message 0: it re-reads the current text and searches again.
     */
    private void searchAgain() {
        doSearch();
    }

    /**
     * Shows a DSP tag for the given language unless the user closed it recently: closing stores
     * today plus three days under a per-language key, and while the current date is before that
     * stored date the tag stays hidden. Example: after closing on the 10th the stored date is the
     * 13th, so the tag is hidden on the 11th and 12th.
     */
    private void showDspAd(final String languageShortName) {
        String nextShowDate = PreferenceUtils.getUnscopedString(this, String.format("search_dsp_next_show_%s", languageShortName), "", null);
        if (!TextUtils.isEmpty(nextShowDate)) {
            Calendar nextShowTime = CalendarExtKt.parseDefaultDate(nextShowDate);
            if (CalendarExtKt.isBeforeByField(Calendar.getInstance(), nextShowTime, Calendar.DATE)) {
                tagLayout.setVisibility(View.GONE);
                return;
            }
        }

        // The language's service id is set before every load or reload, so each request carries
        // the language that is currently selected.
        DspSdk.setCustomParam("691", LanguageServiceIds.getLanguageServiceId(languageShortName));

        // An empty DSP id means the template view has not loaded yet, so the first call loads it
        // with a callback that shows or hides the tag; later calls only reload its data.
        if (TextUtils.isEmpty(dspTemplateView.getDSPId())) {
            dspTemplateView.loadDspWithCallback("691", new TemplateView.RenderCallback() {
                @Override
                public void onRenderSuccess() {
                    tagLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onRenderFailed() {
                    tagLayout.setVisibility(View.GONE);
                }
            });
        } else {
            dspTemplateView.reloadData();
        }

        // The posted runnable hides the tag once the main thread reaches it; only a render-success
        // callback that runs after it can show the tag again.
        tagLayout.post(new Runnable() {
            @Override
            public void run() {
                tagLayout.setVisibility(View.GONE);
            }
        });

        // A new close listener is attached on each call. It captures this call's language short
        // name, so the three-day hold is stored for the language that was showing.
        tagCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, 3);
                String nextShowTime = CalendarExtKt.formatDefaultDate(calendar);
                String key = String.format("search_dsp_next_show_%s", languageShortName);
                PreferenceUtils.putUnscopedString(WordSearchActivity.this, key, nextShowTime, null);

                tagLayout.setVisibility(View.GONE);
                BuriedPointReporter.reportEvent(WordSearchActivity.this, BuriedPointType.WORD_CLOSEDSP, null);
            }
        });
    }

    /**
     * Builds both search services only when lexicons exist for both directions of the current
     * pair. If either is missing the fields keep what they held before, which is null on the first
     * run.
     */
    private void loadWordSearchers() {
        String fromLanguageTag = languageBar.getCurrentLanguage().getShortName();
        String toLanguageTag = LanguageManager.getInstance().defaultLanguage.getShortName();

        LexiconEntry inputInfo = LexiconLoader.getLexiconByLangPair(fromLanguageTag, toLanguageTag);
        LexiconEntry translatedInfo = LexiconLoader.getLexiconByLangPair(toLanguageTag, fromLanguageTag);

        if (inputInfo != null && translatedInfo != null) {
            originalSearcher = WordServiceCache.getInstance().getService(inputInfo, true);
            translatedSearcher = WordServiceCache.getInstance().getService(translatedInfo, true);
        }
    }

    /**
     * An extra that names an unknown language changes nothing, and the stored current language
     * stays as it was.
     */
    private void initConfiguration() {
        configuration = ApplicationConfiguration.getInstance();

        String shortName = getIntent().getStringExtra(EXTRA_LANGUAGE_SHORT_NAME);
        if (!TextUtils.isEmpty(shortName)) {
            Language language = LanguageManager.getInstance().findByName(shortName);
            if (language != null) {
                configuration.setConfiguration(ConfigFieldIds.CURRENT_LANGUAGE_ID, language.getLocaleShortName(), true);
            }
        }
    }

    /**
     * Attaches the keyboard detector, the Enter-key search, the click listeners and the text
     * watcher; it relies on findViews having bound every view it uses.
     */
    private void initEvent() {
        // set global layout listener in order to detect appearance and disappearance of soft keyboard
        final int screenHeight = ContextExtKt.screenHeight(this);
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(r);
                // Example: on a 2000 px screen a visible frame of 1100 px gives 900, which is
                // above 500 (a quarter of the screen), so the keyboard counts as shown; a 1900 px
                // frame gives 100, so it counts as hidden.
                int heightDifference = screenHeight - (r.bottom - r.top);
                LogUtils2.logDebug(TAG, "onGlobalLayout: " + heightDifference);
                keyboardVisible = heightDifference > screenHeight / 4;
                if (keyboardVisible) {
                    keyboardToolbar.setVisibility(View.VISIBLE);
                    // In Japanese mode, opening the keyboard defaults to the Chinese tab unless a
                    // tab has already been set since the last language selection; outside Japanese
                    // mode the tab bar is kept hidden.
                    if (isJapanMode) {
                        if (!modeSetManually)
                            setSearchMode(MODE_CHINESE);
                    } else {
                        languageConfirmLayout.setVisibility(View.GONE);
                    }
                } else {
                    keyboardToolbar.setVisibility(View.GONE);
                }
            }

        };
        rootLayout.getViewTreeObserver().
                addOnGlobalLayoutListener(globalLayoutListener);

        // hit 'enter' to perform search
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts only on key down, so one press searches once. Blank or whitespace-only
                // input is ignored, and returning false still lets the EditText handle the key
                // itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER &&
                        event.getAction() == KeyEvent.ACTION_DOWN) {
                    String word = searchEditText.getText().toString();
                    if (!TextUtils.isEmpty(word.trim())) {
                        hideKeyboard();
                        int lexiconId = getLexiconId(word);
                        // A quick search hands off to the lighter detail screen and closes this
                        // one; a full search keeps this screen underneath and records that a
                        // detail screen was opened.
                        if (isQuickSearch) {
                            QuickWordDetailActivity.start(WordSearchActivity.this, word, lexiconId);
                            finish();
                        } else {
                            WordDetailRenameActivity.start(WordSearchActivity.this, word, lexiconId);
                            returningFromDetail = true;
                        }
                        BuriedPointReporter.reportEvent(WordSearchActivity.this, BuriedPointType.WORD_SEARCH_KEY, null);
                    }
                }

                return false;
            }
        });

        languageText.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        chineseOriText.setOnClickListener(this);
        chineseDesText.setOnClickListener(this);
        pasteText.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        closeGuideButton.setOnClickListener(this);
        downloadNowText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        searchContentLayout.setOnClickListener(this);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1,
                    int i2) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Any text swaps the cancel label for the clean and search buttons. The first real
                // typing also hides the download guide for good, but not when the text was
                // restored from the detail screen.
                if (editable != null && editable.length() != 0) {
                    if (!guideDownloadShown && TextUtils.isEmpty(WordDetailRenameActivity.sWordJustSearched)) {
                        guideDownloadLayout.setVisibility(View.GONE);
                        guideDownloadShown = true;
                    }
                    cleanButton.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.VISIBLE);
                    cancelText.setVisibility(View.GONE);
                    // Whitespace-only input is cleared in place; that fires this watcher again
                    // with empty text, which takes the else branch and restores the cancel label.
                    if (editable.toString().trim().length() == 0) {
                        searchEditText.setTextKeepState("");
                    }
                } else {
                    cleanButton.setVisibility(View.GONE);
                    searchButton.setVisibility(View.GONE);
                    cancelText.setVisibility(View.VISIBLE);
                }
                // Every edit, including clearing, queues exactly one search. The pool thread only
                // posts message 0, so doSearch itself runs on the main thread and reads whatever
                // text exists at that moment.
                PoolTaskRunner.executeRunnable(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mainHandler.sendEmptyMessage(0);
                        } catch (Throwable e1) {
                            LogUtils2.logErrorWithStack("", "", e1);
                        }
                    }
                });
            }
        });
    }

    /**
     * Wires the list: sliding a row collapses the language bar and hides the keyboard, and tapping
     * a row opens its detail.
     */
    private void initResultListListeners() {
        resultList.setDelListListener(new DelSlideListView.DelSlideListener() {
            @Override
            public void onSlideStart() {
                if (languageBar.isExpanded()) {
                    languageBar.toggleExpandedWithAnimation(false);
                }
            }

            @Override
            public void onSlideMove() {
                hideKeyboard();
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A row holds WordData when the suggestion adapter is set and History when the
                // history adapter is set; any other item type is ignored after the keyboard is
                // hidden.
                Object item = resultList.getItemAtPosition(i);
                if (item == null) {
                    return;
                }
                hideKeyboard();
                // The flag is set before the lexicon check, so it stays true even when that check
                // returns without opening anything.
                returningFromDetail = true;

                HashMap<String, String> params = new HashMap<String, String>();
                // Positions are reported 1-based: the first row, i = 0, is sent as "1".
                params.put("orderNumber", "" + (i + 1));

                if (item instanceof WordData) {
                    WordData wordData = (WordData) item;
                    // The direction comes from the chosen suggestion's own word, not from the
                    // typed text.
                    LexiconEntry lexiconEntry = getLexiconForInput(wordData.getWord());
                    if (lexiconEntry == null) {
                        return;
                    }
                    String fromLang = lexiconEntry.getFromLanguage().getShortName();
                    String toLang = lexiconEntry.getToLanguage().getShortName();
                    if ("jp".equals(fromLang)) {
                        fromLang = "jp";
                    }
                    if ("jp".equals(toLang)) {
                        toLang = "jp";
                    }
                    params.put("language", fromLang + "-" + toLang);

                    params.put("wordChoose", wordData.getWord());
                    params.put("wordQuery", searchEditText.getText().toString());

                    BuriedPointReporter.reportEvent(WordSearchActivity.this, BuriedPointType.WORD_SUG_DETAIL, params);
                    if (OfflinewordAPI.getLastSearchMethod() == 1) {
                        params = new HashMap<String, String>();
                        params.put("language", fromLang + "-" + toLang);
                        BuriedPointReporter.reportEvent(WordSearchActivity.this, BuriedPointType.WORD_SEARCH_SEG, params);
                    }
                    WordDetailRenameActivity.start(WordSearchActivity.this, wordData, lexiconEntry.getType(), true);
                } else if (item instanceof History) {

                    BuriedPointReporter.reportEvent(WordSearchActivity.this, BuriedPointType.WORD_HISTORY, params);
                    History history = (History) item;
                    // Rebuilds a WordData from the history row: its translated text goes into the
                    // second constructor argument and its source text into the third, with zero
                    // ids. A content of the literal "NULL" is left unset. The lexicon comes from
                    // the row's whatToWhat.
                    WordData wordData = new WordData(0L,
                            history.getTranslatedText(), history.getToTranslateText(),
                            history.getPronounce(), 0L, 0L, 0L, "");
                    if (!"NULL".equals(history.getContent())) {
                        wordData.setContent(history.getContent());
                    }
                    WordDetailRenameActivity.start(WordSearchActivity.this, wordData, history.getWhatToWhat().intValue(), true);
                }
            }
        });
    }

    /**
     * Loads a fixed 48 dp square survey image whose placement depends on the build environment;
     * tracking is on, and a click on the image hides it.
     */
    private void loadSurveyImage() {
        String placementId;
        final HJEnvironment metaEnv = HJEnvironment.getEnvCode(AppApplication.appContext);
        if (metaEnv == HJEnvironment.ENV_ALPHA) {
            placementId = "1418";
        } else {
            placementId = "667";
        }

        if (TextUtils.isEmpty(placementId)) {
            dspSurveyImage.setVisibility(View.GONE);
        } else {
            DSPImageOptions.OptionsBuilder optionsBuilder = new DSPImageOptions.OptionsBuilder();
            optionsBuilder.setTracking(true)
                    .setClickListener(new DSPImageOptions.ClickListener() {
                        @Override
                        public void onClicked(String adUrl) {
                            dspSurveyImage.setVisibility(View.GONE);
                        }
                    });

            dspSurveyImage.setOptions(optionsBuilder.build());
            dspSurveyImage.loadAd(placementId);
            dspSurveyImage.setFixedSize(
                    DisplayUtils.INSTANCE.dpToPx(this, 48.0F),
                    DisplayUtils.INSTANCE.dpToPx(this, 48.0F));
        }
    }

    /**
     * Binds every view and also sets up the parts that need them: the language bar buttons, the
     * rounded search-bar background, the clipboard watcher and the first-run download guide.
     */
    private void findViews() {

        languageBar = (LanguageBar) findViewById(R.id.word_search_language_bar);
        languageText = (TextView) findViewById(R.id.word_search_language_text);
        searchEditText = (EditText) findViewById(R.id.word_search_search_text);
        cleanButton = (ImageView) findViewById(R.id.word_search_clean_btn);
        cancelText = (TextView) findViewById(R.id.word_search_cancel);
        resultBackground = (RelativeLayout) findViewById(R.id.word_search_result_bg);
        searchButton = (ImageView) findViewById(R.id.word_search_search);
        searchContentLayout = (RelativeLayout) findViewById(R.id.word_search_content);
        hintText = (TextView) findViewById(R.id.word_search_hint);
        originalText = (TextView) findViewById(R.id.word_search_original);
        enterButton = (ImageView) findViewById(R.id.word_search_enter);
        resultList = (DelSlideListView) findViewById(R.id.word_search_result);

        rootLayout = findViewById(R.id.word_search_root);
        keyboardToolbar = findViewById(R.id.word_search_keyboard_toolbar);
        languageConfirmLayout = findViewById(R.id.word_search_language_confirm);
        chineseOriText = findViewById(R.id.word_search_chinese_ori);
        chineseDesText = findViewById(R.id.word_search_chinese_des);
        pasteText = findViewById(R.id.word_search_paste);
        tagLayout = findViewById(R.id.word_search_tag_layout);
        dspTemplateView = findViewById(R.id.word_search_dsp_view);
        tagCloseLayout = findViewById(R.id.word_search_tag_close);
        guideDownloadLayout = findViewById(R.id.word_search_guide_download);
        closeGuideButton = findViewById(R.id.btn_close_guide);
        downloadNowText = findViewById(R.id.guide_download_now);
        dspSurveyImage = findViewById(R.id.dsp_survey);

        adContainer = (RelativeLayout) findViewById(R.id.word_search_mp_ad_container);
        adRealContainer = (RelativeLayout)findViewById(R.id.word_search_mp_ad_real_container) ;

        languageBar.setOnLanguageSelectListener(this);
        languageText.requestFocus();
        languageBar.buildLanguageButtons();

        // The search-bar background is a rounded rectangle with an 8 dp corner radius, filled with
        // the toolbar color.
        GradientDrawable bgContentGd = BitmapUtils.createRoundedDrawable(ContextExtKt.getColorValue(this, R.color.bg_color_toolbar),
                ContextExtKt.dpToPx(this, 8));
        ViewCompat.setBackground(findViewById(R.id.word_search_bar_content), bgContentGd);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Keeps the paste button usable only while the clipboard holds non-blank text; the
        // listener is removed in onDestroy so that the clipboard service drops this activity.
        clipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                boolean empty = StringHelper.isEmpty(getClipboardText());
                pasteText.setClickable(!empty);
                pasteText.setTextColor(getResources().getColor(empty ? R.color.gray : R.color.blue));
            }
        };
        clipboardManager.addPrimaryClipChangedListener(clipChangedListener);

        // The stored flag is read first and then set to true, so the guide is visible only on the
        // first opening after install; later openings start with it hidden.
        guideDownloadShown = PreferenceHelper2.getBoolean6(this, "statistics_config", "is_guide_download_has_shown");
        guideDownloadLayout.setVisibility(guideDownloadShown ? View.GONE : View.VISIBLE);
        // Screens narrower than 360 dp get 14 sp guide text so that it fits.
        if (DictAppUtils.getScreenWidthDp(this) < 360) {
            ((TextView) guideDownloadLayout.findViewById(R.id.guide_download_text)).setTextSize(14);
        }
        PreferenceHelper2.putBoolean(this, "statistics_config", "is_guide_download_has_shown", true);
    }

    /**
     * Returns the lexicon type for the direction the keyword implies, or 0 when no lexicon covers
     * that pair.
     */
    private int getLexiconId(String keyword) {
        LexiconEntry lexiconEntry = getLexiconForInput(keyword);
        return lexiconEntry != null ? lexiconEntry.getType() : 0;
    }

    /**
     * Queries history on a pool thread and, on the main thread, installs a new WordHistoryAdapter,
     * replacing any suggestion adapter. The id list is captured once, so a language change during
     * the query does not change what gets filtered.
     */
    private void loadHistory() {
        final List<Integer> lexiconIds = getLexiconIds();
        if (lexiconIds == null || lexiconIds.isEmpty()) return;

        resultList.setScrollEnable(true);

        PoolTaskRunner.execute(new BackgroundTask<Object, List<History>>(null) {
            @Override
            protected List<History> onDoInBackground(Object param) {
                HistoryDaoImpl dbDao = HistoryDaoImpl.instance();
                return dbDao.findHistory(lexiconIds.toArray(new Integer[lexiconIds.size()]));
            }

            @Override
            protected void onPostExecuteForeground(List<History> result) {
                historyAdapter = (new WordHistoryAdapter(WordSearchActivity.this, result, lexiconIds, isQuickSearch));
                historyAdapter.setActionListener(historyActionListener);
                resultList.setAdapter(historyAdapter);
            }
        });
    }

    /**
     * Runs on the main thread via message 0. Empty input shows history instead of suggestions, and
     * non-empty input fills the suggestion list, showing an online-lookup row when nothing
     * matches.
     */
    private void doSearch() {
        String originalWord = searchEditText.getText().toString();
        if (originalWord.length() == 0) {
            if (searchContentLayout.getVisibility() == View.VISIBLE) {
                searchContentLayout.setVisibility(View.GONE);
            }

            loadHistory();
            return;
        }

        try {
            originalWord = new String(originalWord.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // Decides the search direction: in Japanese mode by the chosen tab, otherwise by whether
        // the text starts with Chinese. Example: outside Japanese mode "apple" uses
        // originalSearcher (current to default), and Chinese input uses translatedSearcher.
        boolean isSearchResultChineseType = false;
        if (isJapanMode) {
            if (currentMode == MODE_CHINESE) {
                isSearchResultChineseType = true;
            }
        } else {
            isSearchResultChineseType = OfflinewordAPI.isStartWithChinese(originalWord);
        }

        OfflineWordService searcher;
        if (isSearchResultChineseType) {
            searcher = translatedSearcher;
        } else {
            searcher = originalSearcher;
        }

        boolean japPreciseSearchSuccess = false;
        List<WordData> dataList = null;
        try {
            long beginTime = System.currentTimeMillis();
            dataList = searcher != null ? searcher.suggestWords(originalWord) : null;
            // Flags an exact-prefix hit for the Japanese tab (or no tab): the input has no Chinese
            // characters and the first result's extended form starts with it. Example: the input
            // "たべ" with a first wordExt of "たべる" gives true.
            if (isJapanMode && currentMode != MODE_CHINESE && dataList != null && !dataList.isEmpty()) {
                japPreciseSearchSuccess = !StringHelper.containsChinese(originalWord) && !TextUtils.isEmpty(dataList.get(0).getWordExt()) && dataList.get(0).getWordExt().startsWith(originalWord);
            }

            long finishTime = System.currentTimeMillis();
            LogUtils2.logInfo("searchWord", (finishTime - beginTime) + "ms");
        } catch (Exception e) {
            loadHistory();
            return;
        }

        // With no suggestions, the online row is shown: when connected it offers to look the word
        // up online, and when offline it shows a no-network hint and hides the enter arrow. The
        // list still receives the null or empty data below.
        if (dataList == null || dataList.isEmpty()) {
            if (searchContentLayout.getVisibility() != View.VISIBLE) {
                searchContentLayout.setVisibility(View.VISIBLE);
            }

            if (NetworkUtils.isConnected(this)) {
                hintText.setText(R.string.word_search_clickToSee);
                originalText.setText(originalWord);

                if (enterButton.getVisibility() != View.VISIBLE) {
                    enterButton.setVisibility(View.VISIBLE);
                }
            } else {
                hintText.setText(R.string.word_search_noNetwork);
                originalText.setText("");

                if (enterButton.getVisibility() != View.GONE) {
                    enterButton.setVisibility(View.GONE);
                }
            }
        } else {
            if (searchContentLayout.getVisibility() == View.VISIBLE) {
                searchContentLayout.setVisibility(View.GONE);
            }
        }

        resultList.setScrollEnable(true);
        // An existing suggestion adapter is updated in place; if the history adapter is installed,
        // it is replaced by a new suggestion adapter.
        ListAdapter adapter = resultList.getAdapter();
        if (adapter != null && adapter instanceof WordListAdapter) {
            WordListAdapter listAdapter = (WordListAdapter) adapter;
            listAdapter.setData(dataList, isJapanMode, isSearchResultChineseType, japPreciseSearchSuccess);
            listAdapter.notifyDataSetChanged();
        } else {
            WordListAdapter wordListAdapter = new WordListAdapter(this, isQuickSearch, dataList,
                    isJapanMode, isSearchResultChineseType, japPreciseSearchSuccess);
            resultList.setAdapter(wordListAdapter);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity context, and FLAG_ACTIVITY_CLEAR_TOP
     * reuses an instance already in the task by clearing the activities above it.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, WordSearchActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    /**
     * Same launch as start, plus the language extra that initConfiguration applies before the
     * views are built.
     */
    public static void startWithLanguage(Context context, String shortName) {
        Intent starter = new Intent(context, WordSearchActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        starter.putExtra(EXTRA_LANGUAGE_SHORT_NAME, shortName);
        context.startActivity(starter);
    }

    /**
     * Unlike loadHistory, this updates the existing history adapter in place, so historyAdapter
     * must already exist. When the id list is null or empty, the whole method returns early and
     * onFinished is never run.
     */
    private void refreshHistory(final Runnable onFinished) {
        final List<Integer> lexiconIds = getLexiconIds();
        if (lexiconIds == null || lexiconIds.isEmpty()) return;

        PoolTaskRunner.execute(new BackgroundTask<Object, List<History>>(null) {
            @Override
            protected List<History> onDoInBackground(Object param) {
                HistoryDaoImpl dbDao = HistoryDaoImpl.instance();
                return dbDao.findHistory(lexiconIds.toArray(new Integer[lexiconIds.size()]));
            }

            @Override
            protected void onPostExecuteForeground(List<History> result) {
                historyAdapter.updateData(result, lexiconIds, isQuickSearch);
                if (onFinished != null) {
                    onFinished.run();
                }
            }
        });
    }

    /**
     * Japanese mode is chosen by comparing languageText's displayed label with the Japan string,
     * so the label must be set before this runs. A stored "japan" or "chinese" restores that tab;
     * any other stored value leaves currentMode unchanged.
     */
    private void updateLanguageMode() {
        String currentLanguage = languageText.getText().toString();
        if (getResources().getString(R.string.Japan).equals(currentLanguage)) {
            isJapanMode = true;
            languageConfirmLayout.setVisibility(View.VISIBLE);
            Object object = configuration.getConfiguration(ConfigFieldIds.JAPAN_MODE_ID);
            if ("japan".equals(object)) {
                setSearchMode(MODE_JAPAN);
            } else if ("chinese".equals(object)) {
                setSearchMode(MODE_CHINESE);
            }
        } else {
            isJapanMode = false;
            languageConfirmLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the search services first, so the next search uses the new pair. With only one
     * enabled language the picker arrow is removed and tapping is disabled. The input hint is
     * chosen by the displayed language label.
     */
    private void updateLanguageUi() {
        loadWordSearchers();
        if (LanguageManager.getInstance().countEnabled() == 1) {
            languageText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            languageText.setEnabled(false);
        } else {
            languageText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_language_down, 0);
            languageText.setEnabled(true);
        }

        updateLanguageMode();

        String currentLanguage = languageText.getText().toString();
        if (getResources().getString(R.string.English).equals(currentLanguage)) {
            searchEditText.setHint(R.string.word_search_english_hint);
        } else if (getResources().getString(R.string.Korea).equals(currentLanguage)) {
            searchEditText.setHint(R.string.word_search_korea_hint);
        } else {
            searchEditText.setHint(R.string.word_search_hint);
        }

    }

    /**
     * The order matters: the label is set before updateLanguageUi reads it, modeSetManually is
     * reset so the keyboard can default the Japanese tab again, and only then is a search queued.
     * A click also locks tab switching on the main screen and reports the new language.
     */
    @Override
    public void onLanguageSelected(@NotNull Language language, boolean isClick) {
        String displayName = language.getName();
        languageText.setText(displayName);

        modeSetManually = false;
        updateLanguageUi();
        mainHandler.sendEmptyMessage(0);

        if (isClick) {
            MainActivity.sTabSwitchLocked = true;
            HashMap<String, String> eventParams = new HashMap<String, String>();
            eventParams.put("language", displayName + getString(R.string.langues));
            BuriedPointReporter.reportEvent(this, BuriedPointType.SEARCH_LANGX_TOLANG, eventParams);
        }

        // The DSP tag is offered only once the download guide has been dismissed, so the two never
        // appear together.
        if (guideDownloadShown) {
            showDspAd(language.getShortName());
        } else {
            tagLayout.setVisibility(View.GONE);
        }

        loadSurveyImage();
    }

    /**
     * setContentView comes first, and findViews must bind the views before initEvent and
     * initResultListListeners attach listeners to them.
     */
    @Override
    public void customInitialize() {
        setContentView(R.layout.word_search_layout);

        initConfiguration();
        findViews();
        initEvent();
        initResultListListeners();
    }

    /**
     * When the base class reports the state as true, the history list is reloaded in place with no
     * follow-up action.
     */
    @Override
    protected ValueCallback2 getTransferCallback() {
        return new ValueCallback2() {
            @Override
            public void onStateChanged(boolean state) {
                if (state) {
                    refreshHistory(null);
                }
            }
        };
    }

    /**
     * The bar's visibility is set at once. When animated, it slides along Y between minus its
     * height and 0 over 200 ms, and the arrow on the language label then flips up or down to
     * match.
     */
    @Override
    public void onExpandedChanged(@NotNull LanguageBar bar, boolean expanded, boolean animate) {
        bar.setVisibility(expanded ? View.VISIBLE : View.GONE);
        float showHeight = getResources().getDimensionPixelSize(R.dimen.language_bar_height);
        float translationHeight = -showHeight;
        if (animate) {
            if (expanded) {
                if (showAnimator == null) {
                    showAnimator = ViewAnimators.animateTranslationY(bar, 200, translationHeight, 0);
                }
                showAnimator.start();
            } else {
                if (hideAnimator == null) {
                    hideAnimator = ViewAnimators.animateTranslationY(bar, 200, 0, translationHeight);
                }
                hideAnimator.start();
            }
        }
        Drawable drawable = ContextExtKt.getDrawableCompat(this, expanded ? R.drawable.ic_arrow_language_up : R.drawable.ic_arrow_language_down);
        ViewExtKt.setRightDrawable(languageText, drawable);
    }


    /**
     * Returns the lexicon for the direction the input implies. In Japanese mode the tab fixes it:
     * Chinese tab gives default to "jp", otherwise "jp" to default. Elsewhere, Chinese-initial
     * text goes from default to current and other text from current to default. The fallback
     * checks only the first character, and an empty keyword yields an empty substring.
     */
    protected LexiconEntry getLexiconForInput(String keyword) {
        String from, to;
        if (isJapanMode) {
            if (currentMode == MODE_CHINESE) {
                from = LanguageManager.getInstance().defaultLanguage.getShortName();
                to = "jp";
            } else {
                from = "jp";
                to = LanguageManager.getInstance().defaultLanguage.getShortName();
            }
        } else {
            boolean startWithChinese;
            try {
                startWithChinese = OfflinewordAPI.isStartWithChinese(new String(keyword.getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                startWithChinese = StringHelper.isChineseOnly(keyword.substring(0, Math.min(1, keyword.length())));
            }
            if (!startWithChinese) {
                to = LanguageManager.getInstance().defaultLanguage.getShortName();
                from = languageBar.getCurrentLanguage().getShortName();
            } else {
                from = LanguageManager.getInstance().defaultLanguage.getShortName();
                to = languageBar.getCurrentLanguage().getShortName();
            }
        }
        return LexiconLoader.getLexiconByLangPair(from, to);
    }

    /**
     * Returns to the main screen, tells it whether a detail screen was opened from here, and
     * finishes without a transition animation.
     */
    protected void cancelSearch() {
        BuriedPointReporter.reportEvent(this, BuriedPointType.WORD_SEARCH_CANCEL, null);

        hideKeyboard();
        MainActivity.startMainWithSearched(this, returningFromDetail);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View view) {
        // Taps within 300 ms of the previous accepted one are dropped, so a double tap cannot open
        // two screens.
        if (DictAppUtils.isThrottled(300)) {
            return;
        }

        switch (view.getId()) {
            case R.id.word_search_language_text:
                BuriedPointReporter.reportEvent(this, BuriedPointType.SEARCH_LANGX, null);
                languageBar.animateLanguageButtons();
                break;

            case R.id.word_search_cancel:
                cancelSearch();
                break;

            case R.id.word_search_clean_btn:
                searchEditText.setText("");
                break;

            // Opens the detail for the current text through the same quick or full branch as the
            // Enter key.
            case R.id.word_search_search: {
                hideKeyboard();

                String word = searchEditText.getText().toString();
                int lexiconId = getLexiconId(word);
                BuriedPointReporter.reportEvent(this, BuriedPointType.WORD_SEARCH_CONFIRM, null);
                if (isQuickSearch) {
                    QuickWordDetailActivity.start(WordSearchActivity.this, word, lexiconId);
                    finish();
                } else {
                    WordDetailRenameActivity.start(WordSearchActivity.this, word, lexiconId);
                    returningFromDetail = true;
                }
            }
            break;

            // The online-lookup row acts only when connected; offline, it is already showing the
            // no-network hint.
            case R.id.word_search_content: {
                if (!NetworkUtils.isConnected(this)) {
                    return;
                }

                hideKeyboard();

                String word = searchEditText.getText().toString();
                int lexiconId = getLexiconId(word);
                HashMap<String, String> eventParams = buildBuryParams(word, lexiconId);
                if (eventParams != null) {
                    BuriedPointReporter.reportEvent(this, BuriedPointType.WORD_SUG_RESULT, eventParams);
                }

                if (isQuickSearch) {
                    QuickWordDetailActivity.start(WordSearchActivity.this, word, lexiconId);
                    finish();
                } else {
                    WordDetailRenameActivity.start(WordSearchActivity.this, word, lexiconId);
                    returningFromDetail = true;
                }
            }
            break;

            case R.id.word_search_paste: {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("activity", getString(R.string.tab1));
                BuriedPointReporter.reportEvent(this, BuriedPointType.KYBD_BAR_PASTE, params);

                // Reads the clipboard again at tap time, so text copied after the last listener
                // update is still pasted.
                String clipboardText = getClipboardText();
                if (!StringHelper.isEmpty(clipboardText)) {
                    searchEditText.setText(clipboardText);
                    // Moves the cursor to the end of the pasted text; any exception from
                    // setSelection is only printed.
                    try {
                        searchEditText.setSelection(clipboardText.length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // The tab is switched before message 0 is queued, so the new search already uses the
            // new direction.
            case R.id.word_search_chinese_ori: {
                setSearchMode(MODE_CHINESE);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("result", getResources().getString(R.string.ch_to_jp));
                BuriedPointReporter.reportEvent(this, BuriedPointType.WORD_JAP_FILTER, params);

                mainHandler.sendEmptyMessage(0);
                break;
            }

            case R.id.word_search_chinese_des: {
                setSearchMode(MODE_JAPAN);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("result", getResources().getString(R.string.jp_to_ch));
                BuriedPointReporter.reportEvent(this, BuriedPointType.WORD_JAP_FILTER, params);

                mainHandler.sendEmptyMessage(0);
                break;
            }

            // Closing and accepting the guide both set the static flag, which lets later language
            // selections show the DSP tag.
            case R.id.btn_close_guide:
                BuriedPointReporter.reportEvent(this, BuriedPointType.SEARCH_DIC_CLOSE, null);
                guideDownloadLayout.setVisibility(View.GONE);
                guideDownloadShown = true;
                break;

            case R.id.guide_download_now:
                BuriedPointReporter.reportEvent(this, BuriedPointType.SEARCH_DIC_CLICK, null);
                guideDownloadLayout.setVisibility(View.GONE);
                guideDownloadShown = true;
                LexiconDownloadActivity.start(WordSearchActivity.this);
                break;

            default:
                break;
        }
    }

    /**
     * isQuickSearch is fixed before super.onCreate, so it already holds during everything that
     * call runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (this instanceof QuickWordSearchActivity) {
            isQuickSearch = true;
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * Unregisters the clipboard and layout listeners that were added in findViews and initEvent;
     * on older platforms the deprecated remover is used.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        returningFromDetail = false;
        if (clipboardManager != null && clipChangedListener != null) {
            clipboardManager.removePrimaryClipChangedListener(clipChangedListener);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        } else {
            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        }

        BuriedPointReporter.reportEvent(this, BuriedPointType.WORD_EXIT, null);
    }

    /**
     * Back runs the same exit as the cancel label and consumes the key, so the default finish
     * never runs alone.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelSearch();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Persists configuration changes, such as the Japanese tab choice, when the screen is
        // left.
        configuration.sync();
    }

    /**
     * After an optional in-place history refresh, this restores the Japanese tab, focuses the
     * input 300 ms later, and refreshes the paste button. With no history adapter yet, these steps
     * run at once.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Runnable onFinished = new Runnable() {
            @Override
            public void run() {
                updateLanguageMode();
                mainHandler.sendEmptyMessageDelayed(1, 300);
                boolean empty = StringHelper.isEmpty(getClipboardText());
                pasteText.setClickable(!empty);
                pasteText.setTextColor(getResources().getColor(empty ? R.color.gray : R.color.blue));
            }
        };

        if (historyAdapter != null) {
            refreshHistory(onFinished);
        } else {
            onFinished.run();
        }
    }

    // message 0 runs the search again, message 1 focuses the search input
    private static class SearchHandler extends Handler {
        /**
         * Held weakly, so a pending message does not keep a destroyed activity reachable; once the
         * activity has been collected, messages are dropped.
         */
        private final WeakReference<WordSearchActivity> activityRef;

        public SearchHandler(WordSearchActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final WordSearchActivity activity = activityRef.get();
            if (activityRef.get() == null) return;

            switch (msg.what) {
                case 0:
                    activity.searchAgain();
                    break;
                case 1:
                    activity.focusSearchInput();
                    break;
            }
        }
    }
}
