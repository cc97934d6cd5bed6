/*
 * Builds the nested maps of a sync request. Each buildWord map goes into the wordList of a
 * buildWordBook map, and those book maps go into the noteList of the map that buildSyncPrarms
 * returns.
 */
package com.quavivik.wordbook.api.word2;

import java.util.HashMap;
import java.util.List;

public class WordRequest {

    public static class PushBuild {

        /**
         * 构建同步build
         *
         * @param lastSyncDate 上次同步时间
         * @param noteList     需要同步的本地词本信息
         */
        public static HashMap<String, Object> buildSyncPrarms(String lastSyncDate, List<HashMap<String, Object>> noteList) {
            // A null or empty noteList is stored as null, but the key is always present, so an
            // empty list yields lastSyncDate plus noteList=null.
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("lastSyncDate", lastSyncDate);
            params.put("noteList", noteList != null && noteList.size() > 0 ? noteList : null);
            return params;
        }

        /**
         * 构建需要同步的词本参数
         *
         * @param wordList         单词列表
         * @param nbookId          生词本id
         * @param nBookName        生词本名称
         * @param status           状态
         */
        public static HashMap<String, Object> buildWordBook(
                List<HashMap<String, Object>> wordList,
                long nbookId, String nBookName, int status, String lastModifiedDate) {
            // nbookId and status are boxed as Long and Integer, and wordList follows the same rule
            // as noteList: an empty list is stored as null.
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("nbookId", nbookId);
            params.put("nbookName", nBookName);
            params.put("status", status);
            params.put("lastModifiedDate", lastModifiedDate);
            params.put("wordList", wordList != null && wordList.size() > 0 ? wordList : null);
            return params;
        }

        /**
         * Builds one word entry; every value is stored as given, nulls included, under fixed key
         * names.
         */
        public static HashMap<String, Object> buildWord(
                String word, String lang, String trans, int level, int status, String lastModifiedDate) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("word", word);
            params.put("lang", lang);
            params.put("trans", trans);
            params.put("level", level);
            params.put("lastModifiedDate", lastModifiedDate);
            params.put("status", status);
            return params;
        }
    }
}
