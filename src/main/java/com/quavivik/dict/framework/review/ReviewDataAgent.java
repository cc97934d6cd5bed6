/*
 * Keeps a user's review data and daily clock-in dates in step between local storage and the
 * server. Clock-in dates are stored as JSON lists in a per-user preference file: a local list
 * waits to be pushed, and a synced list is kept per month. syncClockInData pushes the local list
 * and then fetches the server list, which replaces the local one. syncReviewData runs a one-time
 * md5 refresh and then merges the word book into the review-word table on a background task. After
 * that merge it uploads unsynced review logs, and pulls the server's review history only if it has
 * never been pulled; the clock-in sync is started alongside without waiting for the merge.
 */
package com.quavivik.dict.framework.review;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.quavivik.account.AccountManager;
import com.quavivik.common.concurrent.BackgroundTask;
import com.quavivik.common.concurrent.PoolTaskRunner;
import com.quavivik.common.util.DateUtil;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.db.userdb.ReviewConfigHelper;
import com.quavivik.dict.framework.db.userdb.ReviewLogHelper;
import com.quavivik.dict.framework.db.userdb.ReviewWordHelper;
import com.quavivik.dict.framework.http.BaseRspModel;
import com.quavivik.dict.framework.http.RspModel.JsonModel;
import com.quavivik.dict.framework.http.RspModel.ReviewClockInRspModel;
import com.quavivik.dict.framework.http.RspModel.WordReviewRspModel;
import com.quavivik.dict.framework.http.RspModel.WordReviewRspModel.WordReviewModel;
import com.quavivik.dict.framework.http.RspModel.WordReviewRspModel.reviewDetail;
import com.quavivik.dict.framework.http.remote.ReviewRemoteApi;
import com.quavivik.dict.utils.CalendarExtKt;
import com.quavivik.dict.utils.DateUtilsKt;
import com.quavivik.dict.utils.JsonUtils;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.NetworkUtils;
import com.quavivik.dict.utils.PreferenceHelper2;
import com.quavivik.dict.utils.ServerTimeUtils;
import com.quavivik.dictuserdblib.ReviewLog;
import com.quavivik.dictuserdblib.ReviewWord;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.agent.HJRawWordLevel;
import com.quavivik.wordbook.agent.callback.ILoadBookCallback;
import com.quavivik.wordbook.agent.callback.ILoadWordListCallback;
import com.quavivik.wordbook.db.table.RawBookTable;
import com.quavivik.wordbook.db.table.RawWordTable;

import clockin.ClockInSyncData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ReviewDataAgent {

    private static final String TAG = "ReviewDataAgent";

    private static final int VALUE_ZERO = 0;
    private static final int VALUE_ONE = 1;

    /**
     * Carries the outcome of syncRawWordData back to syncReviewData, either from the foreground
     * step after the background merge or at once when loading words returns a code that is not
     * accepted.
     */
    private interface SyncCallback{

        void onSyncSuccess();

        void onSyncFailure();
    }

    /**
     * Registered listeners are told true after fetchClockInData stores a non-empty date list for
     * the user who made the request; no path here ever passes false.
     */
    public interface ClockInSyncListener {
        void onClockInSync(boolean success);
    }

    /**
     * Maps every non-positive id to the guest id 0; for example -5 and 0 both use the preference
     * file "REVIEW_CONFIG_0".
     */
    private static long normalizeUserId(long userId) {
        return userId <= 0 ? 0 : userId;
    }

    /**
     * Checks only the synced list for the current month and the local list; dates synced in
     * earlier months are not looked at.
     */
    public static boolean hasClockIn(long userId) {
        userId = normalizeUserId(userId);
        ArrayList<String> syncedClockInDates = getSyncedClockInDates(userId, new Date());
        ArrayList<String> localClockInDates = getLocalClockInDates(userId, new Date());

        if (!syncedClockInDates.isEmpty() || !localClockInDates.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Joins the current month's synced dates with the local ones and takes the last entry, so
     * local dates win when both exist. Only when both lists are empty does it fall back to the
     * CLOCK_IN_LAST_CLOCKIN preference.
     */
    public static boolean needsClockIn(long userId) {
        userId = normalizeUserId(userId);
        String reviewConfig = String.format("REVIEW_CONFIG_%s", String.valueOf(userId));
        ArrayList<String> syncedClockInDates = getSyncedClockInDates(userId, new Date());
        // The list from getSyncedClockInDates is a fresh copy built by getClockInDateList, so
        // appending to it does not touch the stored data.
        syncedClockInDates.addAll(getLocalClockInDates(userId, new Date()));
        String dateString = null;
        if (syncedClockInDates.isEmpty()) {
            dateString = PreferenceHelper2.getString(AppApplication.appContext, reviewConfig, "CLOCK_IN_LAST_CLOCKIN");
        } else {
            dateString = syncedClockInDates.get(syncedClockInDates.size() - 1);
        }

        Calendar calendar = CalendarExtKt.parseDefaultDate(dateString);
        // An empty or missing date string gives false at once. Otherwise the result is true only
        // when isBeforeByField reports that the stored date is not before now at day-of-year
        // granularity.
        boolean needClockIn = !TextUtils.isEmpty(dateString) && !CalendarExtKt.isBeforeByField(calendar, Calendar.getInstance(), Calendar.DAY_OF_YEAR);

        return needClockIn;
    }

    /**
     * Fetches the server's clock-in list for the month of the moment of the call and stores it as
     * the synced list for that month. Also used after a successful push in syncClockInData to
     * refresh the cache.
     */
    private static void fetchClockInData(String accessToken) {
        // The same Date is used for the request and for the storage key, so the saved list lands
        // under the month that was requested even if the reply arrives after midnight.
        final Date date = new Date();
        // The user id is captured before the request so that the reply can be matched against the
        // account that is current when it arrives.
        final long userId = AccountManager.getInstance().getUserId();
        ReviewRemoteApi.fetchClockInList(accessToken, date, new RestVolleyCallback<ReviewClockInRspModel>() {
            @Override
            public void onSuccess(int statusCode, ReviewClockInRspModel data, Map<String, String> headers, boolean fromcache, long contentLength, String url) {
                if (data == null || data.getData() == null) {
                    return;
                }

                ReviewClockInRspModel.ReviewClockIn reviewClockIn = data.getData();

                // When the converted list is empty, nothing is saved, the day count is left as it
                // was and no listener is notified.
                ArrayList<String> dates = reviewClockIn.convertDateList(date);
                if (!dates.isEmpty()) {
                    // The user id is read when the request was made. A reply for an account that
                    // is no longer current is dropped.
                    if (userId != AccountManager.getInstance().getUserId()) {
                        return;
                    }
                    // Saving the synced list also deletes the unsuffixed local key, so any pending
                    // local dates of a logged-in user are dropped once the server has answered.
                    saveSyncedClockInDates(dates, userId, date);

                    String reviewConfig = String.format("REVIEW_CONFIG_%s", String.valueOf(userId));
                    // The server's day count is stored next to the dates under CLOCK_IN_DAYS_COUNT
                    // in the same per-user file.
                    PreferenceHelper2.putInt(AppApplication.appContext, reviewConfig, "CLOCK_IN_DAYS_COUNT", reviewClockIn.getCount());

                    // Listeners are called on whichever thread delivers the REST callback, once
                    // for each successful non-empty fetch.
                    for (ClockInSyncListener listener : clockInListeners) {
                        listener.onClockInSync(true);
                    }
                }
            }

            @Override
            public void onFail(int statusCode, ReviewClockInRspModel data, Map<String, String> headers, boolean fromcache, long contentLength, String url) {
                // A failed fetch is only logged; the cached lists stay as they were and listeners
                // are not told.
                LogUtils2.logErrorWithStack("TAG_NET_FAIL", "getClockInData failed, statusCode -> " + statusCode + ", message : " + url, getException());
            }
        });


    }

    /**
     * Returns the dates that are waiting to be pushed. The key is "CLOCK_IN_DATES_LOCAL" for a
     * logged-in user and the same key with a yyyy_MM month suffix for the guest id 0, so a guest's
     * local list starts fresh each month.
     */
    @NonNull
    public static ArrayList<String> getLocalClockInDates(long userId, Date date) {

        userId = normalizeUserId(userId);
        String keyPrefix = "CLOCK_IN_DATES_LOCAL";
        if (userId == 0) {
            keyPrefix = keyPrefix + DateUtil.formatDate(date, "yyyy_MM");
        }

        return getClockInDateList(keyPrefix, userId);
    }

    /**
     * Returns the server-confirmed dates for the month of the given date. The key is always
     * "CLOCK_IN_DATES_SYNC" plus the yyyy_MM month, whatever the user id.
     */
    @NonNull
    public static ArrayList<String> getSyncedClockInDates(long userId, Date date) {

        userId = normalizeUserId(userId);
        String keyPrefix = "CLOCK_IN_DATES_SYNC";
        keyPrefix = keyPrefix + DateUtil.formatDate(date, "yyyy_MM");

        return getClockInDateList(keyPrefix, userId);
    }

    /**
     * Reads the JSON list stored under keyPrefix in the user's "REVIEW_CONFIG_<id>" file. It
     * always returns a new mutable list, which is empty when the key is missing or blank, and also
     * empty when the JSON cannot be parsed, because the exception is printed and swallowed.
     */
    private static ArrayList<String> getClockInDateList(String keyPrefix, long userId) {
        String reviewConfig = String.format("REVIEW_CONFIG_%s", String.valueOf(userId));
        String dateListString = PreferenceHelper2.getString(AppApplication.appContext, reviewConfig, keyPrefix);

        ArrayList<String> dateList = new ArrayList<>();
        if (!TextUtils.isEmpty(dateListString)) {
            ArrayList<String> tmp = null;
            try {
                tmp = (ArrayList<String>) JsonUtils.fromJson(dateListString, new TypeToken<ArrayList<String>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (tmp != null) {
                dateList.addAll(tmp);
            }
        }
        return dateList;
    }

    /**
     * 幂等的保存本地打卡记录
     */
    public static void saveLocalClockInDates(ArrayList<String> localClockInDates, long userId, Date date) {
        userId = normalizeUserId(userId);
        String keyPrefix = "CLOCK_IN_DATES_LOCAL";
        if (userId == 0) {
            keyPrefix = keyPrefix + DateUtil.formatDate(date, "yyyy_MM");
        }

        String reviewConfig = String.format("REVIEW_CONFIG_%s", String.valueOf(userId));

        String clockInJson = JsonUtils.toJson(localClockInDates);
        PreferenceHelper2.putString(AppApplication.appContext, reviewConfig, keyPrefix, clockInJson);

    }

    /**
     * 幂等的保存与服务器同步的打卡记录
     */
    public static void saveSyncedClockInDates(ArrayList<String> syncedClockInDates, long userId, Date date) {
        userId = normalizeUserId(userId);
        String keyPrefix = "CLOCK_IN_DATES_SYNC";
        keyPrefix = keyPrefix + DateUtil.formatDate(date, "yyyy_MM");

        String reviewConfig = String.format("REVIEW_CONFIG_%s", String.valueOf(userId));

        String clockInJson = JsonUtils.toJson(syncedClockInDates);
        PreferenceHelper2.putString(AppApplication.appContext, reviewConfig, keyPrefix, clockInJson);

        PreferenceHelper2.remove(AppApplication.appContext, reviewConfig, "CLOCK_IN_DATES_LOCAL");
    }

    /**
     * 使用本地缓存的打卡列表信息，向服务器同步数据
     */
    public static void syncClockInData() {
        if (!NetworkUtils.isNetworkAvailable(AppApplication.appContext)) {
            return;
        }

        String accessToken = AccountManager.getInstance().getAccessToken();
        final long userId = AccountManager.getInstance().getUserId();
        // The date passed here is null; the month suffix in getLocalClockInDates is only formatted
        // when the normalized user id is 0.
        ArrayList<String> localClockInDates = getLocalClockInDates(userId, null);

        if (localClockInDates.isEmpty()) {
            fetchClockInData(accessToken);
            return;
        }

        ClockInSyncData clockInSyncRequest = new ClockInSyncData(localClockInDates);
        ReviewRemoteApi.syncClockIn(clockInSyncRequest, accessToken, new RestVolleyCallback<JsonModel>() {
            @Override
            public void onSuccess(int statusCode, JsonModel data, Map<String, String> headers, boolean fromcache, long contentLength, String url) {
                if (data == null) {
                    return;
                }

                // A non-zero status, or an account that changed while the push was in flight, ends
                // here with nothing fetched. The local list is then kept, so the next sync pushes
                // it again.
                if (data.getStatus() != 0 || userId != AccountManager.getInstance().getUserId()) {
                    return;
                }

                // refresh the cached clock-in dates from the server
                fetchClockInData(accessToken);
            }

            @Override
            public void onFail(int statusCode, JsonModel data, Map<String, String> headers, boolean fromcache, long contentLength, String url) {
                // On failure the local dates stay stored and are sent again on the next call.
                LogUtils2.logErrorWithStack("TAG_NET_FAIL", "syncClockInData failed, statusCode -> " + statusCode + ", message : " + url, getException());
            }
        });
    }

    /**
     * 复习记录上传
     */
    public static void uploadReviewLogs() {
        if (!NetworkUtils.isNetworkAvailable(AppApplication.appContext) || !AccountManager.getInstance().isLogin()) {
            return;
        }
        LogUtils2.logError(TAG, " start postReviewLog ##########");
        final ReviewLogHelper reviewLogHelper = new ReviewLogHelper();

        // Logs come back in whatever order getAllLogs uses, so "first log for a word" in the loop
        // below means first in that order.
        final List<ReviewLog> origLogsList = reviewLogHelper.getAllLogs();
        if (origLogsList == null || origLogsList.size() == 0) {
            return;
        }
        final List<ReviewLog> postReviewLogList = new ArrayList<ReviewLog>();
        SparseArray<WordReviewModel> wordReviewList = new SparseArray<WordReviewRspModel.WordReviewModel>();
        int earlyUpload = 0;
        for (ReviewLog origLog : origLogsList) {
            // A server raw id of 0 means the word has no server id yet. Such logs are counted,
            // left out of the upload and stay unsynced for a later run.
            int sraverWordId = origLog.getServer_raw_id().intValue();
            if (sraverWordId == 0) {
                earlyUpload++;
                continue;
            }
            if (wordReviewList.get(sraverWordId) != null) {
                // Each word carries at most 21 details, because the check runs before adding and
                // allows one more while the size is 20. Logs beyond that cap are not marked synced
                // and go out on a later upload.
                if (wordReviewList.get(sraverWordId).getReviewDetail().size() > 20) {
                    continue;
                }
                reviewDetail reviewDetail = new reviewDetail();
                reviewDetail.setScore(origLog.getReview_score());
                reviewDetail.setStudyTime(DateUtilsKt.formatDateTime(origLog.getReview_end_time()));
                // Later logs for a word that already has an entry are added even when their
                // sync_at is set.
                wordReviewList.get(sraverWordId).getReviewDetail().add(reviewDetail);
            } else {
                // An already-synced log is skipped only when no entry exists yet for its word. The
                // next log for the same word then reaches this branch again and may open the
                // entry.
                if (origLog.getSync_at() != null) {
                    continue;
                }
                WordReviewModel wordReview = new WordReviewModel();
                reviewDetail reviewDetail = new reviewDetail();
                reviewDetail.setScore(origLog.getReview_score());
                reviewDetail.setStudyTime(DateUtilsKt.formatDateTime(origLog.getReview_end_time()));
                wordReview.getReviewDetail().add(reviewDetail);
                // The last study time is taken from the log that opened the entry, not from the
                // latest detail added afterwards.
                wordReview.setLastStudyTime(DateUtilsKt.formatDateTime(origLog.getReview_end_time()));
                wordReview.setUserProgressId(sraverWordId);
                wordReview.setStatus(0);

                wordReviewList.put(sraverWordId, wordReview);
            }
            // Only logs that actually went into the body are collected here, so changeSyncStatus
            // on success touches exactly those logs.
            postReviewLogList.add(origLog);
        }

        if (earlyUpload > 0) {
            LogUtils2.logError(TAG, "postReviewLog have " + earlyUpload + " unsync log!!!");
        }

        // Reached when every log was either without a server id or already synced, so no request
        // is sent.
        if (wordReviewList.size() == 0) {
            LogUtils2.logError(TAG, "postReviewLog have  log  is null !");
            return;
        }
        BaseRspModel<List<WordReviewModel>> baseRspModel = new WordReviewRspModel();
        baseRspModel.setData(new ArrayList<WordReviewRspModel.WordReviewModel>());
        for (int i = 0, size = wordReviewList.size(); i < size; i++) {
            baseRspModel.getData().add(wordReviewList.valueAt(i));
        }

        // The body is a WordReviewRspModel whose data list holds one model per word, in the
        // SparseArray's ascending word-id order.
        String allReviewJson = JsonUtils.toJson(baseRspModel);
        ReviewRemoteApi.postWordReview(allReviewJson, new ResponseCallback<JsonModel>() {
            @Override
            public void onSuccess(int statusCode, JsonModel data, Map<String, String> headers, boolean fromcache, long contentLength, String url) {
                // The logs count as uploaded only for HTTP 200 with a non-null body and status 0;
                // any other answer leaves them unsynced for a retry.
                if (statusCode == 200 && data != null && data.getStatus() == 0) {
                    LogUtils2.logError(TAG, "postRawwordReviewData Success !!!");
                    reviewLogHelper.changeSyncStatus(postReviewLogList, ServerTimeUtils.getServerDate());
                } else {
                    LogUtils2.logError(TAG, "postRawwordReviewData server Fail!!! statusCode : " + statusCode + " message : " + url);
                }
            }

            @Override
            public void onFail(int statusCode, JsonModel data, Map<String, String> headers, boolean fromcache, long contentLength, String url) {
                LogUtils2.logError(TAG, "postRawwordReviewData fail , status code: " + statusCode + " message : " + url);
            }

        });
    }

    /**
     * 复习日志拉取
     */
    public static void pullReviewData() {
        if (!NetworkUtils.isNetworkAvailable(AppApplication.appContext) || !AccountManager.getInstance().isLogin()) {
            return;
        }
        LogUtils2.logDebug(TAG, " start getReviewLog ##########");
        ReviewRemoteApi.fetchWordReview(new ResponseCallback<WordReviewRspModel>() {
            @Override
            public void onSuccess(int statusCode, WordReviewRspModel data, Map<String, String> headers, boolean fromcache, long contentLength, String url) {
                LogUtils2.logError(TAG, " getRawwordReviewData start ##########");
                if (statusCode == 200 && data != null && data.getStatus() == 0) {
                    List<WordReviewModel> wordsReview = data.getData();
                    if (wordsReview != null && wordsReview.size() > 0) {
                        List<ReviewWord> reviewWordList = new ArrayList<ReviewWord>();
                        final List<ReviewLog> logList = new ArrayList<ReviewLog>();
                        ReviewLog reviewLog = null;
                        // A single Calendar is reused for every word; setTime further down resets
                        // it before each addition, so no offset carries over between words.
                        Calendar nextReviewCal = Calendar.getInstance();
                        List<Integer> reviewScoreList = new ArrayList<Integer>();
                        Date nextReviewDate;
                        ReviewWord reviewWord;
                        Date reviewEndTime;
                        for (WordReviewModel wordReview : wordsReview) {
                            reviewWord = new ReviewWord();
                            reviewWord.setServer_raw_id(wordReview.getUserProgressId());
                            List<reviewDetail> reviewDetails = wordReview.getReviewDetail();
                            reviewScoreList.clear();
                            int reviewDetailsSize = reviewDetails.size();
                            String scores = null;
                            // Details are read from last to first, so both the score list and the
                            // comma-joined scores string are in reverse server order. For example,
                            // server scores 1, 3, 5 give "5,3,1".
                            for (int i = reviewDetailsSize - 1; i >= 0; i--) {
                                reviewDetail reviewDetail = reviewDetails.get(i);
                                reviewScoreList.add(reviewDetail.getScore());
                                reviewLog = new ReviewLog();
                                reviewLog.setServer_raw_id(reviewWord.getServer_raw_id());
                                reviewLog.setReview_score(reviewDetail.getScore());
                                // Every rebuilt log gets the current server time as both its end
                                // time and its sync time. The server's per-detail study times are
                                // not used, and because sync_at is set, uploadReviewLogs will not
                                // send these logs again.
                                reviewEndTime = ServerTimeUtils.getServerDate();
                                reviewLog.setReview_end_time(reviewEndTime);
                                reviewLog.setSync_at(reviewEndTime);
                                if (TextUtils.isEmpty(scores)) {
                                    scores = String.valueOf(reviewDetail.getScore());
                                } else {
                                    scores = scores + "," + String.valueOf(reviewDetail.getScore());
                                }
                                logList.add(reviewLog);
                            }
                            reviewWord.setReview_scores(scores);
                            // The review count is the number of server details, including those
                            // the upload side caps at 21 per word.
                            reviewWord.setReview_times(reviewDetailsSize);
                            reviewEndTime = DateUtilsKt.parseDateUtc(wordReview.getLastStudyTime());
                            reviewWord.setLast_review_time(reviewEndTime);
                            int[] intervals = ReviewUtils.calculateIntervals(reviewScoreList);
                            // The next review is due the last interval's number of days after the
                            // last study time. For example, intervals {1, 2, 4} give 4 days, and a
                            // null or empty result falls back to 1 day.
                            int days = intervals == null || intervals.length <= 0 ? 1 : intervals[intervals.length - 1];
                            nextReviewCal.setTime(reviewEndTime);
                            nextReviewCal.add(Calendar.DAY_OF_YEAR, days);
                            nextReviewDate = nextReviewCal.getTime();
                            reviewWord.setNext_review_time(nextReviewDate);
                            reviewWordList.add(reviewWord);
                        }

                        // Words and their logs are written in one helper call, after the whole
                        // response has been converted.
                        new ReviewWordHelper().insertOrUpdateReviewWords(reviewWordList, logList);
                        // Set only when the server returned at least one word, so an empty history
                        // leaves the upload-log time at -1 and the next sync pulls again.
                        new ReviewConfigHelper().insertOfReplaceUploadLogTime(ServerTimeUtils.getServerTime());
                    }
                }
                LogUtils2.logError(TAG, " getRawwordReviewData end ##########");
            }

            @Override
            public void onFail(int statusCode, WordReviewRspModel data, Map<String, String> headers, boolean fromcache, long contentLength, String url) {
                LogUtils2.logError(TAG, "getRawwordReviewData fail , status code: " + statusCode + " message : " + url);
            }

        });
    }

    /**
     * 所有单词重新计算md5
     */
    public static void upgradeReviewMd5() {
        ReviewConfigHelper helper = new ReviewConfigHelper();
        int version = helper.getRawwordMdsVerson();
        if (version < 1) {
            LogUtils2.logError(TAG, " start refreshAllMd5 ##########");
            new ReviewWordHelper().refreshAllMd5();
            helper.setRawwordMdsVerson(1);
            LogUtils2.logError(TAG, " end refreshAllMd5 ##########");
        }
    }

    /**
     * 收词本同步
     */
    public static void syncReviewData() {
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }

        upgradeReviewMd5();
        LogUtils2.logError(TAG, " start syncRawWordData ##########");
        // The callback runs only after the background merge finishes, so uploading and pulling see
        // the merged review-word table.
        syncRawWordData(new SyncCallback() {
            @Override
            public void onSyncSuccess() {
                // make sure the user has already been login.
                if (!AccountManager.getInstance().isLogin()) {
                    return;
                }

                /**
                 * 收词本同步成功：
                 * 1、先上传历史复习记录；
                 * 2、若没有拉取过复习记录，则拉取；
                 */
                ReviewDataAgent.uploadReviewLogs();
                ReviewConfigHelper helper = new ReviewConfigHelper();
                // A value of -1 means review data has never been pulled for this store;
                // pullReviewData sets it after a non-empty pull.
                if (helper.getUploadLogTime() == -1L) {
                    ReviewDataAgent.pullReviewData();
                }
            }

            @Override
            public void onSyncFailure() {

            }
        });
        // This is logged as soon as the merge has been started, not when it finishes.
        LogUtils2.logError(TAG, " end syncRawWordData ##########");

        ReviewDataAgent.syncClockInData();
        LogUtils2.logError(TAG, " end syncClockInData ##########");
    }

    /**
     * Loads the user's word books and then all their words, and merges them into the review-word
     * table on a pool thread. The callback gets its result on the foreground; a null callback is
     * allowed.
     */
    public static void syncRawWordData(final SyncCallback callback) {
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        final long startTime = System.currentTimeMillis();

        /**
         * 首次同步
         */
        LogUtils2.logError(TAG, " syncRawWordDataFirstTimes start ##########");
        HJKitWordBookAgent.getWordBook(AccountManager.getInstance().getUserInfo().getUserId(),
                new ILoadBookCallback<List<RawBookTable.DbBookModel>>() {
                    @Override
                    public void loadBookCallback(List<RawBookTable.DbBookModel> loadBookResult) {
                        // No books, or a null result, clears every review word and returns without
                        // calling the callback, so syncReviewData then neither uploads nor pulls.
                        if (loadBookResult == null || loadBookResult.size() <= 0) {
                            new ReviewWordHelper().deleteAllReviewWords(true);
                            LogUtils2.logError(TAG, " syncRawWordData getWordBook loadCallback end fail ");
                            return;
                        }
                        // The ids of the books present are kept for the final pass, which deletes
                        // review words whose book is no longer in this list.
                        final List<Long> bookIds = new ArrayList<Long>();
                        for (RawBookTable.DbBookModel book : loadBookResult) {
                            bookIds.add(book.getId());
                        }

                        HJKitWordBookAgent.loadAllWords(
                                AccountManager.getInstance().getUserInfo().getUserId(), 0,
                                new ILoadWordListCallback<List<RawWordTable.DbWordModel>>() {

                                    @Override
                                    public void loadCallback(List<RawWordTable.DbWordModel> items, int code, int position) {
                                        LogUtils2.logError(TAG, " syncRawWordData loadCallback start ##########");
                                        // Only codes 0 and -899 go on to the merge; any other code
                                        // calls onSyncFailure and reports a message.
                                        if (code == 0 || code == -899) {

                                            PoolTaskRunner.execute(new BackgroundTask<List<RawWordTable.DbWordModel>, Boolean>(items) {

                                                @Override
                                                protected Boolean onDoInBackground(List<RawWordTable.DbWordModel> dbWordModels) {
                                                    ReviewWordHelper reviewWordHelper = new ReviewWordHelper();
                                                    //如果有背诵过的单词就删除，若都没有就新插入，若有的背诵过请按照不背词的方法处理。
                                                    if (dbWordModels != null && dbWordModels.size() != 0) {
                                                        List<ReviewWord> insertReviewWords = new ArrayList<ReviewWord>();
                                                        List<ReviewWord> deleteReviewWords = new ArrayList<ReviewWord>();
                                                        ReviewWord reviewWord;
                                                        // Once review history has been pulled, batches go
                                                        // through insertIfnotReviewWords; before that, they
                                                        // go through insertOrReplaceReviewWords.
                                                        boolean canReplace = new ReviewConfigHelper().getUploadLogTime() != -1L;
                                                        for (RawWordTable.DbWordModel dbWordModel : dbWordModels) {
                                                            reviewWord = new ReviewWord();
                                                            reviewWord.setServer_raw_id(dbWordModel.getServerRawID());
                                                            reviewWord.setWord_id(dbWordModel.getWordServerId());
                                                            reviewWord.setBook_id(dbWordModel.getBookId());
                                                            reviewWord.setFrom_lan(dbWordModel.getFromLang());
                                                            reviewWord.setTo_lan(dbWordModel.getToLang());
                                                            reviewWord.setWord(dbWordModel.getWord());
                                                            reviewWord.setWord_ext(dbWordModel.getSymbol());
                                                            // A new review word is first due one day after the
                                                            // word was added to the word book.
                                                            reviewWord.setNext_review_time(DateUtilsKt.addDays(DateUtilsKt.dateFromMillis(dbWordModel.getAddTime()), 1));
                                                            // The md5 is computed after every field above has
                                                            // been set, so it covers the filled-in word.
                                                            reviewWord.setWord_md5(ReviewWordHelper.getReviewWordMd5(reviewWord));

                                                            // A word with status 0, or one whose level maps to
                                                            // REMEMBER, is removed from review; every other word
                                                            // is inserted.
                                                            if (dbWordModel.getStatus() == 0
                                                                    || HJRawWordLevel.REMEMBER.equals(HJRawWordLevel.getHJRawWordLevel(dbWordModel.getLevel()))) {
                                                                deleteReviewWords.add(reviewWord);
                                                            } else {
                                                                insertReviewWords.add(reviewWord);
                                                            }

                                                            // Batches are flushed as soon as they pass 800
                                                            // entries, that is at 801, to limit how many rows
                                                            // each helper call receives. The lists are cleared
                                                            // and reused afterwards.
                                                            if (deleteReviewWords.size() > 800) {
                                                                reviewWordHelper.deleteReviewWords(deleteReviewWords, true);
                                                                deleteReviewWords.clear();
                                                            }
                                                            if (insertReviewWords.size() > 800) {
                                                                if (canReplace) {
                                                                    reviewWordHelper.insertIfnotReviewWords(insertReviewWords, true);
                                                                } else {
                                                                    reviewWordHelper.insertOrReplaceReviewWords(insertReviewWords);
                                                                }
                                                                insertReviewWords.clear();
                                                            }
                                                        }
                                                        /**
                                                         * 处理剩余数据
                                                         */
                                                        reviewWordHelper.deleteReviewWords(deleteReviewWords, true);
                                                        if (canReplace) {
                                                            reviewWordHelper.insertIfnotReviewWords(insertReviewWords, true);
                                                        } else {
                                                            reviewWordHelper.insertOrReplaceReviewWords(insertReviewWords);
                                                        }
                                                    }
                                                    // Runs even when the word list was null or empty, so
                                                    // review words of books that are gone are removed in
                                                    // every case.
                                                    new ReviewWordHelper().deleteReviewWordsByNotInBookids(bookIds);
                                                    // The merge time is recorded as server time, after
                                                    // all inserts and deletes are done.
                                                    new ReviewConfigHelper().insertOfReplaceMergeTime(ServerTimeUtils.getServerTime());
                                                    LogUtils2.logError(TAG, "loadCallback costs " + (System.currentTimeMillis() - startTime) + "ms");
                                                    LogUtils2.logError(TAG, " syncRawWordData loadAllWords loadCallback end success!");
                                                    // This is the only return in the background method,
                                                    // so the task always reports success.
                                                    return true;
                                                }

                                                @Override
                                                protected void onPostExecuteForeground(Boolean isSuccess) {
                                                    if (callback != null) {
                                                        if (isSuccess) {
                                                            callback.onSyncSuccess();
                                                        } else {
                                                            callback.onSyncFailure();
                                                        }
                                                    }
                                                }
                                            });
                                        } else {
                                            if (callback != null) {
                                                callback.onSyncFailure();
                                            }
                                            LogUtils2.logError(TAG, " syncRawWordData loadAllWords loadCallback end fail " + code);
                                            LogUtils2.reportMessage("ReviewSyncException");
                                        }
                                    }

                                });
                    }
                });
    }

    /**
     * A static list shared by all callers. Listeners stay registered until removeClockInListener
     * is called, and they are notified in the order they were added.
     */
    private static List<ClockInSyncListener> clockInListeners = new ArrayList<>();

    /**
     * Adding the same listener twice means it is notified twice per fetch.
     */
    public static void addClockInListener(ClockInSyncListener listener) {
        clockInListeners.add(listener);
    }

    /**
     * Removes one occurrence of the listener, matched with equals.
     */
    public static void removeClockInListener(ClockInSyncListener listener) {
        clockInListeners.remove(listener);
    }
}
