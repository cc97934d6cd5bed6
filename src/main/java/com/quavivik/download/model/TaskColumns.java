/*
 * Names the columns of the download task table; DownloadInfo uses these names both as
 * ContentValues keys and as Cursor column names.
 */
package com.quavivik.download.model;

public class TaskColumns {
    /**
     * Follows the Android convention of naming the row key _id, the name CursorAdapter requires.
     */
    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_TASK_ID = "task_id";

    public static final String COLUMN_TASK_URL = "task_url";

    public static final String COLUMN_TASK_PRIORITY = "task_priority";

    public static final String COLUMN_TASK_STATUS = "task_status";

    public static final String COLUMN_TOTAL_BYTES = "total_bytes";

    public static final String COLUMN_DOWNLOADED_BYTES = "downloaded_bytes";

    public static final String COLUMN_FILE_PATH = "file_path";

    public static final String COLUMN_TARGET_NAME = "target_name";

    public static final String COLUMN_ERROR_CODE = "error_code";

    public static final String COLUMN_TASK_FILENAME = "task_filename";

    public static final String COLUMN_TASK_TIMESTAMP = "task_timestamp";

    public static final String COLUMN_TASK_MODIFY_TIME = "task_modify_time";

    public static final String COLUMN_PLUS_INFO_1 = "plus_info_1";

    public static final String COLUMN_PLUS_INFO_2 = "plus_info_2";

    public static final String COLUMN_PLUS_INFO_3 = "plus_info_3";

    public static final String COLUMN_MIME_TYPE = "mime_type";

    public static final String COLUMN_HTTP_STATUS = "http_status";

    public static final String COLUMN_MD5 = "_md5";

    /**
     * Projection listing all nineteen columns. The DownloadInfo Cursor constructor looks columns
     * up by name, so this order need not match its read order, but leaving any column out makes
     * that constructor throw.
     */
    public static final String[] COLUMNS = {COLUMN_ID, COLUMN_TASK_ID, COLUMN_TASK_URL,
            COLUMN_TASK_PRIORITY, COLUMN_TASK_STATUS, COLUMN_TOTAL_BYTES,
            COLUMN_DOWNLOADED_BYTES, COLUMN_FILE_PATH, COLUMN_TARGET_NAME,
            COLUMN_ERROR_CODE, COLUMN_TASK_FILENAME, COLUMN_TASK_TIMESTAMP,
            COLUMN_TASK_MODIFY_TIME, COLUMN_PLUS_INFO_1, COLUMN_PLUS_INFO_2,
            COLUMN_PLUS_INFO_3, COLUMN_MIME_TYPE, COLUMN_HTTP_STATUS, COLUMN_MD5
    };
}
