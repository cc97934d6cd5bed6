/*
 * Keeps a per-book display order of words in raw_word_sort as a doubly linked list. Each row is
 * found by WORD_ID and points to its neighbours through PRE_ID and NEXT_ID, with 0 marking the
 * head (PRE_ID 0) and the tail (NEXT_ID 0). Adding, removing and moving a word rewrite the
 * neighbours' pointers inside DBOperationController transactions, and reads walk the chain from
 * the head. moveSort first calls removeSortByWordId and then addSort or addTopSort, so its
 * neighbour lookups see the list with the moved word already unlinked.
 */
package com.quavivik.wordbook.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivik.wordbook.db.DBOperationController;
import com.quavivik.wordbook.db.DBOperationController.ICursorHandle;
import com.quavivik.wordbook.db.DBOperationController.ITransaction;
import com.quavivik.wordbook.db.table.WordSortTable;
import com.quavivik.wordbook.db.table.WordSortTable.DbWordSortModel;
import com.quavivik.wordbook.utils.LogUtils;

import java.util.LinkedList;

/**
 * 生词本排序类
 * 
 */
public class SortImpl {

	/**
	 * 通过single userId和bookId删除排序表
	 * 
	 * @param bookId
	 */
	public static int removeSortByBookId(long userId, long bookId) {
		// Deletes every sort row of one user's book without relinking anything, and returns the
		// number of rows deleted.
		String where = "USER_ID=" + userId + " AND "
				+ "BOOK_ID=" + bookId;
		int result = DBOperationController.instance().delete(
				"raw_word_sort", where, null);
		return result;
	}

	/**
	 * 添加排序表底端排序点
	 * 
	 * @param wordId
	 * @param bookId
	 * @return
	 */
	public static long addBottomSort(long wordId, long userId, long bookId) {
		// Appends after the current tail. In an empty book getBottomSort finds nothing, so the
		// word is inserted with PRE_ID 0 and NEXT_ID 0 and becomes both head and tail.
		DbWordSortModel bottomSort = getBottomSort(bookId);
		// 新加单词的ID放在末端即可
		long result = addSort(wordId, bottomSort != null ? bottomSort.getId()
				: 0, 0, userId, bookId);
		return result;
	}

	/**
	 * 添加排序表顶端排序点
	 * 
	 * @param wordId
	 * @param bookId
	 * @return
	 */
	public static long addTopSort(long wordId, long userId, long bookId) {
		// Prepends before the current head, whose PRE_ID then becomes wordId; in an empty book the
		// new row is the only node.
		DbWordSortModel topSort = getTopSort(bookId);
		// 新加单词的ID放在顶端即可
		long result = addSort(wordId, 0, topSort != null ? topSort.getId() : 0,
				userId, bookId);
		return result;
	}

	/**
	 * 添加排序表排序点
	 * 
	 * @param wordId
	 * @param preId
	 * @param nextId
	 * @param bookId
	 * @return
	 */
	public static long addSort(final long wordId, final long preId,
			final long nextId, final long userId, final long bookId) {
		// A negative neighbour id returns 0 before any write; 0 means there is no neighbour on
		// that side.
		if (preId < 0 || nextId < 0) {
			return 0;
		}

		// Carries the inserted row id out of the callback. It stays 0 when any step fails, which
		// is the failure value that moveSort checks with <= 0.
		final Long[] ids = new Long[] { 0l };
		DBOperationController dbController = DBOperationController.instance();
		dbController.transaction(new ITransaction() {

			@Override
			public boolean doTransaction(SQLiteDatabase db) {
				// 第一步
				if (preId != 0) {
					// Points the predecessor's NEXT_ID at the new word, and the -1 leaves its
					// PRE_ID unchanged. For example, inserting B between A and C sets A.next=B,
					// then C.pre=B, then inserts B with pre A and next C.
					int updateResult = updateSort(preId, -1, wordId);
					if (updateResult <= 0) {
						return false;
					}
				}
				// 第二部
				if (nextId != 0) {
					int updateResult = updateSort(nextId, wordId, -1);
					if (updateResult <= 0) {
						return false;
					}
				}
				// 第三部
				ContentValues cv = new ContentValues();
				cv.put("USER_ID", userId);
				cv.put("BOOK_ID", bookId);
				cv.put("WORD_ID", wordId);
				cv.put("PRE_ID", preId);
				cv.put("NEXT_ID", nextId);
				// 第四步
				long result = DBOperationController.instance().insert(
						"raw_word_sort", null, cv);
				// Returning false reports failure to transaction and leaves ids[0] at 0.
				if (result <= 0) {
					return false;
				}
				ids[0] = result;
				return true;

			}
		});

		return ids[0];
	}

	/**
	 * 通过排序头移动一个排序节点
	 * 
	 * @param moveWordId
	 * @param insertAfterWordId
	 *            0为移动到头部节点
	 * @return
	 */
	public static boolean moveSort(final long moveWordId, final long insertAfterWordId) {

		DBOperationController dbController = DBOperationController.instance();
		ITransaction transaction = new ITransaction() {

			@Override
			public boolean doTransaction(SQLiteDatabase db) {
				// ///为了简化同步的逻辑，要先去数据库中找到这个条目的信息
				DbWordSortModel dbModelInfoShouldBeMove = getSortByWordId(moveWordId);
				if (dbModelInfoShouldBeMove == null) {
					return false;
				}

				// 移动逻辑如下1删除节点2插入节点
				// 执行步骤1
				int result = removeSortByWordId(
						dbModelInfoShouldBeMove.getUserId(),
						dbModelInfoShouldBeMove.getId());

				if (result <= 0) {
					return false;
				}

				// 执行步骤2 ,如果插入到level0则走addtopSort接口 而不是被insertAfterWordId是不为0的
				long insertResult = -1;

				// The predecessor is read only after the moved word has been unlinked, so its
				// NEXT_ID no longer points at that word. For example, moving D after A in A,B,C,D
				// first sets C.next=0, then reads A.next=B and calls addSort(D, A, B).
				if (insertAfterWordId > 0) {
					// 如果大于0则说明被插入的节点不是排在最前面，那么就要去查询在其之前的数据
					DbWordSortModel dbModelInfoBeFore = getSortByWordId(insertAfterWordId);
					if (dbModelInfoBeFore == null) {
						// 如果之前的这条找不到 插入失败
						return false;
					}
					if (dbModelInfoShouldBeMove.getUserId() != dbModelInfoBeFore
							.getUserId()
							|| dbModelInfoShouldBeMove.getBookId() != dbModelInfoBeFore
									.getBookId()) {
						// 如果待插入的条目与找到的条目不是同一用户同一book下的条目
						return false;
					}
					// 开始插入
					// 速算后比前大一级 , 比前的next小一级
					insertResult = addSort(moveWordId, insertAfterWordId,
							dbModelInfoBeFore.getNextId(),
							dbModelInfoShouldBeMove.getUserId(),
							dbModelInfoShouldBeMove.getBookId());

				} else {
					// 则说明被插入的节点是第一个，即移动到了顶部，则直接addTopSort即可
					insertResult = addTopSort(moveWordId,
							dbModelInfoShouldBeMove.getUserId(),
							dbModelInfoShouldBeMove.getBookId());
				}

				if (insertResult <= 0) {
					return false;
				}

				return true;
			}

		};
		boolean result = dbController.transaction(transaction);

		return result;
	}

	/**
	 * 通过WordId删除排序表
	 * 
	 * @param wordId
	 */
	public static int removeSortByWordId(final long userId, final long wordId) {
		// Set inside the callback; it stays 0 when the word has no row or nothing was deleted.
		final int[] result = new int[1];

		DBOperationController.instance().transaction(new ITransaction() {

			@Override
			public boolean doTransaction(SQLiteDatabase db) {
				// The row is read before the delete because its PRE_ID and NEXT_ID are needed
				// afterwards to relink the neighbours. The lookup uses WORD_ID alone, while the
				// delete also filters on USER_ID.
				WordSortTable.DbWordSortModel pair = getSortByWordId(wordId);
				if (pair == null) {
					// 如果目标节点都不存在了
					return false;
				}
				String where = "USER_ID=" + userId
						+ " AND " + "WORD_ID=" + wordId;

				int ret = DBOperationController.instance().delete(
						"raw_word_sort", where, null);

				if (ret <= 0) {
					return false;
				} else {
					result[0] = ret;
				}
				// Splices the neighbours together: removing B from A,B,C sets A.next=C and
				// C.pre=A. At either end the 0 is copied across, so removing the head sets its
				// successor's PRE_ID to 0 and makes it the new head.
				if (pair.getPreId() != 0) {
					// 如果删除的节点有级别高的，就把比他高的节点指向比他级别低的
					ContentValues values = new ContentValues();
					values.put("NEXT_ID",
							pair.getNextId());
					where = "WORD_ID=" + pair.getPreId();
					db.update("raw_word_sort", values, where, null);
				}
				if (pair.getNextId() != 0) {
					// 如果删除的节点有级别低的，就把比他低的节点指向比他级别高的
					ContentValues values = new ContentValues();
					values.put("PRE_ID",
							pair.getPreId());
					where = "WORD_ID="
							+ pair.getNextId();
					db.update("raw_word_sort", values, where, null);
				}
				result[0] = ret;
				return true;
			}
		});
		return result[0];
	}

	/**
	 * 删除所有排序信息
	 * 
	 */
	public static int removeAllSort() {
		int result = DBOperationController.instance().delete(
				"raw_word_sort", null, null);
		return result;
	}

	/**
	 * 通过wordId修改其后续节点
	 * 
	 * @param wordId
	 * @param nextId
	 * @return
	 */
	public static int updateCurrentNext(final long wordId, final long nextId) {
		// Changes only NEXT_ID, because -1 for prevId makes updateSort skip PRE_ID.
		return updateSort(wordId, -1, nextId);
	}

	/**
	 * 通过wordId修改其前续节点
	 * 
	 * @param wordId
	 * @param prevId
	 * @return
	 */
	public static int updateCurrentPre(final long wordId, final long prevId) {
		return updateSort(wordId, prevId, -1);
	}

	/**
	 * 通过wordId修改排序表,-1表示不修改
	 * 
	 * @param wordId
	 * @param prevId
	 * @param nextId
	 * @return
	 */
	public static int updateSort(final long wordId, final long prevId,
			final long nextId) {
		ContentValues values = new ContentValues();
		boolean needUpdate = false;
		// Any negative value skips its column, while 0 is written and clears that link. When both
		// values are negative, no query runs and 0 is returned.
		if (prevId >= 0) {
			values.put("PRE_ID", prevId);
			needUpdate = true;
		}
		if (nextId >= 0) {
			values.put("NEXT_ID", nextId);
			needUpdate = true;
		}
		if (needUpdate) {
			int result = DBOperationController.instance().update(
					"raw_word_sort", values,
					"WORD_ID=" + wordId, null);
			return result;
		}
		return 0;
	}

	/**
	 * 获取所有的排序表信息,排序表头为顶部的标记
	 * 
	 * @param bookId
	 * @param maxWordNum
	 *            查询的最大排序
	 * @return
	 */
	public static LinkedList<Long> getAllSortByBookId(long bookId, int maxWordNum) {
		// A book with no head yields an empty list. Otherwise at most maxWordNum rows are
		// followed, and getSortByStartId turns a maxWordNum of 0 or less into 10.
		LinkedList<Long> sorts = new LinkedList<Long>();
		DbWordSortModel topSort = getTopSort(bookId);
		if (topSort == null) {
			return sorts;
		}
		// Can be null when the walk meets a non-positive or repeated id.
		sorts = getSortByStartId(topSort.getId(), maxWordNum);
		return sorts;
	}

	/**
	 * 获取所有的排序表信息,排序表头为顶部的标记
	 * 
	 * @param bookId
	 * @return
	 */
	public static LinkedList<Long> getAllSortByBookId(long bookId) {
		LinkedList<Long> sorts = new LinkedList<Long>();
		DbWordSortModel topSort = getTopSort(bookId);
		if (topSort == null) {
			return sorts;
		}
		// Integer.MAX_VALUE lets the walk run until it reaches the tail or a word with no row.
		sorts = getSortByStartId(topSort.getId(), Integer.MAX_VALUE);
		return sorts;
	}

	/**
	 * 获取排序表头的数据库对应信息
	 * 
	 * @param bookId
	 * @return
	 */
	public static DbWordSortModel getTopSort(long bookId) {

		// Finds the head by PRE_ID 0 within the book. The handler overwrites sorts[0] with each
		// model it receives, so the last one handed over is returned, and null if there is none.
		String sql = "SELECT * FROM " + "raw_word_sort"
				+ " WHERE PRE_ID=0 AND BOOK_ID=" + bookId;

		final DbWordSortModel[] sorts = new DbWordSortModel[] { null };
		Cursor c = DBOperationController.instance().rawQuery(sql, null);
		DBOperationController.cur(c, new ICursorHandle() {

			@Override
			public void handle(Cursor c) {
				DbWordSortModel model = WordSortTable.onCreateModel(c);
				if (model != null) {
					sorts[0] = model;
				}
			}
		});
		return sorts[0];
	}

	/**
	 * 获取排序表尾的数据库对应信息
	 * 
	 * @param bookId
	 * @return
	 */
	public static DbWordSortModel getBottomSort(long bookId) {
		// Works like getTopSort but finds the tail, by NEXT_ID 0.
		String sql = "SELECT * FROM " + "raw_word_sort"
				+ " WHERE NEXT_ID=0 AND BOOK_ID=" + bookId;

		final DbWordSortModel[] sorts = new DbWordSortModel[] { null };
		Cursor c = DBOperationController.instance().rawQuery(sql, null);
		DBOperationController.cur(c, new ICursorHandle() {

			@Override
			public void handle(Cursor c) {
				DbWordSortModel model = WordSortTable.onCreateModel(c);
				if (model != null) {
					sorts[0] = model;
				}
			}
		});
		return sorts[0];
	}

	/**
	 * 通过排序表头WordId，获取最大max个排序数据
	 * 
	 * @param startWordId
	 * @param maxCount
	 * @return
	 */
	public static LinkedList<Long> getSortByStartId(long startWordId,
			int maxCount) {
		// A non-positive start returns null rather than an empty list.
		if (startWordId <= 0) {
			return null;
		}
		if (maxCount <= 0) {
			maxCount = 10;
		}
		LinkedList<Long> sorts = new LinkedList<Long>();
		long nextWord = startWordId;
		int count = 1;
		// Stops at the first of these: the count reaching maxCount, a NEXT_ID of 0, or a word with
		// no row. For example, if the rows visited have ids 5, 9 and 2, a maxCount of 2 returns
		// [5, 9].
		while (true) {
			DbWordSortModel model = getSortByWordId(nextWord);
			if (model != null) {
				nextWord = model.getNextId();
				long id = model.getId();
				// 判断条目数达到最大值 或 最后一条的下个节点为0
				if (id <= 0) {
					return null;
				} else if (sorts.contains(id)) {
					return null;
				} else {
					sorts.add(id);
					if (count == maxCount) {
						break;
					} else if (nextWord == 0) {
						break;
					} else {
						count++;
					}

				}
			} else {
				break;
			}
		}
		return sorts;
	}

	public static DbWordSortModel getSortByWordId(long wordId) {
		// Matches WORD_ID alone, across all users and books; the last model handed to the handler
		// is the one returned.
		String sql = "SELECT * FROM " + "raw_word_sort"
				+ " WHERE WORD_ID=" + wordId;

		final DbWordSortModel[] wordSort = new DbWordSortModel[] { null };
		Cursor c = DBOperationController.instance().rawQuery(sql, null);
		DBOperationController.cur(c, new ICursorHandle() {

			@Override
			public void handle(Cursor c) {
				DbWordSortModel model = WordSortTable.onCreateModel(c);
				if (model != null) {
					wordSort[0] = model;
				}
			}
		});
		return wordSort[0];
	}

	public static int getSortCount(long bookId) {

		// Counts distinct PRE_ID and NEXT_ID values within the book. In an intact chain A,B,C this
		// gives PRE_IDs {0,A,B} and NEXT_IDs {B,C,0}, which is 3 each. Any mismatch returns 0.
		String sql = "SELECT count(DISTINCT PRE_ID) as pcount, count(DISTINCT NEXT_ID) as ncount "
				+ "FROM "
				+ "raw_word_sort"
				+ " WHERE "
				+ "BOOK_ID=" + bookId;

		Cursor c = DBOperationController.instance().rawQuery(sql, null);
		// Starts with unequal values so that, if the handler never runs, the comparison below
		// returns 0.
		final int[] count = new int[] { 0, 1 };
		DBOperationController.instance();
		DBOperationController.cur(c, new ICursorHandle() {

			@Override
			public void handle(Cursor c) {
				int pcount = c.getInt(c.getColumnIndex("pcount"));
				int ncount = c.getInt(c.getColumnIndex("ncount"));
				count[0] = pcount;
				count[1] = ncount;
				LogUtils.e("getSortCount pre count:" + count[0]
						+ "|next count:" + count[1]);
				return;
			}
		});

		if (count[0] == count[1]) {
			return count[0];
		} else {
			return 0;
		}
	}

}
