/*
 * Builds and fills the view for one word card on the lock screen. The constructor inflates the
 * layout and fits the headword to the available width. For a word not yet marked online, and only
 * when the network is available, it starts a remote lookup and queues a two-second fallback
 * message. Otherwise it renders straight away from the stored word. Each lookup callback, and the
 * fallback message, ends in getInfo(), which builds the pronunciation bar and the definition area.
 * A valid lookup result is first written back into the word and the database.
 */
package com.quavivik.dict.ui.worddetail;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.bean.WordPronounce;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.db.dao.LockScreenWordDaoImpl;
import com.quavivik.dict.framework.http.RspModel.Definition;
import com.quavivik.dict.framework.http.RspModel.DictEntry;
import com.quavivik.dict.framework.http.RspModel.PartOfSpeech;
import com.quavivik.dict.framework.http.RspModel.Pronounce;
import com.quavivik.dict.framework.http.RspModel.WordEntry;
import com.quavivik.dict.framework.http.RspModel.WordEntryResultDict;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.framework.manager.LockScreenManager;
import com.quavivik.dict.greendaolib.LockScreenWord;
import com.quavivik.dict.source.remote.WordRemoteSource;
import com.quavivik.dict.ui.activity.LockScreenActivity;
import com.quavivik.dict.ui.widget.WordVoiceLayout;
import com.quavivik.dict.ui.worddetail.model.WordEntryExtKt;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.FontUtils;
import com.quavivik.dict.utils.JsonUtils;
import com.quavivik.dict.utils.NetworkUtils;

import callback.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import androidx.annotation.Nullable;

/**
 * Receives lookup outcomes for its own word through ResultCallback. Every outcome cancels any
 * pending fallback message and then renders.
 */
public class WordLockScreenModel implements ResultCallback<WordEntryResultDict> {
    /**
     * Delay in milliseconds, because it is passed to sendEmptyMessageDelayed. Rendering starts
     * after 2 seconds if no lookup callback has arrived by then.
     */
    private static final int TIME_OUT    = 2000;
    private static final int MSG_GET_INFO = 1;

    /**
     * Budget of estimated text lines for the whole definition area. The parts-of-speech layouts
     * stop adding content once their running count reaches it.
     */
    private static final int DEF_LINES_LIMIT = 10;

    private static final String TAG = "WordLockScreenModel";

    /**
     * Keeps only a weak reference, so a queued delayed message does not keep the model alive. If
     * the model is gone, or its context is null, the message does nothing.
     */
    private static class GetOnlineExplainHandler extends Handler {
        private final WeakReference<WordLockScreenModel> ref;

        GetOnlineExplainHandler(WordLockScreenModel refRef) {
            ref = new WeakReference<>(refRef);
        }

        @Override
        public void handleMessage(Message msg) {
            WordLockScreenModel refRef = ref.get();

            if (refRef != null && refRef.mContext != null) {
                switch (msg.what) {
                    case MSG_GET_INFO:
                        refRef.getInfo();
                        break;
                }
            }
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it delivers messages on the looper of
     * the thread that builds this model.
     */
    private GetOnlineExplainHandler mHandler = new GetOnlineExplainHandler(this);

    private Context mContext;

    private LockScreenWord mLockScreenWord;
    private LexiconEntry mLexicon;
    /**
     * Screen width minus 84dp. For example, on a 1080px screen at density 3 it is 1080 - 252 =
     * 828px. It is used for fitting the headword, as the voice bar's limit, and as the width for
     * line estimates.
     */
    private int mMaxWidth;
    /**
     * Parsed result cached after the first parse or a valid lookup. While it is non-null,
     * getInfo() does not parse the stored JSON again.
     */
    private WordEntryResultDict mResult;
    private WordPronounce mWordPronounce;

    private WordRemoteSource mSource = new WordRemoteSource();

    // view element.
    private View mRoot;
    private TextView mTvWord;
    private LinearLayout mDefLayout;
    private TextView mHint;

    private WordVoiceLayout mVoiceLayout;

    /**
     * Starts false, so the first tap shows the definitions. It is kept across repeated getInfo()
     * calls.
     */
    private boolean isDefShow;

    /**
     * The word must be non-null, because its languages are read at once to look up the lexicon. If
     * no lexicon is found, getOnlineWordDetail() sends no request.
     */
    public WordLockScreenModel(Context context, LockScreenWord word) {
        mContext = context;
        mLockScreenWord = word;
        mLexicon = LexiconLoader.getLexiconById(mLockScreenWord.getLangs());
        this.mMaxWidth = DictAppUtils.getScreenWidth(context) - DictAppUtils.dpToPx(context, 84);
        initView();
    }

    private void initView() {
        // Inflated without a parent. getView() detaches it from any container before handing it
        // out.
        mRoot = LayoutInflater.from(mContext).inflate(R.layout.item_lock_screen_word, null);

        mTvWord = (TextView) mRoot.findViewById(R.id.lock_screen_word_text);
        mVoiceLayout = (WordVoiceLayout) mRoot.findViewById(R.id.lock_screen_toolbar_voice);
        mDefLayout = (LinearLayout) mRoot.findViewById(R.id.lock_screen_word_def);
        mHint = (TextView) mRoot.findViewById(R.id.lock_screen_def_hint);

        setWord(mLockScreenWord.getWord());
        mVoiceLayout.setMaxWidth(mMaxWidth);

        // The online branch depends on both conditions. A word already marked online, or no
        // network, skips the lookup and renders from stored data at once.
        if (!mLockScreenWord.isOnline() && NetworkUtils.isNetworkAvailable(mContext)) {
            getOnlineWordDetail();
            // The delayed message guarantees a render even if the lookup never calls back. Each
            // callback removes it before rendering itself.
            mHandler.sendEmptyMessageDelayed(MSG_GET_INFO, TIME_OUT);
        } else {
            getInfo();
        }
    }

    /**
     * Starts at 36sp and shrinks by 3px steps until the measured word fits mMaxWidth or reaches
     * the 24sp floor. At density 3 the sizes go 108, 105, 102 … 75px. The next step, 72, is not
     * below the 72px floor, so it is applied, and the loop then ends because 72 > 72 is false.
     */
    private void setWord(String word) {
        mTvWord.setText(word);
        mTvWord.setTranslationY(0);
        mTvWord.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);

        float minSize = DictAppUtils.spToPx(mContext, 24);
        float fontSize = mTvWord.getTextSize();

        while (mTvWord.getPaint().measureText(word) > mMaxWidth && fontSize > minSize) {
            fontSize -= 3;
            if (fontSize < minSize) {
                mTvWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize);
                break;
            } else {
                mTvWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            }
        }
    }

    /**
     * Clears the definition area and adds one HTML text view only when the stored explanation is
     * non-empty. With an empty explanation the area is left untouched.
     */
    private void addRawWordExplain() {
        if (!TextUtils.isEmpty(mLockScreenWord.getExplain())) {
            mDefLayout.removeAllViews();
            TextView tv = new TextView(mContext);
            tv.setTextSize(16);
            tv.setTextColor(mContext.getResources().getColor(R.color.lock_screen_explain));
            tv.setLineSpacing(DictAppUtils.dpToPx(mContext, 4), 1.00f);
            tv.setIncludeFontPadding(false);
            tv.setMaxLines(DEF_LINES_LIMIT);
            // The HTML is applied asynchronously, capped at the ten-line limit set just above.
            NetworkUtils.setHtmlTextAsync(tv, mLockScreenWord.getExplain(), null);
            mDefLayout.addView(tv);
        }
    }

    /**
     * Renders from mResult, parsing the stored meanings JSON on first use. A parse failure is only
     * printed, which leaves mResult null and sends rendering to the raw explanation.
     */
    private void getInfo() {
        if (mResult == null) {
            try {
                mResult = JsonUtils.fromJson(mLockScreenWord.getMeanings(), WordEntryResultDict.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        WordEntry schema = null;
        List<Pronounce> listPron = null;

        if (mResult != null && mResult.getWordEntries() != null && !mResult.getWordEntries().isEmpty()) {
            // Only the first word entry is used, both for pronunciations and for definitions.
            schema = mResult.getWordEntries().get(0);
            listPron = WordEntryExtKt.extractPronounceList(schema, mLexicon);
        }

        String pron = mLockScreenWord.getPronounce();

        // fall back to the pronounce stored with the lock screen word
        if (listPron == null || listPron.isEmpty()) {
            // Builds a single pronunciation from the stored pronounce text and audio URL. The
            // voice bar then still gets one entry when the parsed data has none.
            String voiceUrl = mLockScreenWord.getAudioUrl();
            Pronounce p = new Pronounce();
            p.setValue(pron);
            p.setAudioUrl(voiceUrl);
            listPron = new ArrayList<>();
            listPron.add(p);
        }

        // With a parsed entry, WordPronounce is built from that entry. Otherwise it is built from
        // the word text and the fallback pronunciation list.
        if (schema != null) {
            mWordPronounce = new WordPronounce(schema, mLockScreenWord.getPronounce(), mLexicon);
        } else {
            mWordPronounce = new WordPronounce(mLockScreenWord.getWord(), mLockScreenWord.getPronounce(), mLexicon,
                    listPron);
        }
        mVoiceLayout.setup(mWordPronounce);

        if (schema != null) {
            normalTextInfo(schema);
        } else {
            addRawWordExplain();
        }

        // Installed on every getInfo() call, replacing any earlier listener. Hiding definitions
        // does not bring the hint back. Each tap reports a show or hide event and asks the manager
        // to dismiss its hint.
        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDefShow = !isDefShow;
                if (isDefShow) {
                    mHint.setVisibility(View.GONE);
                    mDefLayout.setVisibility(View.VISIBLE);
                } else {
                    mDefLayout.setVisibility(View.GONE);
                }

                final String value = mContext.getString(isDefShow ? R.string.show : R.string.hide);

                HashMap<String ,String> params = new HashMap<>();
                params.put("result", value);
                BuriedPointReporter.reportEvent(mContext, BuriedPointType.LOCKSCREEN_DEFINITION, params);

                LockScreenManager.getInstance().dismissHint();
            }
        });
    }

    /**
     * Estimates lines as the measured width of the whole text, drawn as one run, divided by the
     * available width and rounded up. For example, 1000px in 400px gives ceil(2.5) = 3. Empty text
     * gives 0.
     */
    private int getLineCount(TextView tv, int textViewMaxWidth){
        float textViewWidth = tv.getPaint().measureText(tv.getText().toString());
        return (int) Math.ceil(textViewWidth / textViewMaxWidth);
    }

    /**
     * Rebuilds the definition area from the first dictionary of the entry, falling back to the raw
     * explanation when there are no parts of speech. Each part of speech is laid out one of three
     * ways. Untyped ones become one HTML block. Typed ones in jp or kr lexicons become a bracketed
     * header plus numbered rows. Other typed ones become one label-and-text row.
     */
    private void normalTextInfo(WordEntry entry) {
        mDefLayout.removeAllViews();

        final DictEntry dict = entry.getDict(0);

        if (dict == null || dict.getPartOfSpeeches() == null || dict.getPartOfSpeeches().isEmpty()) {
            addRawWordExplain();
            return;
        }

        final List<PartOfSpeech> speeches = dict.getPartOfSpeeches();
        // 8dp top padding put between blocks.
        int remainH = DictAppUtils.dpToPx(mContext, 8);
        int lines = 0;

        for (int index = 0, len = speeches.size(); index < len; index++) {
            // Stops adding parts of speech once the estimated line budget is used up.
            if (lines >= DEF_LINES_LIMIT) {
                break;
            }

            final PartOfSpeech pos = speeches.get(index);
            final List<Definition> definitions = pos.getDefinitions();

            // A part of speech with null definitions adds no view and no lines.
            if (definitions != null) {
                String poseType = pos.getTypeString();
                StringBuilder defs = new StringBuilder();
                LinearLayout sections;
                TextView textViewPartOfSpeech;
                TextView textViewWords;

                // Untyped or "none" parts of speech join their definitions with <br> into HTML. A
                // "kr" lexicon numbers each definition from 1.
                if (TextUtils.isEmpty(poseType) || poseType.trim().equals("none")) {
                    for (int defIndex = 0, defCount = definitions.size(); defIndex < defCount; defIndex++) {
                        final Definition def = definitions.get(defIndex);
                        if (def != null && !TextUtils.isEmpty(def.getValue())) {
                            if (defIndex != 0) {
                                defs.append(index != 0 ? "<br>" : "<br>");
                            }

                            if ("kr".equals(mLexicon.getFromLanguage().getShortName())) {
                                defs.append(defIndex + 1);
                                defs.append(". ");
                            }
                            defs.append(def.getValue());
                        }
                    }

                    textViewWords = new TextView(mContext);
                    // A null sections value marks the HTML path, which is styled and measured
                    // after this if/else.
                    sections = null;
                } else if ("jp".equals(mLexicon.getFromLanguage().getShortName())
                        || "kr".equals(mLexicon.getFromLanguage().getShortName())) { // 日韩词典 每一个def 都要显示index
                    // Needs at least two free lines, one for the header and one for a definition.
                    // With 9 lines used, the loop ends here.
                    if (lines >= (DEF_LINES_LIMIT - 1)) {
                        break;
                    }

                    textViewPartOfSpeech = new TextView(mContext);

                    textViewPartOfSpeech.setTextSize(16);
                    textViewPartOfSpeech.setTextColor(mContext.getResources().getColor(R.color.lock_screen_explain_pos));
                    textViewPartOfSpeech.setIncludeFontPadding(false);
                    textViewPartOfSpeech.setTypeface(FontUtils.getTypeface());
                    textViewPartOfSpeech.setText("[" + poseType + "]");
                    if (index != 0) {
                        textViewPartOfSpeech.setPadding(0, DictAppUtils.dpToPx(mContext, 12), 0, 0);
                    }

                    // The header counts as exactly one line.
                    lines += 1;

                    mDefLayout.addView(textViewPartOfSpeech);

                    for (int defIndex = 0, defCount = definitions.size(); defIndex < defCount; defIndex++) {
                        final Definition def = definitions.get(defIndex);

                        // Uses continue rather than break. Once the budget is reached, the
                        // remaining definitions are passed over without adding views.
                        if (def == null || TextUtils.isEmpty(def.getValue()) || lines >= DEF_LINES_LIMIT) {
                            continue;
                        }

                        LinearLayout sectionLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.lock_screen_word_explain, null);
                        TextView section = (TextView) sectionLayout.findViewById(R.id.word_online_part_of_speech);
                        TextView words = (TextView) sectionLayout.findViewById(R.id.word_online_explain);

                        section.setText(defIndex + 1 + ". ");
                        section.setPadding(0, 0, 0, 0);
                        // measure(0, 0) asks for the unconstrained natural size of the number
                        // prefix. That width is then taken off the space left for the definition
                        // text.
                        section.measure(0, 0);
                        int sectionWidth = section.getMeasuredWidth();

                        // Caps each row at the remaining budget. For example, with 7 lines used
                        // the row may show 3.
                        final int maxLines = DEF_LINES_LIMIT - lines;
                        words.setMaxLines(maxLines);
                        words.setText(def.getValue());

                        int lineCount = getLineCount(words, mMaxWidth - sectionWidth);
                        lines += lineCount;

                        sectionLayout.setPadding(0, remainH, 0, 0);
                        mDefLayout.addView(sectionLayout);
                    }

                    // These views were added one by one above, so the shared addView at the bottom
                    // of the loop is skipped.
                    continue;
                } else {
                    // Any other typed part of speech becomes one inflated row: a bold label beside
                    // all its definitions joined by newlines. The label's width is removed from
                    // the estimate width.
                    sections = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.lock_screen_word_explain, null);
                    textViewPartOfSpeech = (TextView) sections.findViewById(R.id.word_online_part_of_speech);
                    textViewWords = (TextView) sections.findViewById(R.id.word_online_explain);

                    textViewPartOfSpeech.setTypeface(FontUtils.getBoldTypeface());
                    textViewPartOfSpeech.setText(poseType);
                    textViewPartOfSpeech.measure(0, 0);

                    int sectionWidth = textViewPartOfSpeech.getMeasuredWidth();

                    for (int defIndex = 0, defCount = definitions.size(); defIndex < defCount; defIndex++) {
                        final Definition def = definitions.get(defIndex);

                        if (def != null && !TextUtils.isEmpty(def.getValue())) {
                            if (defIndex != 0) {
                                defs.append("\n");
                            }

                            defs.append(def.getValue());
                        }
                    }

                    textViewWords.setText(defs.toString());

                    // The first block gets no top padding, so only later sections are spaced
                    // apart.
                    if (index != 0) {
                        sections.setPadding(0, remainH, 0, 0);
                    }

                    int lineCount = getLineCount(textViewWords, mMaxWidth - sectionWidth);
                    lines += lineCount;
                }

                if (sections == null) {
                    textViewWords.setTextSize(16);
                    textViewWords.setTextColor(mContext.getResources().getColor(R.color.lock_screen_explain));
                    textViewWords.setLineSpacing(DictAppUtils.dpToPx(mContext, 4), 1.00f);
                    textViewWords.setIncludeFontPadding(false);
                    // Lines already counted reduce this block's cap. For example, 4 used lines
                    // allows 6.
                    int maxLines = DEF_LINES_LIMIT - lines;
                    textViewWords.setMaxLines(maxLines);
                    NetworkUtils.setHtmlTextAsync(textViewWords, defs.toString(), null);

                    // The text is set asynchronously, so the rendered HTML is measured directly.
                    float defsWidth = textViewWords.getPaint().measureText(Html.fromHtml(defs.toString()).toString());
                    // Rounded up against the full width, because this block has no label. For
                    // example, 2000px over 828px counts 3 lines.
                    int lineCount = (int) Math.ceil(defsWidth / mMaxWidth);
                    lines += lineCount;
                }

                // Adds the single view prepared for the untyped or label-and-text path.
                mDefLayout.addView(sections == null ? textViewWords : sections);
            }

        }

        // Shows the tap hint only while the manager reports its hint as shown, and then sets the
        // activity's static flag.
        if (LockScreenManager.getInstance().isHintShown()) {
            mHint.setVisibility(View.VISIBLE);
            LockScreenActivity.lockScreenEnabled = true;
        }


    }

    public void hideDefHint() {
        mHint.setVisibility(View.GONE);
    }

    /**
     * Removes the root from any current parent first. Android throws when a view that already has
     * a parent is added to another container.
     */
    public View getView() {
        if (mRoot.getParent() != null) {
            ((ViewGroup) mRoot.getParent()).removeView(mRoot);
        }
        return mRoot;
    }

    public LockScreenWord getLockScreenWord() {
        return mLockScreenWord;
    }

    /**
     * Prefers the primary audio from the built pronunciation. It falls back to the stored URL when
     * no pronunciation has been built yet or its primary audio is empty.
     */
    public String getWordAudio() {
        if (mWordPronounce != null && !TextUtils.isEmpty(mWordPronounce.getPrimaryAudio())) {
            return mWordPronounce.getPrimaryAudio();
        }
        return mLockScreenWord.getAudioUrl();
    }

    /**
     * Set when a lookup is sent. While it is true, further calls return without sending another
     * request.
     */
    private boolean isRequesting            = false;

    public void getOnlineWordDetail() {
        if (isRequesting) {
            return;
        }

        if (mLexicon == null) {
            return;
        }

        isRequesting = true;

        mSource.lookupWord(mLexicon.getFromShortName(), mLexicon.getToShortName(), mLockScreenWord.getWord(),
                mLockScreenWord.getPronounce(), this);
    }

    /**
     * Clears the remote source used for the lookup.
     */
    public void close() {
        mSource.clear();
    }

    /**
     * No result: cancels the fallback and renders from the stored data.
     */
    @Override
    public void onNoMoreResult() {
        if (mHandler.hasMessages(MSG_GET_INFO)) {
            mHandler.removeMessages(MSG_GET_INFO);
        }
        getInfo();
    }

    /**
     * A valid result is stored in the word with a fresh update time, its JSON meanings, and the
     * online flag, then saved to the database. It is also cached in mResult so getInfo() uses it
     * without parsing again. An invalid result is not stored, and rendering uses the old data.
     */
    @Override
    public void onNewResult(final WordEntryResultDict dict) {
        if (mHandler.hasMessages(MSG_GET_INFO)) {
            mHandler.removeMessages(MSG_GET_INFO);
        }

        if (checkWordIsValid(dict)) {
            mLockScreenWord.setUpdateTime(new Date());
            mLockScreenWord.setMeanings(JsonUtils.toJson(dict));
            mLockScreenWord.setOnline(true);

            // The first entry's primary audio replaces the stored URL only when it is non-empty.
            String greenAudio = dict.getWordEntries().get(0).getPrimaryAudio();

            if (!TextUtils.isEmpty(greenAudio)) {
                mLockScreenWord.setAudioUrl(greenAudio);
            }

            LockScreenWordDaoImpl.instance().update(mLockScreenWord);

            mResult = dict;
        }

        getInfo();
    }

    /**
     * A failure is handled like no result: the timeout is cancelled and stored data is shown.
     */
    @Override
    public void onFailure(@Nullable Throwable error) {
        if (mHandler.hasMessages(MSG_GET_INFO)) {
            mHandler.removeMessages(MSG_GET_INFO);
        }

        getInfo();
    }

    /**
     * Returns true only when a result has a first entry with a non-empty headword and its first
     * dictionary has a part of speech with at least one non-empty definition value. A result whose
     * parts of speech carry only empty values returns false.
     */
    public static boolean checkWordIsValid(WordEntryResultDict dict) {
        if (dict == null) {
            return false;
        }

        List<WordEntry> words = dict.getWordEntries();
        if (words == null || words.isEmpty()) {
            return false;
        }

        WordEntry w = words.get(0);

        if (TextUtils.isEmpty(w.getHeadword())) {
            return false;
        }


        DictEntry def = w.getDict(0);

        if (def == null || def.getPartOfSpeeches() == null || def.getPartOfSpeeches().isEmpty()) {
            return false;
        }

        for (PartOfSpeech pos : def.getPartOfSpeeches()) {
            List<Definition> definitions = pos.getDefinitions();
            if (definitions != null && !definitions.isEmpty()) {
                for (Definition d : definitions) {
                    if (!TextUtils.isEmpty(d.getValue())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
