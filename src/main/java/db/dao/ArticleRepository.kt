/*
 * Article storage over greenDAO: it implements BaseDao for Article with a Long key and routes each
 * operation through the transaction-wrapped defaults in BaseDao.BaseDaoHelpers. Those helpers call
 * back into getDao and getDatabase, so both act on the database that OpenDBHelper supplies.
 * getById finds rows through the Id property returned by getPrimaryKeyProperty.
 */
package db.dao

import android.database.sqlite.SQLiteDatabase
import com.quavivik.dict.framework.db.dao.OpenDBHelper
import com.quavivik.dict.greendaolib.Article
import com.quavivik.dict.greendaolib.ArticleDao
import com.quavivik.dict.greendaolib.DaoMaster
import org.greenrobot.greendao.AbstractDao
import org.greenrobot.greendao.Property

/**
 * 类描述：文章存储数据类
 */
class ArticleRepository : BaseDao<Article, Long> {

    override fun getDao(): AbstractDao<Article, Long> {
        // A new DaoMaster and session are built on every call, so no session or its entity cache
        // is kept between operations.
        return DaoMaster(getDatabase()).newSession().articleDao
    }

    override fun insertOrReplaceAll(list: List<Article>?) {
        // run brings BaseDaoHelpers into scope so its extension functions take this repository as
        // their receiver.
        BaseDao.BaseDaoHelpers.run { defaultInsertOrReplaceAll(list) }
    }

    override fun delete(entity: Article) {
        BaseDao.BaseDaoHelpers.run { defaultDelete(entity) }
    }

    override fun getById(id: Long): Article? {
        return BaseDao.BaseDaoHelpers.run { defaultGetById(id) }
    }

    override fun update(entity: Article) {
        BaseDao.BaseDaoHelpers.run { defaultUpdate(entity) }
    }

    override fun add(entity: Article) {
        BaseDao.BaseDaoHelpers.run { defaultAdd(entity) }
    }

    override fun getDatabase(): SQLiteDatabase {
        return OpenDBHelper.getInstance().writableDatabase
    }

    override fun loadAll(): List<Article>? {
        return BaseDao.BaseDaoHelpers.run { defaultLoadAll() }
    }

    override fun insertOrReplace(entity: Article) {
        BaseDao.BaseDaoHelpers.run { defaultInsertOrReplace(entity) }
    }

    override fun updateAll(list: List<Article>) {
        BaseDao.BaseDaoHelpers.run { defaultUpdateAll(list) }
    }

    override fun insertAll(list: List<Article>) {
        BaseDao.BaseDaoHelpers.run { defaultInsertAll(list) }
    }

    override fun deleteInBatch(list: List<Article>) {
        BaseDao.BaseDaoHelpers.run { defaultDeleteInBatch(list) }
    }

    override fun refresh(entity: Article) {
        BaseDao.BaseDaoHelpers.run { defaultRefresh(entity) }
    }

    override fun getPrimaryKeyProperty(): Property {
        // defaultGetById filters on this property, so it decides which column getById matches.
        return ArticleDao.Properties.Id
    }

    override fun deleteAll() {
        BaseDao.BaseDaoHelpers.run { defaultDeleteAll() }
    }
}
