package com.quavivik.wordbook.api.word;

import com.quavivik.wordbook.api.BaseApiRspModel;

public class SyncStatusRspModel extends
        BaseApiRspModel<SyncStatusRspModel.Data> {

    /**
     * Values of Data.asyncStatus. getSyncStatus maps 1 to 4 to their own callbacks and treats any
     * other value, such as 0, as error().
     */
    public final static int STATUS_SYNC_ING = 1;
    public final static int STATUS_SYNC_SUCEESS = 2;
    public final static int STATUS_SYNC_FAIL = 3;
    public final static int STATUS_SYNC_TIMEOUT = 4;

    public static class Data {

        private String syncDate;
        private boolean async;
        private int asyncStatus;

        public int getAsyncStatus() {
            return this.asyncStatus;
        }

        public String getSyncDate() {
            return this.syncDate;
        }

        public boolean isAsync() {
            return this.async;
        }

        public void setAsync(boolean async) {
            this.async = async;
        }

        public void setAsyncStatus(int status) {
            asyncStatus = status;
        }

        public void setSyncDate(String date) {
            syncDate = date;
        }
    }
}
