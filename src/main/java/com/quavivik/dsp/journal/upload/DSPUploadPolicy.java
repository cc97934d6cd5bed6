/*
 * Upload schedules that DSPJournalUploadHandler.doUpload turns into immediate or 30-second delayed
 * rounds.
 */
package com.quavivik.dsp.journal.upload;

import com.quavivik.basejournal.upload.UploadTarget;

public enum DSPUploadPolicy implements UploadTarget {
    DEFAULT,      /*默认策略，按网络类型选择立即上传或每30s上传*/
    REAL_TIME,    /*实时上传*/
    PER_30_SECONDS /*每30s上传一次*/
}
