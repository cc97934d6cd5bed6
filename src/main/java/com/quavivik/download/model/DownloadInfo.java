/*
 * Holds the state of one download task as a mutable record and converts it between three forms. It
 * writes ContentValues keyed by TaskColumns for a store, reads a Cursor row back, and uses a
 * Parcel to pass the record between Android components. All three conversions handle the same
 * nineteen fields. A field added here must therefore be added to the ContentValues constructor,
 * the Cursor constructor, toContentValues, the Parcel constructor and writeToParcel together. The
 * nested Builder fills a single instance through the ordinary public setters.
 */
package com.quavivik.download.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class DownloadInfo implements Parcelable {

    /**
     * Value returned by describeContents; 0 tells the Parcelable machinery that the parcel holds
     * no file descriptors.
     */
    public static final int CONTENTS_NONE = 0;

    /**
     * Collects values by calling the matching DownloadInfo setter on one instance, and returns the
     * builder so calls can be chained. Fields never set keep the no-argument defaults: priority
     * 10, status 190, zero for the other numbers and null for the strings.
     */
    public static class Builder {
        /**
         * Created once per builder; every setter writes straight into it, so there is no separate
         * staging copy.
         */
        private DownloadInfo info = new DownloadInfo();

        public Builder setTimestamp(long timestamp) {
            info.setTimestamp(timestamp);
            return this;
        }

        public Builder setDownloadedBytes(long downloadedBytes) {
            info.setDownloadedBytes(downloadedBytes);
            return this;
        }

        public Builder setErrorCode(int errorCode) {
            info.setErrorCode(errorCode);
            return this;
        }

        public Builder setFileName(String fileName) {
            info.setFileName(fileName);
            return this;
        }

        public Builder setHttpStatus(int httpStatus) {
            info.setHttpStatus(httpStatus);
            return this;
        }

        public Builder setId(long id) {
            info.setId(id);
            return this;
        }

        public Builder setMd5(String md5) {
            info.setMd5(md5);
            return this;
        }

        public Builder setMimeType(String mimeType) {
            info.setMimeType(mimeType);
            return this;
        }

        public Builder setModifyTime(long modifyTime) {
            info.setModifyTime(modifyTime);
            return this;
        }

        public Builder setFilePath(String filePath) {
            info.setFilePath(filePath);
            return this;
        }

        public Builder setPlusInfo1(String plusInfo1) {
            info.setPlusInfo1(plusInfo1);
            return this;
        }

        public Builder setPlusInfo2(String plusInfo2) {
            info.setPlusInfo2(plusInfo2);
            return this;
        }

        public Builder setPlusInfo3(String plusInfo3) {
            info.setPlusInfo3(plusInfo3);
            return this;
        }

        public Builder setPriority(int priority) {
            info.setPriority(priority);
            return this;
        }

        public Builder setStatus(int status) {
            info.setStatus(status);
            return this;
        }

        public Builder setTaskId(String taskId) {
            info.setTaskId(taskId);
            return this;
        }

        public Builder setTargetName(String targetName) {
            info.setTargetName(targetName);
            return this;
        }

        public Builder setTotalBytes(long totalBytes) {
            info.setTotalBytes(totalBytes);
            return this;
        }

        public Builder setUrl(String url) {
            info.setUrl(url);
            return this;
        }

        /**
         * Returns the same instance every time, not a copy. Setters called on the builder after
         * build still change the object already handed out, and two build calls return one shared
         * object.
         */
        public DownloadInfo build() {
            return info;
        }
    }

    /**
     * Row key; it stays 0 unless set or read back. toContentValues always writes it, so a record
     * that was never stored carries 0 under the _id column.
     */
    private long id = 0;

    /**
     * task id.
     */
    private String taskId;

    /**
     * download url.
     */
    private String url;

    /**
     * file path.
     */
    private String filePath;

    /**
     * priority.
     */
    private int priority = 10;

    /**
     * status.
     */
    private int status = 190;

    /** total bytes to download. */
    private long totalBytes = 0;

    /** downloaded bytes. */
    private long downloadedBytes = 0;

    /** error code */
    private int errorCode = 0;

    /** task timestamp. */
    private long timestamp = 0;

    /** modify time. */
    private long modifyTime = 0;

    /** target name */
    private String targetName;

    /** file name. */
    private String fileName;

    /** plus 1 */
    private  String plusInfo1;

    /** plus 2 */
    private String plusInfo2;

    /** plus 3 */
    private String plusInfo3;

    /** mime type */
    private String mimeType;

    /** http status */
    private int httpStatus;

    /** md5 */
    private String md5;

    /**
     * Leaves every field at its declared default, the same starting state the Builder uses.
     */
    public DownloadInfo() {

    }

    /**
     * Reads each of the nineteen keys from the values. The numeric getters return boxed values
     * that are unboxed into primitive fields. A missing key, a null value or a value ContentValues
     * cannot convert to a number therefore throws NullPointerException. The values must carry id,
     * priority, status, both byte counts, the error code, both times and the HTTP status, while
     * missing string keys just leave null.
     */
    public DownloadInfo(ContentValues values) {
        this.id = values.getAsLong(TaskColumns.COLUMN_ID);
        this.taskId = values.getAsString(TaskColumns.COLUMN_TASK_ID);
        this.url = values.getAsString(TaskColumns.COLUMN_TASK_URL);
        this.filePath = values.getAsString(TaskColumns.COLUMN_FILE_PATH);
        this.priority = values.getAsInteger(TaskColumns.COLUMN_TASK_PRIORITY);
        this.status = values.getAsInteger(TaskColumns.COLUMN_TASK_STATUS);
        this.totalBytes = values.getAsLong(TaskColumns.COLUMN_TOTAL_BYTES);
        this.downloadedBytes = values.getAsLong(TaskColumns.COLUMN_DOWNLOADED_BYTES);
        this.errorCode = values.getAsInteger(TaskColumns.COLUMN_ERROR_CODE);
        this.timestamp = values.getAsLong(TaskColumns.COLUMN_TASK_TIMESTAMP);
        this.modifyTime = values.getAsLong(TaskColumns.COLUMN_TASK_MODIFY_TIME);
        this.targetName = values.getAsString(TaskColumns.COLUMN_TARGET_NAME);
        this.fileName = values.getAsString(TaskColumns.COLUMN_TASK_FILENAME);
        this.plusInfo1 = values.getAsString(TaskColumns.COLUMN_PLUS_INFO_1);
        this.plusInfo2 = values.getAsString(TaskColumns.COLUMN_PLUS_INFO_2);
        this.plusInfo3 = values.getAsString(TaskColumns.COLUMN_PLUS_INFO_3);
        this.mimeType = values.getAsString(TaskColumns.COLUMN_MIME_TYPE);
        this.httpStatus = values.getAsInteger(TaskColumns.COLUMN_HTTP_STATUS);
        this.md5 = values.getAsString(TaskColumns.COLUMN_MD5);
    }

    /**
     * Reads the row the cursor currently points at, so the caller must have moved it onto a row
     * first. Columns are found by name through getColumnIndexOrThrow, which throws
     * IllegalArgumentException if any of the nineteen is absent from the projection. Querying with
     * TaskColumns.COLUMNS supplies them all.
     */
    public DownloadInfo(Cursor cursor) {
        this.id = cursor.getLong(cursor.getColumnIndexOrThrow(TaskColumns.COLUMN_ID));
        this.taskId = cursor.getString(cursor.getColumnIndexOrThrow(TaskColumns.COLUMN_TASK_ID));
        this.url = cursor.getString(cursor.getColumnIndexOrThrow(TaskColumns.COLUMN_TASK_URL));
        this.filePath = cursor.getString(cursor.getColumnIndexOrThrow(TaskColumns.COLUMN_FILE_PATH));
        this.priority = cursor.getInt(cursor.getColumnIndexOrThrow(TaskColumns.COLUMN_TASK_PRIORITY));
        this.status = cursor.getInt(cursor.getColumnIndexOrThrow(TaskColumns.COLUMN_TASK_STATUS));
        this.totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow(TaskColumns.COLUMN_TOTAL_BYTES));
        this.downloadedBytes = cursor.getLong(cursor.getColumnIndexOrThrow(TaskColumns.COLUMN_DOWNLOADED_BYTES));
        this.errorCode = cursor.getInt(cursor.getColumnIndexOrThrow(TaskColumns.COLUMN_ERROR_CODE));
        this.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(TaskColumns.COLUMN_TASK_TIMESTAMP));
        this.modifyTime = cursor.getLong(cursor.getColumnIndexOrThrow(TaskColumns.COLUMN_TASK_MODIFY_TIME));
        this.targetName = cursor.getString(cursor.getColumnIndexOrThrow(TaskColumns.COLUMN_TARGET_NAME));
        this.fileName = cursor.getString(cursor.getColumnIndexOrThrow(TaskColumns.COLUMN_TASK_FILENAME));
        this.plusInfo1 = cursor.getString(cursor.getColumnIndexOrThrow(TaskColumns.COLUMN_PLUS_INFO_1));
        this.plusInfo2 = cursor.getString(cursor.getColumnIndexOrThrow(TaskColumns.COLUMN_PLUS_INFO_2));
        this.plusInfo3 = cursor.getString(cursor.getColumnIndexOrThrow(TaskColumns.COLUMN_PLUS_INFO_3));
        this.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(TaskColumns.COLUMN_MIME_TYPE));
        this.httpStatus = cursor.getInt(cursor.getColumnIndexOrThrow(TaskColumns.COLUMN_HTTP_STATUS));
        this.md5 = cursor.getString(cursor.getColumnIndexOrThrow(TaskColumns.COLUMN_MD5));
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering either side without
     * the other shifts every later value into the wrong field and can misread a long as an int or
     * a string.
     */
    public DownloadInfo(Parcel in) {
        this.id = in.readLong();
        this.taskId = in.readString();
        this.url = in.readString();
        this.filePath =  in.readString();
        this.priority = in.readInt();
        this.status = in.readInt();
        this.totalBytes = in.readLong();
        this.downloadedBytes = in.readLong();
        this.errorCode = in.readInt();
        this.timestamp = in.readLong();
        this.modifyTime = in.readLong();
        this.targetName = in.readString();
        this.fileName = in.readString();
        this.plusInfo1 = in.readString();
        this.plusInfo2 = in.readString();
        this.plusInfo3 = in.readString();
        this.mimeType = in.readString();
        this.httpStatus = in.readInt();
        this.md5 = in.readString();
    }

    /**
     * Converts element by element, keeping index order. A null array returns null and an empty
     * array returns an empty one; a null element throws NullPointerException when its
     * toContentValues is called.
     */
    public static ContentValues[] toContentValuesArray(DownloadInfo[] wds){
        if(wds == null){
            return null;
        }

        int length = wds.length;

        ContentValues[] cvs = new ContentValues[length];

        for (int i = 0;i < length ; i++) {
            cvs[i] = wds[i].toContentValues();
        }

        return cvs;
    }

    /**
     * Static form of the ContentValues constructor, with the same requirement that every numeric
     * key be present.
     */
    public static DownloadInfo fromContentValues(ContentValues contentValues) {
        return new DownloadInfo(contentValues);
    }

    /**
     * Sets only the url and file path; the task id and other strings stay null, and the numbers
     * take their declared defaults, including priority 10 and status 190.
     */
    public DownloadInfo(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    /**
     * Fills the identifying strings and leaves the numeric fields, file name, extra strings and
     * md5 at their defaults.
     */
    public DownloadInfo(String taskId, String url, String filePath, String targetName, String mimeType) {
        this.taskId = taskId;
        this.url = url;
        this.filePath = filePath;
        this.targetName = targetName;
        this.mimeType = mimeType;
    }

    /**
     * Same as the five-argument constructor, with the md5 also set.
     */
    public DownloadInfo(String taskId, String url, String filePath, String targetName, String mimeType, String md5) {
        this.taskId = taskId;
        this.url = url;
        this.filePath = filePath;
        this.targetName = targetName;
        this.mimeType = mimeType;
        this.md5 = md5;
    }

    public String getPlusInfo3() {
        return plusInfo3;
    }

    public int getPriority() {
        return priority;
    }

    public int getStatus() {
        return status;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTargetName() {
        return targetName;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public String getUrl() {
        return url;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setPlusInfo1(String plusInfo1) {
        this.plusInfo1 = plusInfo1;
    }

    public void setPlusInfo2(String plusInfo2) {
        this.plusInfo2 = plusInfo2;
    }

    public void setPlusInfo3(String plusInfo3) {
        this.plusInfo3 = plusInfo3;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Puts all nineteen keys every time, including null strings and zero numbers, so inserting or
     * updating with the result writes every column. A field left null here overwrites whatever the
     * stored row held. Example: a record from the two-argument constructor yields _id 0,
     * task_priority 10, task_status 190 and a null task_id. The keys match those the ContentValues
     * constructor reads, so fromContentValues(info.toContentValues()) gives back the same field
     * values.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(TaskColumns.COLUMN_ID, this.id);
        values.put(TaskColumns.COLUMN_TASK_ID, this.taskId);
        values.put(TaskColumns.COLUMN_TASK_URL, this.url);
        values.put(TaskColumns.COLUMN_FILE_PATH, this.filePath);
        values.put(TaskColumns.COLUMN_TASK_PRIORITY, this.priority);
        values.put(TaskColumns.COLUMN_TASK_STATUS, this.status);
        values.put(TaskColumns.COLUMN_TOTAL_BYTES, this.totalBytes);
        values.put(TaskColumns.COLUMN_DOWNLOADED_BYTES, this.downloadedBytes);
        values.put(TaskColumns.COLUMN_ERROR_CODE, this.errorCode);
        values.put(TaskColumns.COLUMN_TASK_TIMESTAMP, this.timestamp);
        values.put(TaskColumns.COLUMN_TASK_MODIFY_TIME, this.modifyTime);
        values.put(TaskColumns.COLUMN_TARGET_NAME, this.targetName);
        values.put(TaskColumns.COLUMN_TASK_FILENAME, this.fileName);
        values.put(TaskColumns.COLUMN_PLUS_INFO_1, this.plusInfo1);
        values.put(TaskColumns.COLUMN_PLUS_INFO_2, this.plusInfo2);
        values.put(TaskColumns.COLUMN_PLUS_INFO_3, this.plusInfo3);
        values.put(TaskColumns.COLUMN_MIME_TYPE, this.mimeType);
        values.put(TaskColumns.COLUMN_HTTP_STATUS, this.httpStatus);
        values.put(TaskColumns.COLUMN_MD5, this.md5);
        return values;
    }
    /**
     * Always 0, matching CONTENTS_NONE, since the parcel carries only numbers and strings.
     */
    @Override
    public int describeContents() {
        return CONTENTS_NONE;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getFileName() {
        return fileName;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public long getId() {
        return id;
    }

    public String getMd5() {
        return md5;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    /**
     * Writes the nineteen fields in the order the Parcel constructor reads them back; flags are
     * not consulted. Null strings pass through writeString and readString as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.taskId);
        dest.writeString(this.url);
        dest.writeString(this.filePath);
        dest.writeInt(this.priority);
        dest.writeInt(this.status);
        dest.writeLong(this.totalBytes);
        dest.writeLong(this.downloadedBytes);
        dest.writeInt(this.errorCode);
        dest.writeLong(this.timestamp);
        dest.writeLong(this.modifyTime);
        dest.writeString(this.targetName);
        dest.writeString(this.fileName);
        dest.writeString(this.plusInfo1);
        dest.writeString(this.plusInfo2);
        dest.writeString(this.plusInfo3);
        dest.writeString(this.mimeType);
        dest.writeInt(this.httpStatus);
        dest.writeString(this.md5);
    }

    public String getFilePath() {
        return filePath;
    }

    public String getPlusInfo1() {
        return plusInfo1;
    }

    public String getPlusInfo2() {
        return plusInfo2;
    }

    /**
     * Required by the Parcelable contract: createFromParcel delegates to the Parcel constructor,
     * and newArray gives a typed array of the requested size with every slot null.
     */
    public static final Parcelable.Creator<DownloadInfo> CREATOR
            = new Parcelable.Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel in) {
            return new DownloadInfo(in);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };
}
