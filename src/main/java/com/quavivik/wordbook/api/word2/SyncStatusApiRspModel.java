/*
 * Holds the response to WordAPI.getSyncStatus, with constants that name the asyncStatus codes 1 to
 * 4 carried in its Data.
 */
package com.quavivik.wordbook.api.word2;

import com.quavivik.wordbook.api.BaseApiRspModel;

public class SyncStatusApiRspModel extends BaseApiRspModel<SyncStatusApiRspModel.Data> {
    public static final int BASE_STATUS_OTHER_SYNCING = -6291457;

    public static final int STATUS_SYNC_ING = 1; //  是否正在同步中
    public static final int STATUS_SYNC_SUCEESS = 2; // 同步成功
    public static final int STATUS_SYNC_FAILE = 3; // 上次同步失败
    public static final int STATUS_SYNC_TIMEOUT = 4;

    /**
     * Compares the top-level status inherited from BaseApiRspModel with BASE_STATUS_OTHER_SYNCING;
     * it does not look at Data.asyncStatus.
     */
    public boolean isOtherSyncing() {
        return getStatus() == BASE_STATUS_OTHER_SYNCING;
    }

    public static class Data {
        private int asyncStatus; // 异步同步结果, 1: syncing / 2: success / 3: fail / 4: timeout

        public int getAsyncStatus() {
            return asyncStatus;
        }

        public void setAsyncStatus(int asyncStatus) {
            this.asyncStatus = asyncStatus;
        }
    }
}
