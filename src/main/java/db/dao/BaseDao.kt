/*
 * Defines a generic greenDAO repository contract and default implementations for it. An
 * implementer supplies getDao, getDatabase and getPrimaryKeyProperty. Each default in
 * BaseDaoHelpers is an extension on BaseDao that opens a transaction on getDatabase() and calls
 * the matching AbstractDao method inside it, so a thrown exception rolls the change back. The
 * greenDAO InTx calls therefore run nested inside the outer transaction.
 */
package db.dao

import android.database.sqlite.SQLiteDatabase
import db.transaction.runInTransaction
import db.transaction.runInTransactionForList
import org.greenrobot.greendao.AbstractDao
import org.greenrobot.greendao.Property

interface BaseDao<T, K> {
    /**
     * Each default helper calls this inside a transaction opened on getDatabase(), so the dao must
     * wrap that same database for the transaction to cover its writes.
     */
    fun getDao(): AbstractDao<T, K>

    fun getDatabase(): SQLiteDatabase

    fun add(entity: T)

    fun update(entity: T)

    fun delete(entity: T)

    fun getById(id: K): T?

    fun loadAll(): List<T>?

    fun refresh(entity: T)

    fun insertOrReplace(entity: T)

    fun insertOrReplaceAll(list: List<T>?)

    fun updateAll(list: List<T>)

    fun insertAll(list: List<T>)

    fun deleteAll()

    fun deleteInBatch(list: List<T>)

    /**
     * Column that defaultGetById compares with the given id; getById returns the first matching
     * row.
     */
    fun getPrimaryKeyProperty(): Property

    /**
     * 各操作的默认实现，每个操作都在数据库事务中执行
     */
    object BaseDaoHelpers {
        // 插入操作
        fun <T, K> BaseDao<T, K>.defaultAdd(
            entity: T
        ) {
            getDatabase().runInTransaction {
                getDao().insert(entity)
            }
        }

        fun <T, K> BaseDao<T, K>.defaultInsertAll(
            list: List<T>
        ) {
            getDatabase().runInTransaction {
                getDao().insertInTx(list)
            }
        }

        // 更新操作
        fun <T, K> BaseDao<T, K>.defaultUpdate(
            entity: T
        ) {
            getDatabase().runInTransaction {
                getDao().update(entity)
            }
        }

        fun <T, K> BaseDao<T, K>.defaultUpdateAll(
            list: List<T>
        ) {
            getDatabase().runInTransaction {
                getDao().updateInTx(list)
            }
        }

        // 删除操作
        fun <T, K> BaseDao<T, K>.defaultDelete(
            entity: T
        ) {
            getDatabase().runInTransaction {
                getDao().delete(entity)
            }
        }

        fun <T, K> BaseDao<T, K>.defaultDeleteAll() {
            getDatabase().runInTransaction {
                getDao().deleteAll()
            }
        }

        fun <T, K> BaseDao<T, K>.defaultDeleteInBatch(
            list: List<T>
        ) {
            getDatabase().runInTransaction {
                getDao().deleteInTx(list)
            }
        }

        // 查询操作
        fun <T, K> BaseDao<T, K>.defaultLoadAll(): List<T>? {
            return getDatabase().runInTransactionForList {
                getDao().queryBuilder().list()
            }
        }

        /**
         * Queries with an equality filter rather than loading by key, then takes element 0, so no
         * match yields null and several matches yield whichever row the query lists first.
         */
        fun <T, K> BaseDao<T, K>.defaultGetById(id: K): T? {
            return getDatabase().runInTransactionForList {
                getDao().queryBuilder().where(getPrimaryKeyProperty().eq(id)).list()
            }?.getOrNull(0)
        }

        // 工具操作
        fun <T, K> BaseDao<T, K>.defaultRefresh(
            entity: T
        ) {
            getDatabase().runInTransaction {
                getDao().refresh(entity)
            }
        }

        fun <T, K> BaseDao<T, K>.defaultInsertOrReplace(
            entity: T
        ) {
            getDatabase().runInTransaction {
                getDao().insertOrReplace(entity)
            }
        }

        /**
         * The list may be null; it is passed on to insertOrReplaceInTx as given.
         */
        fun <T, K> BaseDao<T, K>.defaultInsertOrReplaceAll(
            list: List<T>?
        ) {
            getDatabase().runInTransaction {
                getDao().insertOrReplaceInTx(list)
            }
        }
    }
}
