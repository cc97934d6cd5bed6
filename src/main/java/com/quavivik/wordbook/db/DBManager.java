/*
 * Gives the rest of the app one entry point to the word-book database. It opens no connection
 * itself: it takes the shared SQLiteDatabase from DBOperationController and hands row work to the
 * DBRawBook, DBRawWord and DBWordSort singletons. A book's words are ordered by sort rows that
 * form a doubly linked list, each holding a preId and a nextId, with head and end marker ids from
 * DBWordSort, so every add, move, delete or reset of a word also rewrites those links. Most write
 * methods open a transaction and call overloads that take the open connection, so nested steps
 * join it and are committed only when every step reports success. The server sync methods split
 * incoming words into delete, update and add groups by matching word, trans and lang against local
 * rows.
 */
package com.quavivik.wordbook.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.wordbook.agent.HJRawWordLang;
import com.quavivik.wordbook.agent.HJRawWordLevel;
import com.quavivik.wordbook.api.word.Words;
import com.quavivik.wordbook.api.word2.PullWordApiRspModel;
import com.quavivik.wordbook.db.module.AddBookModel;
import com.quavivik.wordbook.db.module.AddWordModel;
import com.quavivik.wordbook.db.module.HJWord;
import com.quavivik.wordbook.db.module.HJWordBook;
import com.quavivik.wordbook.db.module.HJWordSentence;
import com.quavivik.wordbook.db.module.HJWordSort;
import com.quavivik.wordbook.utils.LogUtils;
import com.quavivik.wordbook.utils.SpUtil;
import com.quavivik.wordbook.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import app.AppManager;

/**
 * Lazily built singleton; the private constructor leaves getInstance as the only way to obtain it,
 * created on the Context that AppManager supplies.
 */
public class DBManager extends DBHelper {
    /******************移动到此生词本还是从此生词本移出*********start**************************/
    public static final int DELETE_WORD_LIST = 1;

    /**
     * Mode values for deleteWordList. DELETE_WORD_LIST acts on the given words one by one;
     * DELETE_WORD_ALL flags every word of the book and drops all its sort rows; any other value
     * makes deleteWordList return -959.
     */
    public static final int DELETE_WORD_ALL = 2;

    /**
     * Type values for moveWord. MOVE_SORT places the word after a given word, and MOVE_SORT_TOP
     * and MOVE_SORT_BOTTOM place it at either end of the list. The values overlap with the other
     * groups (MOVE_SORT_TOP equals DELETE_WORD_LIST), so each value only means something to the
     * method it is passed to.
     */
    public static final int MOVE_SORT = 3;
    public static final int MOVE_SORT_TOP = 1;
    public static final int MOVE_SORT_BOTTOM = 2;


    /**
     * Type values for moveWord2Book. MOVE_TO_BOOK_LIST moves the caller's list, and
     * MOVE_TO_BOOK_ALL reloads every word of the old book from the table.
     */
    public static final int MOVE_TO_BOOK_LIST = 1;

    public static final int MOVE_TO_BOOK_ALL = 2;

    /******************移动到此生词本还是从此生词本移出*********end**************************/


    private DBManager(Context context) {
        super(context);
    }

    /**
     * Set once by getInstance. The second null check inside the class lock stops two threads that
     * both saw null from each building an instance.
     */
    private static DBManager sDBManager;

    public static DBManager getInstance() {
        if (null == sDBManager) {
            synchronized (DBManager.class) {
                if (null == sDBManager) {
                    sDBManager = new DBManager(AppManager.getInstance().getContext());
                }
            }
        }
        return sDBManager;
    }

    /**
     * The one connection that DBOperationController keeps open (and upgrades) for the word book.
     */
    public SQLiteDatabase getSQLiteDatabase() {
        return DBOperationController.instance().getSQLiteDatabase();
    }

    //获得记住的单词
    public List<HJWord> loadRememberWord(long userId, int pageType, int pageSize, List<String> langs) {
        // Unlike loadWord, this does not walk the sort list; paging and ordering are left to
        // qryRememberWord.
        SQLiteDatabase sql = getSQLiteDatabase();
        return DBRawWord.getInstance().qryRememberWord(sql, langs, userId, pageType, pageSize);
    }

    /**
     * 加载未记住的单词
     *
     * @param bookId   单词本Id
     * @param pageType 当前页码
     * @param pageSize 每页数量
     */
    public List<HJWord> loadWord(long bookId, int pageType, int pageSize, List<HJRawWordLevel> levels, List<String> langs) {
        // Walks the book's sort list from a starting node, gathering sort rows into a batch.
        // Whenever the batch holds pageSize rows, or the end marker is reached, it asks
        // qryWordOrderBySort for the words behind that batch, filtered by level and lang. A
        // filtered batch can yield fewer words than nodes, so the walk goes on into later batches
        // until pageSize words are collected. Example: with pageSize 20, the first 20 nodes may
        // give 15 matching words; the next 20 nodes are then fetched and only 5 of their words are
        // kept.
        SQLiteDatabase sql = getSQLiteDatabase();

        // The query takes levels as server ids; the list stays null, meaning no level filter, when
        // levels is null or empty.
        List<Integer> levelInts = null;
        if (levels != null && levels.size() > 0) {
            levelInts = new ArrayList<Integer>();
            for (HJRawWordLevel level : levels) {
                levelInts.add(level.getServerId());
            }
        }

        HJWordSort startSort = null;
        // Page 0 starts at the head node; any other page asks qryPreSort for its starting node by
        // page number.
        if (pageType == 0) {
            //第一页
            startSort = DBWordSort.getInstance().qryHeadSort(sql, bookId);
        } else {
            //其他页
            startSort = DBWordSort.getInstance().qryPreSort(sql, bookId, pageType);
        }
        LogUtils.e("loadWord", "loadWord startSort:" + startSort);
        // No starting node, such as an empty book or a page past the end, gives an empty list
        // rather than null.
        if (null == startSort) {
            return new ArrayList<HJWord>();
        }

        //最终整理成功的单词列表
        List<HJWord> hjWords = new ArrayList<HJWord>();
        //暂时排序列表
        List<HJWordSort> wordSorts = new ArrayList<HJWordSort>();

        //开始构造排序列表的初始条件
        HJWordSort tmpWordSort = startSort;
        // The starting node itself belongs to the first batch.
        wordSorts.add(tmpWordSort);

        //排序+单词小于每页所需条件
        boolean isStilHave = true;
        //标示是否最后一页
        boolean isLastPage = false;
        while (isStilHave) {
            //异常判断
            if ((tmpWordSort.getNextId() == tmpWordSort.getPreId() && tmpWordSort.getPreId() != DBWordSort.getInstance().getHeadId()) || (tmpWordSort.getPreId() == tmpWordSort.getId() || tmpWordSort.getNextId() == tmpWordSort.getId())) {
                // Null signals a corrupt chain. A node that links to itself would make the walk
                // loop forever, and a node whose pre and next are the same id is accepted only
                // when that id is the head marker.
                return null;
            }

            //允许取
            if (tmpWordSort.getNextId() == DBWordSort.getInstance().getEndId()) {
                //标识最后一页
                isLastPage = true;
                //无下一个Id，停止循环
                isStilHave = false;
            } else {
                // Follows nextId to the next node of this book. A missing node means the chain is
                // cut, so the page is abandoned with null rather than returned partly filled.
                tmpWordSort = DBWordSort.getInstance().qryCurrentSort(sql, tmpWordSort.getNextId(), bookId);

                if (tmpWordSort == null) {
                    return null;
                }

                wordSorts.add(tmpWordSort);
            }

            // Keeps collecting nodes until the batch holds pageSize of them; the last, shorter
            // batch is flushed once the end marker has been seen.
            if (wordSorts.size() != pageSize && !isLastPage) {
                continue;
            }

            // The user id comes from the most recent node of the batch; offset 0 and limit
            // pageSize bound how many rows one batch can return.
            List<HJWord> tmpHJWords = DBRawWord.getInstance().qryWordOrderBySort(sql, bookId, tmpWordSort.getUserId(), langs, levelInts, wordSorts, 0, pageSize);

            // The batch is cleared before its result is checked, so a null result simply moves on
            // to the next nodes. On the last batch the loop then ends, because isStilHave is
            // already false.
            wordSorts.clear();

            if (null == tmpHJWords) continue;

            // ok carries the full-page signal out of the while loop; words of the batch beyond
            // pageSize are dropped.
            boolean ok = false;
            for (HJWord tmpHJWord : tmpHJWords) {
                hjWords.add(tmpHJWord);

                if (hjWords.size() == pageSize) {
                    //已满足pageSize数量,停止循环
                    isStilHave = false;
                    ok = true;
                    break;
                }
            }

            if(ok){
                break;
            }
        }

        return hjWords;
    }

    /**
     * 获取该有排序的单词
     */
    public List<HJWord> getUnDeleteWords(long userId, long bookId) {
        SQLiteDatabase sql = getSQLiteDatabase();
        // Returns the rows qryWord gives for this book and user; getUnDeleteAndUnRemeberWordIds
        // filters them further by level.
        return DBRawWord.getInstance().qryWord(sql, bookId, userId);
    }

    public List<Long> getUnDeleteAndUnRemeberWordIds(long userId, long bookId) {
        // Keeps the ids of non-null words whose level passes HJRawWordLevel.isAllowSetLevel. The
        // id list is created lazily inside the loop, so both a null and an empty word list give
        // null, while a list whose words are all rejected gives an empty list.
        List<HJWord> needSortWords = getUnDeleteWords(userId, bookId);
        if (needSortWords == null) {
            return null;
        }

        List<Long> needSortIds = null;
        //检测错误数据
        for (HJWord word : needSortWords) {
            //检测数据正确性
            if (null == needSortIds) {
                needSortIds = new ArrayList<Long>();
            }

            if (word != null) {
                HJRawWordLevel level = HJRawWordLevel.getHJRawWordLevel(word.getLevel());
                if (HJRawWordLevel.isAllowSetLevel(level)) {
                    needSortIds.add(word.getId());
                }
            }
        }

        return needSortIds;
    }

    /**
     * 重置排序
     */
    public boolean resetWordSort(long bookId) {
        // Rebuilds the book's sort list from scratch inside one transaction. It loads the book to
        // learn its owner, gathers the ids that may take a node, deletes every existing node and
        // re-adds all the ids in one addSort call. It returns false for a missing book, a
        // non-positive user id or an exception, and true when there is nothing to sort.
        SQLiteDatabase sql = getSQLiteDatabase();

        sql.beginTransaction();
        try {
            //根据BookId获取生词本
            HJWordBook book = DBRawBook.getInstance().qryBook(sql, bookId);
            if (null == book) return false;

            long userId = book.getUserId();
            if (userId <= 0) {
                return false;
            }

            // Reads through the same shared connection while the transaction is open, so it sees
            // the rows the rewrite is about to replace.
            List<Long> needSortIds = getUnDeleteAndUnRemeberWordIds(userId, bookId);
            if (needSortIds == null || needSortIds.size() == 0) {
                return true;
            }

            //删除该单词本下所有的排序
            DBWordSort.getInstance().deleteAllSortByBookId(sql, bookId, userId);

            //判断所有排序数据数量是否已为0
            int sortCount = DBWordSort.getInstance().getCount(sql, bookId, userId);
            // The new nodes are written, and the transaction committed, only when the count shows
            // that none of the old nodes remain, so old and new nodes are never mixed in one book.
            if (0 == sortCount) {
                //先全部清空后，添加所有的排序数据
                DBWordSort.getInstance().addSort(sql, needSortIds, bookId, userId);
                sql.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            sql.endTransaction();
        }

        return true;
    }

    /************************************************统一获取排序*********************************************************/

    /**
     * 获取所有的排序
     */
    public List<HJWordSort> getAllWordSort(long bookId, long userId) {
        SQLiteDatabase sql = getSQLiteDatabase();
        return DBWordSort.getInstance().qrySort(sql, bookId, -1, -1);
    }

    /**
     * 根据生词本ID和等级查询单词数量
     */
    public int getWordCount(long bookId, int level, String lang) {
        // A level of -1 and a null or empty lang each mean no filter, because the matching list
        // stays null. Example: getWordCount(5, -1, "en") counts the words of book 5 in lang "en"
        // at any level.
        List<Integer> levels = null;
        if (level != -1) {
            levels = new ArrayList<>();
            levels.add(level);
        }
        List<String> langs = null;
        if (!TextUtils.isEmpty(lang)) {
            langs = new ArrayList<>();
            langs.add(lang);
        }
        return DBRawWord.getInstance().getWordCount(getSQLiteDatabase(), bookId, levels, langs);
    }

    public int getWordCount(long bookId, List<Integer> levels, List<String> langs) {
        return DBRawWord.getInstance().getWordCount(getSQLiteDatabase(), bookId, levels, langs);
    }

    /**
     * 查询该用户生词本总数
     */
    public int getWordCountWithUserId(long userId, List<Integer> levels, List<String> langs) {
        return DBRawWord.getInstance().getWordCountWithUserId(getSQLiteDatabase(), userId, levels, langs);
    }

    /************************************************统一获取排序*********************************************************/

    /************************************************我的生词本 start*********************************************************/

    /**
     * 移动单词
     * <p>
     * word         当前选中的单词
     * afterWord    指定移动到此单词的后面
     */
    public synchronized boolean moveWord(HJWord word, HJWord afterWord, int type) {
        // Relinks one word's sort node inside the book's doubly linked list. It first works out
        // the new pre and next neighbours for the type, then, in one transaction, unlinks the node
        // from its old neighbours, rewrites its own links and splices it between the new ones.
        // synchronized keeps two moves on this instance from reading the same links and writing
        // conflicting ones. Returns true when the word already sits where it would go, and false
        // on a missing node, bad input or any update that changes no row.
        SQLiteDatabase sql = getSQLiteDatabase();

        //记录当前该单词的排序信息
        DBWordSort baseDBWordSort = DBWordSort.getInstance();
        HJWordSort currentSort = baseDBWordSort.qryCurrentSort(sql, word.getId(), word.getBookId());

        //基础单词排序无
        if (null == currentSort) return false;

        LogUtils.e("currentSort", "currentSort pr:" + currentSort.getPreId() + "|next:" + currentSort.getNextId());

        // -1 marks a neighbour not yet chosen; a type outside the three cases leaves both at -1,
        // and the method returns false below.
        long newPreId = -1;
        long newNextId = -1;
        switch (type) {
            case MOVE_SORT_TOP:
                //移动到顶部
                if (currentSort.getPreId() == baseDBWordSort.getHeadId()) {
                    //已经是firstId,移动无意义,返回true表示无异常
                    return true;
                }

                // The current first node becomes the new next and the head marker the new pre, so
                // the word is spliced in front of that node.
                HJWordSort firstSort = baseDBWordSort.qryHeadSort(sql, word.getBookId());
                newPreId = baseDBWordSort.getHeadId();
                newNextId = firstSort.getId();
                break;
            case MOVE_SORT_BOTTOM:
                //移动到底部
                if (currentSort.getNextId() == baseDBWordSort.getEndId()) {
                    //已经是endId,移动无意义,返回true表示无异常
                    return true;
                }

                // lastSort is the node whose next is the end marker; the word goes directly after
                // it.
                HJWordSort lastSort = baseDBWordSort.qryEndSort(sql, word.getBookId());
                //找到当前最后一个Sort的id，并在该Id之后插入
                newPreId = lastSort.getId();
                newNextId = baseDBWordSort.getEndId();
                break;
            case MOVE_SORT:
                //移动到指定位置
                if (null == afterWord) return false;
                // Both words must share book and user, otherwise their nodes belong to different
                // lists.
                if (afterWord.getBookId() != word.getBookId() || afterWord.getUserId() != word.getUserId()) {
                    //不是该生词本中的单词,录入有误
                    return false;
                }

                //找到指定位置的Sort的Id，并插入到该Id之后
                HJWordSort afterSort = baseDBWordSort.qryCurrentSort(sql, afterWord.getId(), afterWord.getBookId());
                if (null == afterSort) return false;
                LogUtils.e("changeSort", "changeSort pr:" + afterSort.getPreId() + "|next:" + afterSort.getNextId());

                //找到该指定生词之后排序,且此生词笔记添加之后的得到的pre,next
                newPreId = afterSort.getId();
                // Example: in the list A→B→C, moving C after A gives newPre A and newNext B.
                newNextId = afterSort.getNextId();

                //已经为原先的位置
                if (newNextId == currentSort.getId() || newPreId == currentSort.getId()) {
                    // The list is left alone when afterWord's next is already this word, or when
                    // afterWord is the word itself.
                    return true;
                }
                break;
        }

        //需要移动的单词
        if (newPreId == -1 || newNextId == -1) {
            //no defined
            return false;
        }

        //移动
        sql.beginTransaction();
        try {
            //将单词从原有的位置中移除，并更新移除后前后两个单词的Id信息
            if (currentSort.getPreId() != baseDBWordSort.getHeadId()) {
                // Unlinks the node by pointing the old previous node's next at the old next node;
                // a head or end marker is not a row, so it is not updated. Any update that touches
                // zero rows returns early, leaving the transaction unmarked so none of the link
                // changes are kept. Example: taking B out of A→B→C sets A.next to C and, in the
                // next step, C.pre to A.
                if (baseDBWordSort.updateNextSort(sql, word.getBookId(), currentSort.getPreId(), currentSort.getNextId()) <= 0) {
                    return false;
                }
            }

            if (currentSort.getNextId() != baseDBWordSort.getEndId()) {
                // The old next node's pre then points back to the old previous node, closing the
                // gap.
                if (baseDBWordSort.updatePreSort(sql, word.getBookId(), currentSort.getNextId(), currentSort.getPreId()) <= 0) {
                    return false;
                }
            }
            // Argument order is book, id, next, pre; next comes before pre.
            int ret = baseDBWordSort.updateSort(sql, word.getBookId(), currentSort.getId(), newNextId, newPreId);
            // The node's own links are rewritten before its new neighbours are pointed at it.
            if (ret <= 0) {
                return false;
            }

            //将单词添加至新的位置并更新前后者的Id信息
            if (newPreId != baseDBWordSort.getHeadId()) {
                // Splices the node in: the new previous node's next and the new next node's pre
                // both take this word's node id. Example: moving B to the top of A→B→C gives B the
                // head marker as pre and A as next, and sets A.pre to B, giving B→A→C.
                if (baseDBWordSort.updateNextSort(sql, word.getBookId(), newPreId, currentSort.getId()) <= 0) {
                    return false;
                }
            }

            if (newNextId != baseDBWordSort.getEndId()) {
                if (baseDBWordSort.updatePreSort(sql, word.getBookId(), newNextId, currentSort.getId()) <= 0) {
                    return false;
                }
            }

            sql.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            sql.endTransaction();
        }

        return true;
    }

    /**
     * 移动单词至指定生词本
     */
    public int moveWord2Book(List<HJWord> words, long newBookId, long oldBookId, long userId, int type) {
        // Moves words to another book of the same user by flagging each one deleted in its old
        // book and reviving or inserting it in the new book, all in one transaction. Returns 0 on
        // success; -997 when the target book is missing; -996 or -995 when there is nothing to
        // move or a step fails; -998 when the target book's limit would be exceeded.
        SQLiteDatabase sql = getSQLiteDatabase();
        //判断是否存在该生词本
        if (!DBRawBook.getInstance().hasBook(sql, newBookId, userId)) {
            //移动至其他位置，该位置不存在，移动失败
            return -997;
        }

        List<HJWord> moveWords = null;
        switch (type) {
            case MOVE_TO_BOOK_LIST:
                //移动指定单词
                moveWords = words;

                if (moveWords == null || moveWords.size() == 0) {
                    //无需要移动的单词
                    return -996;
                }
                break;
            case MOVE_TO_BOOK_ALL:
                //移动全部单词
                moveWords = DBRawWord.getInstance().qryWord(sql, oldBookId, userId);

                if (moveWords == null || moveWords.size() == 0) {
                    //无需要移动的单词
                    return -995;
                }
                break;
        }

        // The limit check runs before the transaction opens and measures moveWords.size() against
        // the target book through isAllowAdd.
        if (!isAllowAdd(newBookId, userId, moveWords.size())) {
            //可添加数量小于被批量添加的数量，添加失败，此处必须先判断该数量是否允许被添加
            return -998;
        }

        //最终移动结果
        boolean result = false;
        sql.beginTransaction();
        try {
            //开始移动单词
            List<HJWord> tmpHJWords = new ArrayList<HJWord>();
            for (HJWord word : moveWords) {
                tmpHJWords.clear();
                boolean isFromBookIdChange = false;

                //移动指定单词
                HJWord newWord = null;

                //需要移动的单词未有Word对象，则需要主动取一次数据
                if (oldBookId == -1) {
                    // An oldBookId of -1 means the caller does not know the source book. Each word
                    // is then looked up with findWord, which must return exactly one row, and that
                    // row's book id serves for this word only. oldBookId is reset to -1 at the end
                    // of the iteration, so the next word is looked up again.
                    isFromBookIdChange = true;

                    List<HJWord> tmpWords = DBRawWord.getInstance().findWord(sql, word, true, userId);

                    if (tmpWords == null || tmpWords.size() != 1) {
                        //无相关单词
                        return -996;
                    }

                    newWord = tmpWords.get(0);
                    oldBookId = newWord.getBookId();
                } else {
                    isFromBookIdChange = false;
                    newWord = word;
                }


                if (null == newWord) continue;

                tmpHJWords.add(newWord);

                //删除原始单词
                int isDelete = deleteWordList(sql, tmpHJWords, oldBookId, userId, DELETE_WORD_LIST);
                // Runs the list-mode delete on a one-word list, which flags the word and removes
                // its sort node; any nonzero code aborts the whole move.
                if (0 != isDelete) {
                    //删除原始单词失败
                    return -996;
                }

                //验证添加结果
                long insertRet = checkAndUpdateInsertWords(sql, newWord, newBookId, userId);
                // checkAndUpdateInsertWords revives a matching row in the new book or inserts a
                // copy, then gives it a fresh sort node; -1 means one of those steps failed.
                if (-1 == insertRet) {
                    //添加失败了，返回生词移动失败
                    return -996;
                }

                result = true;

                if (isFromBookIdChange) {
                    //还原本地的bookId
                    oldBookId = -1;
                }
            }


            // result stays false only when every entry was null, so a list of nulls is reported as
            // a failure.
            if (!result) {
                //添加失败了，返回生词移动失败
                return -996;
            }
            sql.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return -996;
        } finally {
            sql.endTransaction();
        }

        return 0;
    }

    /**
     * 检测并更新单词　用于添加单词时
     */
    private long checkAndUpdateInsertWords(SQLiteDatabase sql, HJWord newWord, long bookId, long userId) {
        //部分单词状态不允许添加
        long newWordId = -1;

        // Shared by moves, adds and sync. It finds the word's row in the target book, or inserts
        // one, then replaces any sort node the word has with a new one from addSort. It returns
        // the row id, or -1 when any step reports failure. Callers run it inside their own
        // transaction, so on -1 they can return before marking it successful.
        newWordId = DBRawWord.getInstance().hasWord(sql, newWord, bookId, false);


        if (newWordId > 0) {
            //有该单词,改变该单词的状态为未删除
            if (!DBRawWord.getInstance().updateWordStatusByWordId(sql, newWordId, false)) {
                // A found row is switched back to not deleted and takes the incoming word's level,
                // so a word deleted earlier returns with its new level.
                return -1;
            }
            //更新与添加的词状态级别
            if (!DBRawWord.getInstance().updateWordLevel(sql, newWordId, newWord.getLevel())) {
                return -1;
            }

        } else {
            //无该单词，新加单词
            //重新设置单词状态
            newWord.setIsDelete(1);
            // The caller's word object itself is changed: its delete flag is set to 1 and its
            // local time stamped before the insert.
            newWord.setLastLocalTime(TimeUtil.getCorrectedLocal(SpUtil.getDiffTime()));

            List<HJWord> addWords = new ArrayList<HJWord>();
            addWords.add(newWord);
            //批量添加
            List<AddWordModel> addWordResults = DBRawWord.getInstance().insertWordBySQLiteStatement(sql, addWords, bookId);
            if (null == addWordResults || addWordResults.size() == 0) {
                return -1;
            }

            // Only the first result is read because exactly one word was passed. Status 0 is the
            // only value accepted, and the returned word carries the new row id.
            AddWordModel addWordModel = addWordResults.get(0);

            if (addWordModel.getStatus() != 0) {
                return -1;
            }

            newWord = addWordModel.getWord();

            //获取新增成功的单词ID
            newWordId = newWord.getId();

        }

        //new处理排序(该单词有排序则先删除该排序，然后再重新添加排序)
        HJWordSort finalSort = DBWordSort.getInstance().qryCurrentSort(sql, newWordId, bookId);
        // Removing a leftover node first keeps the word from being linked twice once addSort links
        // a new one.
        if (null != finalSort) {
            if (!DBWordSort.getInstance().deleteSort(sql, finalSort)) {
                return -1;
            }
        }

        List<Long> newSortWordIds = new ArrayList<Long>();
        newSortWordIds.add(newWordId);
        //添加至排序表，获取home排序
        boolean isSortAdd = DBWordSort.getInstance().addSort(sql, newSortWordIds, bookId, userId);

        if (!isSortAdd) {
            //添加单词排序失败
            return -1;
        }

        return newWordId;
    }

    /**
     * 根据当前选中的单词查找相关单词
     */
    public List<HJWord> findHJWord(HJWord word, boolean isAll, long userId) {
        SQLiteDatabase sql = getSQLiteDatabase();

        return DBRawWord.getInstance().findWord(sql, word, isAll, userId);
    }

    /**
     * 删除指定单词
     * <p>
     * words    用于删除的单词
     * bookId   删除单词的目标生词本
     * type     删除模式(指定选择,全部选择)
     */
    public int deleteWordList(List<HJWord> words, long bookId, long userId, int type) {
        // Wraps the overload that takes a connection in its own transaction. A nonzero code
        // returns early, so nothing is committed, and an exception gives -959.
        SQLiteDatabase sql = getSQLiteDatabase();

        sql.beginTransaction();

        try {
            int result = deleteWordList(sql, words, bookId, userId, type);
            if (result != 0) {
                return result;
            }

            sql.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return -959;
        } finally {
            sql.endTransaction();
        }

        return 0;
    }

    /**
     * Works on an already open connection and opens no transaction itself, so moveWord2Book,
     * deleteWordBookStatus and the sync methods can group it with their other steps. It stops at
     * the first failure with -959 and leaves rollback to the caller's transaction; 0 means every
     * step succeeded.
     */
    public int deleteWordList(SQLiteDatabase sql, List<HJWord> words, long bookId, long userId, int type) {
        switch (type) {
            case DELETE_WORD_LIST:
                //判断传的词是否有效,否则也是删除失败
                boolean hasError = true;
                // hasError stays true when the list holds only nulls, and that case also counts as
                // failure.
                for (HJWord word : words) {
                    if (null == word) {
                        continue;
                    }

                    hasError = false;

                    //更新单词状态
                    boolean isSeleteUpdate = DBRawWord.getInstance().updateWordStatus2DeleteByWordId(sql, word.getId());
                    LogUtils.e("deleteWordList", "isSeleteUpdate:" + isSeleteUpdate);
                    if (!isSeleteUpdate) {
                        return -959;
                    }

                    //更新单词排序
                    HJWordSort finalSort = DBWordSort.getInstance().qryCurrentSort(sql, word.getId(), word.getBookId());
                    LogUtils.e("deleteWordList", "tmpWordSort:" + finalSort);
                    // A word without a sort node counts as an error, so every listed word must
                    // still be linked before it can be deleted this way; syncNoteByServer checks
                    // for a node before queueing a deletion. The node is looked up by the word's
                    // own book id, not the bookId argument.
                    if (null != finalSort) {
                        boolean isDelete = DBWordSort.getInstance().deleteSort(sql, finalSort);
                        LogUtils.e("deleteWordList", "isDelete:" + isDelete);
                        if (!isDelete) {
                            return -959;
                        }
                    } else {
                        return -959;
                    }
                }
                if (hasError) {
                    return -959;
                }
                break;
            case DELETE_WORD_ALL:
                //判断全删是否存在，存在则更新其状态，否则不更新


                int wCount = DBRawWord.getInstance().getWordCount(sql, userId, bookId);
                LogUtils.e("wCount", "wCount:" + wCount);

                // The flag update and the node delete each run only when their count is above
                // zero, so a book with no words or no nodes still returns 0.
                if (wCount > 0) {
                    boolean isAllUpdate = DBRawWord.getInstance().updateDeleteStatusAllWordByBook(sql, bookId, userId);
                    LogUtils.e("isAllUpdate", "isAllUpdate:" + isAllUpdate);
                    if (!isAllUpdate) {
                        return -959;
                    }
                }

                //删除所有排序
                int sCount = DBWordSort.getInstance().getCount(sql, bookId, userId);
                LogUtils.e("sCount", "sCount:" + sCount);
                if (sCount > 0) {
                    boolean isAllDelete = DBWordSort.getInstance().deleteAllSortByBookId(sql, bookId, userId);
                    LogUtils.e("isAllDelete", "isAllDelete:" + isAllDelete);
                    if (!isAllDelete) {
                        return -959;
                    }
                }
                break;

            default:
                return -959;
        }

        return 0;
    }

    /**
     * 添加单词到生词本
     *
     * @param bookId 需要添加的生词本ID
     * @param words  需要添加的生词本集合
     */
    public List<HJWord> addWord2(long bookId, List<HJWord> words, long userId) {
        // Adds words to a book of this user. A word whose word, trans and lang equal an existing
        // row takes that row's id and is revived one by one. The rest are inserted in chunks with
        // sort nodes. Returns null if the book is missing, a matched word cannot be revived or an
        // insert fails;
        // otherwise returns the input list, with ids set in place on matched words.
        SQLiteDatabase sql = getSQLiteDatabase();
        //判断生词本是否存在
        HJWordBook wordBook = DBRawBook.getInstance().qryBook(bookId, sql, userId);
        if (null == wordBook) return null;

        //转换数据格式并整理
        List<HJWord> updateWords = new ArrayList<HJWord>();
        List<HJWord> addHJWords = words;

        // Every row of the book is loaded once for the duplicate filter. When the book has no
        // rows, the caller's list is used as the add list unchanged.
        List<HJWord> allWords = DBRawWord.getInstance().qryAllWord(sql, bookId);
        if (allWords != null && allWords.size() != 0) {
            addHJWords = new ArrayList<HJWord>();
            for (HJWord word : words) {
                /******start******filter*********************/

                //过滤同一生词本中已存在的相同单词，相同的改为更新
                boolean canAdd = true;
                for (HJWord tmpWord : allWords) {
                    // Example: the book holds row 7 with word "run", trans "to run" and lang "en".
                    // An incoming word with the same three values takes id 7 and goes to
                    // updateWords instead of being inserted.
                    if (tmpWord.getWord().equals(word.getWord()) && tmpWord.getTrans().equals(word.getTrans()) && tmpWord.getLang().equals(word.getLang())) {
                        //发现相同的单词，则使用其Id
                        word.setId(tmpWord.getId());
                        canAdd = false;
                        //将数据统一更新成该Id
                        updateWords.add(word);
                        break;
                    }
                }

                //新词添加
                if (canAdd) {
                    addHJWords.add(word);
                }
            }
            /******end******filter*********************/
        }

        sql.beginTransaction();
        try {
            //批量添加是否全部成功
            boolean isAddSuccess = true;

            // Matched words are revived one at a time through checkAndUpdateInsertWords. The first
            // failure returns null with the transaction unmarked, so no earlier revival is kept.
            if (null != updateWords && updateWords.size() > 0) {
                boolean canKeepAdd = true;

                for (HJWord word : updateWords) {
                    //部分单词状态不允许添加
                    long updateId = checkAndUpdateInsertWords(sql, word, bookId, userId);
                    if (updateId > 0) {
                        word.setId(updateId);
                    } else {
                        canKeepAdd = false;
                        break;
                    }
                }

                if (!canKeepAdd) {
                    //后续无法更新数据，则直接返回，并返回相关状态
                    return null;
                }
            }

            if (null != addHJWords && addHJWords.size() > 0) {
                // Unmatched words go to the private addWord in chunks of at most 1000. Example:
                // 2500 words form chunks of 1000, 1000 and 500; the last is flushed because i
                // reaches needAddSize - 1.
                int total = 1000;
                int addSize = 0;

                int needAddSize = addHJWords.size();
                List<HJWord> tmpAddWords = new ArrayList<HJWord>();

                for (int i = 0; i < needAddSize; i++) {
                    tmpAddWords.add(addHJWords.get(i));
                    addSize++;

                    //单次添加量达到1000的时候  或者遍历到队尾的时候
                    if (addSize >= total || i == needAddSize - 1) {

                        List<AddWordModel> tmpAddWordModels = null;
                        try {
                            tmpAddWordModels = addWord(sql, bookId, tmpAddWords, userId);
                            // A null chunk result stops the loop. An exception marks failure but
                            // lets later chunks run. In both cases isAddSuccess is false, so the
                            // method returns null without committing.
                            if (null == tmpAddWordModels) {
                                isAddSuccess = false;
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            isAddSuccess = false;
                        }
                        addSize = 0;
                        tmpAddWords.clear();
                    }
                }
            }
            if (isAddSuccess) {
                sql.setTransactionSuccessful();
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            sql.endTransaction();
        }

        return words;
    }

    /**
     * 添加多个单词至生词本
     */
    public List<AddWordModel> addWord(long bookId, List<HJWord> words, long userId) {
        // Adds words one at a time through checkAndUpdateInsertWords and reports a status for each
        // instead of failing the batch. -978 goes to null words and to words isAdded already
        // reports; 0 comes with the new id set on the word; -979 marks a failed insert or sort
        // step. Only an exception returns null. Rejected words come first in the results, then the
        // attempted ones in input order.
        SQLiteDatabase sql = getSQLiteDatabase();
        //最终添加结果
        List<AddWordModel> addWordResults = new ArrayList<AddWordModel>();
        //转换数据格式并整理
        List<HJWord> addHJWords = new ArrayList<HJWord>();

        //过滤有效数据
        for (HJWord word : words) {
            if (word == null || DBRawWord.getInstance().isAdded(sql, word)) {
                //生词已加入,或者数据异常
                AddWordModel addWordModel = new AddWordModel();
                addWordModel.setWord(word);
                addWordModel.setStatus(-978);
                addWordResults.add(addWordModel);
            } else {
                addHJWords.add(word);
            }

        }

        //开始添加操作
        sql.beginTransaction();
        try {
            for (HJWord word : addHJWords) {
                // The user id is written onto the caller's word object before the insert.
                word.setUserId(userId);

                AddWordModel addWordModel = new AddWordModel();
                addWordModel.setWord(word);
                //部分单词状态不允许添加
                long newWordId = checkAndUpdateInsertWords(sql, word, bookId, userId);
                if (newWordId > 0) {
                    word.setId(newWordId);
                    addWordModel.setStatus(0);
                } else {
                    addWordModel.setStatus(-979);
                }
                addWordResults.add(addWordModel);
            }

            sql.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            sql.endTransaction();
        }

        return addWordResults;
    }

    /**
     * 添加多个单词的内部方法
     */
    private List<AddWordModel> addWord(SQLiteDatabase sql, long bookId, List<HJWord> addWords, long userId) {
        //通过SQLiteStatement来高效插入，并返回插入ID
        List<AddWordModel> addWordResults = null;
        // Bulk path for addWord2 and the sync methods. It inserts the whole chunk through
        // insertWordBySQLiteStatement, then gives sort nodes, in one addSort call, only to the
        // results with status 0. A failed addSort turns the result into null, which every caller
        // treats as failure. It opens no transaction of its own, so the caller's transaction
        // covers both steps.
        try {
            addWordResults = DBRawWord.getInstance().insertWordBySQLiteStatement(sql, addWords, bookId);

            List<Long> newIds = new ArrayList<Long>();
            //处理新增的排序
            if (null != addWordResults) {
                for (AddWordModel addWordModel : addWordResults) {
                    if (addWordModel.getStatus() == 0) {
                        newIds.add(addWordModel.getWord().getId());
                    }
                }

                boolean isSortAdd = DBWordSort.getInstance().addSort(sql, newIds, bookId, userId);
                if (!isSortAdd) {
                    addWordResults = null;
                }
                LogUtils.e("ids", "ids.is:" + isSortAdd);

            }


        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return addWordResults;
    }

    /**
     * 根据生词本获取该生词本所有单词的等级
     */
    public List<HJRawWordLevel> getWordLevelTypeByBook(long bookId) {
        // Keeps only the KNOW, SKILL and STRANGENESS levels among those getLevels returns, in its
        // order; MDEFAULT and any other level are dropped. A null from getLevels is passed on as
        // null.
        SQLiteDatabase sql = getSQLiteDatabase();
        List<Integer> levelInts = DBRawWord.getInstance().getLevels(sql, bookId);
        if (levelInts == null) {
            return null;
        }

        LogUtils.e("levels", "levels.size():" + levelInts.size());

        List<HJRawWordLevel> levels = new ArrayList<HJRawWordLevel>();
        for (Integer integer : levelInts) {
            HJRawWordLevel tmpLevel = HJRawWordLevel.getHJRawWordLevel(integer);
            if (tmpLevel == HJRawWordLevel.KNOW || tmpLevel == HJRawWordLevel.SKILL || tmpLevel == HJRawWordLevel.STRANGENESS) {
                levels.add(tmpLevel);
            }
        }

        return levels;
    }

    /**
     * 根据生词本获取该生词本所有单词的语言
     */
    public List<String> getWordLangTypeByBook(long bookId, long userId, List<Integer> levels) {
        // Drops repeats and any lang that HJRawWordLang.getLangName does not know, keeping
        // first-seen order. A null from getLangs gives an empty list, not null.
        SQLiteDatabase sql = getSQLiteDatabase();
        List<String> alllangs = DBRawWord.getInstance().getLangs(sql, bookId, userId, levels);
        List<String> langs = new ArrayList<String>();

        if (alllangs != null) {
            for (String tmplang : alllangs) {
                if (langs.contains(tmplang)) continue;
                if (HJRawWordLang.getLangName(tmplang) != null) {
                    langs.add(tmplang);
                }
            }
        }

        return langs;
    }

    /**
     * +首次判断：优先生词本为null且无默认生词本
     * +从本地读取相关的所有生词本
     * +判断是否存在默认生词本
     * +不存在则取第一个为默认生词本
     * +返回至上层，包含默认生词本
     */
    public synchronized List<HJWordBook> checkDefaultBookAndNew(long userId) {
        // Ensures the user has a default book. With no non-deleted books, one default book is
        // created and returned; otherwise, if none is flagged default, the first listed book is
        // flagged. Books from the existing list then get their word counts. synchronized stops two
        // calls on this instance from both seeing no books and each inserting a default one.
        List<HJWordBook> books = getWordBookWithUnDelete(userId);
        if (books == null || books.size() == 0) {
            return createDefaultBook(userId);
        }
        //先遍历是否存在默认
        boolean hasDeftault = false;
        for (HJWordBook book : books) {
            if (book.getDefault() == 1) {
                hasDeftault = true;
                break;
            }
        }

        if (!hasDeftault) {
            //不存在默认生词本
            SQLiteDatabase sql = getSQLiteDatabase();

            // The in-memory flag is set only when the database update reports success.
            if (DBRawBook.getInstance().updateBookDefault(sql, books.get(0).getId())) {
                books.get(0).setDefault(1);
            }
        }

        return books == null ? null : qryWordCountByLang(books);
    }

    //返回所有的生词本，并查询出每个生词本下的单词数量
    private List<HJWordBook> qryWordCountByLang(List<HJWordBook> books) {

        LogUtils.e("qryWordCountByLang", "qryWordCountByLang start:" + books);

        if (null == books || books.size() == 0) {
            return books;
        }

        // Counts, per book, only words at MDEFAULT, KNOW, SKILL or STRANGENESS, with no lang
        // filter, and stores each count on the book object. An exception still returns the books,
        // some of them possibly without counts.
        List<Integer> levels = new ArrayList<Integer>();
        levels.add(HJRawWordLevel.MDEFAULT.getServerId());
        levels.add(HJRawWordLevel.KNOW.getServerId());
        levels.add(HJRawWordLevel.SKILL.getServerId());
        levels.add(HJRawWordLevel.STRANGENESS.getServerId());

        SQLiteDatabase sql = getSQLiteDatabase();
        sql.beginTransaction();

        try {
            for (HJWordBook book : books) {

                int wordCount = DBRawWord.getInstance().getWordCount(sql, book.getId(), levels, null);

                LogUtils.e("qryWordCountByLang", "qryWordCountByLang count:" + wordCount);

                book.setWordCount(wordCount);
            }

            sql.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return books;
        } finally {
            sql.endTransaction();
        }

        return books;
    }

    //创建默认生词本,并返回
    private List<HJWordBook> createDefaultBook(long userId) {

        // Inserts a book flagged default for the user and, on a positive id, reloads the user's
        // non-deleted books so the caller gets them as stored; otherwise returns null. These books
        // come back without word counts.
        SQLiteDatabase sql = getSQLiteDatabase();

        //初始化第一个生词本,并保证有默认生词本
        HJWordBook defaultBook = new HJWordBook();
        defaultBook.setBookName("默认生词本");
        defaultBook.setDefault(1);
        defaultBook.setLocalTime(TimeUtil.getCorrectedLocal(SpUtil.getDiffTime()));
        defaultBook.setUserId(userId);

        long defaultId = DBRawBook.getInstance().insertBook(sql, defaultBook);
        if (defaultId > 0) {
            // Passing true asks for non-deleted books, the same filter getWordBookWithUnDelete
            // uses.
            List<HJWordBook> result = DBRawBook.getInstance().qryBookByUserId(sql, userId, true);
            return result;
        }

        return null;
    }

    /**
     * 获取默认生词本
     */
    public HJWordBook getDefalutBook(long userId) {
        // Goes through checkDefaultBookAndNew, which already flags a default when none exists, and
        // returns the first book whose default is 1. The fallback update of the first book runs
        // only when no listed book carries that flag.
        SQLiteDatabase db = getSQLiteDatabase();

        List<HJWordBook> books = checkDefaultBookAndNew(userId);

        //不存在默认生词本
        if (null == books || books.size() == 0) return null;

        HJWordBook defaultBook = null;
        //遍历是否存在默认生词本
        for (HJWordBook book : books) {
            if (book.getDefault() == 1) {
                defaultBook = book;
                return defaultBook;
            }
        }

        //不存在默认生词本，则默认第一个为默认生词本
        if (DBRawBook.getInstance().updateBookDefault(db, books.get(0).getId())) {
            return books.get(0);
        }

        return null;
    }

    public boolean updateDefaultBook(long newDefaultId, long oldDefaultId) {
        // Clears the old default and sets the new one in one transaction. Commit depends only on
        // updateBookDefault for the new id; when it fails, the removal is rolled back with it.
        SQLiteDatabase db = getSQLiteDatabase();
        boolean isSuccess = false;
        db.beginTransaction();

        try {
            //先移除原有的默认生词本
            DBRawBook.getInstance().removeBookDefault(db, oldDefaultId);

            //再添加新的默认生词本
            isSuccess = DBRawBook.getInstance().updateBookDefault(db, newDefaultId);
            if (isSuccess) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }

        return isSuccess;
    }


    /**
     * Status -938 comes with the user's existing book of that name, -939 means an exception or a
     * failed insert, and 0 follows a successful insert. The book is attached only when insertBook
     * returned a positive id.
     */
    public AddBookModel addWordBook(String bookName, long userId) {
        SQLiteDatabase db = getSQLiteDatabase();

        AddBookModel book = new AddBookModel();
        book.setStatus(-939);

        try {
            //判断是否拥有相同的
            HJWordBook hjWordBook = DBRawBook.getInstance().hasBook(db, bookName, userId);
            // A name clash returns the user's existing book instead of inserting a second book
            // with that name.
            if (hjWordBook != null) {
                book.setBook(hjWordBook);
                book.setStatus(-938);
                return book;
            }

            //没有相同的，创建生词本，并返回生词本ID
            HJWordBook wordBook = new HJWordBook();
            wordBook.setBookName(bookName);
            // New books start not default, with delete flag 1, an empty book type and the
            // corrected local time.
            wordBook.setDefault(0);
            wordBook.setDelete(1);
            wordBook.setLocalTime(TimeUtil.getCorrectedLocal(SpUtil.getDiffTime()));
            wordBook.setBookType("");
            wordBook.setUserId(userId);

            long newBookId = DBRawBook.getInstance().insertBook(db, wordBook);
            if (newBookId > 0) {
                book.setBook(wordBook);
                //刷新本地的生词本id,便于上层使用
                wordBook.setId(newBookId);
            } else {
                return book;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return book;
        }

        book.setStatus(0);
        return book;
    }

    /**
     * 修改生词本名字
     */
    public int modifyBookName(String bookName, long bookId, long userId) {
        // Returns -919 when the book is not found for this user or the rename fails, -918 when the
        // user already has a book with the new name, and 0 on success.
        SQLiteDatabase sql = getSQLiteDatabase();
        if (DBRawBook.getInstance().qryBook(bookId, sql, userId) == null) {
            return -919;
        }

        if (DBRawBook.getInstance().hasBook(sql, bookName, userId) != null) {
            return -918;
        }

        if (DBRawBook.getInstance().modifyBookName(sql, bookId, bookName)) {
            return 0;
        }

        return -919;
    }

    /**
     * 删除生词本,清空生词
     */
    public int deleteWordBookStatus(long bookId) {
        // Flags the book deleted and, in the same transaction, runs deleteWordList in
        // DELETE_WORD_ALL mode to flag its words and remove all its sort nodes. Returns -908 for a
        // missing book, -909 when either step fails or throws, and 0 on success. The word list is
        // passed as null because the ALL mode never reads it.
        SQLiteDatabase sql = getSQLiteDatabase();
        HJWordBook book = DBRawBook.getInstance().qryBook(sql, bookId);

        if (book == null) {
            return -908;
        }

        sql.beginTransaction();

        try {
            boolean isUpdateBook = DBRawBook.getInstance().deleteBookFromDbFlag(sql, bookId);
            if (!isUpdateBook) {
                return -909;
            }

            int del = deleteWordList(sql, null, bookId, book.getUserId(), DELETE_WORD_ALL);

            if (del != 0) {
                return -909;
            }

            sql.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return -909;
        } finally {
            sql.endTransaction();
        }

        return 0;
    }

    /**
     * The same check addWord uses to reject a word with -978.
     */
    public boolean isAdded(HJWord word) {
        SQLiteDatabase sql = getSQLiteDatabase();
        return DBRawWord.getInstance().isAdded(sql, word);
    }

    /**
     * 判断当前添加的单词数量是否能被添加
     */
    private boolean isAllowAdd(long newBookId, long userId, int newWordsCount) {
        // Allows the add only when the book's current count plus the new words stays within
        // getWordMax; a max of 0 refuses every add. The count has no level or lang filter.
        // Example: with a max of 500, 480 stored and 25 incoming gives 505, which is over 500, so
        // moveWord2Book returns -998.
        SQLiteDatabase sql = getSQLiteDatabase();

        int maxAddWord = DBRawBook.getInstance().getWordMax(sql, newBookId, userId);
        if (maxAddWord == 0) {
            return false;
        }

        int wordCount = DBRawWord.getInstance().getWordCount(sql, newBookId, null, null);
        return (wordCount + newWordsCount) <= maxAddWord;
    }

    /************************************************我的生词本end*********************************************************/

    /************************************************背诵*********************************************************/

    /**
     * 更新排序后的单词等级
     */
    public boolean updateWordLevel(long wordId, HJRawWordLevel newLevel) {
        // Returns true whenever no exception is thrown; the update's own boolean does not affect
        // the result. Sort nodes are left as they are, unlike in resetWordLevel.
        SQLiteDatabase sql = getSQLiteDatabase();
        sql.beginTransaction();

        try {
            DBRawWord.getInstance().updateWordLevel(sql, wordId, newLevel.getServerId());
            sql.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            sql.endTransaction();
        }

        return true;
    }

    /**
     * 重置指定单词的等级为默认等级，并重新添加排序
     */
    public boolean resetWordLevel(long id) {
        // Sets the word back to MDEFAULT and gives it a fresh sort node: any current node is
        // deleted, then addSort links a new one for this id, all in one transaction. The row is
        // reloaded after the level update to learn its book and user; a missing row returns false
        // and rolls the level change back.
        SQLiteDatabase sql = getSQLiteDatabase();

        sql.beginTransaction();
        try {
            DBRawWord.getInstance().updateWordLevel(sql, id, HJRawWordLevel.MDEFAULT.getServerId());

            HJWord word = DBRawWord.getInstance().qryWordByRowId(sql, id);
            if (word == null) {
                return false;
            }
            HJWordSort needSort = DBWordSort.getInstance().qryCurrentSort(sql, word.getId(), word.getBookId());

            if (null != needSort) {
                DBWordSort.getInstance().deleteSort(sql, needSort);
            }

            List<Long> tmpSortList = new ArrayList<Long>();
            tmpSortList.add(id);

            DBWordSort.getInstance().addSort(sql, tmpSortList, word.getBookId(), word.getUserId());
            sql.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            sql.endTransaction();
        }
        return true;
    }

    public boolean moveUnLoginDataToCurrentUser(long userId) {
        // Reassigns the UnLogin book, word and sort rows to userId, in that order, in one
        // transaction; if any of the three calls reports false, nothing is committed.
        SQLiteDatabase sql = getSQLiteDatabase();
        sql.beginTransaction();
        try {
            if (!DBRawBook.getInstance().updateBookUnLoginToUser(sql, userId))
                return false;

            if (!DBRawWord.getInstance().updateWordUnLoginToUser(sql, userId))
                return false;

            if (!DBWordSort.getInstance().updateSortUnLoginToUser(sql, userId))
                return false;

            sql.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            sql.endTransaction();
        }

        return true;
    }

    /**
     * 获取无删除的生词本
     */
    public List<HJWordBook> getWordBookWithUnDelete(long userId) {
        return getWordBookFilterUnDelete(userId, true);
    }

    /**
     * 获取非删除的生词本
     *
     * @param isFilterUnDelete true返回非删除
     */
    public List<HJWordBook> getWordBookFilterUnDelete(long userId, boolean isFilterUnDelete) {
        SQLiteDatabase sql = getSQLiteDatabase();
        return DBRawBook.getInstance().qryBookByUserId(sql, userId, isFilterUnDelete);
    }

    public boolean deleteWordById(List<HJWord> words) {
        // Deletes each word by id in one transaction and returns true unless an exception is
        // thrown.
        boolean isSuccess = false;

        SQLiteDatabase sql = getSQLiteDatabase();
        sql.beginTransaction();
        try {
            for (HJWord word : words) {
                DBRawWord.getInstance().deleteWordById(sql, word.getId());
            }
            sql.setTransactionSuccessful();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            sql.endTransaction();
        }

        return isSuccess;
    }

    public boolean deleteBookById(long bookId) {
        // Runs without a transaction; only an exception gives false, and the call's own result is
        // not used.
        SQLiteDatabase sql = getSQLiteDatabase();

        try {
            DBRawBook.getInstance().deleteBookById(sql, bookId);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 查询待推送的数据
     */
    public List<HJWord> findPushWord(long userId) {
        SQLiteDatabase sql = getSQLiteDatabase();
        List<HJWord> wordlist = DBRawWord.getInstance().qryPushWord(sql, userId);

        return wordlist;
    }

    /**
     * Books and words are purged in one transaction. There is no catch, so an exception reaches
     * the caller after endTransaction ends the uncommitted transaction.
     */
    public void deleteNotSyncAndDeleteStatusData(long userId) {
        SQLiteDatabase sql = getSQLiteDatabase();
        sql.beginTransaction();
        try {
            DBRawBook.getInstance().deleteNotSyncAndDeleteStatusBook(sql, userId);

            DBRawWord.getInstance().deleteNotSyncAndDeleteStatusWord(sql, userId);

            sql.setTransactionSuccessful();
        } finally {
            sql.endTransaction();
        }
    }

    /**
     * Applies one server note, a book with its words, to local storage. The note is matched to a
     * local book by server id, then by name. Status 0 deletes that book with its words and sort
     * nodes; any other status updates or inserts the book and then reconciles its words. The word
     * groups are written in separate transactions, so a later failure does not undo an earlier
     * group. A null note counts as success.
     */
    public boolean syncNoteByServer(Words.Note note, long userId) {
        boolean isSuccess = true;

        SQLiteDatabase sql = getSQLiteDatabase();
        if (null == note) return true;
        /*
         * 服务端与客户端整合
         * 生词本
         */
        try {
            //先找到该服务端的生词本Id的生词本是否存在
            HJWordBook hjWordBook = DBRawBook.getInstance().qryBookByBookServerId(sql, note.getNbookId(), userId);
            // Falls back to a name match when no local book carries this server id.
            if (hjWordBook == null) {
                //无同生词本Id，有同生词本名
                hjWordBook = DBRawBook.getInstance().qryBookByBookName(sql, note.getNbookName(), userId);
            }

            if (note.getStatus() == 0) {
                //处理该待删除的生词本
                if (hjWordBook != null) {
                    long oldBookId = hjWordBook.getId();
                    //执行生词本删除
                    sql.beginTransaction();
                    try {
                        // The book row, its word rows and its sort nodes are removed together. The
                        // && chain skips later steps after the first false, and only a fully true
                        // chain commits.
                        boolean flag = DBRawBook.getInstance().deleteBookById(sql, oldBookId);
                        flag = flag && DBRawWord.getInstance().deleteWordByBookId(sql, oldBookId);
                        flag = flag && DBWordSort.getInstance().deleteAllSortByBookId(sql, oldBookId, userId);

                        if (flag) {
                            sql.setTransactionSuccessful();
                        } else {
                            isSuccess = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSuccess = false;
                    } finally {
                        sql.endTransaction();
                    }

                    return isSuccess;

                }

                // A deleted note with no matching local book needs no work and counts as success.
                return isSuccess;
            }

            //处理该有的生词本
            HJWordBook tmpHJWordBook = new HJWordBook();
            tmpHJWordBook.setUserId(userId);
            tmpHJWordBook.setBookName(note.getNbookName());
            tmpHJWordBook.setBookType(note.getNbookLang());
            tmpHJWordBook.setDelete(note.getStatus());
            tmpHJWordBook.setServerId(note.getNbookId());
            // The default flag comes from the matched local book, or 0 for a new one.
            tmpHJWordBook.setDefault(hjWordBook == null ? 0 : hjWordBook.getDefault());
            // An empty server date leaves both the modify and the local time at 0.
            long lastDate = 0l;
            String lastObj = note.getLastModifiedDate();
            if (!TextUtils.isEmpty(lastObj)) {
                lastDate = TimeUtil.cvtRemote2Local(lastObj);
            }
            tmpHJWordBook.setModifyTime(lastDate);
            tmpHJWordBook.setLocalTime(lastDate);

            //是否存在该生词本,存在则先更新该生词本，否则先添加该生词本
            long bookId = -1;
            if (null != hjWordBook) {
                bookId = hjWordBook.getId();
                // A failed book update marks the result false, but word reconciliation still runs
                // against the existing id.
                if (!DBRawBook.getInstance().updateBookByServer(sql, tmpHJWordBook, bookId)) {
                    isSuccess = false;
                }
            } else {
                bookId = DBRawBook.getInstance().insertBook(getSQLiteDatabase(), tmpHJWordBook);

            }

            tmpHJWordBook.setId(bookId);

            // A non-positive id from insertBook stops the sync before any word is touched.
            if (bookId <= 0) {
                return false;
            }

            //处理单词
            List<Words.Word> wordList = note.getWordList();
            LogUtils.e("SyncTask", "wordList.size:" + (wordList == null ? 0 : wordList.size()));

            // With no words, the book step alone decides the result.
            if (null == wordList || wordList.size() == 0) {
                return isSuccess;
            }

            //服务端添加的单词
            List<HJWord> serverAddWords = new ArrayList<HJWord>();
            //服务端待删除的单词
            List<HJWord> serverDeleteWords = new ArrayList<HJWord>();
            //服务端待更新的单词
            List<HJWord> serverUpdateWords = new ArrayList<HJWord>();

            //获取本地存在的单词
            List<HJWord> bookWordList = DBRawWord.getInstance().qryAllWord(sql, bookId);

            Log.e("wordList", "wordList====>");

            for (int i = 0; i < wordList.size(); i++) {
                Words.Word bWord = wordList.get(i);

                // Entries without word text are skipped.
                if (TextUtils.isEmpty(bWord.getWord())) continue;

                // A lang that HJRawWordLang.getLangName does not know is stored as "other", and
                // matching against local rows uses that same value.
                String lang = HJRawWordLang.getLangName(bWord.getLang()) == null ? "other" : bWord.getLang();

                long lastModifyTime = 0l;
                String lastModifiedDate = bWord.getLastModifiedDate();
                if (!TextUtils.isEmpty(lastModifiedDate)) {
                    lastModifyTime = TimeUtil.cvtRemote2Local(lastModifiedDate);
                }

                // A transient HJWord with server id -1 and the server's level, status, audio,
                // times and symbol; it is used both for matching and as the row to write.
                HJWord tmpAddWord = new HJWord(bookId, bWord.getWord(), lang, bWord.getTrans(), bWord.getLevel(), bWord.getStatus());
                tmpAddWord.setServerId(-1);
                tmpAddWord.setAudio(bWord.getAudio());
                //单词时间
                tmpAddWord.setLastLocalTime(lastModifyTime);
                tmpAddWord.setLastModifyTime(lastModifyTime);
                //音标提示
                tmpAddWord.setPhoneTip(bWord.getSymbol());
                tmpAddWord.setUserId(userId);


                List<Words.Senc> sentList = bWord.getSentList();
                if (null != sentList && sentList.size() > 0) {
                    List<HJWordSentence> hjWordSentences = new ArrayList<HJWordSentence>();
                    for (Words.Senc senc : sentList) {
                        HJWordSentence hjWordSentence = new HJWordSentence();
                        hjWordSentence.setSentence(senc.getSentence());
                        hjWordSentence.setTrans(senc.getTrans());
                        hjWordSentence.setAudio(senc.getAudio());

                        hjWordSentences.add(hjWordSentence);
                    }

                    tmpAddWord.setSentenceList(hjWordSentences);
                }


                boolean isNew = true;

                //处理新增与更新
                if (null != bookWordList && bookWordList.size() > 0) {
                    // Matching uses isSameWord on word, trans and lang. The local row's id is
                    // copied so later steps address that row. Server status 0 marks a deletion; a
                    // deletion for a word not stored locally, or without a sort node, is dropped.
                    // Repeated words in the server list are deleted, updated or added once.
                    for (HJWord hjWord : bookWordList) {
                        if (isSameWord(hjWord, tmpAddWord)) {
                            //找到相同单词，则找到这个单词更新
                            tmpAddWord.setId(hjWord.getId());
                            if (bWord.getStatus() == 0) {
                                //等待删除的
                                if (!hasSameWord(serverDeleteWords, tmpAddWord) && null != DBWordSort.getInstance().qryCurrentSort(sql, hjWord.getId(), bookId)) {
                                    serverDeleteWords.add(tmpAddWord);
                                }
                            } else if (!hasSameWord(serverUpdateWords, tmpAddWord)) {
                                serverUpdateWords.add(tmpAddWord);
                            }

                            isNew = false;
                            break;
                        }
                    }
                }

                //等待添加
                if (isNew) {
                    if (bWord.getStatus() != 0) {
                        if (!hasSameWord(serverAddWords, tmpAddWord)) {
                            Log.e("hasSameWord", "hasSameWord:" + tmpAddWord.getWord() + "|" + tmpAddWord.getLevel());
                            serverAddWords.add(tmpAddWord);
                        }
                    }
                }
            }


            //删除单词
            if (null != serverDeleteWords && serverDeleteWords.size() > 0) {
                // All deletions share one transaction through the list-mode deleteWordList. A
                // nonzero code only leaves it uncommitted and keeps the result unchanged, while an
                // exception returns false.
                sql.beginTransaction();
                try {
                    int deleteResult = deleteWordList(sql, serverDeleteWords, bookId, userId, DELETE_WORD_LIST);
                    if (deleteResult == 0) {
                        sql.setTransactionSuccessful();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    sql.endTransaction();
                }
            }

            //更新
            if (null != serverUpdateWords && serverUpdateWords.size() > 0) {
                for (HJWord word : serverUpdateWords) {
                    // Each update has its own transaction. A continue still runs finally, so a
                    // failed update or addSort ends that transaction uncommitted and the loop
                    // moves on without changing the result. Words with no sort node get one, so
                    // updated words rejoin the book's list.
                    sql.beginTransaction();
                    try {
                        long tmpWordId = word.getId();
                        boolean isTmpUpdate = DBRawWord.getInstance().updateWordByServer(sql, word, tmpWordId);
                        if (!isTmpUpdate) {
                            continue;
                        }

                        HJWordSort oldWordSort = DBWordSort.getInstance().qryCurrentSort(sql, tmpWordId, bookId);
                        if (null == oldWordSort) {
                            //无排序数据,则需要重新添加
                            List<Long> tmpWordIds = new ArrayList<Long>();
                            tmpWordIds.add(tmpWordId);

                            //添加至排序表，获取home排序
                            isTmpUpdate = DBWordSort.getInstance().addSort(sql, tmpWordIds, bookId, userId);
                            if (!isTmpUpdate) {
                                continue;
                            }
                        }

                        if (isTmpUpdate) {
                            sql.setTransactionSuccessful();
                        }

                    } finally {
                        sql.endTransaction();
                    }
                }
            }

            //添加
            if (null != serverAddWords && serverAddWords.size() > 0) {
                // Adds run in chunks of at most 1000, each in its own transaction. A null from
                // addWord leaves that chunk uncommitted without failing the sync; only an
                // exception sets the result false.
                int total = 1000;
                int addSize = 0;

                int needAddSize = serverAddWords.size();

                List<HJWord> tmpAddWords = new ArrayList<HJWord>();
                Log.e("serverAddWords", "serverAddWords====>:");
                for (int i = 0; i < needAddSize; i++) {
                    HJWord needProAddWord = serverAddWords.get(i);
                    Log.e("serverAddWords", "serverAddWords:" + needProAddWord.getWord());
                    tmpAddWords.add(needProAddWord);

                    addSize++;
                    if (addSize >= total || i == needAddSize - 1) {
                        List<AddWordModel> tmpAddWordModels = null;
                        try {
                            sql.beginTransaction();
                            tmpAddWordModels = addWord(sql, bookId, tmpAddWords, userId);
                            if (null != tmpAddWordModels) {
                                sql.setTransactionSuccessful();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            isSuccess = false;
                        } finally {
                            sql.endTransaction();
                        }
                        addSize = 0;
                        tmpAddWords.clear();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }


        return isSuccess;
    }

    /**
     * 判断单词本是否为同一个单词
     */
    public static boolean isSameWord(HJWord aWord, HJWord bWord) {
        // Null word, trans or lang on aWord count as empty strings, while bWord's values are
        // compared as they are, so the test is not symmetric. Example: aWord with null trans
        // matches bWord with trans "", but with the two swapped there is no match.
        boolean isSame = false;
        String aWordText = aWord.getWord() == null ? "" : aWord.getWord();
        String aTrans = aWord.getTrans() == null ? "" : aWord.getTrans();
        String aLang = aWord.getLang() == null ? "" : aWord.getLang();

        if (aWordText.equals(bWord.getWord()) && aTrans.equals(bWord.getTrans()) && aLang.equals(bWord.getLang())) {
            isSame = true;
        }
        return isSame;
    }

    //是否含有相同的单词
    public static boolean hasSameWord(List<HJWord> bWords, HJWord word) {
        // Linear scan with isSameWord, using each list entry as the first argument; the sync
        // methods use it to keep repeats out of their groups.
        boolean isHave = false;

        for (HJWord bWord : bWords) {
            if (isSameWord(bWord, word)) {
                isHave = true;
                break;
            }
        }

        return isHave;
    }

    /**
     * 根据需要被测的语言与等级随机获取单词
     */
    public List<HJWord> getRandomWords(List<String> langs, List<HJRawWordLevel> levels, List<HJWord> includeWords, int average, int count, long userId) {
        // First narrows langs to those wordHavingCount accepts for the levels, average and user,
        // then draws count random words from them, passing includeWords on as given. A null from
        // the first step returns null.
        SQLiteDatabase sql = getSQLiteDatabase();

        List<String> canTestLangs = DBRawWord.getInstance().wordHavingCount(sql, langs, levels, average, userId);

        if (canTestLangs == null) {
            return null;
        }

        List<HJWord> words = DBRawWord.getInstance().getRandomWords(sql, canTestLangs, levels, includeWords, count, userId);

        return words;
    }

    public List<String> checkLangWithTest(List<String> langs, List<HJRawWordLevel> levels, int average, long userId) {
        SQLiteDatabase sql = getSQLiteDatabase();

        List<String> canTestLangs = DBRawWord.getInstance().wordHavingCount(sql, langs, levels, average, userId);
        return canTestLangs;
    }

    /**
     * Runs the given SQL on the shared connection and hands the Cursor to the caller, who has to
     * close it.
     */
    public Cursor qrySQL(String sql, String[] params) {
        SQLiteDatabase db = getSQLiteDatabase();
        return db.rawQuery(sql, params);
    }

    public List<HJWord> getWordsWithEmpty(long userId) {
        return DBRawWord.getInstance().getWordsWithEmpty(getSQLiteDatabase(), userId);

    }

    /**
     * 服务端与客户端整合
     */
    public boolean replaceServerWord(List<PullWordApiRspModel.Word> words, long bookId, long userId) {
        // Performs the same word reconciliation as syncNoteByServer for a book id the caller
        // already knows, using the other response model. Deletions here are queued for every
        // matched word with status 0, with no sort-node or repeat check. No exception from the
        // delete or update steps is caught in this method.
        boolean isSuccess = true;

        /*
         * 服务端与客户端整合
         * 生词
         */
        //服务端添加的单词
        List<HJWord> serverAddWords = new ArrayList<HJWord>();
        //服务端待删除的单词
        List<HJWord> serverDeleteWords = new ArrayList<HJWord>();
        //服务端待更新的单词
        List<HJWord> serverUpdateWords = new ArrayList<HJWord>();

        //获取本地存在的单词
        List<HJWord> bookWordList = DBRawWord.getInstance().qryAllWord(getSQLiteDatabase(), bookId);

        // Local rows were read once before this loop, so a word repeated in the server list
        // matches the same local row each time.
        for (int i = 0; i < words.size(); i++) {
            PullWordApiRspModel.Word bWord = words.get(i);

            if (TextUtils.isEmpty(bWord.getWord())) continue;

            String lang = HJRawWordLang.getLangName(bWord.getLang()) == null ? "other" : bWord.getLang();

            long lastModifyTime = 0l;
            String lastModifiedDate = bWord.getLastModifiedDate();
            if (!TextUtils.isEmpty(lastModifiedDate)) {
                lastModifyTime = TimeUtil.cvtRemote2Local(lastModifiedDate);
            }

            HJWord tmpAddWord = new HJWord(bookId, bWord.getWord(), lang, bWord.getTrans(), bWord.getLevel(), bWord.getStatus());
            tmpAddWord.setServerId(-1);
            tmpAddWord.setAudio(bWord.getAudio());
            //单词时间
            tmpAddWord.setLastLocalTime(lastModifyTime);
            tmpAddWord.setLastModifyTime(lastModifyTime);
            //音标提示
            tmpAddWord.setPhoneTip(bWord.getSymbol());
            tmpAddWord.setUserId(userId);


            List<PullWordApiRspModel.Sent> sentList = bWord.getSentList();
            if (null != sentList && sentList.size() > 0) {
                List<HJWordSentence> hjWordSentences = new ArrayList<HJWordSentence>();
                for (PullWordApiRspModel.Sent senc : sentList) {
                    HJWordSentence hjWordSentence = new HJWordSentence();
                    hjWordSentence.setSentence(senc.getSentence());
                    hjWordSentence.setTrans(senc.getTrans());
                    hjWordSentence.setAudio(senc.getAudio());

                    hjWordSentences.add(hjWordSentence);
                }

                tmpAddWord.setSentenceList(hjWordSentences);
            }


            boolean isNew = true;

            //处理新增与更新
            if (null != bookWordList && bookWordList.size() > 0) {
                for (HJWord hjWord : bookWordList) {
                    if (isSameWord(hjWord, tmpAddWord)) {
                        //找到相同单词，则找到这个单词更新
                        tmpAddWord.setId(hjWord.getId());
                        if (bWord.getStatus() == 0) {
                            //等待删除的
                            serverDeleteWords.add(tmpAddWord);
                        } else if (!hasSameWord(serverUpdateWords, tmpAddWord)) {
                            serverUpdateWords.add(tmpAddWord);
                        }

                        isNew = false;
                        break;
                    }
                }
            }

            //等待添加
            if (isNew) {
                if (bWord.getStatus() != 0) {
                    if (!hasSameWord(serverAddWords, tmpAddWord)) {
                        Log.e("hasSameWord", "hasSameWord:" + tmpAddWord.getWord() + "|" + tmpAddWord.getLevel());
                        serverAddWords.add(tmpAddWord);
                    }
                }
            }
        }


        //删除单词
        if (null != serverDeleteWords && serverDeleteWords.size() > 0) {
            // All deletions share one transaction that commits only when deleteWordList returns 0;
            // otherwise none of them is kept, and the result stays true.
            SQLiteDatabase sql = getSQLiteDatabase();
            sql.beginTransaction();
            try {
                int deleteResult = deleteWordList(sql, serverDeleteWords, bookId, userId, DELETE_WORD_LIST);
                if (deleteResult == 0) {
                    sql.setTransactionSuccessful();
                }
            } finally {
                sql.endTransaction();
            }
        }

        //更新
        if (null != serverUpdateWords && serverUpdateWords.size() > 0) {
            for (HJWord word : serverUpdateWords) {

                // Follows the update step of syncNoteByServer: one transaction per word, committed
                // only when the update and any needed addSort both succeed.
                SQLiteDatabase sql = getSQLiteDatabase();
                sql.beginTransaction();
                try {
                    long tmpWordId = word.getId();
                    boolean isTmpUpdate = DBRawWord.getInstance().updateWordByServer(sql, word, tmpWordId);
                    if (!isTmpUpdate) {
                        continue;
                    }

                    HJWordSort oldWordSort = DBWordSort.getInstance().qryCurrentSort(sql, tmpWordId, bookId);
                    if (null == oldWordSort) {
                        //无排序数据,则需要重新添加
                        List<Long> tmpWordIds = new ArrayList<Long>();
                        tmpWordIds.add(tmpWordId);

                        //添加至排序表，获取home排序
                        isTmpUpdate = DBWordSort.getInstance().addSort(sql, tmpWordIds, bookId, userId);
                        if (!isTmpUpdate) {
                            continue;
                        }
                    }

                    if (isTmpUpdate) {
                        sql.setTransactionSuccessful();
                    }

                } finally {
                    sql.endTransaction();
                }
            }
        }

        //添加
        if (null != serverAddWords && serverAddWords.size() > 0) {
            // Chunks of at most 1000, each in its own transaction; only an exception during a
            // chunk makes the method return false.
            int total = 1000;
            int addSize = 0;

            int needAddSize = serverAddWords.size();

            List<HJWord> tmpAddWords = new ArrayList<HJWord>();
            SQLiteDatabase sql = getSQLiteDatabase();
            Log.e("serverAddWords", "serverAddWords====>:");
            for (int i = 0; i < needAddSize; i++) {
                HJWord needProAddWord = serverAddWords.get(i);
                Log.e("serverAddWords", "serverAddWords:" + needProAddWord.getWord());
                tmpAddWords.add(needProAddWord);

                addSize++;
                if (addSize >= total || i == needAddSize - 1) {
                    List<AddWordModel> tmpAddWordModels = null;
                    try {
                        sql.beginTransaction();
                        tmpAddWordModels = addWord(sql, bookId, tmpAddWords, userId);
                        if (null != tmpAddWordModels) {
                            sql.setTransactionSuccessful();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSuccess = false;
                    } finally {
                        sql.endTransaction();
                    }
                    addSize = 0;
                    tmpAddWords.clear();
                }
            }
        }

        return isSuccess;
    }


}
