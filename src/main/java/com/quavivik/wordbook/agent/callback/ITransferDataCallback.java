package com.quavivik.wordbook.agent.callback;

/**
 * 旧版生词本转换为新版回调
 */
public interface ITransferDataCallback {

    /**
     * 
     * @param fromId 旧版生词本id
     * @param toId 新版生词本id
     * @param isTransfer 是否转换成功
     */
    void transferDataCallback(long fromId, long toId, boolean isTransfer);
}
