/*
 * Reads and writes the raw_word_book table of vocabulary books, where every row is scoped by
 * USER_ID and soft-deleted through IS_DELETE, and every query, update and transaction goes through
 * DBOperationController. Book listings and default-book reads first run check. check inserts an
 * unclassified default book when the user has no live book, and it repairs IS_DEFAULT when the
 * scanned live rows carry none or several defaults. Word counts per book come from WordImpl,
 * filtered by word level and book rowid, and removing a book also removes its words through
 * WordImpl. Sync code sets SYNCING and fills server ids, and replaceUnclassifiedBook folds the
 * default-named book and duplicate unclassified books into one unclassified book.
 */
package com.quavivik.wordbook.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quavivik.framework.app.AppConfig;
import com.quavivik.wordbook.R;
import com.quavivik.wordbook.agent.HJRawWordLevel;
import com.quavivik.wordbook.api.word.PullBookRspModel;
import com.quavivik.wordbook.db.DBOperationController;
import com.quavivik.wordbook.db.table.RawBookTable;
import com.quavivik.wordbook.db.table.RawWordTable;
import com.quavivik.wordbook.logic.sync.SyncUtils;
import com.quavivik.wordbook.utils.TimeUtil;
import com.quavivik.wordbook.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

import app.preference.PreferenceStore;

/**
 * 生词本表操作实现类
 * 
 */
public class BookImpl {
    /**
     * 添加生词本
     * 
     * @param model
     * @return 行号
     */
    public static long addBook(RawBookTable.DbBookModel model, long userId) {
        // Copies model fields into the columns of a new row; rowid is left for the database to
        // assign, and the method returns whatever DBOperationController.insert returns.
        ContentValues values = new ContentValues();
        values.put("USER_ID", userId);
        values.put("SERVER_ID", model.getServerId());
        values.put("NOTEBOOK_ID", model.getNewServerId());
        values.put("NAME", model.getBookName());
        values.put("TYPE", model.getBookType());
        values.put("WORD_MAX_NUM", model.getMaxNumber());
        // A positive local time from the model wins; otherwise the current time is corrected by
        // the offset stored under diff_time, with 0 when it is absent. For example, a model local
        // time of 0 falls back to the corrected clock.
        values.put("LAST_MODIFY_TIME", model.getLocalTime() > 0 ? model.getLocalTime() : TimeUtil
                .getCorrectedLocal(PreferenceStore.getLong("diff_time", 0)));
        // LAST_SYNC_TIME and, below, SERVERWORDCOUNT are written only when positive, so a value of
        // 0 leaves those columns to their table default.
        if (model.getModifyTime() > 0) {
            values.put("LAST_SYNC_TIME", model.getModifyTime());
        }
        values.put("IS_DELETE", model.getDelete());
        values.put("IS_DEFAULT", model.getDefault());
        values.put("SYNCING", model.getSyncing());
        values.put("SHARED_NOTEBOOKID", model.getSharedNotebookId());
        if (model.getServerWordCount() > 0) {
            values.put("SERVERWORDCOUNT", model.getServerWordCount());
        }
        return DBOperationController.instance().insert("raw_word_book", null, values);
    }

    /**
     * 添加生词本
     * 
     * @param note
     * @return
     */
    public static long addBook(PullBookRspModel.Note note, long userId, boolean isSelfDirectory) {
        // Converts the pulled note into a local book model via SyncUtils, passing isSelfDirectory
        // through, then inserts it with the same rules as the model overload.
        return addBook(SyncUtils.modelChange(note, isSelfDirectory), userId);
    }

    /**
     * 检查默认本：没有生词本时添加未分类生词本，并保证只有一个默认本
     * 
     * @param userId
     * @return
     */
    public static boolean check(final long userId) {
        // Runs as one transaction and returns true when it added a book or changed the default
        // flag. Example: live rows 5 (not default), 7 (default) and 9 (default) give defaults [7,
        // 9], so the loop stops and book 7 becomes the only default; live rows 5 and 7 with no
        // default make row 5 the default.
        return DBOperationController.instance().transaction(new DBOperationController.ITransaction() {

            @Override
            public boolean doTransaction(SQLiteDatabase db) {
                // 默认本添加
                boolean result = false;
        		// Counts only undeleted books; with none, a book named by the rwb_unclassified
        		// string and flagged default is inserted, and the default scan below then sees it.
        		if(BookImpl.getBookCount(userId, ImplUtils.DeleteArgs.WHEREARGS_UNDELETE)==0){
	
	                String unClassifiedName = AppConfig.getInstance().getApplication().getResources()
	                        .getString(R.string.rwb_unclassified);
	                RawBookTable.DbBookModel book = new RawBookTable.DbBookModel(unClassifiedName);
	                book.setDefault(1);
	                BookImpl.addBook(book, userId);
	                result = true;                 	
                }

                // userId is concatenated into the SQL; there is no ORDER BY, so the "first" rows
                // below follow the order SQLite returns them in.
                Cursor cursor = db.rawQuery("SELECT rowid,IS_DEFAULT FROM raw_word_book WHERE USER_ID"
                        + "=" + userId + " AND " + ImplUtils.hasDeleteWhereArgs("IS_DELETE", ImplUtils.DeleteArgs.WHEREARGS_UNDELETE), null);
                try {
                    List<Long> isDefaultRowid = new ArrayList<Long>();

                    // -1 marks that no row has been seen yet.
                    long firstBookId = -1;

                    // With no live rows there is nothing to mark default, so result is returned as
                    // is.
                    if (cursor.getCount() != 0) {
                        while (cursor.moveToNext()) {
                            int isDefault = cursor.getInt(cursor.getColumnIndex("IS_DEFAULT"));
                            long rowid = cursor.getLong(cursor.getColumnIndex("rowid"));
                            if (isDefault == 1) {
                                isDefaultRowid.add(rowid);
                            }
                            if (firstBookId == -1) {
                                firstBookId = rowid;
                            }

                            // Two defaults already prove the flag needs repair, so scanning stops
                            // early.
                            if (isDefaultRowid.size() > 1) {
                                break;
                            }
                        }
                    } else {
                        return result;
                    }

                    // Exactly one default needs no change; zero defaults promote the first live
                    // row, and several defaults keep the first default found, because
                    // updateBookDefault clears the flag on all of the user's rows before setting
                    // it on one.
                    int count = isDefaultRowid.size();
                    if (count == 0 || count > 1) {
                        if (count > 0) {
                            firstBookId = isDefaultRowid.get(0);
                        }

                        if (firstBookId != -1) {
                            result = BookImpl.updateBookDefault(firstBookId, userId);
                        }
                    }
                } finally {
                    // Closing in finally releases the cursor on every path, including the early
                    // return above.
                    cursor.close();
                }

                return result;
            }
        });
    }

    /**
     * 获取生词本数量
     * 
     * @param userId
     * @param deleteArgs
     * @return
     */
    public static int getBookCount(long userId, ImplUtils.DeleteArgs deleteArgs) {
        // userId is inlined; the delete clause from ImplUtils is appended only when non-empty, so
        // a deleteArgs that yields no clause counts all of the user's books.
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT count(*) FROM raw_word_book WHERE ");
        sb.append("USER_ID=" + userId + " ");
        String sqlWhere = ImplUtils.hasDeleteWhereArgs("IS_DELETE", deleteArgs);
        if (!TextUtils.isEmpty(sqlWhere)) {
            sb.append("AND " + sqlWhere);
        }
        // A one-element array lets the anonymous handler write the count; it stays 0 if the
        // handler never runs.
        final int[] count = { 0 };
        DBOperationController.cur(DBOperationController.instance().rawQuery(sb.toString(), null),
                new DBOperationController.ICursorHandle() {
            @Override
            public void handle(Cursor cursor) {
                count[0] = cursor.getInt(0);
            }
        });
        return count[0];
    }

    /**
     * 根据ServerId 获取生词本
     * 
     * @param serverId
     * @return
     */
    public static RawBookTable.DbBookModel getBookWithOldServerId(long serverId, long userId) {
        // Looks up by SERVER_ID, the column filled from getServerId; no IS_DELETE condition is
        // added, so deleted books match too.
        String[] columns = {
                "SERVER_ID", "USER_ID"
        };
        Object[] values = {
                serverId, userId
        };
        return getBook(columns, values);
    }

    /**
     * 根据NewServerId 获取生词本
     * 
     * @param newServerId
     * @return
     */
    public static RawBookTable.DbBookModel getBookWithNewServerId(long newServerId, long userId) {
        // Same lookup against NOTEBOOK_ID, the column filled from getNewServerId; deleted rows
        // also match.
        String[] columns = {
                "NOTEBOOK_ID", "USER_ID"
        };
        Object[] values = {
                newServerId, userId
        };
        return getBook(columns, values);

    }

    /**
     * 获取同步中的生词本
     * 
     * @param userId
     * @return
     */
    public static List<RawBookTable.DbBookModel> getBookWithSyncing(long userId) {
        StringBuffer sb = new StringBuffer();
        // SYNCING is bound as the string "1" through the placeholder while USER_ID is inlined;
        // only undeleted books are returned.
        sb.append("SELECT rowid,* FROM raw_word_book WHERE ").append("SYNCING").append("=? ")
                .append("AND " + ImplUtils.hasDeleteWhereArgs("IS_DELETE", ImplUtils.DeleteArgs.WHEREARGS_UNDELETE) + " ")
                .append("AND USER_ID=" + userId);
        String sql = sb.toString();

        final List<RawBookTable.DbBookModel> models = new ArrayList<RawBookTable.DbBookModel>();

        DBOperationController.cur(DBOperationController.instance().rawQuery(sql, new String[] {
                String.valueOf(1)
        }), new DBOperationController.ICursorHandle() {

            @Override
            public void handle(Cursor cursor) {
                RawBookTable.DbBookModel model = RawBookTable.onCreateModel(cursor);
                if (cursor != null) {
                    models.add(model);
                }
            }
        });

        // Returns null rather than an empty list when no book is syncing, so callers must
        // null-check.
        return models.size() == 0 ? null : models;
    }

    /**
     * 根据条件获取生词本
     * 
     * @param columns WHERE='columns'
     * @param values WHERE=values[0]
     * @return
     */
    private static RawBookTable.DbBookModel getBook(String[] columns, Object[] values) {
        // Columns and values pair up by index; mismatched lengths return null without querying.
        if (columns.length != values.length) {
            return null;
        }

        String[] arrayValues = new String[values.length];
        String where = "";
        // For example, columns {SERVER_ID, USER_ID} with values {42, 7} become "SERVER_ID=? AND
        // USER_ID=?" bound to {"42", "7"}; the empty-string check puts AND only between
        // conditions.
        for (int i = 0; i < columns.length; i++) {
            String column = columns[i];
            arrayValues[i] = String.valueOf(values[i]);
            if (!TextUtils.isEmpty(where)) {
                where += " AND ";
            }
            where += column + "=?";
        }

        String sql = "SELECT rowid,* FROM raw_word_book WHERE " + where;

        Cursor cursor = DBOperationController.instance().rawQuery(sql, arrayValues);

        final List<RawBookTable.DbBookModel> models = new ArrayList<RawBookTable.DbBookModel>();

        DBOperationController.cur(cursor, new DBOperationController.ICursorHandle() {

            @Override
            public void handle(Cursor cursor) {
                RawBookTable.DbBookModel model = RawBookTable.onCreateModel(cursor);
                if (model != null) {
                    models.add(model);
                }
            }
        });
        // Only the first collected row is returned; any further matches are dropped.
        return models.size() == 0 ? null : models.get(0);
    }

    /**
     * 根据单个条件获取生词本
     * 
     * @param column 列名
     * @param value 列值
     * @return
     */
    private static RawBookTable.DbBookModel getBook(String column, Object value) {
        // The column name is concatenated into the SQL, so it must be a fixed column name such as
        // rowid; only the value is bound.
        String sql = "SELECT rowid,* FROM raw_word_book WHERE " + column + "=?";
        Cursor cursor = DBOperationController.instance().rawQuery(sql, new String[] {
                String.valueOf(value)
        });

        final List<RawBookTable.DbBookModel> models = new ArrayList<RawBookTable.DbBookModel>();

        DBOperationController.cur(cursor, new DBOperationController.ICursorHandle() {

            @Override
            public void handle(Cursor cursor) {
                RawBookTable.DbBookModel model = RawBookTable.onCreateModel(cursor);
                if (model != null) {
                    models.add(model);
                }
            }
        });
        return models.size() == 0 ? null : models.get(0);
    }

    /**
     * 根据生词本RowId 获取生词本
     * 
     * @param bookRowId 生词本ID
     * @return
     */
    public static RawBookTable.DbBookModel getBookWithRowId(long bookRowId) {
        // Looks up by rowid alone, with no USER_ID or IS_DELETE condition.
        return getBook("rowid", bookRowId);
    }

    /**
     * 根据Name 获取生词本
     * 
     * @param bookName
     * @return
     */
    public static RawBookTable.DbBookModel getBookWithName(String bookName, long userId) {
        // Matches by user and exact name, deleted books included; with several matches the first
        // collected one is returned.
        String sql = "SELECT rowid,* FROM raw_word_book WHERE USER_ID=? AND "
                + "NAME=?";
        Cursor cursor = DBOperationController.instance().rawQuery(sql, new String[] {
                String.valueOf(userId), bookName
        });

        final List<RawBookTable.DbBookModel> models = new ArrayList<RawBookTable.DbBookModel>();

        DBOperationController.cur(cursor, new DBOperationController.ICursorHandle() {

            @Override
            public void handle(Cursor cursor) {
                RawBookTable.DbBookModel model = RawBookTable.onCreateModel(cursor);
                if (model != null) {
                    models.add(model);
                }
            }
        });
        return models.size() == 0 ? null : models.get(0);
    }

    /**
     * 根据删除状态获取用户的生词本
     * 
     * @param userId
     * @param deleteArgs
     * @return
     */
    public static List<RawBookTable.DbBookModel> getBookWithDelete(long userId, ImplUtils.DeleteArgs deleteArgs) {
        // Runs check first so the listing reflects a repaired default; as a side effect this may
        // insert an unclassified book or rewrite IS_DEFAULT.
        check(userId);

        // Newest CREATE_TIME first, with NOTEBOOK_ID and then SERVER_ID breaking ties, both
        // descending.
        String order = "CREATE_TIME DESC, NOTEBOOK_ID DESC, SERVER_ID DESC";

        StringBuffer sb = new StringBuffer();

        sb.append("SELECT rowid,* FROM raw_word_book WHERE ");

        sb.append("USER_ID").append("=? ");

        String sqlWhere = ImplUtils.hasDeleteWhereArgs("IS_DELETE", deleteArgs);
        if (!TextUtils.isEmpty(sqlWhere)) {
            sb.append("AND " + sqlWhere + " ");
        }

        sb.append("ORDER BY ").append(order);

        final List<RawBookTable.DbBookModel> models = new ArrayList<RawBookTable.DbBookModel>();
        DBOperationController.cur(DBOperationController.instance().rawQuery(sb.toString(), new String[] {
                String.valueOf(userId)
        }), new DBOperationController.ICursorHandle() {
            @Override
            public void handle(Cursor cursor) {
                RawBookTable.DbBookModel model = RawBookTable.onCreateModel(cursor);
                if (model != null) {
                    models.add(model);
                }
            }
        });

        // Null, not an empty list, signals that no book matched.
        return models.size() == 0 ? null : models;
    }

    /**
     * 获取生词本详细信息和单词数量
     * 
     * @param userId
     * @param deleteArgs
     * @return
     */
    public static List<RawBookTable.DbBookModel> getBookAndWordCount(long userId, ImplUtils.DeleteArgs deleteArgs) {
        // The book list is filtered by deleteArgs, but each word count always counts undeleted
        // words at the four levels below; REMEMBER words are left out.
        List<RawBookTable.DbBookModel> list = getBookWithDelete(userId, deleteArgs);
        if (list != null && list.size() > 0) {
            for (RawBookTable.DbBookModel dbBookModel : list) {
                List<HJRawWordLevel> filterLevels = new ArrayList<HJRawWordLevel>();
                filterLevels.add(HJRawWordLevel.MDEFAULT);
                filterLevels.add(HJRawWordLevel.KNOW);
                filterLevels.add(HJRawWordLevel.SKILL);
                filterLevels.add(HJRawWordLevel.STRANGENESS);
                // Counts by the book's rowid through WordImpl, one count query per book.
                int wordCount = WordImpl.getCountWord(userId, null, filterLevels, ImplUtils.DeleteArgs.WHEREARGS_UNDELETE, dbBookModel.getId());
                dbBookModel.setWordCount(wordCount);
            }
        }
        return list;
    }

    /**
     * 获取生词本所有单词数量（包括已掌握）
     * @param userId
     * @param deleteArgs
     * @return
     */
    public static List<RawBookTable.DbBookModel> getBookAndAllWordCount(long userId, ImplUtils.DeleteArgs deleteArgs) {
        // Same as getBookAndWordCount except that REMEMBER is added, so remembered words are part
        // of each count.
        List<RawBookTable.DbBookModel> list = getBookWithDelete(userId, deleteArgs);
        if (list != null && list.size() > 0) {
            for (RawBookTable.DbBookModel dbBookModel : list) {
                List<HJRawWordLevel> filterLevels = new ArrayList<HJRawWordLevel>();
                filterLevels.add(HJRawWordLevel.MDEFAULT);
                filterLevels.add(HJRawWordLevel.KNOW);
                filterLevels.add(HJRawWordLevel.SKILL);
                filterLevels.add(HJRawWordLevel.STRANGENESS);
                filterLevels.add(HJRawWordLevel.REMEMBER);
                int wordCount = WordImpl.getCountWord(userId, null, filterLevels, ImplUtils.DeleteArgs.WHEREARGS_UNDELETE, dbBookModel.getId());
                dbBookModel.setWordCount(wordCount);
            }
        }
        return list;
    }
    /**
     * 获取默认本
     * 
     * @return
     */
    public static RawBookTable.DbBookModel getDefaultBook(final long userId) {
        // The result is collected from inside the callback, since doTransaction can only return a
        // boolean.
        final List<RawBookTable.DbBookModel> models = new ArrayList<RawBookTable.DbBookModel>();
        DBOperationController.instance().transaction(new DBOperationController.ITransaction() {
            @Override
            public boolean doTransaction(SQLiteDatabase db) {
                // check runs inside this transaction so that a missing or duplicated default is
                // handled before the query; its result becomes the transaction's return value,
                // which this method does not use.
                boolean checked = BookImpl.check(userId);
                String sql = "SELECT rowid,* FROM raw_word_book WHERE USER_ID=? AND "
                        + "IS_DEFAULT=1 AND " + ImplUtils.hasDeleteWhereArgs("IS_DELETE", ImplUtils.DeleteArgs.WHEREARGS_UNDELETE);
                DBOperationController.cur(DBOperationController.instance().rawQuery(sql, new String[] {
                        String.valueOf(userId)
                }), new DBOperationController.ICursorHandle() {
                    @Override
                    public void handle(Cursor cursor) {
                        // Each matched default book gets a word count over the four non-REMEMBER
                        // levels, counting undeleted words only.
                        RawBookTable.DbBookModel model = RawBookTable.onCreateModel(cursor);
                        List<HJRawWordLevel> filterLevels = new ArrayList<HJRawWordLevel>();
                        filterLevels.add(HJRawWordLevel.MDEFAULT);
                        filterLevels.add(HJRawWordLevel.KNOW);
                        filterLevels.add(HJRawWordLevel.SKILL);
                        filterLevels.add(HJRawWordLevel.STRANGENESS);
                        int wordCount = WordImpl.getCountWord(userId, null, filterLevels, ImplUtils.DeleteArgs.WHEREARGS_UNDELETE, model.getId());
                        model.setWordCount(wordCount);
                        models.add(model);
                    }
                });
                return checked;
            }
        });
        // Returns null if no live default book is found even after check.
        return models.size() == 0 ? null : models.get(0);
    }

    /**
     * 根据名称查找生词本，名称为已掌握时返回一个已删除的生词本
     * 
     * @param bookName 生词本名称
     * @param userId
     * @param deleteArgs
     * @return
     */
    public static RawBookTable.DbBookModel isAddBook(String bookName, long userId, ImplUtils.DeleteArgs deleteArgs) {
        // A name equal to the rwb_remembered string short-circuits: a new, unsaved model with that
        // name and delete flag 1 is returned without any query.
        String rememberedName = AppConfig.getInstance().getApplication().getResources()
                .getString(R.string.rwb_remembered);
        if (rememberedName.equals(bookName)) {
            RawBookTable.DbBookModel model = new RawBookTable.DbBookModel(rememberedName);
            model.setDelete(1);
            return model;
        }
        String sqlWhere = ImplUtils.hasDeleteWhereArgs("IS_DELETE", deleteArgs);
        // When ImplUtils yields no delete clause, the query matches the name whatever IS_DELETE
        // holds.
        String sql = !TextUtils.isEmpty(sqlWhere)
                ? "SELECT rowid,* FROM raw_word_book WHERE NAME=? AND USER_ID=? AND " + sqlWhere
                : "SELECT rowid,* FROM raw_word_book WHERE NAME=? AND USER_ID=?";
        Cursor cursor = DBOperationController.instance().rawQuery(sql, new String[] {
                bookName, String.valueOf(userId)
        });

        final List<RawBookTable.DbBookModel> models = new ArrayList<RawBookTable.DbBookModel>();

        DBOperationController.cur(cursor, new DBOperationController.ICursorHandle() {

            @Override
            public void handle(Cursor cursor) {
                RawBookTable.DbBookModel model = RawBookTable.onCreateModel(cursor);
                if (model != null) {
                    models.add(model);
                }
            }
        });
        return models.size() == 0 ? null : models.get(0);
    }

    /**
     * 更新生词本
     * 
     * @param model
     * @param rowId
     * @return
     */
    public static int updateBook(RawBookTable.DbBookModel model, long userId, long rowId) {
        // Rewrites the row's columns from the model except IS_DEFAULT, which stays as stored;
        // updateBookDefault is what changes it.
        ContentValues values = new ContentValues();
        values.put("USER_ID", userId);
        values.put("SERVER_ID", model.getServerId());
        values.put("NOTEBOOK_ID", model.getNewServerId());
        values.put("NAME", model.getBookName());
        values.put("TYPE", model.getBookType());
        values.put("WORD_MAX_NUM", model.getMaxNumber());
        // Same time rule as addBook: the model's positive local time, otherwise the
        // diff_time-corrected clock.
        values.put("LAST_MODIFY_TIME", model.getLocalTime() > 0 ? model.getLocalTime() : TimeUtil
                .getCorrectedLocal(PreferenceStore.getLong("diff_time", 0)));
        if (model.getModifyTime() > 0) {
            values.put("LAST_SYNC_TIME", model.getModifyTime());
        }
        values.put("IS_DELETE", model.getDelete());
        values.put("SYNCING", model.getSyncing());
        values.put("SHARED_NOTEBOOKID", model.getSharedNotebookId());
        if (model.getServerWordCount() > 0) {
            values.put("SERVERWORDCOUNT", model.getServerWordCount());
        }
        // Matches rowid and USER_ID together, so a rowid belonging to another user updates
        // nothing; the affected row count is returned.
        return DBOperationController.instance().update("raw_word_book", values,
                "rowid=" + rowId + " AND USER_ID=" + userId, null);
    }

    /**
     * 更新生词本Name
     * 
     * @param bookName 生词本名称
     * @param bookRowId 生词本rowId
     * @return
     */
    public static int updateBookNameWithId(String bookName, long bookRowId) {
        // Renames by rowid alone, with no user condition, and stamps LAST_MODIFY_TIME with the
        // corrected clock.
        ContentValues values = new ContentValues();
        values.put("NAME", bookName);
        values.put("LAST_MODIFY_TIME", TimeUtil.getCorrectedLocal(PreferenceStore
                .getLong("diff_time", 0)));
        return DBOperationController.instance().update("raw_word_book", values,
                "rowid=" + bookRowId, null);
    }

    /**
     * 设置默认本
     * 
     * @param bookId 生词本rowId
     * @return
     */
    public static boolean updateBookDefault(final long bookId, final long userId) {
        // Clears IS_DEFAULT on every row of the user, deleted ones included, then sets it on
        // bookId by rowid alone; returns true only if that second update touched a row. Example:
        // with rows 5 and 7 both default, updateBookDefault(7) leaves only 7 flagged.
        return DBOperationController.instance().transaction(new DBOperationController.ITransaction() {
            @Override
            public boolean doTransaction(SQLiteDatabase db) {
                // 先清除该用户所有默认标记，再设置新的默认本
                ContentValues values = new ContentValues();
                values.put("IS_DEFAULT", 0);
                DBOperationController.instance().update("raw_word_book", values, "USER_ID=" + userId, null);

                ContentValues values2 = new ContentValues();
                values2.put("IS_DEFAULT", 1);
                return DBOperationController.instance().update("raw_word_book", values2, "rowid=" + bookId, null) > 0;
            }
        });
    }

    /**
     * 更新生词本状态
     * 
     * @param bookRowId 生词本rowId
     * @param status 生词本状态(true=存在,false=删除)
     * @return
     */
    public static int updateBookStatusWithId(long bookRowId, boolean status) {
        ContentValues values = new ContentValues();
        // status true means the book exists and writes IS_DELETE 0; false writes 1, a soft delete
        // that keeps the row.
        values.put("IS_DELETE", !status?1:0);
        values.put("LAST_MODIFY_TIME", TimeUtil.getCorrectedLocal(PreferenceStore
                .getLong("diff_time", 0)));
        return DBOperationController.instance().update("raw_word_book", values,
                "rowid=" + bookRowId, null);
    }

    /**
     * 删除生词本及其下的单词
     * 
     * @param bookRowId 生词本rowId
     * @return 0 = uncompleted
     */
    public static int removeBookById(final long bookRowId, final long userId) {
        // The array lets the transaction callback hand back the deleted-row count.
        final int[] result = { 0 };
     		
		DBOperationController.instance().transaction(new DBOperationController.ITransaction() {
		    @Override
		    public boolean doTransaction(SQLiteDatabase db) {
		    	// Both conditions must match, so a rowid belonging to another user deletes
		    	// nothing. The words filed under bookRowId are then removed even when no book row
		    	// matched, and the callback reports success only when a book row was deleted.
		    	String where = "rowid=" + bookRowId + " AND USER_ID="+userId; 
		        // 删除 Book
		        result[0] = DBOperationController.instance().delete("raw_word_book", where, null);

		        // 删除 Book 之后同时删除该生词本下的单词
		        WordImpl.removeWordByBookId(bookRowId, userId);

		        return result[0] > 0;
		    }
		});
		
        // Returns the number of book rows deleted, 0 when none matched.
        return result[0];
    }
    
    /**
     * 批量删除生词本
     * 
     * @param bookRowIds 生词本rowIds
     * @return
     */
    public static boolean removeBooksById(final List<Long> bookRowIds, final long userId) {
        // Removes books one at a time inside this transaction and returns false at the first id
        // whose removal deletes no row, without visiting later ids; an empty list returns true.
        return DBOperationController.instance().transaction(new DBOperationController.ITransaction() {
            @Override
            public boolean doTransaction(SQLiteDatabase db) {
                for (Long bookRowId : bookRowIds) {
                    int result = BookImpl.removeBookById(bookRowId,userId);
                    if (result > 0) {
                        continue;
                    } else {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * 写入生词本的服务器ID并标记同步状态
     * 
     * @param userId
     * @param model
     * @return
     */
    public static boolean setBookCloumnSync(final long userId, RawBookTable.DbBookModel model) {

        // A null model, or one without a stored rowid, returns false; a model with neither server
        // id positive returns true with no write.
        if (model == null || model.getId() <= 0) {
            return false;
        }

        if (model.getNewServerId() <= 0 && model.getServerId() <= 0) {
            return true;
        }

        ContentValues values = new ContentValues();
        values.put("SYNCING", 1);

        StringBuffer sb = new StringBuffer();

        // rowid and USER_ID are inlined into the WHERE clause.
        sb.append("rowid=" + model.getId() + " and USER_ID="+userId);

        // A positive new server id takes precedence over the old one, and each id is written only
        // when the stored value is not already positive. Example: model rowid 12 with new server
        // id 300 gives WHERE rowid=12 and USER_ID=u and NOTEBOOK_ID<=0, setting NOTEBOOK_ID=300
        // and SYNCING=1.
        if (model.getNewServerId() > 0) {
            sb.append(" and NOTEBOOK_ID<=0");
            values.put("NOTEBOOK_ID", model.getNewServerId());
        } else if (model.getServerId() > 0) {
            sb.append(" and (SERVER_ID<=0 or SERVER_ID"
                    + " is null)");
            values.put("SERVER_ID", model.getServerId());
        }

        // Returns true whether or not a row matched; when the stored id is already set the row is
        // excluded, so its SYNCING stays as it was too.
        DBOperationController.instance().update("raw_word_book", values, sb.toString(), null);
        return true;
    }

    /**
     * @param userId
     * @param model
     * @return
     */
    public static boolean setBookCloumnSyncing(final long userId, RawBookTable.DbBookModel model) {
        // Same guards as setBookCloumnSync, but it only sets SYNCING to 1 and leaves both server
        // id columns as they are.
        if (model == null || model.getId() <= 0) {
            return false;
        }

        if (model.getNewServerId() <= 0 && model.getServerId() <= 0) {
            return true;
        }

        ContentValues values = new ContentValues();
        values.put("SYNCING", 1);

        StringBuffer sb = new StringBuffer();
        sb.append("rowid=" + model.getId() + " and USER_ID="+userId);

        // 数据库更新 syncing为1
        DBOperationController.instance().update("raw_word_book", values, sb.toString(), null);
        // Returns true even when no row matched the rowid and user.
        return true;
    }

    /**
     * 用未分类生词本替换默认生词本，并合并重复的未分类生词本
     * 
     * @param userId
     */
    public static void replaceUnclassifiedBook(long userId) {
    	// The id is converted by UserUtil.userIdChange before any query, so every lookup below
    	// uses the converted id.
    	userId = UserUtil.userIdChange(userId);
    	
        // Because check runs first, a user who had no live book already has an unclassified
        // default book when the lookups below run.
        BookImpl.check(userId);
        // 未分类名称
        String unClassfiedName = AppConfig.getInstance().getApplication().getResources()
                .getString(R.string.rwb_unclassified);
        String defaultName = AppConfig.getInstance().getApplication().getResources()
                .getString(R.string.rwb_default_book);

        // Both lookups match by exact name and ignore IS_DELETE, so deleted books with these names
        // are found too.
        RawBookTable.DbBookModel unclassifiedBook = BookImpl.getBookWithName(unClassfiedName,userId);
        RawBookTable.DbBookModel defaultBook = BookImpl.getBookWithName(defaultName,userId);

        if (unclassifiedBook != null) {
            // 当未分类生词本存在
            if (defaultBook != null) {
                // 1. 迁移单词到未分类中
                List<RawWordTable.DbWordModel> waitToMove = WordImpl.loadWords(null, null, defaultBook.getId(), userId, null,
                        false);
                // A null or empty word list counts as success, so an empty default-named book is
                // still removed.
                boolean processOk = true;

                if (waitToMove != null && !waitToMove.isEmpty()) {
                    processOk = WordImpl.moveWords(waitToMove, unclassifiedBook.getId(), userId, false);
                }

                // The default-named book is removed only after its words moved, so a failed move
                // leaves both books and their words in place.
                if (processOk) {
                    // 2. 删除默认生词本
                    removeBookById(defaultBook.getId(), userId);
                }
            }

            // 查找所有生词本（包括已删除的）
            List<RawBookTable.DbBookModel> list = getBookWithDelete(userId, ImplUtils.DeleteArgs.WHEREARGS_ALL);
            // getBookWithDelete runs check again and returns every book, deleted ones included,
            // newest first. Each other book named like the unclassified one, other than the one
            // found above, has its words moved into that book and is then removed.
            if (list != null && !list.isEmpty()) {
                for (RawBookTable.DbBookModel bookModel : list) {
                    // 其他同名的未分类生词本，迁移里面的单词
                    if (unClassfiedName.equals(bookModel.getBookName()) && unclassifiedBook.getId() != bookModel.getId()) {

                        List<RawWordTable.DbWordModel> models = WordImpl.loadWords(null, null, bookModel.getId(), userId, null,
                                false);
                        boolean processOk = true;

                        if (models != null && !models.isEmpty()) {
                            processOk = WordImpl.moveWords(models, unclassifiedBook.getId(), userId, false);
                        }

                        // Removal follows only a successful move, as with the default-named book
                        // above.
                        if (processOk) {
                            // 删除重复的未分类生词本
                            removeBookById(bookModel.getId(), userId);
                        }
                    }

                }
            }

        } else {
            // 当未分类生词本不存在
            if (defaultBook != null) {
                // 默认生词本存在
                updateBookNameWithId(unClassfiedName, defaultBook.getId());
            } else {
                // 默认生词本也不存在
                RawBookTable.DbBookModel model = new RawBookTable.DbBookModel(unClassfiedName);
                // When neither name is present, a new unclassified book marked default is
                // inserted; when only the default-named book exists, the branch above renames it
                // in place, keeping its rowid and words.
                model.setDefault(1);
                // 默认本添加
                BookImpl.addBook(model, userId);
            }
        }

    }

}
