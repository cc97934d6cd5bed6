package com.quavivik.wordbook.agent.callback;

/**
 * 获取生词本回调
 */
public interface ILoadBookCallback<T> {

    /**
     *
     * @param t 请求的生词本
     */
    void loadBookCallback(T t);
}
