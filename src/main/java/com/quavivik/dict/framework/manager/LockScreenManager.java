/*
 * Builds and caches the list of lock-screen words (at most MAX_WORD_COUNT), and stores whether the
 * lock screen is switched on. onLockScreenPaused runs initWords, which loads the saved word table
 * and, when the day has changed, rebuilds it from word-book entries followed by lookup history,
 * writes it back through saveWordsToDb and recounts valid words. The shared words list and
 * wordCount are the singleton's state, and isLockScreenOpen reads wordCount, so it reports false
 * until initWords has run. The on/off switch is kept in two places, the preferences and a
 * content-provider row, and hasConflict checks whether another installed app shows its own lock
 * screen.
 */
package com.quavivik.dict.framework.manager;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.quavivik.account.AccountManager;
import com.quavivik.common.util.Logger;
import com.quavivik.dict.configuration.ApplicationConfiguration;
import com.quavivik.dict.configuration.LockScreenContract;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.db.dao.HistoryDaoImpl;
import com.quavivik.dict.framework.db.dao.LockScreenWordDaoImpl;
import com.quavivik.dict.framework.language.Language;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.framework.word.WordServiceCache;
import com.quavivik.dict.greendaolib.History;
import com.quavivik.dict.greendaolib.LockScreenWord;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.PreferenceHelper2;
import com.quavivik.offlineword.WordData;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.db.table.RawBookTable;
import com.quavivik.wordbook.db.table.RawWordTable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LockScreenManager {
    private static final String TAG = "LockScreenManager";
    /**
     * Preference file that holds every lock-screen key used here: the switch, the guide and hint
     * flags, the word index, the last reload timestamp and the cached valid-word count.
     */
    private static final String PREFS_NAME = "statistics_config";
    /**
     * Package and service class checked by hasConflict. The package only counts when its
     * versionCode is at least MIN_WORD_GAMES_VERSION_CODE.
     */
    private static final String WORD_GAMES_PACKAGE = "com.hjwordgames";
    private static final String REMIND_SERVICE_CLASS = "com.hjwordgames.service.RemindReviewService";
    private static final int MIN_WORD_GAMES_VERSION_CODE = 310;
    /**
     * Upper bound on the words read from the table and from the word books, and on the words kept
     * in the list.
     */
    public static final int MAX_WORD_COUNT = 100;
    /**
     * Number of valid words needed before isLockScreenOpen returns true. saveCheckCount stops
     * counting once it reaches this number.
     */
    public static final int MIN_SHOW_COUNT = 5;

    private static LockScreenManager instance;

    /**
     * Short names of the languages LanguageManager knows when the singleton is built. They are
     * passed as the language filter when word-book entries are loaded.
     */
    private List<String> languageCodes = new ArrayList<>();
    /**
     * Shared with callers of getWords. initWords clears and refills this list, so its contents
     * change under whoever holds it.
     */
    private List<LockScreenWord> words = new ArrayList<>();

    /**
     * Cached valid-word count, capped at MIN_SHOW_COUNT. It stays 0 until initWords runs.
     */
    private int wordCount = 0;

    /**
     * Stamped when a reload starts, so that saveWordsToDb can log how long the rebuild took. Zero
     * means no reload has run in this instance.
     */
    private long lastInitTime = 0L;

    private AccountManager account;

    /**
     * The language names are copied once, so later changes to LanguageManager's list are not seen
     * by this instance.
     */
    private LockScreenManager() {
        for (Language language : LanguageManager.getInstance().languages) {
            languageCodes.add(language.getShortName());
        }
        this.account = AccountManager.getInstance();
    }

    /**
     * Upserts the single provider row with _ID 0. It queries that row's URI, updates the row if
     * one comes back, and otherwise inserts at the authority URI. Exceptions are swallowed, so on
     * failure the provider row can differ from the preference that callers also write.
     */
    private void saveLockScreenState(boolean isOpen) {
        ContentValues values = new ContentValues();
        values.put("_ID", 0);
        values.put("OPEN", isOpen ? 1 : 0);
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://com.quavivik.dict.provider/lock_screen/0");
            ContentResolver resolver = AppApplication.appContext.getContentResolver();
            cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                resolver.update(uri, values, null, null);
            } else {
                resolver.insert(LockScreenContract.AUTHORITY_URI, values);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The saved table is loaded into words first, so the list is usable even when no rebuild
     * follows. The saved timestamp then decides whether to rebuild.
     */
    private void initWords() {
        List<LockScreenWord> lockScreenWords = new LockScreenWordDaoImpl().findWords(MAX_WORD_COUNT);
        this.words.clear();
        if (lockScreenWords != null) {
            this.words.addAll(lockScreenWords);
        }

        // 检查上次读取锁屏单词的时间跟现在的时间是否在同一天
        long lastInitTime = PreferenceHelper2.getLong5(AppApplication.appContext,
                PREFS_NAME, "lock_screen_last_init");

        long currentTime = System.currentTimeMillis();

        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(new Date(currentTime));
        int currentDay = currentCalendar.get(Calendar.DAY_OF_YEAR);

        Calendar lastInitCalendar = Calendar.getInstance();
        lastInitCalendar.setTime(new Date(lastInitTime));
        int lastInitDay = lastInitCalendar.get(Calendar.DAY_OF_YEAR);

        // Reload when no timestamp is stored, or when the day-of-year differs and the stored time
        // is in the past. For example, saved on day 120 and now day 121 gives a reload, while a
        // stored time later than now keeps the current table.
        if (lastInitTime == 0 || (currentDay != lastInitDay && lastInitTime < currentTime)) {
            // 距上次读取已经过了一天，则需要更新单词列表
            words.clear();
            reloadWords();
        } else {
            // Without a reload the count is not recomputed, so the value saved with the last
            // reload decides isLockScreenOpen.
            this.wordCount = PreferenceHelper2.getInt5(AppApplication.appContext,
                    PREFS_NAME, "lock_screen_check_count");
        }
    }

    /**
     * Returns null when no lexicon has the given id. Otherwise it returns whatever that lexicon
     * service's findWord gives.
     */
    public static WordData queryOfflineWord(String word, String pron, int lexiconId) {
        LexiconEntry lexiconEntry = LexiconLoader.getLexiconById(lexiconId);

        if (lexiconEntry == null) {
            return null;
        }

        return WordServiceCache.getInstance().getService(lexiconEntry, true).findWord(word, pron);
    }

    /**
     * Source 1 is the value addHistoryWords gives history entries. Those entries also need an
     * offline entry with a non-empty explanation. Every word, whatever its source, needs a
     * non-empty explain of its own.
     */
    public static boolean isWordValid(LockScreenWord word) {
        if (word.getSource() == 1) {
            WordData data = queryOfflineWord(word.getWord(), word.getPronounce(), word.getLangs());
            if (data == null) return false;
            if (TextUtils.isEmpty(data.getExplan())) return false;
        }

        return !TextUtils.isEmpty(word.getExplain());
    }

    /**
     * Caches how many valid words exist, capped at MIN_SHOW_COUNT. Counting stops at the fifth
     * valid word, so at most that many lexicon lookups succeed before the early return. With fewer
     * than MIN_SHOW_COUNT words nothing is validated and a count of 0 is stored.
     */
    private void saveCheckCount() {
        wordCount = 0;
        if (words.size() >= MIN_SHOW_COUNT) {
            for (LockScreenWord word : words) {
                if (isWordValid(word)) {
                    wordCount++;
                    if (wordCount >= MIN_SHOW_COUNT) {
                        PreferenceHelper2.putInt(AppApplication.appContext,
                                PREFS_NAME, "lock_screen_check_count", MIN_SHOW_COUNT);
                        return;
                    }
                }
            }
            PreferenceHelper2.putInt(AppApplication.appContext,
                    PREFS_NAME, "lock_screen_check_count", wordCount);
        } else {
            PreferenceHelper2.putInt(AppApplication.appContext,
                    PREFS_NAME, "lock_screen_check_count", wordCount);
        }
    }

    /**
     * Reads the OPEN column of the first row at the legacy provider URI. It returns -1 when the
     * query yields no cursor, no rows or an exception, and hasConflict treats that value as
     * unknown.
     */
    private int queryLockScreenOpenState() {
        ContentResolver resolver = AppApplication.appContext.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(LockScreenContract.LEGACY_AUTHORITY_URI, new String[]{"OPEN"},
                    null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtils2.logErrorWithStack(TAG, "get Cichang LockScreen status failed..", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return -1;
    }

    /**
     * Creates the singleton lazily, taking the class lock only while no instance exists yet.
     */
    public static LockScreenManager getInstance() {
        if (instance == null) {
            synchronized (LockScreenManager.class) {
                if (instance == null) {
                    instance = new LockScreenManager();
                }
            }
        }
        return instance;
    }

    /**
     * Collects up to MAX_WORD_COUNT entries: the default word book first, then each other book in
     * the order returned. Each request asks only for the slots that are left. For example, 70
     * default words leave a limit of 30 for the next book, and once that book adds 30 the loop
     * returns. The default book is skipped in the second pass so its words are not loaded twice.
     */
    private List<RawWordTable.DbWordModel> loadRawWords(long userId) {
        RawBookTable.DbBookModel defaultBook = HJKitWordBookAgent.syncGetDefaultWordBook(userId);
        List<RawWordTable.DbWordModel> unionWords = new ArrayList<>();

        if (defaultBook != null) {
            List<RawWordTable.DbWordModel> defaultWords = HJKitWordBookAgent.syncLoadAllWordWithBookId(defaultBook.getId(),
                    userId, null, languageCodes, "time", MAX_WORD_COUNT);
            if (defaultWords != null && !defaultWords.isEmpty()) {
                unionWords.addAll(defaultWords);
            }
            if (unionWords.size() >= MAX_WORD_COUNT) {
                return unionWords;
            }
        }

        List<RawBookTable.DbBookModel> customBooks = HJKitWordBookAgent.syncGetWordBook(userId);

        if (customBooks != null) {
            for (RawBookTable.DbBookModel book : customBooks) {
                if (unionWords.size() >= MAX_WORD_COUNT) {
                    return unionWords;
                } else if (book.isDefault()) {
                    continue;
                }

                int limit = MAX_WORD_COUNT - unionWords.size();
                List<RawWordTable.DbWordModel> bookWords = HJKitWordBookAgent.syncLoadAllWordWithBookId(book.getId(),
                        userId, null, languageCodes, "time", limit);
                if (bookWords != null && !bookWords.isEmpty()) {
                    unionWords.addAll(bookWords);
                }
            }
        }

        return unionWords;
    }

    /**
     * Word-book entries fill the list before history, so history only takes the slots that remain.
     * lastInitTime is stamped before loading, so the duration that saveWordsToDb logs covers the
     * whole rebuild.
     */
    private void reloadWords() {
        List<RawWordTable.DbWordModel> rawWords = loadRawWords(account.getUserId());

        lastInitTime = System.currentTimeMillis();

        if (!rawWords.isEmpty()) {
            addRawWords(rawWords);
        }

        addHistoryWords();

        saveWordsToDb();
    }

    /**
     * Returns without adding anything when the list is already full, when either language is
     * missing, or when no lexicon pairs the user's chosen language with the default language.
     * Otherwise it appends history entries, skipping any that lack source text or translation, and
     * stops when the list reaches MAX_WORD_COUNT.
     */
    private void addHistoryWords() {
        if (words.size() >= MAX_WORD_COUNT) {
            return;
        }

        String userSetLanguageCode = (String) ApplicationConfiguration.getInstance().getConfiguration(ApplicationConfiguration.ConfigFieldIds.CURRENT_LANGUAGE_ID);
        Language userSetLanguage = LanguageManager.getInstance().findEnabledByCode(userSetLanguageCode);
        Language defaultLanguage = LanguageManager.getInstance().defaultLanguage;

        if (userSetLanguage == null || defaultLanguage == null) {
            return;
        }

        LexiconEntry lexiconEntry = LexiconLoader.getLexiconByLangPair(userSetLanguage.getShortName(), defaultLanguage.getShortName());

        if (lexiconEntry != null) {
            List<History> histories = HistoryDaoImpl.instance().findHistory(lexiconEntry.getType());

            if (histories == null || histories.isEmpty()) {
                return;
            }

            for (History history : histories) {
                LogUtils2.logWarn(TAG, "queryHistory history : " + history.getTranslatedText());

                String mean = history.getTranslatedText();
                String word = history.getToTranslateText();
                String ph = history.getPronounce();

                if (TextUtils.isEmpty(mean) || TextUtils.isEmpty(word)) {
                    continue;
                }

                // The new word's id is its position in the list. Source 1 marks it as history,
                // which isWordValid later checks against the offline lexicon.
                long i = words.size();
                LockScreenWord lockScreenWord = new LockScreenWord(Long.valueOf(i), new Date(history.getTime().getTime()), new Date(), lexiconEntry.getType(), 1,
                        mean, ph, word, null, null, false);

                // The duplicate test relies on LockScreenWord.equals.
                if (!words.contains(lockScreenWord)) {
                    words.add(lockScreenWord);
                }

                if (words.size() == MAX_WORD_COUNT) {
                    return;
                }
            }
        }
    }

    /**
     * Turns each word-book entry whose language pair maps to a known lexicon into a source-0 word.
     * Entries with no lexicon, no word or no translation are skipped. Each id is the list size
     * before the add, so ids continue after any words already present.
     */
    private void addRawWords(List<RawWordTable.DbWordModel> rawWords) {
        for (int i = 0; i < rawWords.size(); ++i) {
            RawWordTable.DbWordModel rawWordModel = rawWords.get(i);

            LogUtils2.logWarn(TAG, "queryRawWords rawWord : " + rawWordModel.getWord());
            LexiconEntry lexiconEntry = LexiconLoader.getLexiconByLangPair(rawWordModel.getFromLang(),
                    rawWordModel.getToLang());
            if (lexiconEntry != null) {
                String mean = rawWordModel.getWord();
                String word = rawWordModel.getTrans();
                String ph = rawWordModel.getSymbol();
                if (TextUtils.isEmpty(mean) || TextUtils.isEmpty(word)) {
                    continue;
                }
                if (words == null || words.size() == 0) {
                    words = new ArrayList<>();
                }

                long index = words.size();
                LockScreenWord lockScreenWord = new LockScreenWord(Long.valueOf(index), new Date(rawWordModel.getAddTime()), new Date(), lexiconEntry.getType(), 0,
                        mean, ph, word, null, rawWordModel.getAudio(), false);
                words.add(lockScreenWord);

                if (index == MAX_WORD_COUNT) {
                    return;
                }
            }
        }
    }

    /**
     * An empty list writes nothing and leaves the timestamp as it was, so the next initWords tries
     * the rebuild again. Otherwise the table is replaced outright (delete, then insert) and the
     * valid count is recomputed. The display index is then reset to 0, and the timestamp is
     * written last.
     */
    private void saveWordsToDb() {

        if (words.isEmpty()) {
            return;
        }

        LockScreenWordDaoImpl.instance().deleteAll();
        LockScreenWordDaoImpl.instance().addWords(words);

        saveCheckCount();

        if (lastInitTime != 0) {
            LogUtils2.logError(TAG, "update Words costs : " + (System.currentTimeMillis() - lastInitTime) + "ms");
        }

        // 重置Index
        PreferenceHelper2.putInt(AppApplication.appContext,
                PREFS_NAME, "lock_screen_words_index", 0);

        // 保存时间戳
        PreferenceHelper2.putLong(AppApplication.appContext,
                PREFS_NAME, "lock_screen_last_init", System.currentTimeMillis());
    }

    /**
     * For example, with only 4 valid words this returns false even though the switch is on.
     */
    public boolean isLockScreenOpen() {
        Logger.d(TAG, "isLockScreenOpen() --> " + isEnabled() + " mWordCount --> " + wordCount);

        // 开关打开了 & 读取的单词数 >= 5个
        return isEnabled() && wordCount >= MIN_SHOW_COUNT;
    }

    /**
     * Returns false at once when the "lock_screen_need_check_conflict" flag is false; the flag
     * defaults to true. Otherwise a conflict is only possible when the package in
     * WORD_GAMES_PACKAGE is installed at a high enough version.
     */
    public boolean hasConflict() {
        boolean needCheckConflict = PreferenceHelper2.getBooleanWithDefault(AppApplication.appContext, PREFS_NAME, "lock_screen_need_check_conflict", true);

        if (!needCheckConflict) {
            return false;
        }

        PackageManager packageManager = AppApplication.appContext.getPackageManager();
        boolean isWordGamesInstalled = false;
        try {
            PackageInfo info = packageManager.getPackageInfo(WORD_GAMES_PACKAGE, 0);
            // A missing package throws NameNotFoundException, which is caught below. Both that
            // case and an older versionCode leave the flag false, which means no conflict.
            if (info != null && info.versionCode >= MIN_WORD_GAMES_VERSION_CODE) {
                isWordGamesInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (isWordGamesInstalled) {
            int openState = queryLockScreenOpenState();
            // An OPEN value of 0 or 1 decides the answer directly. Any other value, including -1
            // from a failed query, falls back to searching the running services for the remind
            // service. If that service list is null, the switch breaks and the method returns
            // false.
            switch (openState) {
                default:
                    ActivityManager activityManager = (ActivityManager) AppApplication.appContext
                            .getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningServiceInfo> serviceInfos = activityManager
                            .getRunningServices(Integer.MAX_VALUE);
                    if (serviceInfos != null) {
                        for (ActivityManager.RunningServiceInfo info : serviceInfos) {
                            ComponentName component = info.service;
                            if (REMIND_SERVICE_CLASS.equals(component.getClassName())
                                    && WORD_GAMES_PACKAGE.equals(component.getPackageName())) {
                                return true;
                            }
                        }
                        return false;
                    }
                    break;
                case 0:
                    return false;
                case 1:
                    return true;
            }
        }
        return false;
    }

    /**
     * 关闭锁屏
     */
    public void disableLockScreen() {
        // Writes both the preference and the provider row. isEnabled reads only the preference.
        PreferenceHelper2.putBoolean(AppApplication.appContext,
                PREFS_NAME, "lock_screen_can_show", false);

        saveLockScreenState(false);
    }

    public List<LockScreenWord> getWords() {
        // Returns the live list rather than a copy, so a later initWords changes what the caller
        // holds.
        return this.words;
    }

    public void onLockScreenPaused() {
        // The only method here that reloads words and recomputes wordCount.
        initWords();
    }

    /**
     * 判断用户是否开启了单词锁屏
     */
    public boolean isEnabled() {
        // Defaults to true, so the lock screen counts as enabled until disableLockScreen writes
        // false.
        return PreferenceHelper2.getBooleanWithDefault(AppApplication.appContext,
                PREFS_NAME, "lock_screen_can_show", true);
    }

    /**
     * 判断是否已经显示过单词锁屏介绍页了
     */
    public boolean shouldShowGuide() {
        return PreferenceHelper2.getBooleanWithDefault(AppApplication.appContext,
                PREFS_NAME, "lock_screen_guide_show", true);
    }

    /**
     * 判断是否要显示单词锁屏提醒
     */
    public boolean isHintShown() {
        // Defaults to true until dismissHint writes false.
        return PreferenceHelper2.getBooleanWithDefault(AppApplication.appContext,
                PREFS_NAME, "lock_screen_hint_show", true);
    }

    /**
     * 隐藏单词锁屏提醒
     */
    public void dismissHint() {
        if (isHintShown()) {
            PreferenceHelper2.putBoolean(AppApplication.appContext,
                    PREFS_NAME, "lock_screen_hint_show", false);
        }
    }

    /**
     * 开启锁屏
     */
    public void enableLockScreen() {
        // Makes the same two writes as disableLockScreen, with the opposite value.
        PreferenceHelper2.putBoolean(AppApplication.appContext,
                PREFS_NAME, "lock_screen_can_show", true);
        saveLockScreenState(true);
    }
}
