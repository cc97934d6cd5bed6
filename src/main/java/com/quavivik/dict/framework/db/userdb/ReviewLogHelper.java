/*
 * Maintains the review log table of the user database: inserting logs, listing and counting those
 * not yet synced, stamping them as synced, attaching server ids, and flagging or removing logs of
 * deleted words. A log is treated as deleted when Word_deleted is 1 and as live when that column
 * is null, and it counts as synced once Sync_at holds a date. The listing and counting queries
 * filter on these two columns. After every insert, clearUnusedLog prunes the table once it holds
 * more than MAX_LOG rows. Bulk logical deletes run raw UPDATE statements on REVIEW_LOG.
 */
package com.quavivik.dict.framework.db.userdb;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quavivik.dict.utils.CostLogUtil;
import com.quavivik.dictuserdblib.DaoMaster;
import com.quavivik.dictuserdblib.DaoSession;
import com.quavivik.dictuserdblib.ReviewLog;
import com.quavivik.dictuserdblib.ReviewLogDao;
import com.quavivik.dictuserdblib.ReviewWord;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Desction:复习数据日志，上传数据帮助类
 */
public class ReviewLogHelper {

    private static final String TAG = "ReviewLogHelper";

    /**
     * This is the row count above which clearUnusedLog starts pruning, and a fifth of it sets the
     * size of the fallback purge.
     */
    private static final int MAX_LOG = 100000;

    /**
     * @return 获取日志操作数据类
     */
    private ReviewLogDao getGreenDao() {
        Database db = UserDbOpenDBHelper.getInstance().getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.newSession();
        return daoSession.getReviewLogDao();
    }

    /**
     * 清除无用的日志
     */
    private void clearUnusedLog() {
        // The count covers every row, deleted and synced ones included, so those rows press on the
        // limit until they are removed.
        if (getAllLogsCount() > MAX_LOG) {
            // The first pass drops rows flagged deleted or already synced, which the unsynced
            // queries no longer return, and leaves the entity cache untouched.
            ReviewLogDao greenDao = getGreenDao();
            /*优先清除被删除单词的日志*/
            greenDao.
                    queryBuilder()
                    .whereOr(ReviewLogDao.Properties.Word_deleted.
                            eq(1), ReviewLogDao.Properties.Sync_at.isNotNull())
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();

            // MAX_LOG / 5 evaluates to 20000 and the rows go by lowest _id, whatever their state.
            // With 130000 rows left, 110000 remain, which is still over the limit until a later
            // insert prunes again.
            if (getAllLogsCount() > MAX_LOG) {
                /*清除最早的前20000条日志*/
                greenDao.getDatabase()
                        .execSQL("delete from REVIEW_LOG where " + ReviewLogDao.Properties._id.columnName +
                                " in (select " + ReviewLogDao.Properties._id.columnName +
                                " from REVIEW_LOG order by " + ReviewLogDao.Properties._id.columnName +
                                " asc limit ?)", new Object[]{MAX_LOG / 5});
            }
        }
    }

    /**
     * 删除所有未登录用户的复习日志
     */
    public static void deleteAllUnloginReviewLog() {
        // Acts on the user-0 database whoever is logged in, and removes the rows instead of
        // flagging them.
        SQLiteDatabase db = UserDbOpenDBHelper.getUnloginInstance().getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.newSession();
        daoSession.getReviewLogDao().deleteAll();
    }

    /**
     * 修改同步状态
     *
     * @param list 修改的日志
     * @param date 修改的时间
     */
    public void changeSyncStatus(List<ReviewLog> list, Date date) {
        // Null or empty input does nothing. Entities are updated by key in one transaction, so
        // they must already be stored; once stamped, they leave getAllUnSyncLogs and become
        // eligible for pruning.
        if (list != null && list.size() != 0) {
            CostLogUtil.recordStart("changeSyncStatus");
            ReviewLogDao greenDao = getGreenDao();
            for (ReviewLog item : list) {
                item.setSync_at(date);
            }
            greenDao.updateInTx(list);
            CostLogUtil.stopTiming("changeSyncStatus");
        }
    }

    /**
     * 逻辑删除所有的复习日志
     */
    public void deleteAllLogBy() {
        CostLogUtil.recordStart("deleteAllLogBy");

        // Flags every row as deleted without removing it; the rows still count in getAllLogsCount
        // until clearUnusedLog drops them.
        UserDbOpenDBHelper.getInstance().getWritableDb()
                .execSQL("update REVIEW_LOG set " +
                        ReviewLogDao.Properties.Word_deleted.columnName +
                        " = 1 ");
        CostLogUtil.stopTiming("deleteAllLogBy");
    }

    /**
     * 通过服务器id逻辑删除日志
     *
     * @param serverRawIds 服务器id
     */
    public void deleteLogByServerRawIds(long[] serverRawIds) {
        CostLogUtil.recordStart("deleteLogByServerRawIds");
        String in = " in (";
        Database writableDb = UserDbOpenDBHelper.getInstance().getWritableDb();
        // The ids are joined into a literal list, so {3, 7} becomes " in (3,7)" and no parameters
        // are bound.
        for (int i = 0; i < serverRawIds.length; i++) {
            in += serverRawIds[i];
            if (i != serverRawIds.length - 1) {
                in += ",";
            }
        }
        in += ")";
        writableDb.execSQL("update REVIEW_LOG set " +
                ReviewLogDao.Properties.Word_deleted.columnName +
                " = 1 where " + ReviewLogDao.Properties.Server_raw_id.columnName + in);
        CostLogUtil.stopTiming("deleteLogByServerRawIds");

    }

    /**
     * 通过原始单词id逻辑删除指定的上传日志
     */
    public void deleteLogByWordId(String word_id) {
        // Single quotes in the id are doubled so the value stays a single SQL string literal.
        UserDbOpenDBHelper.getInstance().getWritableDb()
                .execSQL("update REVIEW_LOG set " +
                        ReviewLogDao.Properties.Word_deleted.columnName +
                        " = 1 where " + ReviewLogDao.Properties.Word_md5.columnName + " = "
                        + (word_id == null ? "null" : "'" + word_id.replace("'", "''") + "'"));
    }

    /**
     * 删除指定单词的日志
     */
    public void deleteLogByWordMd5(String word_id) {

        // Null or empty ids return early. Unlike the list overload, this one only flags rows and
        // does not delete them.
        if (TextUtils.isEmpty(word_id)) {
            return;
        }

        UserDbOpenDBHelper.getInstance().getWritableDb()
                .execSQL("update REVIEW_LOG set " +
                        ReviewLogDao.Properties.Word_deleted.columnName +
                        " = 1 where " + ReviewLogDao.Properties.Word_md5.columnName + " = '" + word_id.replace("'", "''") + "'");
    }

    /**
     * 删除单词日志
     *
     * @param word_idList 单词的ID集合
     */
    public void deleteLogByWordMd5(List<String> word_idList) {
        if (word_idList == null || word_idList.size() == 0) {
            return;
        }
        CostLogUtil.recordStart("deleteLogByWordMd5");
        // This overload removes matching rows from the table instead of setting Word_deleted.
        ReviewLogDao greenDao = getGreenDao();
        /*以800个为一批进行数据库的删除*/
        int size = word_idList.size();
        // Lists longer than MAX_SQLITE_PARAM_LENGTH are split so each IN clause binds at most 800
        // values. For 1700 ids, divisor is 2 and the remainder of 100 makes count 3, giving the
        // slices 0-800, 800-1600 and 1600-1700.
        if (size > UserDbOpenDBHelper.MAX_SQLITE_PARAM_LENGTH) {
            int divisor = size / UserDbOpenDBHelper.MAX_SQLITE_PARAM_LENGTH;
            int count = size % UserDbOpenDBHelper.MAX_SQLITE_PARAM_LENGTH == 0 ? divisor : divisor + 1;
            for (int i = 0; i < count; i++) {
                List<String> listData = null;
                QueryBuilder<ReviewLog> queryBuilder = null;

                // The last slice ends at the list size so that the remainder is included.
                if (i == count - 1) {
                    listData = word_idList.subList(i * UserDbOpenDBHelper.MAX_SQLITE_PARAM_LENGTH, word_idList.size());
                    queryBuilder = greenDao.queryBuilder().where(ReviewLogDao.Properties.Word_md5.in(listData));
                } else {
                    listData = word_idList.subList(i * UserDbOpenDBHelper.MAX_SQLITE_PARAM_LENGTH, (i + 1) * UserDbOpenDBHelper.MAX_SQLITE_PARAM_LENGTH);
                    queryBuilder = greenDao.queryBuilder().where(ReviewLogDao.Properties.Word_md5.in(listData));
                }
                queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
            }
        } else {
            greenDao.queryBuilder().where(ReviewLogDao.Properties.Word_md5.in(word_idList)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
        CostLogUtil.stopTiming("deleteLogByWordMd5");
    }

    /**
     * @return 获取（按照结束时间排序）所有日志
     */
    public List<ReviewLog> getAllLogs() {
        CostLogUtil.recordStart("getAllUnSyncLogs");
        try {
            // Returns live logs only, synced and unsynced, with the latest review end time first.
            return getGreenDao().
                    queryBuilder()
                    .where(ReviewLogDao.Properties.Word_deleted.isNull())
                    .orderDesc(ReviewLogDao.Properties.Review_end_time)
                    .list();
        } finally {
            CostLogUtil.stopTiming("getAllUnSyncLogs");
        }
    }


    /**
     * 获取所有日志的个数
     */
    public long getAllLogsCount() {
        // Counts all rows with no filter; clearUnusedLog compares this figure against MAX_LOG.
        return getGreenDao().
                queryBuilder()
                .buildCount()
                .count();
    }

    /**
     * @return 获取（按照结束时间排序）所有未同步的日志
     */
    public List<ReviewLog> getAllUnSyncLogs() {
        CostLogUtil.recordStart("getAllUnSyncLogs");
        try {
            // The two conditions in where() are combined with AND: not yet synced and not flagged
            // deleted.
            return getGreenDao().
                    queryBuilder().where(ReviewLogDao.Properties.Sync_at.isNull(), ReviewLogDao.Properties.Word_deleted.isNull())
                    .orderDesc(ReviewLogDao.Properties.Review_end_time).list();
        } finally {
            CostLogUtil.stopTiming("getAllUnSyncLogs");
        }
    }

    /**
     * 获取所有未同步的复习日志数量
     */
    public long getUnSyncLogsCount() {
        return getGreenDao().
                queryBuilder().where(ReviewLogDao.Properties.Sync_at.isNull(), ReviewLogDao.Properties.Word_deleted.isNull())
                .buildCount()
                .count();
    }

    /**
     * 插入一条日志
     *
     * @param log 日志
     */
    public void insertLog(ReviewLog log) {
        getGreenDao().insert(log);
        clearUnusedLog();
    }

    /**
     * 插入一批日志
     *
     * @param logs 日志集合
     */
    public void insertLogs(List<ReviewLog> logs) {
        CostLogUtil.recordStart("insertLogs");
        getGreenDao().insertInTx(logs);
        clearUnusedLog();
        CostLogUtil.stopTiming("insertLogs");
    }

    /**
     * 根据单词md5刷新日志的服务器id
     *
     * @param reviewWords 服务器上获取的单词
     */
    public void refreshServerRawID(List<ReviewWord> reviewWords) {
        CostLogUtil.recordStart("refreshServerRawID");
        ReviewLogDao greenDao = getGreenDao();
        // Only logs without a server id, stored as either 0 or null, are candidates.
        List<ReviewLog> logs = greenDao.queryBuilder()
                .whereOr(ReviewLogDao.Properties.Server_raw_id.eq(0), ReviewLogDao.Properties.Server_raw_id.isNull())
                .orderDesc(ReviewLogDao.Properties.Word_md5)
                .list();
        for (ReviewLog log : logs) {
            for (ReviewWord word : reviewWords) {
                // Each log takes the server id of the first word with the same md5. Logs with no
                // match keep their value but are still passed to updateInTx.
                if (word.getWord_md5().equals(log.getWord_md5())) {
                    log.setServer_raw_id(word.getServer_raw_id());
                    break;
                }
            }
        }
        greenDao.updateInTx(logs);
        CostLogUtil.stopTiming("refreshServerRawID");
    }
}
