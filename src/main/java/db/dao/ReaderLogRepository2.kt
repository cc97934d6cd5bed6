/*
 * Reading-log repository on the user database from UserDbOpenDBHelper, using the BaseDao defaults
 * for ordinary operations. Its key property is NewsId, so getById finds a log by news id.
 * readingDay derives the date string that the day-based queries compare with the Date column.
 * migrateUnloginLogs copies rows from the not-logged-in database into this one, then clears them
 * there.
 */
package db.dao

import android.database.sqlite.SQLiteDatabase
import com.quavivik.dict.framework.db.userdb.UserDbOpenDBHelper
import com.quavivik.dict.utils.formatDefaultDate
import com.quavivik.dictuserdblib.DaoMaster
import com.quavivik.dictuserdblib.ReaderLog
import com.quavivik.dictuserdblib.ReaderLogDao
import db.transaction.runInTransaction
import db.transaction.runInTransactionForList
import org.greenrobot.greendao.AbstractDao
import org.greenrobot.greendao.Property
import java.util.Calendar

/**
 * 类描述：阅读日志
 */
class ReaderLogRepository2 : BaseDao<ReaderLog, Long> {
    override fun getDao(): AbstractDao<ReaderLog, Long> {
        return DaoMaster(getDatabase()).newSession().readerLogDao
    }

    override fun insertOrReplaceAll(list: List<ReaderLog>?) {
        BaseDao.BaseDaoHelpers.run { defaultInsertOrReplaceAll(list) }
    }

    override fun delete(entity: ReaderLog) {
        BaseDao.BaseDaoHelpers.run { defaultDelete(entity) }
    }

    override fun getById(id: Long): ReaderLog? {
        return BaseDao.BaseDaoHelpers.run { defaultGetById(id) }
    }

    override fun update(entity: ReaderLog) {
        BaseDao.BaseDaoHelpers.run { defaultUpdate(entity) }
    }

    override fun add(entity: ReaderLog) {
        BaseDao.BaseDaoHelpers.run { defaultAdd(entity) }
    }

    override fun getDatabase(): SQLiteDatabase {
        return UserDbOpenDBHelper.getInstance().writableDatabase
    }

    override fun loadAll(): List<ReaderLog>? {
        return BaseDao.BaseDaoHelpers.run { defaultLoadAll() }
    }

    override fun insertOrReplace(entity: ReaderLog) {
        BaseDao.BaseDaoHelpers.run { defaultInsertOrReplace(entity) }
    }

    override fun updateAll(list: List<ReaderLog>) {
        BaseDao.BaseDaoHelpers.run { defaultUpdateAll(list) }
    }

    override fun insertAll(list: List<ReaderLog>) {
        BaseDao.BaseDaoHelpers.run { defaultInsertAll(list) }
    }

    override fun deleteInBatch(list: List<ReaderLog>) {
        BaseDao.BaseDaoHelpers.run { defaultDeleteInBatch(list) }
    }

    override fun refresh(entity: ReaderLog) {
        BaseDao.BaseDaoHelpers.run { defaultRefresh(entity) }
    }

    override fun getPrimaryKeyProperty(): Property {
        // getById therefore matches NewsId and returns the first such row across all days;
        // loadTodayByNewsId restricts the match to the current reading day.
        return ReaderLogDao.Properties.NewsId
    }

    override fun deleteAll() {
        BaseDao.BaseDaoHelpers.run { defaultDeleteAll() }
    }

    /**
     * The day a reading counts toward: reading before 3 AM counts toward the previous day.
     */
    val readingDay: String
        get() = Calendar.getInstance().apply {
            // At 02:30 the hour is 2, so one day is subtracted and the log counts for the previous
            // day; from 03:00 the current day is used.
            if (get(Calendar.HOUR_OF_DAY) < 3) add(Calendar.DAY_OF_YEAR, -1)
        }.formatDefaultDate()

    /**
     * 加载今天的数据
     */
    val todayLogs: List<ReaderLog>?
        get() = getDatabase().runInTransactionForList {
            // readingDay is recomputed on each access, so the result moves to the next day at
            // 03:00 rather than at midnight.
            getDao().queryBuilder()
                .where(ReaderLogDao.Properties.Date.eq(readingDay))
                .list()
        }

    /**
     * Both the news id and today's reading day must match. Returns the first such row, or null.
     */
    fun loadTodayByNewsId(newsId: Long): ReaderLog? {
        return getDatabase().runInTransactionForList {
            getDao().queryBuilder()
                .where(
                    ReaderLogDao.Properties.NewsId.eq(newsId),
                    ReaderLogDao.Properties.Date.eq(readingDay)
                )
                .list()
        }?.getOrNull(0)
    }

    // 将未登录库中的阅读日志迁移到当前用户库，并清空未登录库中的记录
    fun migrateUnloginLogs() {
        // Opens the not-logged-in database; the transaction below runs on it, not on
        // getDatabase().
        val database = UserDbOpenDBHelper.getUnloginInstance().writableDatabase
        database.runInTransaction {
            val dao = DaoMaster(database).newSession().readerLogDao
            val unloginLogs = dao.queryBuilder().list()

            // An empty list still enters let, so the insert and deleteAll both run with nothing to
            // move.
            unloginLogs?.let {
                // This write goes to the user database in its own transaction, so it commits
                // before the delete; if the delete then fails, the copied rows stay while the
                // source rows roll back, and a rerun copies them again with insert-or-replace. If
                // the insert throws, nothing is deleted.
                insertOrReplaceAll(it)
                dao.deleteAll()
            }
        }
    }
}
