package com.quavivik.wordbook.agent.callback;

import com.quavivik.wordbook.db.table.RawBookTable;

/**
 * 添加生词本回调
 */
public interface IAddBookCallback {

    /**
     * 
     * @param model 生词本
     * @param errorCode 错误码
     */
    void addBookCallback(RawBookTable.DbBookModel model, int errorCode);
}
