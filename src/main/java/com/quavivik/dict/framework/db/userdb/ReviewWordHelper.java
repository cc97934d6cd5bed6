/*
 * Keeps the user's local table of words scheduled for review, in a greenDAO database where each
 * row is keyed by an md5 built from the word text, word id, book id and language pair. Rows arrive
 * from a server sync that is merged by server raw id, from local review results, and from wordbook
 * entries. Most writes also add or remove matching review-log rows through ReviewLogHelper and
 * then notify ReviewChangedObservable. Reads pick due words, meaning rows whose next review time
 * is at or before the next 04:00 boundary of server time from getTodayDividerTime. Converters move
 * data between the database entity, LocalReviewWord and wordbook models, and store score lists as
 * bracketed comma text.
 */
package com.quavivik.dict.framework.db.userdb;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavivik.account.AccountManager;
import com.quavivik.common.util.HashUtils;
import com.quavivik.dict.framework.http.RspModel.WordEntryResultDict;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.framework.review.LocalReviewWord;
import com.quavivik.dict.framework.review.ReviewChangedObservable;
import com.quavivik.dict.framework.review.ReviewUtils;
import com.quavivik.dict.framework.word.WordServiceCache;
import com.quavivik.dict.utils.CostLogUtil;
import com.quavivik.dict.utils.DateUtilsKt;
import com.quavivik.dict.utils.JsonUtils;
import com.quavivik.dict.utils.ServerTimeUtils;
import com.quavivik.dictuserdblib.DaoMaster;
import com.quavivik.dictuserdblib.DaoSession;
import com.quavivik.dictuserdblib.ReviewLog;
import com.quavivik.dictuserdblib.ReviewWord;
import com.quavivik.dictuserdblib.ReviewWordDao;
import com.quavivik.offlineword.WordData;
import com.quavivik.wordbook.db.impl.WordImpl;
import com.quavivik.wordbook.db.table.RawWordTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Holds no instance state, since every method opens its own DAO, so callers can create a new
 * instance per call.
 */
public class ReviewWordHelper {
    private final static String TAG = "ReviewWordHelper";

    /**
     * Hour of the daily boundary used by every due-word query: a word counts as due if its next
     * review time is at or before the next 04:00 of server time.
     */
    public static final int DIVIDER_DAY_HOUR = 4;


    /**
     * Merges server rows into the local table with a merge-join on server_raw_id. When an incoming
     * row is newer than its local match, it takes the local row's identity fields and md5, and the
     * matching review logs get that md5 too. Rows that end with no md5 are dropped together with
     * their logs. The rest are upserted and the logs stored. reviewRecords must have at least one
     * element once the local table is non-empty, because its iterator is read without a hasNext
     * check.
     */
    public void insertOrUpdateReviewWords(List<ReviewWord> wordList, @NonNull List<ReviewLog> reviewRecords) {
        if (wordList == null || wordList.isEmpty()) {
            return;
        }

        CostLogUtil.recordStart("insertOrUpdateReviewWords");
        ReviewWordDao dao = getGreenDao();

        // Both input lists are sorted in place, so the caller sees its lists reordered; the merge
        // below depends on incoming words, logs and local rows all sharing ascending server_raw_id
        // order.
        Collections.sort(wordList, new Comparator<ReviewWord>() {
            @Override
            public int compare(ReviewWord o1, ReviewWord o2) {
                return o1.getServer_raw_id().compareTo(o2.getServer_raw_id());
            }
        });

        Collections.sort(reviewRecords, new Comparator<ReviewLog>() {
            @Override
            public int compare(ReviewLog o1, ReviewLog o2) {
                return o1.getServer_raw_id().compareTo(o2.getServer_raw_id());
            }
        });

        // Local rows are loaded in the same ascending id order as the sorted incoming list, so
        // both cursors can move forward in step.
        List<ReviewWord> localWords = dao.queryBuilder().orderAsc(ReviewWordDao.Properties.Server_raw_id).list();

        // If the local table is empty, the whole merge, insert and log step is skipped and nothing
        // from wordList is written.
        if (localWords.size() > 0) {

            Iterator<ReviewWord> watcher = wordList.iterator();
            Iterator<ReviewWord> updaterWatcher = localWords.iterator();
            Iterator<ReviewLog> recordWatcher = reviewRecords.iterator();

            ReviewWord model = watcher.next();
            ReviewWord localModel = updaterWatcher.next();
            ReviewLog recordModel = recordWatcher.next();

            // Example with incoming ids [3,5,7] and local ids [1,5,9]: local 1 < 3 moves local to
            // 5; local 5 > 3 moves incoming to 5; 5 == 5 merges and moves both to 9 and 7; then 9
            // <= 7 is false and no incoming row is left, so the loop ends.
            while (localModel.getServer_raw_id() <= model.getServer_raw_id() ||
                    watcher.hasNext()) {

                // The local cursor is ahead, so the incoming row has no local match; move to the
                // next incoming row.
                if (localModel.getServer_raw_id() > model.getServer_raw_id()) {
                    model = watcher.next();
                    continue;
                }

                // The incoming cursor is ahead; move the local cursor forward, or stop once local
                // rows run out, because no later incoming row can match.
                if (localModel.getServer_raw_id() < model.getServer_raw_id()) {
                    if (updaterWatcher.hasNext()) {
                        localModel = updaterWatcher.next();
                    } else {
                        break;
                    }

                    continue;
                }

                // The incoming row wins when the local row was never reviewed or was reviewed
                // earlier. Copying book, word, language, ext and md5 from the local row makes the
                // upsert replace the existing row under its current md5 key, while the scheduling
                // fields come from the server.
                if (localModel.getLast_review_time() == null
                        || localModel.getLast_review_time().getTime() < model.getLast_review_time().getTime()) {
                    model.setBook_id(localModel.getBook_id());
                    model.setWord_id(localModel.getWord_id());
                    model.setTo_lan(localModel.getTo_lan());
                    model.setFrom_lan(localModel.getFrom_lan());
                    model.setWord_ext(localModel.getWord_ext());
                    model.setWord(localModel.getWord());
                    model.setWord_md5(localModel.getWord_md5());
                    // update review record wordmd5
                    while (Objects.equals(recordModel.getServer_raw_id(), model.getServer_raw_id()) ||
                            recordModel.getServer_raw_id() <= model.getServer_raw_id()) {
                        // The log cursor only moves forward. It stops on the first log whose id is
                        // above the current word's, so that log is checked again for the next
                        // matched word and no log is visited twice.
                        if (Objects.equals(recordModel.getServer_raw_id(), model.getServer_raw_id())) {
                            recordModel.setWord_md5(model.getWord_md5());
                        }

                        if (recordWatcher.hasNext()) {
                            recordModel = recordWatcher.next();
                        } else {
                            break;
                        }
                    }
                }

                // After a match both cursors advance together, so the loop ends as soon as either
                // list has no next element.
                if (!updaterWatcher.hasNext() ||
                        !watcher.hasNext()) {
                    break;
                }

                localModel = updaterWatcher.next();
                model = watcher.next();
            }

            // clean invalid data
            for (int i = wordList.size() - 1; i >= 0; i--) {
                // An incoming row still has no md5 if it found no local match, or if its local
                // match was newer and it came with none. Such rows and every log with the same
                // server id are removed; walking backwards keeps the remaining indexes valid.
                if (TextUtils.isEmpty(wordList.get(i).getWord_md5())) {
                    for (int j = reviewRecords.size() - 1; j >= 0; j--) {
                        if (Objects.equals(reviewRecords.get(j).getServer_raw_id(),
                                wordList.get(i).getServer_raw_id())) {
                            reviewRecords.remove(j);
                        }
                    }
                    wordList.remove(i);
                }
            }


            // Upsert by primary key, so merged rows overwrite their local counterparts and
            // unmatched rows that carried their own md5 are added.
            dao.insertOrReplaceInTx(wordList);
            ReviewChangedObservable.getInstance().notifyChanged();

            if (reviewRecords.size() > 0) {
                ReviewLogHelper helper = new ReviewLogHelper();
                helper.insertLogs(reviewRecords);
            }
        }

        CostLogUtil.stopTiming("insertOrUpdateReviewWords");
    }

    /**
     * Clears every review word of the current user. With isSync true, the user's review logs are
     * cleared as well. isSync is unboxed, so it must be non-null.
     */
    public void deleteAllReviewWords(Boolean isSync) {
        CostLogUtil.recordStart("deleteAllReviewWords");
        ReviewWordDao dao = getGreenDao();

        dao.deleteAll();

        if (isSync) {
            // 同时将此用户的上报记录删除
            ReviewLogHelper helper = new ReviewLogHelper();
            helper.deleteAllLogBy();
        }

        ReviewChangedObservable.getInstance().notifyChanged();
        CostLogUtil.stopTiming("deleteAllReviewWords");
    }

    /**
     * Works like deleteAllReviewWords but on the database from
     * UserDbOpenDBHelper.getUnloginInstance(). It wraps the raw SQLiteDatabase directly in a
     * DaoMaster and calls the static log cleanup of ReviewLogHelper.
     */
    public static void deleteAllUnloginReviewWord(Boolean isSync) {
        UserDbOpenDBHelper helper = UserDbOpenDBHelper.getUnloginInstance();
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.newSession();
        ReviewWordDao reviewWordDao = daoSession.getReviewWordDao();
        reviewWordDao.deleteAll();
        if (isSync) {
            // 同时将此用户的上报记录删除
            ReviewLogHelper.deleteAllUnloginReviewLog();
        }
    }

    /**
     * Deletes the given entities by key. With isSync true, it also deletes the review logs whose
     * md5 matches any of them.
     */
    public void deleteReviewWords(List<ReviewWord> wordList, Boolean isSync) {
        if (wordList == null || wordList.isEmpty()) {
            return;
        }

        CostLogUtil.recordStart("deleteReviewWords");
        ReviewWordDao dao = getGreenDao();

        // 删除乱词
        dao.deleteInTx(wordList);

        // The md5s are read from the in-memory entities after the rows are gone, which works
        // because deleteInTx removes database rows only, not the objects' field values.
        if (isSync) {
            List<String> wordMd5s = new ArrayList<>();

            for (int i = 0; i < wordList.size(); i++) {
                wordMd5s.add(wordList.get(i).getWord_md5());
            }

            //同时将此乱词的上报记录删除
            ReviewLogHelper helper = new ReviewLogHelper();
            helper.deleteLogByWordMd5(wordMd5s);
        }

        ReviewChangedObservable.getInstance().notifyChanged();
        CostLogUtil.stopTiming("deleteReviewWords");
    }

    /**
     * Deletes every row with this md5 through a single DELETE statement and, when syncing, the
     * logs for the same md5. An empty or null md5 returns without touching the database or
     * notifying.
     */
    public void deleteReviewWordsByWordMD5(String wordMD5, Boolean isSync) {
        if (TextUtils.isEmpty(wordMD5)) {
            return;
        }

        CostLogUtil.recordStart("deleteReviewWordsByWordMD5");
        ReviewWordDao dao = getGreenDao();

        // 删除乱词
        dao.queryBuilder().where(ReviewWordDao.Properties.Word_md5.eq(wordMD5)).buildDelete().executeDeleteWithoutDetachingEntities();

        if (isSync) {
            //同时将此乱词的上报记录删除
            ReviewLogHelper helper = new ReviewLogHelper();
            helper.deleteLogByWordMd5(wordMD5);
        }

        ReviewChangedObservable.getInstance().notifyChanged();
        CostLogUtil.stopTiming("deleteReviewWordsByWordMD5");
    }

    /**
     * List form of the md5 delete. The IN clause is sent in chunks of at most 800 bound values,
     * because SQLite limits how many parameters one statement may bind.
     */
    public void deleteReviewWordsByWordMD5(List<String> wordMD5s, Boolean isSync) {
        if (wordMD5s == null || wordMD5s.isEmpty()) {
            return;
        }

        CostLogUtil.recordStart("deleteReviewWordsByWordMD5");
        ReviewWordDao dao = getGreenDao();

        // 删除乱词
        if (wordMD5s.size() > 800) {
            List<String> subWordMD5s = null;

            // Chunk count is the ceiling of size/800: for 1,700 md5s it is 3, giving slices
            // [0,800), [800,1600) and [1600,1700), with the last slice taking the remainder.
            int days = (int) (wordMD5s.size() % 800 == 0 ? wordMD5s.size() / 800 : wordMD5s.size() / 800 + 1);

            for (int i = 0; i < days; i++) {
                if (i == days - 1) {
                    subWordMD5s = wordMD5s.subList(i * 800, wordMD5s.size());
                } else {
                    subWordMD5s = wordMD5s.subList(i * 800, (i + 1) * 800);
                }

                dao.queryBuilder().where(ReviewWordDao.Properties.Word_md5.in(subWordMD5s)).buildDelete().executeDeleteWithoutDetachingEntities();
            }

        } else {
            dao.queryBuilder().where(ReviewWordDao.Properties.Word_md5.in(wordMD5s)).buildDelete().executeDeleteWithoutDetachingEntities();
        }

        // The log deletion gets its own copy of the md5 list rather than the caller's list.
        if (isSync) {
            List<String> wordMd5Arr = new ArrayList<>();

            for (int i = 0; i < wordMD5s.size(); i++) {
                wordMd5Arr.add(wordMD5s.get(i));
            }

            //同时将此乱词的上报记录删除
            ReviewLogHelper helper = new ReviewLogHelper();
            helper.deleteLogByWordMd5(wordMd5Arr);
        }

        ReviewChangedObservable.getInstance().notifyChanged();
        CostLogUtil.stopTiming("deleteReviewWordsByWordMD5");
    }

    /**
     * The rows are read before they are deleted so their md5s are still available for removing the
     * matching review logs afterwards.
     */
    public void deleteReviewWordsByBookid(Long bookId) {
        CostLogUtil.recordStart("deleteReviewWordsByBookid");
        ReviewWordDao dao = getGreenDao();
        List<ReviewWord> wordList = dao.queryBuilder().where(ReviewWordDao.Properties.Book_id.eq(bookId)).list();

        dao.queryBuilder().where(ReviewWordDao.Properties.Book_id.eq(bookId)).buildDelete().executeDeleteWithoutDetachingEntities();

        if (wordList == null || wordList.size() > 0) {
            List<String> wordMd5Arr = new ArrayList<>();

            for (int i = 0; i < wordList.size(); i++) {
                wordMd5Arr.add(wordList.get(i).getWord_md5());
            }

            //同时将此乱词的上报记录删除
            ReviewLogHelper helper = new ReviewLogHelper();
            helper.deleteLogByWordMd5(wordMd5Arr);
        }
        ReviewChangedObservable.getInstance().notifyChanged();
        CostLogUtil.stopTiming("deleteReviewWordsByBookid");
    }

    /**
     * Removes review words whose book is not in bookIds, along with their logs. An empty or null
     * list returns at once, leaving every row in place.
     */
    public void deleteReviewWordsByNotInBookids(List<Long> bookIds) {
        if (bookIds == null || bookIds.isEmpty()) {
            return;
        }

        CostLogUtil.recordStart("deleteReviewWordsByNotInBookids");
        ReviewWordDao dao = getGreenDao();
        List<ReviewWord> wordList = new ArrayList<>();

        if (bookIds.size() > 800) {
            List<Long> subBookIds = null;

            // When the list is split into chunks, each chunk's NOT IN query returns rows missing
            // only from that chunk. keepNotInBooks then filters against the full list, so a row is
            // deleted only if its book is absent from every chunk. After the first chunk has run,
            // later chunks find nothing left to delete.
            int days = (int) (bookIds.size() % 800 == 0 ? bookIds.size() / 800 : bookIds.size() / 800 + 1);

            for (int i = 0; i < days; i++) {
                if (i == days - 1) {
                    subBookIds = bookIds.subList(i * 800, bookIds.size());
                    wordList = keepNotInBooks(dao.queryBuilder().where(ReviewWordDao.Properties.Book_id.notIn(subBookIds)).list(), bookIds);
                    dao.deleteInTx(wordList);
                } else {
                    subBookIds = bookIds.subList(i * 800, (i + 1) * 800);
                    wordList = keepNotInBooks(dao.queryBuilder().where(ReviewWordDao.Properties.Book_id.notIn(subBookIds)).list(), bookIds);
                    dao.deleteInTx(wordList);
                }

                if (wordList == null || wordList.size() > 0) {
                    List<String> wordMd5Arr = new ArrayList<>();

                    for (int j = 0; j < wordList.size(); j++) {
                        wordMd5Arr.add(wordList.get(j).getWord_md5());
                    }

                    //同时将此乱词的上报记录删除
                    ReviewLogHelper helper = new ReviewLogHelper();
                    helper.deleteLogByWordMd5(wordMd5Arr);
                }
            }
        } else {
            // With 800 or fewer ids, the rows are read first to collect their md5s, then removed
            // with one DELETE over the same condition.
            wordList = dao.queryBuilder().where(ReviewWordDao.Properties.Book_id.notIn(bookIds)).list();
            dao.queryBuilder().where(ReviewWordDao.Properties.Book_id.notIn(bookIds)).buildDelete().executeDeleteWithoutDetachingEntities();

            if (wordList == null || wordList.size() > 0) {
                List<String> wordMd5Arr = new ArrayList<>();

                for (int i = 0; i < wordList.size(); i++) {
                    wordMd5Arr.add(wordList.get(i).getWord_md5());
                }

                //同时将此乱词的上报记录删除
                ReviewLogHelper helper = new ReviewLogHelper();
                helper.deleteLogByWordMd5(wordMd5Arr);
            }
        }

        ReviewChangedObservable.getInstance().notifyChanged();
        CostLogUtil.stopTiming("deleteReviewWordsByNotInBookids");
    }


    /**
     * Adds incoming words not yet stored, matched by md5. An incoming word whose md5 already
     * exists locally is dropped from the write, unless the local row has no server id (null or 0).
     * In that case the local row takes the incoming id and is written back instead. The caller's
     * list is changed in place and ends up holding exactly the rows that were written.
     */
    public void insertIfnotReviewWords(List<ReviewWord> wordList, boolean refreshServerRawId) {
        if (wordList == null || wordList.isEmpty()) {
            return;
        }

        CostLogUtil.recordStart("insertIfnotReviewWords");
        ReviewWordDao dao = getGreenDao();
        HashMap<String, ReviewWord> wordMap = new HashMap<>();

        // The md5 map keeps the last incoming word for a duplicate md5, so only that object is
        // swapped for the local row below.
        for (ReviewWord word : wordList) {
            wordMap.put(word.getWord_md5(), word);
        }

        List<ReviewWord> reviewWordList = dao.queryBuilder().list();

        if (reviewWordList != null && reviewWordList.size() > 0) {
            for (ReviewWord word : reviewWordList) {
                // Local rows that already have a server id are kept as they are: the incoming
                // duplicate is removed and nothing is written for that md5.
                if (wordMap.containsKey(word.getWord_md5())) {
                    ReviewWord newWord = wordMap.get(word.getWord_md5());
                    if (word.getServer_raw_id() == null || word.getServer_raw_id() == 0) {
                        word.setServer_raw_id(newWord.getServer_raw_id());
                        wordList.add(word); //将本地已存在，但没有id的乱词再添加进去
                    }
                    wordList.remove(newWord);
                }
            }
        }

        // Runs even if every incoming word was dropped above; the empty list then writes nothing,
        // but observers are still notified.
        dao.insertOrReplaceInTx(wordList);
        if (refreshServerRawId)
            new ReviewLogHelper().refreshServerRawID(wordList); //只要有id的乱词在更新本地乱词的同时也更新本地上报记录
        ReviewChangedObservable.getInstance().notifyChanged();
        CostLogUtil.stopTiming("insertIfnotReviewWords");
    }

    /**
     * Plain upsert by md5 key with no log handling; it notifies observers only when the list is
     * non-empty.
     */
    public void insertOrReplaceReviewWords(List<ReviewWord> wordList) {
        if (wordList == null || wordList.isEmpty()) {
            return;
        }

        CostLogUtil.recordStart("insertOrReplaceReviewWords");
        ReviewWordDao dao = getGreenDao();

        dao.insertOrReplaceInTx(wordList);
        ReviewChangedObservable.getInstance().notifyChanged();
        CostLogUtil.stopTiming("insertOrReplaceReviewWords");
    }

    /**
     * Converts and upserts the local words. When syncing, it also writes one review log per word,
     * taking the word's last score and last review time. Each word must then have at least one
     * score, since the last element is read without a size check.
     */
    public void insertOrReplaceByLocalReviewWord(List<LocalReviewWord> wordList, Boolean isSync) {
        if (wordList == null || wordList.isEmpty()) {
            return;
        }
        CostLogUtil.recordStart("insertOrReplaceByLocalReviewWord");
        insertOrReplaceReviewWords(covertLocal2DB(wordList));
        if (isSync) {
            ArrayList<ReviewLog> reviewLogs = new ArrayList<>();
            for (LocalReviewWord word : wordList) {
                ReviewLog reviewLog = new ReviewLog();
                reviewLog.setServer_raw_id(word.getWordServerRawId());
                reviewLog.setWord_md5(word.getWordMd5());
                reviewLog.setReview_score(word.getReviewScores().get(word.getReviewScores().size() - 1));
                reviewLog.setReview_end_time(word.getLastReviewTime());
                reviewLogs.add(reviewLog);
            }
            ReviewLogHelper logHelper = new ReviewLogHelper();
            logHelper.insertLogs(reviewLogs);
        }
        ReviewChangedObservable.getInstance().notifyChanged();
        CostLogUtil.stopTiming("insertOrReplaceByLocalReviewWord");
    }

    /**
     * Each call opens a new DaoMaster and session over the current user's writable database, so no
     * entity cache is shared between helper calls.
     */
    private ReviewWordDao getGreenDao() {
        Database db = UserDbOpenDBHelper.getInstance().getWritableDb();
        DaoMaster master = new DaoMaster(db);
        DaoSession daoSession = master.newSession();
        return daoSession.getReviewWordDao();
    }

    /**
     * Removes, in place, every word whose book id appears in bookIds, and returns the same list
     * object.
     */
    private static List<ReviewWord> keepNotInBooks(List<ReviewWord> words, List<Long> bookIds) {
        Iterator<ReviewWord> it = words.iterator();
        while (it.hasNext()) {
            if (bookIds.contains(it.next().getBook_id())) {
                it.remove();
            }
        }
        return words;
    }

    /**
     * Recomputes md5 keys for words whose language pair is not supported by LexiconLoader, because
     * for those pairs the key excludes word_ext. A row whose stored md5 differs is deleted under
     * the old key and reinserted under the new one. Rows with supported pairs are left untouched.
     */
    public void refreshAllMd5() {
        CostLogUtil.recordStart("refreshAllMd5");
        ReviewWordDao dao = getGreenDao();
        try {
            List<ReviewWord> words = dao.loadAll();
            List<String> removeList = new ArrayList<>();
            List<ReviewWord> resetList = new ArrayList<>();
            for (ReviewWord word : words) {
                if (LexiconLoader.isSupportedLangPair(word.getFrom_lan(), word.getTo_lan())) {
                    continue;
                }
                String md5 = getReviewWordMd5(word);
                if (!md5.equals(word.getWord_md5())) {
                    removeList.add(word.getWord_md5());
                    word.setWord_md5(md5);
                    resetList.add(word);
                }
            }

            if (removeList.size() > 0) {
                // Deleting by md5 key first, then inserting, moves each changed row to its new
                // primary key. A plain upsert would leave the old-key row behind.
                dao.deleteByKeyInTx(removeList);
            }

            if (resetList.size() > 0) {
                dao.insertOrReplaceInTx(resetList);
            }
        } finally {
            CostLogUtil.stopTiming("refreshAllMd5");
        }
    }

    /**
     * Builds the database row from a LocalReviewWord. The supplied md5 is kept when present;
     * otherwise it is computed from the fields just set, which is why it is assigned last.
     */
    public static ReviewWord covertLocal2DB(LocalReviewWord localReviewWord) {
        ReviewWord word = new ReviewWord();
        word.setNext_review_time(localReviewWord.getNextReviewTime());
        word.setReview_times(localReviewWord.getReviewTimes());
        word.setLast_review_time(localReviewWord.getLastReviewTime());
        word.setServer_raw_id(localReviewWord.getWordServerRawId());
        word.setFrom_lan(localReviewWord.getFromLan());
        word.setTo_lan(localReviewWord.getToLan());
        word.setWord(localReviewWord.getWord());
        word.setWord_ext(localReviewWord.getWordExt());
        word.setWord_id(localReviewWord.getWordID());
        word.setBook_id(localReviewWord.getBookID());
        // Lists are stored as their toString text: scores [1, 3] become "[1, 3]", which
        // covertDB2Local parses back. getLastReviewFlow and getReviewScores must be non-null.
        word.setLast_review_flow(localReviewWord.getLastReviewFlow().toString());
        word.setReview_scores(localReviewWord.getReviewScores().toString());

        if (TextUtils.isEmpty(localReviewWord.getWordMd5())) {
            word.setWord_md5(getReviewWordMd5(word));
        } else {
            word.setWord_md5(localReviewWord.getWordMd5());
        }

        return word;
    }

    /**
     * Always returns a new list, empty for empty input, in the same order as the input.
     */
    public static List<ReviewWord> covertLocal2DB(List<LocalReviewWord> localReviewWords) {
        List<ReviewWord> words = new ArrayList<>();
        for (LocalReviewWord localReviewWord : localReviewWords) {
            words.add(covertLocal2DB(localReviewWord));
        }
        return words;
    }


    /**
     * Builds a LocalReviewWord from a row. Identity fields (word, ids, languages, book, md5) are
     * copied only when the row has an md5. A null review count becomes 0. The review flow is
     * always returned empty, whatever was stored.
     */
    public static LocalReviewWord covertDB2Local(ReviewWord dbEntity) {
        LocalReviewWord word = new LocalReviewWord();
        word.setLastReviewTime(dbEntity.getLast_review_time());
        word.setNextReviewTime(dbEntity.getNext_review_time());

        if (!android.text.TextUtils.isEmpty(dbEntity.getWord_md5())) {
            word.setWordID(dbEntity.getWord_id());
            word.setWord(dbEntity.getWord());
            word.setWordExt(dbEntity.getWord_ext());
            word.setFromLan(dbEntity.getFrom_lan());
            word.setToLan(dbEntity.getTo_lan());
            word.setBookID(dbEntity.getBook_id());
            word.setWordMd5(dbEntity.getWord_md5());
        }
        word.setWordServerRawId(dbEntity.getServer_raw_id());
        if (dbEntity.getReview_times() != null) {
            word.setReviewTimes(dbEntity.getReview_times());
        } else {
            word.setReviewTimes(0);
        }
        word.setLastReviewFlow(new ArrayList<>());
        if (!android.text.TextUtils.isEmpty(dbEntity.getReview_scores())) {
            String s = dbEntity.getReview_scores();
            // Example: "[1, 3]" has its first and last characters cut to give "1, 3", which is
            // split on commas and trimmed into [1, 3]. Empty pieces such as those from "[]" are
            // skipped, and a non-numeric piece makes parseInt throw.
            if (s.contains("[")) {
                s = s.substring(1, s.length() - 1);
            }

            String[] strings = s.split(",");
            List<Integer> reviewScores = new ArrayList<Integer>();
            for (int i = 0, length = strings.length; i < length; i++) {
                String score = strings[i];
                if (!TextUtils.isEmpty(score)) {
                    int type = Integer.parseInt(score.trim());
                    reviewScores.add(type);
                }
            }
            word.setReviewScores(reviewScores);
        } else {
            word.setReviewScores(new ArrayList<>());
        }

        return word;
    }

    /**
     * Returns null, not an empty list, when there is nothing to convert; callers such as
     * getNextNeedReviewWord pass that null on.
     */
    public static List<LocalReviewWord> covertDB2Local(List<ReviewWord> dbEntities) {
        if (dbEntities == null || dbEntities.size() == 0) {
            return null;
        }

        List<LocalReviewWord> localReviewWords = new ArrayList<>();
        for (ReviewWord reviewWord : dbEntities) {
            localReviewWords.add(covertDB2Local(reviewWord));
        }
        return localReviewWords;
    }

    /**
     * Concatenates word, word_id, book_id, from_lan and to_lan, then word_ext only for
     * LexiconLoader-supported pairs, and hashes the result. For example "apple", 12, 3, "en", "zh"
     * hashes the text "apple123enzh". Null fields are appended as the text "null".
     */
    public static String getReviewWordMd5(ReviewWord word) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(word.getWord());
        stringBuffer.append(word.getWord_id());
        stringBuffer.append(word.getBook_id());
        stringBuffer.append(word.getFrom_lan());
        stringBuffer.append(word.getTo_lan());

        if (LexiconLoader.isSupportedLangPair(word.getFrom_lan(), word.getTo_lan())) {
            stringBuffer.append(word.getWord_ext());
        }
        return HashUtils.Digest.md5(stringBuffer.toString());
    }

    /**
     * Same recipe as getReviewWordMd5 over wordbook fields in the same order, with wordServerId
     * for word_id and symbol for word_ext. So a wordbook entry and the review row built from it by
     * covertRawDB2DB get the same key.
     */
    public static String getDbWordModelMd5(RawWordTable.DbWordModel model) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(model.getWord());
        stringBuffer.append(model.getWordServerId());
        stringBuffer.append(model.getBookId());
        stringBuffer.append(model.getFromLang());
        stringBuffer.append(model.getToLang());

        if (LexiconLoader.isSupportedLangPair(model.getFromLang(), model.getToLang())) {
            stringBuffer.append(model.getSymbol());
        }
        return HashUtils.Digest.md5(stringBuffer.toString());
    }


    /**
     * Finds a review row for a wordbook entry by its fields instead of its md5, returning the
     * first match or null. The book id is not part of the match, so a row from any book can be
     * returned.
     */
    public ReviewWord getReviewWordWithOutMd5(RawWordTable.DbWordModel dbWordModel) {
        if (dbWordModel == null) return null;
        ReviewWord reviewWord = null;
        CostLogUtil.recordStart("getReviewWordWithOutMd5");
        try {
            ReviewWordDao dao = getGreenDao();
            List<ReviewWord> reviewWordes;
            // word_ext is matched only when the pair is supported and the entry has a symbol;
            // otherwise rows that differ only in word_ext all match and any one of them may be
            // returned.
            if (LexiconLoader.isSupportedLangPair(dbWordModel.getFromLang(), dbWordModel.getToLang()) &&
                    !TextUtils.isEmpty(dbWordModel.getSymbol())) {
                reviewWordes = dao.queryBuilder()
                        .where(ReviewWordDao.Properties.Word.eq(dbWordModel.getWord()),
                                ReviewWordDao.Properties.Word_id.eq(dbWordModel.getWordServerId()),
                                ReviewWordDao.Properties.From_lan.eq(dbWordModel.getFromLang()),
                                ReviewWordDao.Properties.To_lan.eq(dbWordModel.getToLang()),
                                ReviewWordDao.Properties.Word_ext.eq(dbWordModel.getSymbol()))
                        .limit(1).build().list();
            } else {

                reviewWordes = dao.queryBuilder()
                        .where(ReviewWordDao.Properties.Word.eq(dbWordModel.getWord()),
                                ReviewWordDao.Properties.Word_id.eq(dbWordModel.getWordServerId()),
                                ReviewWordDao.Properties.From_lan.eq(dbWordModel.getFromLang()),
                                ReviewWordDao.Properties.To_lan.eq(dbWordModel.getToLang()))
                        .limit(1).build().list();
            }
            if (reviewWordes != null && reviewWordes.size() > 0) {
                reviewWord = reviewWordes.get(0);
            }
        } finally {
            CostLogUtil.stopTiming("getReviewWordWithOutMd5");
        }
        return reviewWord;
    }

    /**
     * Returns up to 15 of the book's rows whose md5 is in the list, latest next review time first
     * and fewest reviews first on ties. An md5 list over 800 is cut to its first 799 entries
     * before the IN query.
     */
    public List<ReviewWord> getReviewWordListByBookIdAndWordMd5s(long bookId, List<String> wordMd5s) {
        CostLogUtil.recordStart("getReviewWordListByBookIdAndWordIds");

        ReviewWordDao dao = getGreenDao();
        List<ReviewWord> reviewWordList = null;

        if (wordMd5s.size() > 800) {
            wordMd5s = wordMd5s.subList(0, 799);
        }

        try {
            reviewWordList = dao.queryBuilder().where(ReviewWordDao.Properties.Book_id.eq(bookId),
                    ReviewWordDao.Properties.Word_md5.in(wordMd5s))
                    .orderDesc(ReviewWordDao.Properties.Next_review_time)
                    .orderAsc(ReviewWordDao.Properties.Review_times)
                    .limit(15).list();
        } finally {
            CostLogUtil.stopTiming("getReviewWordListByBookIdAndWordIds");
        }

        return reviewWordList;
    }

    /**
     * Same filter and md5 cut as the method above, but ordered by oldest last review time and
     * still limited to 15. SQLite puts NULLs first in ascending order, so words never reviewed
     * come first.
     */
    public List<ReviewWord> getReviewWordListByBookIdAndWordMd5sRandom(long bookId, List<String> wordMd5s) {
        CostLogUtil.recordStart("getReviewWordListByBookIdAndWordIds");

        ReviewWordDao dao = getGreenDao();
        List<ReviewWord> reviewWordList = null;

        if (wordMd5s.size() > 800) {
            wordMd5s = wordMd5s.subList(0, 799);
        }

        try {
            reviewWordList = dao.queryBuilder().where(ReviewWordDao.Properties.Book_id.eq(bookId),
                    ReviewWordDao.Properties.Word_md5.in(wordMd5s))
                    .orderAsc(ReviewWordDao.Properties.Last_review_time)
                    .limit(15).list();
        } finally {
            CostLogUtil.stopTiming("getReviewWordListByBookIdAndWordIds");
        }

        return reviewWordList;
    }

    /**
     * 获取单词本的乱词列表
     */
    public List<ReviewWord> getReviewWordListByBookIdAndWordMd5sDefault(long bookId, List<String> wordMd5s) {
        CostLogUtil.recordStart("getReviewWordListByBookIdAndWordIds");

        ReviewWordDao dao = getGreenDao();
        List<ReviewWord> reviewWordList = null;

        if (wordMd5s.size() > 800) {
            wordMd5s = wordMd5s.subList(0, 799);
        }

        try {
            // Unlike the two methods above, this one keeps only due rows: next review time at or
            // before the next 04:00 boundary.
            reviewWordList = dao.queryBuilder().where(ReviewWordDao.Properties.Book_id.eq(bookId),
                    ReviewWordDao.Properties.Word_md5.in(wordMd5s),
                    ReviewWordDao.Properties.Next_review_time.le(getTodayDividerTime(DIVIDER_DAY_HOUR)))
                    .orderDesc(ReviewWordDao.Properties.Next_review_time)
                    .orderAsc(ReviewWordDao.Properties.Review_times)
                    .limit(15).list();
        } finally {
            CostLogUtil.stopTiming("getReviewWordListByBookIdAndWordIds");
        }

        return reviewWordList;
    }

    /**
     * Fills the explanation, preferring the offline lexicon for the word's language pair
     * (contentFrom 2, with parsed content when the JSON yields an entry). If there is no lexicon
     * entry, no word data, or the content does not parse, it falls back to the user's wordbook
     * (contentFrom 1).
     */
    public static void fillLocalReviewWordExplan(LocalReviewWord word) {

        LexiconEntry entry = LexiconLoader.getLexiconByLangPair(word.getFromLan(), word.getToLan());
        if (entry != null) {
            WordData data = WordServiceCache.getInstance().getService(entry, true)
                    .getWordData(word.getWord(), word.getWordExt());
            if (data != null) {
                word.setExplain(data.getExplan());
                word.setContentFrom(2);

                try {
                    // A parse failure or a null result falls through to the wordbook lookup below,
                    // which overwrites the lexicon explanation only if a wordbook row is found.
                    WordEntryResultDict dict = JsonUtils.fromJson(data.getContent(), WordEntryResultDict.class)
                            .generateSingleEntryResult();
                    if (dict != null) {
                        word.setContent(dict);
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        // Looks up the word in the wordbook of the logged-in user id, using the word's language
        // pair, ext, book, text and word id, and takes the translation of the first hit.
        List<RawWordTable.DbWordModel> dbWords = WordImpl.isAddWithLogic(
                AccountManager.getInstance().getUserId(), 0L,
                word.getFromLan(), word.getToLan(), word.getWordExt(),
                word.getBookID(), word.getWord(), word.getWordID());
        if (dbWords != null && !dbWords.isEmpty()) {
            word.setExplain(dbWords.get(0).getTrans());
            word.setContentFrom(1);
        }
    }

    /**
     * Counts the book's due rows, using the same due rule as the list queries.
     */
    public long getReviewWordCountByBookId(long bookId) {
        CostLogUtil.recordStart("getReviewWordCountByBookId");
        ReviewWordDao dao = getGreenDao();
        try {
            return dao.queryBuilder().where(
                    ReviewWordDao.Properties.Book_id.eq(bookId),
                    ReviewWordDao.Properties.Next_review_time.le(getTodayDividerTime(DIVIDER_DAY_HOUR)))
                    .buildCount().count();
        } finally {
            CostLogUtil.stopTiming("getReviewWordCountByBookId");
        }
    }

    /**
     * Returns at most count due rows of the book, latest next review time first and fewest reviews
     * first on ties.
     */
    public List<ReviewWord> getReviewWordListByBookId(long bookId, int count) {
        CostLogUtil.recordStart("getReviewWordListByBookId");
        ReviewWordDao dao = getGreenDao();
        try {
            return dao.queryBuilder().where(
                    ReviewWordDao.Properties.Book_id.eq(bookId),
                    ReviewWordDao.Properties.Next_review_time.le(getTodayDividerTime(DIVIDER_DAY_HOUR)))
                    .orderDesc(ReviewWordDao.Properties.Next_review_time)
                    .orderAsc(ReviewWordDao.Properties.Review_times)
                    .limit(count).list();
        } finally {
            CostLogUtil.stopTiming("getReviewWordListByBookId");
        }
    }

    /**
     * Counts rows that have been reviewed at least once, meaning they have a last review time.
     */
    public long getReviewedWordCount() {
        CostLogUtil.recordStart("getReviewedWordCount");
        ReviewWordDao dao = getGreenDao();

        try {
            return dao.queryBuilder()
                    .where(ReviewWordDao.Properties.Last_review_time.isNotNull())
                    .buildCount().count();
        } finally {
            CostLogUtil.stopTiming("getReviewedWordCount");
        }
    }

    /**
     * Counts due rows across all books.
     */
    public long getNeedReviewWordCount() {
        CostLogUtil.recordStart("getNeedReviewWordCount");
        ReviewWordDao dao = getGreenDao();
        try {
            return dao.queryBuilder().where(
                    ReviewWordDao.Properties.Next_review_time.le(getTodayDividerTime(DIVIDER_DAY_HOUR)))
                    .buildCount().count();
        } finally {
            CostLogUtil.stopTiming("getNeedReviewWordCount");
        }
    }

    /** All words in the local review table, due or not. */
    public long getLocalReviewWordCount() {
        return getGreenDao().count();
    }

    /**
     * Raw SQL suffix with bookId and count as numeric literals, both primitives, so the text is
     * always a valid number. Rows come in oldest last review first, never-reviewed rows first, and
     * nothing filters on due time.
     */
    public List<ReviewWord> getRandomReviewWordListByBookId(long bookId, int count) {
        CostLogUtil.recordStart("getRandomReviewWordListByBookId");
        ReviewWordDao dao = getGreenDao();
        try {
            return dao.queryRaw(" where " + ReviewWordDao.Properties.Book_id.columnName +
                    " = " + bookId + " order by last_review_time asc limit " + count);

        } finally {
            CostLogUtil.stopTiming("getRandomReviewWordListByBookId");
        }
    }

    /**
     * Same ordering as the by-book variant, across all books and limited to count rows.
     */
    public List<ReviewWord> getRandomReviewWordList(int count) {
        CostLogUtil.recordStart("getRandomReviewWordList");
        ReviewWordDao dao = getGreenDao();
        try {
            return dao.queryRaw(" order by last_review_time asc limit " + count);

        } finally {
            CostLogUtil.stopTiming("getRandomReviewWordList");
        }
    }


    /**
     * Returns at most limit due rows across all books, latest next review time first and fewest
     * reviews first on ties.
     */
    public List<ReviewWord> getReviewWordList(int limit) {
        CostLogUtil.recordStart("getReviewWordList");
        ReviewWordDao dao = getGreenDao();
        try {
            return dao.queryBuilder().where(
                    ReviewWordDao.Properties.Next_review_time.le(getTodayDividerTime(DIVIDER_DAY_HOUR)))
                    .orderDesc(ReviewWordDao.Properties.Next_review_time)
                    .orderAsc(ReviewWordDao.Properties.Review_times)
                    .limit(limit).list();
        } finally {
            CostLogUtil.stopTiming("getReviewWordList");
        }
    }


    /**
     * Returns all due rows in ascending next review time, fewest reviews first on ties. A non-null
     * nextReviewTime acts as a cursor and keeps only rows due strictly later. When nothing lies
     * past the cursor, the query restarts once without a cursor so the sequence wraps to the
     * start. Null means no due rows at all.
     */
    public List<LocalReviewWord> getNextNeedReviewWord(@Nullable Date nextReviewTime) {
        CostLogUtil.recordStart("getNeedReviewWordCount");
        ReviewWordDao dao = getGreenDao();
        try {
            QueryBuilder<ReviewWord> builder = dao.queryBuilder().where(
                    ReviewWordDao.Properties.Next_review_time.le(getTodayDividerTime(DIVIDER_DAY_HOUR)))
                    .orderAsc(ReviewWordDao.Properties.Next_review_time)
                    .orderAsc(ReviewWordDao.Properties.Review_times);
            if (nextReviewTime != null) {
                builder.where(ReviewWordDao.Properties.Next_review_time.gt(nextReviewTime));
            }
            List<ReviewWord> word = builder.list();
            // Recursion goes at most one level deep, because the retry passes null and a null
            // cursor with no results returns null.
            if (word == null || word.isEmpty()) {
                if (nextReviewTime == null) {
                    return null;
                }
                return getNextNeedReviewWord(null);
            }
            return covertDB2Local(word);
        } finally {
            CostLogUtil.stopTiming("getNeedReviewWordCount");
        }
    }

    /**
     * 获取今天的分割点
     *
     * @param dividerHour The dividerHour:4 means 4:00Am
     * @return dividerHour time
     */
    public static Date getTodayDividerTime(int dividerHour) {
        Date now = ServerTimeUtils.getServerDate();
        // Example with dividerHour 4: at server time 02:30 the boundary is 04:00 the same day; at
        // 10:00 it is 04:00 the next day. So work done after midnight but before 04:00 still
        // counts toward the previous day. getHours uses the default time zone.
        if (now.getHours() < dividerHour) {
            return DateUtilsKt.atHour(now, dividerHour);
        } else {
            Date tomorrow = DateUtilsKt.addDays(now, 1);
            if (tomorrow == null) {
                tomorrow = DateUtilsKt.getDateAfterDays(1);
            }
            return DateUtilsKt.atHour(tomorrow, dividerHour);
        }
    }


    /**
     * Builds a review row from a wordbook entry. When logged in, the first review is one day after
     * the next 04:00 boundary: an entry added at 10:00 is due at 04:00 two days later. Otherwise
     * it is one day after the entry's add time. The md5 is computed last, after all the fields it
     * hashes are set.
     */
    public static ReviewWord covertRawDB2DB(RawWordTable.DbWordModel model,
                                            Boolean isLogin) {
        ReviewWord word = new ReviewWord();
        word.setServer_raw_id(model.getServerRawID());
        word.setWord_id(model.getWordServerId());
        word.setBook_id(model.getBookId());
        word.setFrom_lan(model.getFromLang());
        word.setTo_lan(model.getToLang());
        word.setWord(model.getWord());
        word.setWord_ext(model.getSymbol());
        word.setNext_review_time(DateUtilsKt.addDays(isLogin ?
                getTodayDividerTime(DIVIDER_DAY_HOUR) : DateUtilsKt.dateFromMillis(model.getAddTime()), 1));
        word.setWord_md5(getReviewWordMd5(word));
        return word;
    }

    /**
     * Upserts the review row for a wordbook entry. Null entries and pairs rejected by
     * ReviewUtils.isSupportedLanguagePair return without writing or notifying.
     */
    public void insertOrReplaceDBRawword2ReviewWord(RawWordTable.DbWordModel model, boolean isLogin) {
        if (model == null ||
                !ReviewUtils.isSupportedLanguagePair(model.getFromLang(), model.getToLang())) {
            return;
        }
        CostLogUtil.recordStart("insertOrReplaceDBRawword2ReviewWord");
        ReviewWordDao dao = getGreenDao();
        dao.insertOrReplace(covertRawDB2DB(model, isLogin));
        ReviewChangedObservable.getInstance().notifyChanged();
        CostLogUtil.stopTiming("insertOrReplaceDBRawword2ReviewWord");
    }


    /**
     * Upserts one reviewed word by its md5 key and, when logged in, adds a review log with its
     * last score and last review time. That requires a non-empty score list.
     */
    public void insertOrReplaceReviewWord(LocalReviewWord model, boolean isLogin) {
        if (model == null) {
            return;
        }

        CostLogUtil.recordStart("insertOrReplaceReviewWord");
        ReviewWordDao dao = getGreenDao();
        ReviewWord word = covertLocal2DB(model);
        dao.insertOrReplace(word);
        if (isLogin) {
            ReviewLog reviewLog = new ReviewLog();
            reviewLog.setServer_raw_id(word.getServer_raw_id());
            reviewLog.setWord_md5(word.getWord_md5());
            reviewLog.setReview_score(model.getReviewScores().get(model.getReviewScores().size() - 1));
            reviewLog.setReview_end_time(model.getLastReviewTime());
            ReviewLogHelper helper = new ReviewLogHelper();
            helper.insertLog(reviewLog);
        }
        ReviewChangedObservable.getInstance().notifyChanged();
        CostLogUtil.stopTiming("insertOrReplaceReviewWord");
    }
}
