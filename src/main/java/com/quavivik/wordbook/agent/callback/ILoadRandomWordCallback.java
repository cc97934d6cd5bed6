package com.quavivik.wordbook.agent.callback;

/**
 * 获取随机在学生词回调
 */
public interface ILoadRandomWordCallback<T> {

    /**
     * @param t 生词
     */
    void loadRanWordCallback(T t);
}
