/*
 * Describes the data part of the response that WordAPI.push2Server asks the executor to parse: the
 * new sync date, a task id, whether the sync runs asynchronously, and its status.
 */
package com.quavivik.wordbook.api.word2;

import com.quavivik.wordbook.api.BaseApiRspModel;

public class PushApiRspModel extends BaseApiRspModel<PushApiRspModel.Data> {
    public static class Data {
        private String syncDate; // 最后更新时间
        private String taskid; // 任务id
        private boolean async; // 是否异步
        /**
         * These status codes are the same values as the STATUS_SYNC_ constants in
         * SyncStatusApiRspModel.
         */
        private int asyncStatus; // 异步同步结果, 1: syncing / 2: success / 3: fail / 4: timeout

        public String getSyncDate() {
            return syncDate;
        }

        public void setSyncDate(String syncDate) {
            this.syncDate = syncDate;
        }

        public String getTaskid() {
            return taskid;
        }

        public void setTaskid(String taskid) {
            this.taskid = taskid;
        }

        public boolean isAsync() {
            return async;
        }

        public void setAsync(boolean async) {
            this.async = async;
        }

        public int getAsyncStatus() {
            return asyncStatus;
        }

        public void setAsyncStatus(int asyncStatus) {
            this.asyncStatus = asyncStatus;
        }
    }

}
