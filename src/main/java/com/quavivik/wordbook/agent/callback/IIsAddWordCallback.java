package com.quavivik.wordbook.agent.callback;

/**
 * 判断生词是否已经添加回调
 */
public interface IIsAddWordCallback {

    /**
     * 
     * @param isAdd 生词是否已经添加
     */
    void isAddWord(boolean isAdd);
}
