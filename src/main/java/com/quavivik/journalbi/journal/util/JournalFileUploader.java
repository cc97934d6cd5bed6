package com.quavivik.journalbi.journal.util;

import android.content.Context;

import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.journalbi.journal.upload.BILogUploader;
import com.quavivik.restvolley.JsonUtils;

/** Sends a file record at once, its log with the file, instead of storing it. */
public class JournalFileUploader {

    public static void uploadJournalFile(Context context, BIJournalData data) {
        BILogUploader.uploadCrashLog(context, JsonUtils.toJson(JournalLogBuilder.buildLog(context, data)),
                data.getUploadFile(), null);
    }
}
