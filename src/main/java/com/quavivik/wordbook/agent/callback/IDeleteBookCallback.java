package com.quavivik.wordbook.agent.callback;

/**
 * 删除生词本回调
 */
public interface IDeleteBookCallback {

    /**
     *
     * @param id 生词本id
     * @param errorCode 错误码
     */
    void deleteBookCallback(long id, int errorCode);
}
