package com.quavivik.wordbook.agent.callback;

/**
 * 修改生词本名回调
 */
public interface IModifyBookNameCallback {

    /**
     * 
     * @param name 生词本名
     * @param errorCode 错误码
     */
    void modifyNameCallback(String name, int errorCode);
}
