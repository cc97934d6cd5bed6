/*
 * Merges one user's local word-book data into another's inside a single database transaction. Both
 * ids are mapped through UserUtil.userIdChange. Books with the same name under both users are
 * found, and the source user's words that duplicate words in those books are deleted. For each
 * shared book the sort entries are adjusted with SortImpl, the source book's words and sort rows
 * are repointed at the target book, and the source book is removed. Finally the remaining source
 * rows lose their server ids, default flags and sync times, and all source books, words and sort
 * rows get the target user id.
 */
package com.quavivik.wordbook.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quavivik.wordbook.db.DBOperationController;
import com.quavivik.wordbook.db.table.RawBookTable;
import com.quavivik.wordbook.db.table.RawWordTable;
import com.quavivik.wordbook.db.table.WordSortTable;
import com.quavivik.wordbook.utils.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AccountDataMoveImpl {

    public static boolean accountDataMove(final long fromUserId, final long toUserId) {

        // Every query and update below uses these converted ids, not the raw arguments.
        long from = UserUtil.userIdChange(fromUserId);
        long to = UserUtil.userIdChange(toUserId);

        DBOperationController controller = DBOperationController.instance();
        SQLiteDatabase db = controller.getSQLiteDatabase();

        boolean error = false;
        long start = System.currentTimeMillis();
        Log.e("accountDataMove", "accountDataMove start:" + start);
        // Opened directly on the connection rather than through DBOperationController.transaction,
        // so that method's change notification does not fire for the move.
        db.beginTransaction();
        try {
            // 获取同名词本
            List<RawBookTable.DbBookModel> toBooks = getDbSameBooks(db, to, from);

            // 获取同名词
            Map<Long, List<RawWordTable.DbWordModel>> dbFromWordMap = new HashMap<>();
            // Only books that yield duplicate words go into the map, keyed by the target book's
            // id, since getDbSameBooks returns the target user's books.
            for (RawBookTable.DbBookModel book : toBooks) {
                List<RawWordTable.DbWordModel> sameWords = getDbSameWords(db, to, from, book.getBookName());
                if (sameWords != null && sameWords.size() > 0) {
                    dbFromWordMap.put(book.getId(), sameWords);
                }
            }
            Log.e("accountDataMove", "accountDataMove get same data:" + System.currentTimeMillis());

            // 删除同名词
            Iterator iterator = dbFromWordMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                long id = (Long) entry.getKey();
                List<RawWordTable.DbWordModel> value = (List<RawWordTable.DbWordModel>) entry.getValue();
                // delWordByDbModel returns false only for an empty list, which the map never
                // holds, so this loop ends early only through an exception.
                if (!delWordByDbModel(db, value, id, from)) {
                    error = true;
                    break;
                }
            }
            if (error) {
                // Returning inside try still runs finally, which ends the transaction without
                // marking it successful, so it rolls back.
                return false;
            }
            Log.e("accountDataMove", "accountDataMove delete same data(from):" + System.currentTimeMillis());

            // sort移动&改user_id ; 删book&改user_id from后状态
            for (RawBookTable.DbBookModel sameBook : toBooks) {
                // The shared name is looked up again for each user; if either lookup returns null
                // the book is skipped.
                RawBookTable.DbBookModel fromBook = BookImpl.getBookWithName(sameBook.getBookName(), from);
                RawBookTable.DbBookModel tmpToBook = BookImpl.getBookWithName(sameBook.getBookName(), to);

                if (fromBook == null || tmpToBook == null) {
                    continue;
                }

                // to sort 调整
                WordSortTable.DbWordSortModel topSort = SortImpl.getTopSort(fromBook.getId());
                WordSortTable.DbWordSortModel bottomSort = SortImpl.getBottomSort(tmpToBook.getId());

                // The sort adjustment needs entries in both books; the book-id moves below run
                // either way.
                if (topSort != null && bottomSort != null) {
                    SortImpl.updateSort(topSort.getId(), bottomSort.getId(), -1L);
                    SortImpl.updateSort(bottomSort.getId(), -1L, topSort.getId());
                }

                // Done before the source book is removed, so these rows already carry the target
                // book id at that point.
                changeWordBookId(db, fromBook.getId(), tmpToBook.getId());
                changedSortBookId(db, fromBook.getId(), tmpToBook.getId());

                // 删book
                if (BookImpl.removeBookById(fromBook.getId(), from) <= 0) {
                    error = true;
                }
            }

            try {
                // from book 处理
                clearBookServerIDAndDefaultFlag(db, from);
                clearBookServerModifyTime(db, from);
                clearWordServerModifyTime(db, from);

                // 删完book 改userId
                changeBookUserId(db, from, to);

                // from word 改user_id
                changeWordUserId(db, from, to);

                //from sort 改user_id
                changeSortUserId(db, from, to);

            } catch (Exception e1) {
                e1.printStackTrace();
                error = true;
            }
            Log.e("accountDataMove", "accountDataMove " + from + " move " + to + " :" + System.currentTimeMillis());

            if (!error) {
                db.setTransactionSuccessful();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();

            long end = System.currentTimeMillis();
            Log.e("accountDataMove", "accountDataMove end:" + end);
        }
        return !error;
    }

    /**
     * 修改word_book USER_ID 字段
     *
     * @param db
     * @param from
     * @param to
     */
    public static void changeBookUserId(SQLiteDatabase db, long from, long to) {
        ContentValues cv = new ContentValues();
        cv.put("USER_ID", to);

        db.update("raw_word_book", cv, "USER_ID=" + from, null);
    }

    /**
     * 修改word_sort USER_ID 字段
     *
     * @param db
     * @param from
     * @param to
     */
    public static void changeSortUserId(SQLiteDatabase db, long from, long to) {
        ContentValues cv = new ContentValues();
        cv.put("USER_ID", to);

        db.update("raw_word_sort", cv, "USER_ID=" + from, null);
    }

    /**
     * 修改word BOOK_ID 字段
     *
     * @param db
     * @param from
     * @param to
     */
    public static void changeWordBookId(SQLiteDatabase db, long from, long to) {
        ContentValues cv = new ContentValues();
        cv.put("BOOK_ID", to);

        db.update("raw_word2", cv, "BOOK_ID=" + from, null);
    }

    /**
     * 修改word USER_ID 字段
     *
     * @param db
     * @param from
     * @param to
     */
    public static void changeWordUserId(SQLiteDatabase db, long from, long to) {
        ContentValues cv = new ContentValues();
        cv.put("USER_ID", to);

        db.update("raw_word2", cv, "USER_ID=" + from, null);
    }

    /**
     * 修改sort BOOK_ID 字段
     *
     * @param db
     * @param from
     * @param to
     */
    public static void changedSortBookId(SQLiteDatabase db, long from, long to) {
        // Called together with changeWordBookId in accountDataMove, so a book's words and its sort
        // rows move to the same target book.
        ContentValues cv = new ContentValues();
        cv.put("BOOK_ID", to);

        db.update("raw_word_sort", cv, "BOOK_ID=" + from, null);
    }

    /**
     * 清除book中serverId,isDefault字段信息
     *
     * @param db
     * @param userId
     */
    private static void clearBookServerIDAndDefaultFlag(SQLiteDatabase db, long userId) {
        ContentValues cv = new ContentValues();
        cv.put("SERVER_ID", 0);
        cv.put("NOTEBOOK_ID", 0);
        cv.put("IS_DEFAULT", 0);

        db.update("raw_word_book", cv, "USER_ID=" + userId, null);
    }

    /**
     * 清除book中last_sync_time字段信息
     *
     * @param db
     * @param userId
     */
    private static void clearBookServerModifyTime(SQLiteDatabase db, long userId) {
        ContentValues cv = new ContentValues();
        cv.put("LAST_SYNC_TIME", 0);

        db.update("raw_word_book", cv, "USER_ID=" + userId, null);
    }

    /**
     * 清除word中last_sync_time字段信息
     *
     * @param db
     * @param userId
     */
    private static void clearWordServerModifyTime(SQLiteDatabase db, long userId) {
        ContentValues cv = new ContentValues();
        cv.put("LAST_SYNC_TIME", 0);

        db.update("raw_word2", cv, "USER_ID=" + userId, null);
    }

    /**
     * 通过dbModel删除本地word,sort数据
     *
     * @param db
     * @param dbsModelList
     * @param bookId
     * @param userId
     * @return
     */
    public static boolean delWordByDbModel(SQLiteDatabase db, List<RawWordTable.DbWordModel> dbsModelList, long bookId, long userId) {
        // Returns false for a null or empty list, otherwise true after passing each word's id and
        // userId to WordImpl.removeWordById.
        if (dbsModelList == null || dbsModelList.size() == 0) {
            return false;
        }
        for (RawWordTable.DbWordModel dbModel : dbsModelList) {
            WordImpl.removeWordById(dbModel.getId(), userId);
        }
        return true;
    }

    /**
     * 获取两个用户中同名的单词本数据(以to用户的单词本为准)
     *
     * @param db
     * @param srcUserId
     * @return
     */
    public static List<RawBookTable.DbBookModel> getDbSameBooks(SQLiteDatabase db, long toUserId, long srcUserId) {
        // Builds SELECT *,rowid FROM raw_word_book WHERE USER_ID=? OR USER_ID=? GROUP BY NAME
        // HAVING COUNT(NAME) > 1, which gives one row per name held more than once across both
        // users. SQLite takes the bare columns from one row of each group, so that row may belong
        // to either user. Two source books both named C also form a group; then the target lookup
        // below is used and the name is dropped if it returns null.
        LinkedList<String> explains = new LinkedList<>();
        String egg = "SELECT *,rowid FROM raw_word_book WHERE ";
        String keyword1 = "USER_ID=? ";
        StringBuffer stringBuffer = new StringBuffer().append(egg).append(keyword1);
        explains.add(String.valueOf(toUserId));

        String keyword2 = "OR USER_ID=? ";
        stringBuffer = stringBuffer.append(keyword2);
        explains.add(String.valueOf(srcUserId));

        String keyword3 = "GROUP BY NAME ";
        String keyword4 = "HAVING COUNT(NAME) > 1";
        stringBuffer = stringBuffer.append(keyword3).append(keyword4);
        String[] arr = explains.toArray(new String[explains.size()]);

        Cursor cursor = db.rawQuery(stringBuffer.toString(), arr);
        List<RawBookTable.DbBookModel> list = new ArrayList<>();
        try {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    RawBookTable.DbBookModel dbModel = RawBookTable.onCreateModel(cursor);
                    long userId1 = cursor.getLong(cursor.getColumnIndex("USER_ID"));
                    // A row of the source user is swapped for the target user's book of the same
                    // name, so the list holds only target books.
                    if (userId1 != toUserId) {
                        dbModel = BookImpl.getBookWithName(dbModel.getBookName(), toUserId);
                        if (dbModel == null)
                            continue;
                    }
                    list.add(dbModel);
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 获取from to相同的book锁对应的list<word>
     *
     * @param db
     * @param bookName
     * @return List<RawWordTable.DbWordModel>
     */
    public static List<RawWordTable.DbWordModel> getDbSameWords(SQLiteDatabase db, long toUserId, long srcUserId, String bookName) {
        // Uses the same grouping on raw_word2: it takes words of either user in any book with this
        // name, groups them by WORD and keeps those seen more than once. It returns null, not an
        // empty list, when nothing matches, and the caller's null check relies on that.
        LinkedList<String> explains = new LinkedList<String>();
        String egg = "SELECT *,rowid FROM raw_word2 WHERE ";
        String keyword1 = "( USER_ID=? ";
        StringBuffer stringBuffer = new StringBuffer().append(egg).append(keyword1);
        explains.add(String.valueOf(toUserId));

        String keyword2 = "OR USER_ID=? ";
        stringBuffer = stringBuffer.append(keyword2);
        explains.add(String.valueOf(srcUserId));

        String keyword3 = ") AND ";
        String keyword4 = "BOOK_ID in (SELECT rowid from raw_word_book where NAME=?) ";
        stringBuffer = stringBuffer.append(keyword3).append(keyword4);
        explains.add(bookName);

        String keyword5 = "GROUP BY WORD ";
        String keyword6 = "HAVING COUNT(WORD) > 1";
        stringBuffer = stringBuffer.append(keyword5).append(keyword6);

        String[] arr = explains.toArray(new String[explains.size()]);
        Cursor cursor = db.rawQuery(stringBuffer.toString(), arr);
        List<RawWordTable.DbWordModel> list = null;
        try {
            if (cursor.getCount() != 0) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    RawWordTable.DbWordModel dbModel = RawWordTable.onCreateModel(cursor);
                    int userId = cursor.getInt(cursor.getColumnIndex("USER_ID"));
                    // A group row that already belongs to the source user is kept as is; that is
                    // the copy accountDataMove deletes.
                    if (userId == srcUserId) {
                        list.add(dbModel);
                        continue;
                    } else {
                        // The move deletes these words under srcUserId, so a row of the to user is
                        // replaced by the matching word in the source user's book; a null result is
                        // dropped.
                        RawBookTable.DbBookModel srcBook = BookImpl.getBookWithName(bookName, srcUserId);
                        dbModel = srcBook == null ? null : WordImpl.getAddWithNewAndOldRulesModel(dbModel, srcUserId, srcBook.getId(), dbModel.getRelatedId());

                        if (dbModel != null) {
                            list.add(dbModel);
                        }
                    }
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }

}
