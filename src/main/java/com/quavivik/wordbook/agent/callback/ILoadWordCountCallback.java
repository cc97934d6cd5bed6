package com.quavivik.wordbook.agent.callback;

/**
 * 获取生词数量回调
 */
public interface ILoadWordCountCallback {

    /**
     * 
     * @param size 数量
     */
    void loadWordCountCallback(int size);
}
