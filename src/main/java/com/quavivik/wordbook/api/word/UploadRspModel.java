/*
 * Response model that WordAPI.push2Server hands to its callback after an upload of notebooks and
 * words.
 */
package com.quavivik.wordbook.api.word;

import com.quavivik.wordbook.api.BaseApiRspModel;

/**
 * 上传返回model
 */

public class UploadRspModel extends BaseApiRspModel<UploadRspModel.Data> {

    /**
     * Upload result payload holding a sync date, an async flag with an integer status, and a task
     * id, each exposed through a getter and setter with no checks.
     */
    public static class Data {
        private String syncDate;
        private boolean async;
        private int asyncStatus;
        private String taskid;
        public int getAsyncStatus()
        {
            return asyncStatus;
        }
        public String getSyncDate()
        {
            return syncDate;
        }
        public String getTaskid()
        {
            return taskid;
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

        public void setTaskid(String taskid) {
            this.taskid = taskid;
        }

    }
}
