/*
 * Cleans word lists before they are stored and looks up notebook ids in a list. addDataFilter
 * edits the caller's list in place, stamping each kept word with the user id and the time
 * TimeUtil.getCorrectedLocal gives for the SpUtil difference. hasBookId is a linear scan that
 * skips null entries.
 */
package com.quavivik.wordbook.agent.utils;

import android.text.TextUtils;

import com.quavivik.wordbook.db.module.HJWord;
import com.quavivik.wordbook.db.module.HJWordBook;
import com.quavivik.wordbook.utils.SpUtil;
import com.quavivik.wordbook.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 数据修正 <br>
 */
public class DataControl {

    /**
     * 去除单词为空的项，其余单词设置用户id和本地修改时间
     * 
     * @return 过滤后的列表，列表为空或含有null项时返回null
     */
    public static List<HJWord> addDataFilter(List<HJWord> rList, long uId) {
        if (rList == null || rList.size() == 0) {
            return null;
        }

        List<HJWord> removeWord = new ArrayList<HJWord>();

        for (int i = 0; i < rList.size(); i++) {
            HJWord word = rList.get(i);
            // A null entry aborts the whole call with null, but words earlier in the list have
            // already been stamped by then.
            if (word == null) {
                return null;
            } else if (TextUtils.isEmpty(word.getWord())) {
                removeWord.add(word);
            } else {
                word.setUserId(uId);
                word.setLastLocalTime(TimeUtil.getCorrectedLocal(SpUtil
                        .getDiffTime()));
            }
        }

        if (removeWord.size() > 0) {
            // Removal waits until after the loop so the index-based scan is not disturbed; for [a,
            // "", b] the list becomes [a, b] and that same list object is returned.
            rList.removeAll(removeWord);
        }

        // Also null when every word was blank.
        if (rList.size() == 0) {
            return null;
        }
        return rList;
    }

    /**
     * 判断笔记本列表中是否含有该笔记本id
     * 
     * @return 笔记本存在
     */
    public static boolean hasBookId(List<HJWordBook> bookList, long bookId) {
        if (bookList == null || bookList.size() == 0) {
            return false;
        }

        for (HJWordBook hjWordBook : bookList) {
            if (hjWordBook != null && hjWordBook.getId() == bookId) {
                return true;
            }
        }
        return false;
    }

}
