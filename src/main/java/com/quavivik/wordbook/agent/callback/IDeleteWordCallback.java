package com.quavivik.wordbook.agent.callback;

/**
 * 删除生词回调
 */
public interface IDeleteWordCallback<T> {

    /**
     * 
     * @param t 删除的生词
     * @param errorCode 错误码
     */
    void onDeleteWordCallback(T t, int errorCode);
}
