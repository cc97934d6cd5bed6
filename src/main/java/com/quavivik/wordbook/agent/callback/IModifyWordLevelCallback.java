package com.quavivik.wordbook.agent.callback;

/**
 * 修改生词等级回调
 */
public interface IModifyWordLevelCallback {

    /**
     * 
     * @param result
     *            成功或者失败
     */
    void modifyWordLevel(long id, boolean result);

}
