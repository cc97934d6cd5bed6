package com.quavivik.wordbook.agent.callback;

/**
 * 默认生词本回调
 */
public interface IDefaultBookCallback {

    /**
     * 
     * @param isSet 返回是否成功生成或获取默认生词本
     */
    void defaultBookCallback(boolean isSet);
}
