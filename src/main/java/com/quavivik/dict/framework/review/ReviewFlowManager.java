/*
 * Runs one word-review session as a singleton. start() clears state, picks review words from the
 * local review database by the config's type, and fills their text and pronunciations from
 * word-book records, then from the offline lexicon, and later from the online detail API on a pool
 * thread. All methods share three lists: a learning queue whose head is the current word, a
 * finished list and a pending list. Each submitReviewResult() answers the head word, which is
 * either requeued at a random later index or, on its second known answer, finished with a next
 * review date.
 */
package com.quavivik.dict.framework.review;

import android.text.TextUtils;

import com.quavivik.account.AccountManager;
import com.quavivik.common.concurrent.BackgroundTask;
import com.quavivik.common.concurrent.PoolTaskRunner;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.db.userdb.ReviewWordHelper;
import com.quavivik.dict.framework.http.RspModel.JsonModel;
import com.quavivik.dict.framework.http.RspModel.Pronounce;
import com.quavivik.dict.framework.http.RspModel.WordEntry;
import com.quavivik.dict.framework.http.RspModel.WordEntryResultDict;
import com.quavivik.dict.framework.http.remote.DictApiRequests;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.framework.manager.LanguageManager;
import com.quavivik.dict.framework.word.WordServiceCache;
import com.quavivik.dict.utils.AppConstants;
import com.quavivik.dict.utils.CostLogUtil;
import com.quavivik.dict.utils.DateUtilsKt;
import com.quavivik.dict.utils.JsonUtils;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.NetworkUtils;
import com.quavivik.dict.utils.ServerTimeUtils;
import com.quavivik.dictuserdblib.ReviewWord;
import com.quavivik.offlineword.WordData;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.agent.HJRawWordLevel;
import com.quavivik.wordbook.agent.callback.IModifyWordLevelCallback;
import com.quavivik.wordbook.db.impl.WordImpl;
import com.quavivik.wordbook.db.table.RawWordTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviewFlowManager {
    public static final String TAG = "ReviewFlowManager";

    /**
     * Answer codes for submitReviewResult; each accepted answer is also appended to the word's
     * last review flow, whose length getStepByCount later turns into a score.
     */
    public static final int RESULT_FORGET = -1;

    public static final int RESULT_VAGUE = 0;

    public static final int RESULT_KNOWN = 1;

    /**
     * Review-source selectors read by loadReviewWords; TYPE_RESERVED has no case of its own and
     * takes the default branch, which loads getRandomReviewWordList(15).
     */
    public static final int TYPE_NORMAL = 0;

    public static final int TYPE_RESERVED = 1;

    public static final int TYPE_BOOK = 2;

        public static final int TYPE_BOOK_RANDOM = 3;

        public static final int TYPE_WORD_LIST = 4;

    /**
     * One-based number of the current question: starts at 1 and is raised by every
     * submitReviewResult call, including calls made when the queue is empty.
     */
    private int mAnswerCount = 1;

    /**
     * Known answers given in this session; a word answered known twice adds two, which matches the
     * factor 2 in getProgressMax, and markCurrentWordAsNew tops a skipped word up to two.
     */
    private int mRememberCount = 0;

    /**
     * Queue of words still being reviewed; index 0 is the word on screen and index 1 the next one.
     * Apart from reset and loading, words leave it only through submitReviewResult and
     * markCurrentWordAsNew.
     */
    private List<LocalReviewWord> mLearningWords = new ArrayList<LocalReviewWord>();
    /**
     * Words answered known twice, or moved here from pending; getFinishedWords sorts this list in
     * place.
     */
    private List<LocalReviewWord> mFinishedWords = new ArrayList<LocalReviewWord>();
    public static final int DEFAULT_LIMIT = 4000;

    /**
     * Words marked as new or reset from finished; moveFromPendingToFinished can return them to
     * finished.
     */
    private List<LocalReviewWord> mPendingWords = new ArrayList<LocalReviewWord>();

    /**
     * Account id used for word-book lookups, or -1 when nobody is logged in or the user is a
     * guest; set by start and not cleared by reset.
     */
    private long mUserId;

        /**
         * Word-book models from the config keyed by their review-word MD5, built by
         * loadReviewWords when config words are given; fillWordsFromCache reads it and relies on
         * it having been built first.
         */
        private Map<String, RawWordTable.DbWordModel> wordModelsByMd5;

        /**
         * Current session config; reset sets it to null, so start must assign it before
         * loadReviewWords reads reviewType.
         */
        private ReviewConfig2 mConfig = new ReviewConfig2();

    /**
     * Looks up the word's word-book record with the same key fields used during loading and, when
     * one exists, sets the first record's level: MDEFAULT when remember is true, REMEMBER when
     * false. Only once the level update calls back does the local review record change: it is
     * deleted by MD5 for false and inserted or replaced for true. Nothing happens when no record
     * is found, and the method returns true in every case.
     */
    private boolean updateWordBookLevel(final LocalReviewWord word, final boolean remember) {
        List<RawWordTable.DbWordModel> words = WordImpl.isAddWithLogic(mUserId, 0L, word.getFromLan(), word.getToLan(), word.getWordExt(), word.getBookID(), word.getWord(), word.getWordID());
        if (words != null && !words.isEmpty()) {
            RawWordTable.DbWordModel wordInfo = words.get(0);
            HJKitWordBookAgent.updateWordLevel(wordInfo.getId(), remember ? HJRawWordLevel.MDEFAULT : HJRawWordLevel.REMEMBER, new IModifyWordLevelCallback() {
                @Override
                public void modifyWordLevel(long l, boolean b) {
                    if (!remember) {
                        (new ReviewWordHelper()).deleteReviewWordsByWordMD5(word.getWordMd5(), true);
                    } else {
                        (new ReviewWordHelper()).insertOrReplaceReviewWord(word, false);
                    }
                }
            });

        }

        return true;
    }

    /**
     * Gives learning words that have text but no explanation content from the offline lexicon for
     * their source language and the app's default language; contentFrom 2 marks this source. A
     * lookup that throws is logged and reported, and only that word is skipped.
     */
    private void fillMissingWordContent() {
        for (LocalReviewWord lrw : mLearningWords) {
            if (!TextUtils.isEmpty(lrw.getWord()) && TextUtils.isEmpty(lrw.getExplain())) {
                List<WordData> wordDatas = null;
                try {
                    LexiconEntry le = LexiconLoader.getLexiconByLangPair(lrw.getFromLan(), LanguageManager.getInstance().defaultLanguage.getCode());
                    wordDatas = WordServiceCache.getInstance().getService(le, true).queryWord(lrw.getWord());
                } catch (Exception e) {
                    LogUtils2.logError(TAG, "error " + e);
                    LogUtils2.reportMessage("ReviewWrongWordException");
                    continue;
                }

                if (wordDatas != null && !wordDatas.isEmpty()) {
                    WordData wd = null;
                    // With several lexicon results, the entry whose word extension equals the
                    // first pronunciation value is preferred; the loop does not stop early, so the
                    // last such match wins. Otherwise, or without a usable pronunciation, the
                    // first result is used.
                    if (wordDatas.size() > 1 && lrw.getPronounces() != null && lrw.getPronounces().size() > 0 && !TextUtils.isEmpty(lrw.getPronounces().get(0).getValue())) {
                        for (WordData w : wordDatas) {
                            if (w != null && lrw.getPronounces().get(0).getValue().equals(w.getWordExt())) {
                                wd = w;
                            }
                        }
                    }
                    if (wd == null) {
                        wd = wordDatas.get(0);
                    }

                    lrw.setContent(JsonUtils.fromJson(wd.getContent(), WordEntryResultDict.class));
                                        lrw.setContentFrom(2);
                }
            }
        }
    }

    /**
     * Requests online details for each learning word and stores parsed content with contentFrom 3,
     * replacing earlier content. Returns at once when there is no network. Responses arrive later
     * and write into the same word objects the queue holds, so a word's content can change while
     * it is being reviewed.
     */
    private void fetchOnlineWordDetails() {
        if (!NetworkUtils.isNetworkAvailable(AppApplication.context)) {                        return;
        }
        // The list is copied so the background loop does not iterate the live queue while
        // submitReviewResult reorders it; the word objects themselves are shared.
        final List<LocalReviewWord> learningSnapshot = new ArrayList<LocalReviewWord>(mLearningWords);
        PoolTaskRunner.execute(new BackgroundTask<String, String>(null) {

                                    @Override
            protected String onDoInBackground(String s) {
                String pronounce;
                for (final LocalReviewWord lrw : learningSnapshot) {
                    CostLogUtil.startTiming("OnlineApi.postWordDetail" + lrw.getWordServerRawId());
                    LogUtils2.logError(TAG, "word : " + lrw.getWord());
                    // A remember count of 2 means the word is already finished, so no request is
                    // sent; onSuccess repeats the check because the word may finish while its
                    // request is in flight.
                    if (lrw.getmRememberTimes() == 2) {
                        continue;
                    }
                    pronounce = "";
                    if (lrw.getPronounces() != null && lrw.getPronounces().size() > 0) {
                        pronounce = lrw.getPronounces().get(0).getValue();
                    }
                    // Only the first pronunciation value is sent; an empty string is used when the
                    // word has none.
                    DictApiRequests.fetchWordDetail(lrw.getFromLan(), lrw.getToLan(), pronounce, lrw.getWord(), new ResponseCallback<JsonModel>() {
                        @Override
                        public void onFail(int statusCode, JsonModel model, Map<String, String> headers, boolean fromCache, long costTime, String failReason) {
                            CostLogUtil.logResult("OnlineApi.postWordDetail" + lrw.getWordServerRawId(), false);
                        }

                        @Override
                        public void onSuccess(int statusCode, JsonModel model, Map<String, String> headers, boolean fromCache, long costTime, String failReason) {
                            CostLogUtil.logResult("OnlineApi.postWordDetail" + lrw.getWordServerRawId(), true);
                            if (lrw.getmRememberTimes() == 2) {
                                return;
                            }
                            LogUtils2.logError(TAG, "word setDate: " + lrw.getWord());
                            if (model != null && !TextUtils.isEmpty(model.getData())) {
                                String data = model.getData();
                                if (TextUtils.isEmpty(data)) {
                                    return;
                                }
                                try {
                                    // The payload is decoded and unzipped before JSON parsing; any
                                    // failure here, including get(0) throwing on an empty entry
                                    // list, is reported and leaves the word's content unchanged.
                                    data = DictApiRequests.decodeAndUnzip(0, data, true);
                                    WordEntryResultDict content = JsonUtils.fromJson(data, WordEntryResultDict.class);
                                    List<WordEntry> wordEntries = content.getWordEntries();
                                    // Content is stored only when getDict(1) on the first entry is
                                    // non-null, so a reply without it does not overwrite what the
                                    // word already has.
                                    if (wordEntries != null && wordEntries.get(0) != null && wordEntries.get(0).getDict(1) != null) {
                                        lrw.setContent(content);
                                        lrw.setContentFrom(3);
                                    }

                                } catch (Exception e) {
                                    LogUtils2.reportMessage("ReviewWrongWordException");
                                }
                            }
                        }
                    });
                }

                // The returned string and the empty foreground hook carry nothing; all effects
                // happen in the response callbacks.
                return "";
            }

            @Override
            protected void onPostExecuteForeground(String s) {

            }
        });
    }

    /**
     * For TYPE_WORD_LIST, fills text, languages, explanation and pronunciations from the config's
     * own word-book models matched by MD5, instead of querying the word book per word.
     * Pronunciations are appended: the first carries symbol and audio, and a second carrying only
     * symbol2 is added when that is non-empty. contentFrom 1 marks word-book data, as in
     * loadReviewWords.
     */
    private void fillWordsFromCache() {
        for (LocalReviewWord word : mLearningWords) {
            if (wordModelsByMd5.containsKey(word.getWordMd5())) {
                RawWordTable.DbWordModel wd = wordModelsByMd5.get(word.getWordMd5());
                word.setExplain(wd.getTrans());
                word.setFromLan(wd.getFromLang());
                word.setToLan(wd.getToLang());
                word.setWord(wd.getWord());
                                word.setContentFrom(1);
                Pronounce p = new Pronounce();

                p.setValue(wd.getSymbol());
                p.setAudioUrl(wd.getAudio());
                word.getPronounces().add(p);
                if (!TextUtils.isEmpty(wd.getSymbol2())) {
                    p = new Pronounce();
                    p.setValue(wd.getSymbol2());
                    word.getPronounces().add(p);
                }
            }
        }
    }

    private static ReviewFlowManager instance;

    private ReviewFlowManager() {

    }

    /**
     * Lazily creates the single instance; the second null check inside the class lock stops two
     * threads that both saw null from each creating one.
     */
    public static ReviewFlowManager getInstance() {
        if (instance == null) {
            synchronized (ReviewFlowManager.class) {
                if (instance == null) {
                    instance = new ReviewFlowManager();
                }
            }
        }
        return instance;
    }

    /**
     * Picks review records for the config type: getReviewWordList(15) for TYPE_NORMAL; for the
     * book types, records matching the config words' MD5s or else 15 from the book; for
     * TYPE_WORD_LIST only records matching config words, so an empty word list loads nothing; 15
     * random records otherwise. A null or empty result leaves the cleared queue empty and skips
     * all filling.
     */
    private void loadReviewWords() {
        ReviewWordHelper wh = new ReviewWordHelper();
        List<ReviewWord> reviewWords = null;
        switch (mConfig.reviewType) {
            case TYPE_NORMAL:
                reviewWords = wh.getReviewWordList(15);
                break;
            case TYPE_BOOK:
                if (mConfig.words != null && mConfig.words.size() > 0) {
                    List<String> md5s = new ArrayList<String>();
                    // The MD5-to-model map is rebuilt here so loaded records can be matched back
                    // to the config words.
                    wordModelsByMd5 = new HashMap<String, RawWordTable.DbWordModel>();
                    for (RawWordTable.DbWordModel word : mConfig.words) {
                        String md5 = ReviewWordHelper.getDbWordModelMd5(word);
                        md5s.add(md5);
                        wordModelsByMd5.put(md5, word);
                    }
                    reviewWords = wh.getReviewWordListByBookIdAndWordMd5sDefault(mConfig.userBookId, md5s);

                } else {
                    reviewWords = wh.getReviewWordListByBookId(mConfig.userBookId, 15);
                }
                break;
                        case TYPE_BOOK_RANDOM:
                if (mConfig.words != null && mConfig.words.size() > 0) {
                    List<String> md5s = new ArrayList<String>();
                    wordModelsByMd5 = new HashMap<String, RawWordTable.DbWordModel>();
                    for (RawWordTable.DbWordModel word : mConfig.words) {
                        String md5 = ReviewWordHelper.getDbWordModelMd5(word);
                        md5s.add(md5);
                        wordModelsByMd5.put(md5, word);
                    }

                    reviewWords = wh.getReviewWordListByBookIdAndWordMd5sRandom(mConfig.userBookId, md5s);
                } else {
                    reviewWords = wh.getRandomReviewWordListByBookId(mConfig.userBookId, 15);
                }
                break;
                        case TYPE_WORD_LIST:
                if (mConfig.words != null && mConfig.words.size() > 0) {
                    List<String> md5s = new ArrayList<String>();
                    wordModelsByMd5 = new HashMap<String, RawWordTable.DbWordModel>();
                    for (RawWordTable.DbWordModel word : mConfig.words) {
                        String md5 = ReviewWordHelper.getDbWordModelMd5(word);
                        md5s.add(md5);
                        wordModelsByMd5.put(md5, word);
                    }

                    reviewWords = wh.getReviewWordListByBookIdAndWordMd5s(mConfig.userBookId, md5s);
                }
                break;
            default:
                reviewWords = wh.getRandomReviewWordList(15);
                break;

        }

        if (reviewWords != null && reviewWords.size() > 0) {
            mLearningWords = ReviewWordHelper.covertDB2Local(reviewWords);
            // Except for word lists, each word is completed from the user's word-book record found
            // by language pair, extension, book and ids; words with no record keep their database
            // values.
            if (mConfig.reviewType != TYPE_WORD_LIST) {

                for (LocalReviewWord lrw : mLearningWords) {
                    List<RawWordTable.DbWordModel> listSearchResult = WordImpl.isAddWithLogic(mUserId, 0L, lrw.getFromLan(), lrw.getToLan(), lrw.getWordExt(), lrw.getBookID(), lrw.getWord(), lrw.getWordID());
                    if (listSearchResult != null && listSearchResult.size() > 0) {
                        RawWordTable.DbWordModel wd = listSearchResult.get(0);
                        lrw.setExplain(wd.getTrans());
                        lrw.setFromLan(wd.getFromLang());
                        lrw.setToLan(wd.getToLang());
                        lrw.setWord(wd.getWord());
                        lrw.setContentFrom(1);
                        Pronounce p = new Pronounce();

                        p.setValue(wd.getSymbol());
                        p.setAudioUrl(wd.getAudio());
                        lrw.getPronounces().add(p);
                        if (!TextUtils.isEmpty(wd.getSymbol2())) {
                            p = new Pronounce();
                            p.setValue(wd.getSymbol2());
                            lrw.getPronounces().add(p);
                        }
                    }

                }

            } else {
                fillWordsFromCache();

            }

            // Words still without text are removed, walking backwards so a removal does not shift
            // indexes not yet visited; the offline and online lookups below need a non-empty word.
            for (int i = mLearningWords.size() - 1; i >= 0; i--) {
                if (TextUtils.isEmpty(mLearningWords.get(i).getWord())) {
                    mLearningWords.remove(i);
                }
            }
            // Offline content is filled synchronously first; the online fetch then runs in the
            // background and may replace it.
            fillMissingWordContent();
            fetchOnlineWordDetails();
        }
    }

    /**
     * Empties the session and sets the question number back to 1; mUserId and wordModelsByMd5 keep
     * their values, and mConfig stays null until start sets it.
     */
    public void reset() {
        mLearningWords.clear();
        mFinishedWords.clear();
        mPendingWords.clear();
        mAnswerCount = 1;
        mRememberCount = 0;
                mConfig = null;
            }

    /**
     * Each word needs two known answers, so the size of all three lists is doubled; 10 words give
     * a maximum of 20, compared against getRememberCount.
     */
    public int getProgressMax() {
        return (mLearningWords.size() + mFinishedWords.size() + mPendingWords.size()) * 2;
    }

    /**
     * Sorts the live finished list in place by next review duration, shortest first, and returns
     * that list rather than a copy.
     */
    public List<LocalReviewWord> getFinishedWords() {
        LogUtils2.logError(TAG, "getFinishenReviewWords");
        Collections.sort(mFinishedWords, new Comparator<LocalReviewWord>() {
            @Override
            public int compare(LocalReviewWord lhs, LocalReviewWord rhs) {
                return Integer.compare(lhs.getNextReviewDuration(), rhs.getNextReviewDuration());
            }
        });

        return mFinishedWords;
    }

    public int getCurrentIndex() {
        return mAnswerCount;
    }

    public int getLearningCount() {
        return mLearningWords.size();
    }

    /**
     * The word queued after the current one, or null when fewer than two remain.
     */
    public LocalReviewWord getSecondWord() {
        if (mLearningWords != null && mLearningWords.size() > 1) {
            return mLearningWords.get(1);
        }
        return null;
    }

    public LocalReviewWord getCurrentWord() {
        if (mLearningWords != null && mLearningWords.size() > 0) {
            return mLearningWords.get(0);
        }
        return null;
    }

    public List<LocalReviewWord> getPendingWords() {
        return mPendingWords;
    }

    public int getRememberCount() {
        return mRememberCount;
    }

    /**
     * Must run before any answer: clears the previous session, resolves the user id from the
     * account state, stores the config and loads words on the calling thread; only the online
     * detail fetch is asynchronous.
     */
    public void start(ReviewConfig2 config) {
        reset();
                AccountManager am = AccountManager.getInstance();
        if (am.isLogin() && !am.getUserInfo().isGuest()) {
            mUserId = am.getUserInfo().getUserId();
        } else {
            mUserId = -1;
                    }
        mConfig = config;
        LogUtils2.logError(TAG, "getConfig mReviewType :" + mConfig.reviewType);
        loadReviewWords();
    }

    /**
     * Moves a pending word to the front of the finished list and sets its word-book level with
     * remember true; nothing happens when pending is empty, and true is returned either way.
     */
    public boolean moveFromPendingToFinished(LocalReviewWord word) {
        if (mPendingWords != null && mPendingWords.size() > 0) {
            mPendingWords.remove(word);
            mFinishedWords.add(0, word);
            updateWordBookLevel(word, true);
        }
        return true;
    }

    /**
     * Takes the current word out of the queue into pending after clearing its review history, and
     * sets its word-book level with remember false, which deletes its review record. The remember
     * count is topped up to two for this word so progress can still reach the maximum: a word
     * already known once adds 1, an unanswered one adds 2.
     */
    public boolean markCurrentWordAsNew() {
        if (mLearningWords != null && mLearningWords.size() > 0) {
            LocalReviewWord word = mLearningWords.get(0);
            word.setLastReviewFlow(new ArrayList<>());
            word.setLastReviewTime(null);
            word.setNextReviewTime(null);
            word.setReviewScores(new ArrayList<>());
            word.setReviewTimes(0);
            word.setDurationDay(0);
            mLearningWords.remove(0);
            mPendingWords.add(word);
            updateWordBookLevel(word, false);
            mRememberCount = mRememberCount - word.getmRememberTimes() + 2;
        }
        return true;
    }

    /**
     * Clears the given word's review history and moves it from finished to pending with the same
     * word-book update as markCurrentWordAsNew; the remember count is left unchanged.
     */
    public boolean resetFinishedWord(LocalReviewWord word) {

        if (mFinishedWords != null && mFinishedWords.size() > 0) {
            word.setLastReviewFlow(new ArrayList<>());
            word.setLastReviewTime(null);
            word.setNextReviewTime(null);
            word.setReviewScores(new ArrayList<>());
            word.setReviewTimes(0);
            word.setDurationDay(0);
            mFinishedWords.remove(word);
            mPendingWords.add(word);
            updateWordBookLevel(word, false);
        }
        return true;
    }

    /**
     * Applies an answer to the current word. Returns false when the queue is empty and true
     * otherwise, including for unknown result codes, which change nothing except the question
     * number.
     */
    public boolean submitReviewResult(int result) {
        mAnswerCount++;
        if (mLearningWords != null && mLearningWords.size() > 0) {
            LocalReviewWord word = mLearningWords.get(0);

                        switch (result) {
                // A first known answer raises the remember count to 1 and requeues the word; a
                // known answer when the count is already at least 1 finishes it with a count of 2.
                case RESULT_KNOWN:                     if (word.getmRememberTimes() >= 1) {
                        word.setmRememberTimes(2);

                        word.getLastReviewFlow().add(result);
                        mLearningWords.remove(0);
                        mFinishedWords.add(word);

                        word.setLastReviewTime(ServerTimeUtils.getServerDate());
                        // The score comes from the answer flow's length, e.g. [1, 1] scores 5 and
                        // [0, 1, 1] scores 3, and the next review is the last review time plus the
                        // last computed interval. With no earlier scores, [5] gives 1 day; earlier
                        // [5] plus a new 5 gives intervals [1, 6], so 6 days.
                        word.getReviewScores().add(ReviewUtils.getStepByCount(word.getLastReviewFlow()));
                        int[] intervals = ReviewUtils.calculateIntervals(word.getReviewScores());
                        Date nextDate = null;
                        if (intervals != null && intervals.length > 0) {
                            int days = intervals[intervals.length - 1];
                            nextDate = DateUtilsKt.addDays(word.getLastReviewTime(), days);
                        } else {
                            nextDate = DateUtilsKt.addDays(word.getLastReviewTime(), 1);
                        }

                        word.setNextReviewTime(nextDate);
                        recordKnownWord(word);

                    } else {
                        word.setmRememberTimes(word.getmRememberTimes() + 1);

                        word.getLastReviewFlow().add(result);
                        mLearningWords.remove(0);
                        // The word returns at a random index from about half the remaining count
                        // up to that count, e.g. 2 to 4 with 4 words left; with none left it goes
                        // back to index 0 and is shown again at once.
                        int remainLen = ReviewUtils.getRandomInterval(mLearningWords.size());
                        if (remainLen > mLearningWords.size()) {
                            remainLen = mLearningWords.size();
                        }
                        mLearningWords.add(remainLen, word);
                    }
                    // Counted in both known branches, so a word answered known twice in this
                    // session adds two.
                    mRememberCount++;
                    break;
                // Vague and forget are handled alike: recorded in the flow and requeued the same
                // way without resetting the remember count, so a word already known once finishes
                // on its next known answer.
                case RESULT_VAGUE:
                case RESULT_FORGET:
                    word.getLastReviewFlow().add(result);
                    mLearningWords.remove(0);
                    int remainLen = ReviewUtils.getRandomInterval(mLearningWords.size());
                    if (remainLen > mLearningWords.size()) {
                        remainLen = mLearningWords.size();
                    }
                                        mLearningWords.add(remainLen, word);
                    break;
                default:
                    break;
            }
            if (AppConstants.debugEnabled) {
                LogUtils2.logError(TAG, "Left Word List Start #######");
                for (LocalReviewWord w : mLearningWords) {
                    LogUtils2.logError(TAG, "Word：" + w.getWord());
                }
                LogUtils2.logError(TAG, "Left Word List End #######");
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Raises the stored review count, saves the finished word to the review database, and reports
     * the answer flow as an analytics event. The list text loses its brackets, so flow [0, 1, 1]
     * is sent as "0, 1, 1" and an empty flow as an empty string; always returns true.
     */
    private boolean recordKnownWord(LocalReviewWord reviewWord) {
        ReviewWordHelper wh = new ReviewWordHelper();
        reviewWord.setReviewTimes(reviewWord.getReviewTimes() + 1);
        wh.insertOrReplaceReviewWord(reviewWord, true);

                                                HashMap<String, String> params = new HashMap<String, String>();
        String flow = reviewWord.getLastReviewFlow().toString();
        params.put("flow", flow.substring(1, flow.length() - 1));
        BuriedPointReporter.reportEvent(AppApplication.context, BuriedPointType.WORDLIST_REVIEW_KNOWN, params);
        return true;
    }

    /**
     * Marker placed on setReviewType's parameter; it declares no members, retention or allowed
     * values itself.
     */
    public @interface ReviewType {

    }

    /**
     * Options passed to start(); each setter returns this so calls can be chained, and non-empty
     * words restrict the book and word-list types to those entries.
     */
    public static class ReviewConfig2 {
        public int reviewType = TYPE_NORMAL;

        public long userBookId;

        public List<RawWordTable.DbWordModel> words;

        public int limit = DEFAULT_LIMIT;

        public ReviewConfig2 setReviewType(@ReviewType int type) {
            this.reviewType = type;
            return this;
        }

        public ReviewConfig2 setBookId(long bookId) {
            this.userBookId = bookId;
            return this;
        }

        public ReviewConfig2 setWords(List<RawWordTable.DbWordModel> words) {
            this.words = words;
            return this;
        }

        public ReviewConfig2 setLimit(int limit) {
            this.limit = limit;
            return this;
        }
    }
}
