package com.quavivik.wordbook.agent.callback;

/**
 * 移动生词回调
 */
public interface IMoveWordCallback<T> {

    /**
     *
     * @param id 生词id
     * @param num 生词本id
     * @param errorCode 错误码
     */
    void onMoveWordCallback(long id, long num, int errorCode);
}
