/*
 * Inline helpers that wrap a block in a SQLiteDatabase transaction: success is marked only after
 * the block returns, and endTransaction runs in finally, so an exception skips
 * setTransactionSuccessful, rolls back and propagates.
 */
package db.transaction

import android.database.sqlite.SQLiteDatabase

/**
 * SQLiteDatabase 事务操作扩展函数
 */

/**
 * 在事务中执行数据库操作，无返回值
 * @param block 要执行的数据库操作
 */
inline fun SQLiteDatabase.runInTransaction(
    block: () -> Unit
) {
    beginTransaction()
    try {
        block()
        setTransactionSuccessful()
    } finally {
        endTransaction()
    }
}

/**
 * 在事务中执行数据库操作并返回结果
 * @param block 要执行的数据库操作
 * @return 操作结果
 */
inline fun <T> SQLiteDatabase.runInTransactionForResult(
    block: () -> T
): T? {
    beginTransaction()
    try {
        val result = block()
        setTransactionSuccessful()
        return result
    } finally {
        endTransaction()
    }
}

/**
 * 在事务中执行数据库操作并返回列表结果
 * @param block 要执行的数据库操作
 * @return 列表结果
 */
inline fun <T> SQLiteDatabase.runInTransactionForList(
    block: () -> List<T>?
): List<T>? {
    beginTransaction()
    try {
        // The result is captured before success is marked; finally still ends the transaction
        // before it is returned.
        val result = block()
        setTransactionSuccessful()
        return result
    } finally {
        endTransaction()
    }
}
