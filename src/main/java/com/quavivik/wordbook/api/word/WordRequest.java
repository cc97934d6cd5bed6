/*
 * Assembles the JSON body for uploading notebooks and their words. addWord collects words into a
 * pending list, and the next addBook attaches that list to the book entry and starts over, so each
 * book's words must be added before the book itself. The book entries live in a list placed in the
 * request map by reference, so getUploadMap and getUploadString always reflect every book added so
 * far.
 */
package com.quavivik.wordbook.api.word;

import android.text.TextUtils;

import com.quavivik.common.util.JsonUtils;
import com.quavivik.wordbook.db.table.RawBookTable;
import com.quavivik.wordbook.db.table.RawWordTable;
import com.quavivik.wordbook.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 提交内容
 */
public class WordRequest {

    public static class UploadParams {

        private HashMap<String, Object> mRequestMap = new HashMap<>();
        private List<HashMap<String, Object>> mBookList = new ArrayList<>();
        /**
         * Pending words for the next book; it is null after each addBook until another word or
         * book is added.
         */
        private List<HashMap<String, Object>> mCurrentWordList;

        // 记录单词提交的最近同步时间
        public UploadParams(String lastSyncDate) {
            mRequestMap.put("noteList", mBookList);
            // A null or empty date is sent as an empty string.
            mRequestMap.put("lastSyncDate", TextUtils.isEmpty(lastSyncDate) ?
                    "" : lastSyncDate);
        }

        /**
         * 添加生词本
         *
         * @param book
         */
        public void addBook(RawBookTable.DbBookModel book) {
            // A book added with no pending words still gets an empty wordList rather than none.
            if (mCurrentWordList == null) {
                mCurrentWordList = new ArrayList<>();
            }

            HashMap<String, Object> count = new HashMap<>();
            count.put("nbookId", book.getNewServerId());
            count.put("oldnbookId", book.getServerId());
            count.put("nbookName", book.getBookName());
            count.put("nbookLang", TextUtils.isEmpty(book.getBookType()) ?
                    "" : book.getBookType());
            // The book's delete flag becomes its status field, and its local time is converted
            // with TimeUtil before sending.
            count.put("status", book.getDelete());
            count.put("lastModifiedDate",
                    TimeUtil.cvtLocal2Remote(book.getLocalTime()));
            count.put("sharedNotebookId", book.getSharedNotebookId());
            count.put("wordList", mCurrentWordList);

            mBookList.add(count);
            // Clearing here keeps words from being attached to two books.
            mCurrentWordList = null;
        }

        /**
         * 添加单词
         *
         * @param word
         */
        public void addWord(RawWordTable.DbWordModel word) {
            if (mCurrentWordList == null) {
                mCurrentWordList = new ArrayList<>();
            }

            HashMap<String, Object> count = new HashMap<>();
            count.put("word", word.getWord());
            count.put("symbol", word.getSymbol());
            count.put("wordid", word.getWordServerId());

            count.put("fromlang", word.getFromLang());
            count.put("tolang", word.getToLang());
            count.put("definition", TextUtils.isEmpty(word.getTrans()) ?
                    "" : word.getTrans());
            count.put("level", word.getLevel());

            count.put("clientDateUpdated",
                    TimeUtil.cvtLocal2Remote(word.getModifyTime()));
            count.put("clientDateAdded",
                    TimeUtil.cvtLocal2Remote(word.getAddTime()));

            count.put("relatedid", word.getRelatedId());
            count.put("status", word.getStatus());
            count.put("type", word.getType());

            mCurrentWordList.add(count);
        }

        /**
         * 获取待上传的对
         *
         * @return
         */
        public HashMap<String, Object> getUploadMap() {
            return this.mRequestMap;
        }

        /**
         * 获取带上传json 字符串
         *
         * @return
         */
        public String getUploadString() {
            String result = JsonUtils.toJson(mRequestMap);
            return result;
        }

        /**
         * True when words were added after the last addBook; those words are not yet in the upload
         * map, since only addBook attaches them.
         */
        public boolean hasCurrentWord() {
            return mCurrentWordList != null && mCurrentWordList.size() > 0;
        }
    }

}
