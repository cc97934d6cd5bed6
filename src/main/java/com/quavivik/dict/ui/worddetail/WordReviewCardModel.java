/*
 * Builds and drives one flash-card view for reviewing a saved word: it shows the headword,
 * pronunciation controls, check marks for how many times the word was remembered, and a hidden
 * definition panel. The constructor inflates the layout and binds the word; startCountDown then
 * runs a four-second timer that shrinks a clip-drawable progress bar and reveals the definitions
 * when it ends, unless a tap on the cover reveals them first. setReviewWord rebinds the same view
 * to another word and hides the definitions again, so cards can be recycled. addAwareMark and
 * showWordDetail report the end of their animations through OnAnimationEndCallback, and the static
 * sIsTimerEnd flag is shared by every card.
 */
package com.quavivik.dict.ui.worddetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.common.util.ToastUtils;
import com.quavivik.dict.R;
import com.quavivik.dict.bean.WordPronounce;
import com.quavivik.dict.framework.http.RspModel.Definition;
import com.quavivik.dict.framework.http.RspModel.DictEntry;
import com.quavivik.dict.framework.http.RspModel.PartOfSpeech;
import com.quavivik.dict.framework.http.RspModel.Pronounce;
import com.quavivik.dict.framework.http.RspModel.WordEntry;
import com.quavivik.dict.framework.http.RspModel.WordEntryResultDict;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.framework.manager.AudioPlayManager;
import com.quavivik.dict.framework.review.LocalReviewWord;
import com.quavivik.dict.framework.word.WordServiceCache;
import com.quavivik.dict.ui.widget.MonitorableScrollView;
import com.quavivik.dict.ui.widget.SwipeContent;
import com.quavivik.dict.ui.widget.WordVoiceLayout;
import com.quavivik.dict.ui.worddetail.model.WordEntryExtKt;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.FontUtils;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.NetworkUtils;
import com.quavivik.dict.utils.ViewAnimators;
import com.quavivik.offlineword.WordData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Owns one inflated card view plus the word data bound to it; all methods touch views and must run
 * on the UI thread.
 */
public class WordReviewCardModel {

    /**
     * Lets the host react once the detail reveal or the check-mark animation has finished, for
     * example to move on to the next card.
     */
    public interface OnAnimationEndCallback {
        void onShowDetail();
        void onAddAwareMark();
    }

    private static final String TAG = "WordReviewCardModel";

    /**
     * Full level of a ClipDrawable, the value at which the whole drawable is drawn; the countdown
     * scales remaining time onto 0..MAX_IMAGE_LEVEL.
     */
    private static final int MAX_IMAGE_LEVEL = 10000;

    private final static long MILLIS_TIME_LIMIT = 4000;

    /**
     * Only the first three entries of each part-of-speech definition list are examined, so a card
     * never shows more than three numbered definitions per list.
     */
    private static final int MAX_DEFINATION_LENGTH_SHOW = 3;

    /**
     * Static, so it reflects the last card that started, finished or stopped a countdown, not each
     * card separately; true means no countdown is running.
     */
    public static boolean sIsTimerEnd = true;

    private Context mContext;
    private View mRoot;
    private View mViewGroup;
    private LinearLayout mDetailLayout;
    private TextView mTvWord;
    private CheckBox mAwareOnce;
    private CheckBox mAwareTwice;
    private TextView mAwareTimes;
    private WordVoiceLayout mVoiceLayout;
    private CountDownTimer mTimer;
    private ImageView mDetailBg;
    private MonitorableScrollView mScrollView;
    private TextView mCover;
    /**
     * Widest the headword and voice row may be, in pixels: screen width minus 88dp, used by
     * setWord to shrink long words.
     */
    private int mMaxWidth;
    private SwipeContent mParent;
    private TextView mCheckMore;

    private LocalReviewWord mReviewWord;
    private LexiconEntry mLexicon;
    private WordPronounce mWordPronounce;
    /**
     * Korean definitions grouped by their order tag, in first-seen order; null means not yet built
     * for the current word.
     */
    private LinkedHashMap<String, List<PartOfSpeech>> mWordSource;

    private AudioPlayManager mPlayer;

    /**
     * mMaxWidth is computed before initView because initView calls setWord and getInfo, which both
     * read it; initWidgetsEvent needs the views found by initView.
     */
    public WordReviewCardModel(Context context, LocalReviewWord word, SwipeContent parent) {
        mContext = context;
        mReviewWord = word;
        mParent = parent;
        mMaxWidth = DictAppUtils.getScreenWidth(context) - DictAppUtils.dpToPx(mContext, 88);
        mPlayer = AudioPlayManager.getInstance();
        initView();
        initWidgetsEvent();
    }

    /**
     * Renders a dictionary entry into mDetailLayout; an entry with no parts of speech adds
     * nothing.
     */
    private void achieveDetails(DictEntry entry) {
        List<PartOfSpeech> posList = entry.getPartOfSpeeches();
        if (posList == null || posList.isEmpty()) {
            return;
        }

        // Only Korean-source lexicons with dict type 1 are regrouped by order tag; every other
        // entry is rendered straight from its part-of-speech list.
        if (mLexicon != null && "kr".equals(mLexicon.getFromLanguage().getCode()) && entry.getDictType() == 1) {
            // The grouping is built on the first call for a word; later calls reuse it until
            // setReviewWord changes the word.
            if (mWordSource == null) {
                mWordSource = new LinkedHashMap<>();
                // For each definition, the group for its order tag is found or created, and inside
                // that group a part-of-speech copy with the same type string (both null counts as
                // a match) receives the definition. Example: noun with d1 tagged X and d2 tagged
                // Y, then verb with d3 tagged X, gives X -> [noun{d1}, verb{d3}] and Y ->
                // [noun{d2}].
                for (PartOfSpeech pos : posList) {
                    List<Definition> definitions = pos.getDefinitions();
                    if (definitions == null || definitions.size() <= 0) {
                        continue;
                    }

                    for (Definition definition : definitions) {
                        if (!mWordSource.containsKey(definition.getOrderTag())) {
                            List<PartOfSpeech> posParts = new ArrayList<>();
                            // The copy carries no definitions, so the source PartOfSpeech objects
                            // are not changed; if the copy's list is null the definition is
                            // silently dropped.
                            PartOfSpeech part = pos.getCopyWithoutDefinitions();
                            if (part.getDefinitions() != null) {
                                part.getDefinitions().add(definition);
                            }
                            posParts.add(part);
                            mWordSource.put(definition.getOrderTag(), posParts);
                        } else {
                            List<PartOfSpeech> part = mWordSource.get(definition.getOrderTag());
                            boolean hasPos = false;
                            for (PartOfSpeech sourcePos : part) {
                                if (sourcePos.getTypeString() == null) {
                                    if (pos.getTypeString() == null) {
                                        if (sourcePos.getDefinitions() != null) {
                                            sourcePos.getDefinitions().add(definition);
                                        }
                                        hasPos = true;
                                        break;
                                    }
                                } else if (pos.getTypeString() != null && sourcePos.getTypeString().equals(pos.getTypeString())) {
                                    if (sourcePos.getDefinitions() != null) {
                                        sourcePos.getDefinitions().add(definition);
                                    }
                                    hasPos = true;
                                    break;
                                }
                            }
                            if (!hasPos) {
                                PartOfSpeech posPart = pos.getCopyWithoutDefinitions();

                                if (posPart.getDefinitions() != null) {
                                    posPart.getDefinitions().add(definition);
                                }
                                part.add(posPart);
                            }
                        }


                    }

                }
            }

            // The group keyed WORDSOURCE_NULL is always rendered first, without a source suffix,
            // and the loop below skips it so it is not shown twice; the rest follow in insertion
            // order.
            if (mWordSource.containsKey("WORDSOURCE_NULL")) {
                addKrTitleWord("WORDSOURCE_NULL");
                addPartOfSpeechLayout(mWordSource.get("WORDSOURCE_NULL"));
            }

            for (Map.Entry<String, List<PartOfSpeech>> entrys : mWordSource.entrySet()) {
                if (entrys.getKey().equals("WORDSOURCE_NULL")) {
                    continue;
                }
                addKrTitleWord(entrys.getKey());
                addPartOfSpeechLayout(entrys.getValue());
            }
        } else {
            addPartOfSpeechLayout(posList);
        }

    }

    /**
     * Adds a heading row showing the headword and, except for the WORDSOURCE_NULL group, the order
     * tag in parentheses; an empty key adds nothing.
     */
    private void addKrTitleWord(String key) {
        if(TextUtils.isEmpty(key)){
            return;
        }

        LinearLayout title = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_kr_detail_title, null);
        TextView headword = (TextView) title.findViewById(R.id.kr_headword);
        TextView wordSource = (TextView) title.findViewById(R.id.kr_wordsource);
        headword.setText(mReviewWord.getWord());
        if (!key.equals("WORDSOURCE_NULL")) {
            wordSource.setText(" (" + key + ")");
        }
        mDetailLayout.addView(title);

    }

    /**
     * Adds a type label and numbered definitions for each part of speech; parts with a null
     * definition list are skipped entirely.
     */
    private void addPartOfSpeechLayout(List<PartOfSpeech> posList) {
        int definitionSpace = DictAppUtils.dpToPx(mContext, 8);
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // index carries across parts whose type label is empty or "none", so their definitions
        // continue the previous numbering instead of restarting at 1.
        int index = 1, s = posList.size();
        for (int i = 0; i < s; i++) {
            PartOfSpeech pos = posList.get(i);
            List<Definition> definitions = pos.getDefinitions();

            if (definitions == null) {
                continue;
            }

            // 添加词性
            String value = pos.getTypeString();
            if (!TextUtils.isEmpty(value) && !"none".equals(value.trim())) {
                TextView typeTextView = new TextView(mContext);

                typeTextView.setTextSize(16);
                typeTextView.setTextColor(mContext.getResources().getColor(R.color.common_word_information));
                typeTextView.setIncludeFontPadding(false);

                // Japanese and Korean target languages get the CJK typeface and brackets, e.g. a
                // type string of noun becomes [noun]; others use the Latin typeface.
                if (mLexicon != null && ("jp".equals(mLexicon.getToLanguage().getCode()) || "kr".equals(mLexicon.getToLanguage().getCode()))) {
                    typeTextView.setTypeface(FontUtils.getCjkTypeface());
                    value = "[" + value + "]";
                } else {
                    typeTextView.setTypeface(FontUtils.getLatinTypeface());
                }
                typeTextView.setText(value);

                // Extra 12dp top padding separates every type label except one belonging to the
                // list's first entry, even if that entry was skipped.
                if (i != 0) {
                    typeTextView.setPadding(0, DictAppUtils.dpToPx(mContext, 12), 0, 0);
                }

                mDetailLayout.addView(typeTextView);
                // 每个词性下的释义重新编号
                index = 1;
            }

            // 添加释义
            LinearLayout definitionView;
            // Empty or null definitions are skipped but still count toward the three-item cap:
            // with five definitions where the second is empty, only the first and third are shown,
            // numbered 1 and 2.
            int definitionSize = definitions.size() > MAX_DEFINATION_LENGTH_SHOW ? MAX_DEFINATION_LENGTH_SHOW : definitions.size();
            for (int j = 0; j < definitionSize; ++j) {
                Definition definition = definitions.get(j);

                if (definition == null || TextUtils.isEmpty(definition.getValue())) {
                    continue;
                }

                definitionView = (LinearLayout) inflater.inflate(R.layout.layout_word_review_explain, mDetailLayout, false);

                TextView definationIndex = (TextView) definitionView.findViewById(R.id.word_review_explain_index);
                TextView defination = (TextView) definitionView.findViewById(R.id.word_review_explain_origin);

                definationIndex.setText(String.valueOf(index));
                definationIndex.setVisibility(View.VISIBLE);
                defination.setText(definition.getValue());

                definitionView.setPadding(0, definitionSpace, 0, 0);

                mDetailLayout.addView(definitionView);

                index++;
            }
        }
    }

    /**
     * 设置音标对应的语音类型
     */
    private void checkLocalPronounces(List<Pronounce> pronounces) {
        // Assigns an audio type to each locally stored pronunciation by its language and its
        // position in the list; positions with no case keep their existing type, and languages not
        // listed are left unchanged. Callers must have set mLexicon first.
        if (pronounces == null || pronounces.isEmpty()) {
            return;
        }

        Pronounce pronounce;
        for (int i = 0; i < pronounces.size(); i++) {
            pronounce = pronounces.get(i);

            // 按语言和位置指定语音入口类型
            switch (mLexicon.getFromShortName()) {
                case "jp":
                    if (i == 0) {
                        pronounce.setType(8);
                    } else if (i == 1) {
                        pronounce.setType(10);
                    } else if (i == 2) {
                        pronounce.setType(11);
                    }
                    break;
                case "es":
                    if (i == 0) {
                        pronounce.setType(4);
                    }
                    break;
                case "fr":
                    if (i == 0) {
                        pronounce.setType(6);
                    }
                    break;
                case "en":
                    if (i == 0) {
                        pronounce.setType(2);
                    } else if (i == 1) {
                        pronounce.setType(1);
                    }
                    break;
                case "de":
                    if (i == 0) {
                        pronounce.setType(5);
                    }
                    break;
                case "kr":
                    if (i == 0) {
                        pronounce.setType(7);
                    } else if (i == 1) {
                        pronounce.setType(12);
                    }

                    break;
            }
        }
    }

    /**
     * Tries three sources in order and stops at the first non-empty one: the bound WordPronounce's
     * primary audio, the first word entry's primary audio, then the local pronunciation list.
     */
    private String getAudioUrl() {
        String url = mWordPronounce != null ? mWordPronounce.getPrimaryAudio() : null;

        if (TextUtils.isEmpty(url)) {
            // 如果音标没解析到，直接获取主音源地址。
            WordEntryResultDict result = mReviewWord.getContent();
            if (result != null && result.getWordEntries() != null && !result.getWordEntries().isEmpty()) {
                WordEntry entry = result.getWordEntries().get(0);
                if (entry != null) {
                    url = entry.getPrimaryAudio();
                }
            }

            if (TextUtils.isEmpty(url)) {
                // 如果主音源地址没有，走本地逻辑
                List<Pronounce> pronounces = mReviewWord.getPronounces();
                if (pronounces != null && !pronounces.isEmpty()) {
                    // The loop has no break, so when several local pronunciations carry a URL the
                    // last one wins.
                    for (Pronounce _pronounce : pronounces) {
                        if (!TextUtils.isEmpty(_pronounce.getAudioUrl())) {
                            url = _pronounce.getAudioUrl();
                        }
                    }
                }
            }
        }
        return url;
    }

    /**
     * Binds the current word's data to the card: check marks, full progress bar, lexicon,
     * pronunciation and definitions.
     */
    private void getInfo() {
        int timer = mReviewWord.getmRememberTimes();
        refreshAwareTimes(timer);
        // Remembered zero times leaves both boxes unchecked; any positive count checks only the
        // first box here, while addAwareMark is what checks the second.
        mAwareOnce.setChecked(timer > 0);
        mAwareTwice.setChecked(false);
        ((ClipDrawable) mDetailBg.getDrawable()).setLevel(MAX_IMAGE_LEVEL);

        mLexicon = LexiconLoader.getLexiconByLangPair(mReviewWord.getFromLan(), mReviewWord.getToLan());
        // Without a lexicon for the language pair the method stops here, so the pronunciation row,
        // the definitions and the check-more listener keep whatever the previous word had set.
        if (mLexicon == null) {
            return;
        }

        List<Pronounce> pronounces = null;
        WordEntry entry = null;

        WordEntryResultDict result = mReviewWord.getContent();
        if (result != null && result.getWordEntries() != null && !result.getWordEntries().isEmpty()) {
            entry = result.getWordEntries().get(0);
        }

        // Server content drives pronunciation when a word entry exists; otherwise the locally
        // saved pronunciations are typed by checkLocalPronounces before being used.
        if (entry != null) {
            pronounces = WordEntryExtKt.extractPronounceList(entry, mLexicon);
        } else {
            pronounces = mReviewWord.getPronounces();
            checkLocalPronounces(pronounces);
        }

        mVoiceLayout.setMaxWidth(mMaxWidth);
        if (entry != null) {
            mWordPronounce = new WordPronounce(entry, mReviewWord.getWordExt(), mLexicon);
        } else {
            mWordPronounce = new WordPronounce(mReviewWord.getWord(), mReviewWord.getWordExt(), mLexicon, pronounces);
        }

        mVoiceLayout.setup(mWordPronounce);

        refreshWordDetail();

        // Opens the full detail screen, preferring the offline word record when the local word
        // service finds one and falling back to the bare word text otherwise.
        mCheckMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                WordData worddata = getWordData();
                if (worddata != null) {
                    WordDetailRenameActivity.start(mContext, worddata, mLexicon.getType(), true, false);
                } else {
                    WordDetailRenameActivity.start(mContext, mReviewWord.getWord(), mLexicon.getType(), null, true, false);
                }
            }
        });

    }

    private WordData getWordData() {
        return WordServiceCache.getInstance().getWordService(mLexicon, true).queryWord(mReviewWord.getWord(), mReviewWord.getWordExt());

    }

    /**
     * Returns the card to its unrevealed state: the cover and tap area show, and the scroll area,
     * definitions and check-more link are hidden but keep their layout space.
     */
    private void hideWordDetail() {
        mCover.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.INVISIBLE);
        mDetailLayout.setVisibility(View.INVISIBLE);
        mCheckMore.setVisibility(View.INVISIBLE);
        mViewGroup.setVisibility(View.VISIBLE);
    }

    private void initView() {
        mRoot = LayoutInflater.from(mContext).inflate(R.layout.layout_word_review_card, mParent, false);
        mViewGroup = mRoot.findViewById(R.id.review_card_viewGroup);
        mTvWord = (TextView) mRoot.findViewById(R.id.review_card_word_text);
        mVoiceLayout = (WordVoiceLayout) mRoot.findViewById(R.id.review_card_toolbar_voice);
        mAwareOnce = (CheckBox) mRoot.findViewById(R.id.review_card_aware_once);
        mAwareTwice = (CheckBox) mRoot.findViewById(R.id.review_card_aware_twice);
        mAwareTimes = (TextView) mRoot.findViewById(R.id.review_card_aware_times);
        mDetailBg = (ImageView) mRoot.findViewById(R.id.review_card_detail_bg);
        mScrollView = (MonitorableScrollView) mRoot.findViewById(R.id.review_card_detail_scroll);
        mDetailLayout = (LinearLayout) mRoot.findViewById(R.id.review_card_word_detail);
        mCover = (TextView) mRoot.findViewById(R.id.review_card_detail_cover);
        mCheckMore = (TextView) mRoot.findViewById(R.id.review_card_check_more);

        mTvWord.getPaint().setFakeBoldText(true);

        setWord(mReviewWord.getWord());
        getInfo();

        // Lets the parent swipe container take touch events only when the definitions are scrolled
        // to the bottom, so an upward scroll inside tall content is not taken as a swipe.
        mScrollView.setOnScrollListener(new MonitorableScrollView.ScrollListener() {

            @Override
            public void onScrollChanged(MonitorableScrollView.Position position) {
                if (mScrollView.isContentTaller() && position == MonitorableScrollView.Position.BOTTOM) {
                    mParent.setDisallowIntercept(false);
                }
            }

            @Override
            public void onScroll(MonitorableScrollView scrollView, int offset, MonitorableScrollView.Position position) {
                mParent.setDisallowIntercept(position != MonitorableScrollView.Position.BOTTOM);
            }
        });
    }

    private void initWidgetsEvent() {
        // Tapping the cover reveals the definitions early and cancels the countdown; the INVISIBLE
        // check keeps a second tap from restarting the reveal once it is showing.
        mViewGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mViewGroup.setVisibility(View.GONE);
                if (mDetailLayout.getVisibility() == View.INVISIBLE) {
                    stopCountDown();
                    showWordDetail(null);
                }
            }
        });
    }

    /**
     * Formats the remembered-count text and colours the single character at index 3; the formatted
     * string must therefore be at least four characters long.
     */
    private void refreshAwareTimes(int timer) {
        String awareTimes = String.format(mContext.getString(R.string.word_review_aware_count), timer);
        LogUtils2.logInfo(TAG, "addAwareMark: awareTimes -> " + awareTimes);

        SpannableStringBuilder spannableStr = new SpannableStringBuilder(awareTimes);
        spannableStr.setSpan(new ForegroundColorSpan(0xFF2A2A2A), 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAwareTimes.setText(spannableStr);
    }

    /**
     * Rebuilds the definition panel from scratch, so repeated calls do not stack duplicate views.
     */
    private void refreshWordDetail() {
        mDetailLayout.removeAllViews();

        DictEntry entry = null;
        WordEntry wordEntry = null;
        WordEntryResultDict result = mReviewWord.getContent();

        if (result != null && result.getWordEntries() != null && !result.getWordEntries().isEmpty()) {
            wordEntry = result.getWordEntries().get(0);
        }

        if (wordEntry != null) {
            entry = wordEntry.getDict(0, 1, 2);
        }

        // Structured dictionary content is preferred; the plain explanation, loaded as HTML
        // asynchronously, is used only when no dictionary entry is available.
        if (entry != null) {
            achieveDetails(entry);

        } else if (!TextUtils.isEmpty(mReviewWord.getExplain())) {
            TextView explain = new TextView(mContext);
            explain.setTextSize(16);
            explain.setTextColor(mContext.getResources().getColor(R.color.common_paragraph_information));
            explain.setLineSpacing(DictAppUtils.dpToPx(mContext, 3), 1.0F);
            explain.setIncludeFontPadding(false);

            NetworkUtils.setHtmlTextAsync(explain, mReviewWord.getExplain(), null);
            mDetailLayout.addView(explain);
        }

        // Posted so it runs after the new views are laid out, when the scroll view can tell
        // whether its content overflows; tall content is scrolled to the top and the parent is
        // told not to intercept swipes.
        mScrollView.post(new Runnable() {

            @Override
            public void run() {
                if (mScrollView.isContentTaller()) {
                    mScrollView.smoothScrollTo(0, 0);
                    mParent.setDisallowIntercept(true);
                } else {
                    mParent.setDisallowIntercept(false);
                }
            }
        });
    }

    /**
     * Starts at 36sp and shrinks in 3px steps until the word fits mMaxWidth or reaches the 24sp
     * floor. Example with 3px per sp: 108px measuring too wide goes to 105, 102 and so on, never
     * below 72px; a word still too wide at 72px is left overflowing.
     */
    private void setWord(String word) {
        mTvWord.setText(word);
        // Resets any vertical offset, since cards are reused through setReviewWord.
        mTvWord.setTranslationY(0);
        mTvWord.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        float defSize = DictAppUtils.spToPx(mContext, 24);

        float curSize = mTvWord.getTextSize();
        float measureTextWidth = mTvWord.getPaint().measureText(word);

        while (measureTextWidth > mMaxWidth) {
            if (curSize > defSize) {
                curSize -= 3;
                if (curSize < defSize) {
                    mTvWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, defSize);
                } else {
                    mTvWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, curSize);
                }
                measureTextWidth = mTvWord.getPaint().measureText(word);
            } else {
                break;
            }
        }
    }

    /**
     * 自动播放当前单词的发音，没有音频地址时给出提示
     */
    public void autoPlayAudio() {
        // Finishes any sound already playing so two words never play over each other.
        if (mPlayer.isBusy()) {
            mPlayer.onPlaybackComplete();
        }

        String url = getAudioUrl();
        if (TextUtils.isEmpty(url)) {
            // With no audio URL the toast tells offline users about the network and others that
            // the voice failed, then returns without playing.
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                ToastUtils.showToast(mContext, R.string.translate_voice_noNetwork);
            } else {
                ToastUtils.showToast(mContext, R.string.translate_voice_failed);
            }

            return;
        }

        mPlayer.playUrl(url, null);
    }

    /**
     * Refreshes the remembered-count text and checks and bounces one check mark, the second when
     * the count is exactly 2 and the first otherwise; the callback fires when the 400ms scale
     * animation ends.
     */
    public void addAwareMark(final OnAnimationEndCallback callback) {
        int timer = mReviewWord.getmRememberTimes();
        refreshAwareTimes(timer);

        CheckBox aware = null;
        if (timer == 2) {
            aware = mAwareTwice;
        } else {
            aware = mAwareOnce;
        }

        if (aware != null) {
            aware.setChecked(true);

            // Scale goes 1.0 to 1.5 and back to 1.0 with an overshoot interpolator, giving a pop
            // on the newly checked box.
            Animator animaScale = ViewAnimators.animateScale(aware, 400, new OvershootInterpolator(), 1.0F, 1.5F, 1.0F);
            if (callback != null) {
                animaScale.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        callback.onAddAwareMark();
                    }
                });
            }
            animaScale.start();

            LogUtils2.logError(TAG, "addAwareMark: " + aware);
        }

    }

    public View getView() {
        return mRoot;
    }

    /**
     * Cancels the countdown without touching sIsTimerEnd, unlike stopCountDown; the progress bar
     * stays at its last level.
     */
    public void pause() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * A null argument keeps the current word but still rebinds it; clearing mWordSource forces the
     * Korean grouping to be rebuilt for the new word.
     */
    public void setReviewWord(LocalReviewWord reviewWord) {
        if (reviewWord != null) {
            mReviewWord = reviewWord;
            mWordSource = null;
            LogUtils2.logError(TAG, "setReviewWord: " + reviewWord.getWord() + ", contentFrom -> " + reviewWord.getContentFrom());
        }
        setWord(mReviewWord.getWord());
        getInfo();

        // Hiding comes after getInfo so the freshly bound word starts covered, ready for a new
        // countdown.
        hideWordDetail();
    }

    /**
     * Reveals the definitions with a rise-and-fade animation; if they are already visible the
     * callback runs at once with no animation.
     */
    public void showWordDetail(final OnAnimationEndCallback callback) {
        if (mDetailLayout.getVisibility() == View.VISIBLE) {
            if (callback != null) {
                callback.onShowDetail();
            }

            return;
        }

        ((ClipDrawable) mDetailBg.getDrawable()).setLevel(0);
        refreshWordDetail();

        // The scroll view slides up from 10dp below its place while fading from 30% to full
        // opacity.
        int floatChange = DictAppUtils.dpToPx(mContext,10);
        ValueAnimator bottomflaotAnim =
                ViewAnimators.animateTranslationY(mScrollView, 800, new DecelerateInterpolator(), floatChange, 0);
        ValueAnimator alphaAnim = ViewAnimators.animateAlpha(mScrollView, 800, new AccelerateInterpolator(), 0.3F, 1.0F);

        AnimatorSet set = new AnimatorSet();
        // Views become visible in onAnimationStart so the first frame already shows them at the
        // animation's start values.
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onShowDetail();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                mCover.setVisibility(View.GONE);
                mScrollView.setVisibility(View.VISIBLE);
                mDetailLayout.setVisibility(View.VISIBLE);
                mCheckMore.setVisibility(View.VISIBLE);
            }
        });
        set.playTogether(bottomflaotAnim, alphaAnim);
        // setDuration on the set overrides the 800ms given to each child animator, so both run for
        // 400ms.
        set.setDuration(400).start();

    }

    /**
     * Starts a four-second countdown ticking every 20ms; calling it while a timer runs replaces
     * the reference without cancelling the older timer, so callers should stop or pause first.
     */
    public void startCountDown() {
        mTimer = new CountDownTimer(MILLIS_TIME_LIMIT, 20) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining time plus 30ms is mapped onto the clip level: 2000ms left gives (2030
                // × 10000) / 4000 = 5075, about half the bar.
                long mUnTickTime = millisUntilFinished;
                if (mUnTickTime != 0) {
                    mUnTickTime = mUnTickTime + 30;
                }

                int value = (int) ((mUnTickTime * MAX_IMAGE_LEVEL) / MILLIS_TIME_LIMIT);
                if (mDetailBg != null) {
                    ((ClipDrawable) mDetailBg.getDrawable()).setLevel(value);
                }
            }

            @Override
            public void onFinish() {
                mViewGroup.setVisibility(View.GONE);
                sIsTimerEnd = true;
                showWordDetail(null);
            }

        };
        mTimer.start();
        // The shared flag is cleared only after the timer starts, marking a countdown in progress
        // for any code reading sIsTimerEnd.
        sIsTimerEnd = false;
    }

    /**
     * Marks the countdown over and cancels it; safe to call when no timer exists.
     */
    public void stopCountDown() {
        sIsTimerEnd = true;

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
