package com.quavivik.wordbook.agent.callback;

/**
 * 生词排序回调
 */
public interface ISortCallback<T> {

    /**
     * 
     * @param t 生词数据
     * @param orderBy 排序类型
     */
    void sortCallback(T t, boolean orderBy);
}
