package com.quavivik.wordbook.agent.callback;

/**
 * 添加生词回调
 */
public interface IAddWordCallback<T> {

    /**
     * 
     * @param t 添加的生词
     * @param c 添加生词所在的生词本
     * @param errorCode 错误码
     */
    void onAddWordCallback(T t, T c, int errorCode);
}
