/*
 * Stores one row of the encrypted analytics journal and turns it back into the JSON that gets
 * uploaded. getArrayFromCursor reads every row of a query cursor from BIJournalDBHelper, decrypts
 * the content column and builds one BIJournalDBData per row. toData then parses that content as
 * the model picked by the row's action type and refreshes the device fields before serializing it
 * again. The UploadStatus values are the integers written to and matched against the helper's
 * status column.
 */
package com.quavivik.journalbi.journal.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.bisdk.api.model.BILogType;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.journal.center.internal.CryptoUtils;
import com.quavivik.journalbi.journal.helper.DeviceInfoHelper;
import com.quavivik.journalbi.journal.model.upload.BIActivityLogData;
import com.quavivik.journalbi.journal.model.upload.BIClientData;
import com.quavivik.journalbi.journal.model.upload.BIErrorLogData;
import com.quavivik.journalbi.journal.model.upload.BIEventData;
import com.quavivik.journalbi.journal.model.upload.BIUploadFileData;
import com.quavivik.restvolley.JsonUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A plain holder of one table row; the Serializable marker lets instances be passed where
 * serialization is needed, and the content field holds the decrypted JSON, not the stored
 * ciphertext.
 */
public class BIJournalDBData implements Serializable {
    private int mActionType;
    private String mContent;
    private int mUploadStatus;
    private long mCreateTime;
    private long mModifiedTime;
    private long mId;

    /**
     * Returns null only for a null cursor; a cursor with no rows yields an empty list. Column
     * indexes are looked up by name for every row, so the cursor must include every column read
     * here.
     */
    public static CopyOnWriteArrayList<BIJournalDBData> getArrayFromCursor(Cursor mCursor) {
        if (mCursor != null) {
            CopyOnWriteArrayList<BIJournalDBData> arrayRet = new CopyOnWriteArrayList<BIJournalDBData>();
            if (mCursor.moveToFirst()) {
                do {
                    try {
                        BIJournalDBData database = new BIJournalDBData();
                        database.setId(mCursor.getLong(mCursor
                                .getColumnIndex(BIJournalDBHelper.ID_COLUMN)));
                        database.setCreateTime(mCursor.getLong(mCursor
                                .getColumnIndex(BIJournalDBHelper.CREATE_TIME_COLUMN)));
                        database.setModifiedTime(mCursor.getLong(mCursor
                                .getColumnIndex(BIJournalDBHelper.MODIFIED_TIME_COLUMN)));
                        database.setUploadStatus(mCursor.getInt(mCursor
                                .getColumnIndex(BIJournalDBHelper.STATUS_COLUMN)));
                        database.setActionType(mCursor.getInt(mCursor
                                .getColumnIndex(BIJournalDBHelper.ACTION_TYPE_COLUMN)));
                        String encryptContent = mCursor.getString(mCursor
                                .getColumnIndex(BIJournalDBHelper.CONTENT_COLUMN));
                        // Rows are stored encrypted by BIJournalDBHelper.insertData with the
                        // matching CryptoUtils.FixedKeyAes.encrypt, so content must be decrypted
                        // before any JSON parsing.
                        String content = CryptoUtils.FixedKeyAes.decrypt(encryptContent);
                        database.setContent(content);
                        arrayRet.add(database);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Column names are logged to help diagnose a missing column; the inner
                        // catch stops a second failure from breaking out of the row loop.
                        try {
                            Log.i("BIData", "columnNames:"
                                    + Arrays.toString(mCursor.getColumnNames()));
                        } catch (Exception ex) {
                        }
                    }
                } while (mCursor.moveToNext());
            }
            // The cursor is closed here, so callers own only the returned list and must not reuse
            // the cursor.
            mCursor.close();
            return arrayRet;
        }
        return null;
    }

    public int getActionType() {
        return mActionType;
    }

    public String getContent() {
        return mContent;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public long getId() {
        return mId;
    }

    public long getModifiedTime() {
        return mModifiedTime;
    }

    public int getUploadStatus() {
        return mUploadStatus;
    }

    public void setActionType(int mActionType) {
        this.mActionType = mActionType;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public void setCreateTime(long mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    public void setId(long mId) {
        this.mId = mId;
    }

    public void setModifiedTime(long mModifiedTime) {
        this.mModifiedTime = mModifiedTime;
    }

    public void setUploadStatus(int mUploadStatus) {
        this.mUploadStatus = mUploadStatus;
    }

    /**
     * Rebuilds the upload JSON for this row by parsing the content into the model chosen by the
     * action type. For example, an action type mapping to EVENT parses into BIEventData, fills a
     * missing app key and replaces the device id, model name and screen size with the current
     * device values. Types with no case leave the result as the empty string.
     */
    public String toData(Context context) {
        String result = "";
        switch (BILogType.to(getActionType())) {
            case ACTIVITY:
                BIActivityLogData activity = JsonUtils
                        .fromJson(getContent(), BIActivityLogData.class);
                if (activity != null) {
                    // An app key already stored in the record is kept; only an empty one is filled
                    // from the current context.
                    if (TextUtils.isEmpty(activity.getAppKey()))
                        activity.setAppKey(DeviceInfoHelper.getAppKey(context));
                    // Device id, device name and resolution are always replaced with the current
                    // values, whatever the stored JSON held.
                    activity.setDeviceID(DeviceInfoHelper.getDeviceId(context));
                    activity.setDeviceName(DeviceUtils.getDeviceModel());
                    activity.setResolution(DeviceInfoHelper.getScreenSize()
                            .toString());
                }
                // Serialization runs even when parsing gave null, so the result for unparseable
                // content depends on how JsonUtils handles null.
                result = JsonUtils.toJson(activity);
                break;
            case CLIENT:
                BIClientData client = JsonUtils.fromJson(getContent(), BIClientData.class);
                // 替换device id
                if (client != null) {
                    if (TextUtils.isEmpty(client.getAppKey()))
                        client.setAppKey(DeviceInfoHelper.getAppKey(context));
                    client.setDeviceID(DeviceInfoHelper.getDeviceId(context));
                    client.setDeviceName(DeviceUtils.getDeviceModel());
                    client.setResolution(DeviceInfoHelper.getScreenSize()
                            .toString());
                }
                result = JsonUtils.toJson(client);
                break;
            case EVENT:
                BIEventData event = JsonUtils.fromJson(getContent(), BIEventData.class);
                if (event != null) {
                    if (TextUtils.isEmpty(event.getAppKey()))
                        event.setAppKey(DeviceInfoHelper.getAppKey(context));
                    event.setDeviceID(DeviceInfoHelper.getDeviceId(context));
                    event.setDeviceName(DeviceUtils.getDeviceModel());
                    event.setResolution(DeviceInfoHelper.getScreenSize()
                            .toString());
                }
                result = JsonUtils.toJson(event);
                break;
            case ERROR:
                BIErrorLogData errorLogData = JsonUtils
                        .fromJson(getContent(), BIErrorLogData.class);
                if (errorLogData != null) {
                    if (TextUtils.isEmpty(errorLogData.getAppKey()))
                        errorLogData.setAppKey(DeviceInfoHelper.getAppKey(context));
                    errorLogData.setDeviceID(DeviceInfoHelper.getDeviceId(context));
                    errorLogData.setDeviceName(DeviceUtils.getDeviceModel());
                    errorLogData.setResolution(DeviceInfoHelper.getScreenSize()
                            .toString());
                }
                result = JsonUtils.toJson(errorLogData);
                break;
            case UPLOAD_FILE:
                BIUploadFileData biUploadFileData = JsonUtils
                        .fromJson(getContent(), BIUploadFileData.class);
                if (biUploadFileData != null) {
                    if (TextUtils.isEmpty(biUploadFileData.getAppKey()))
                        biUploadFileData.setAppKey(DeviceInfoHelper.getAppKey(context));
                    biUploadFileData.setDeviceID(DeviceInfoHelper.getDeviceId(context));
                    biUploadFileData.setDeviceName(DeviceUtils.getDeviceModel());
                    biUploadFileData.setResolution(DeviceInfoHelper.getScreenSize().toString());
                    // The file path is cleared so it is not part of the uploaded JSON.
                    biUploadFileData.setFilePath(null);
                }
                result = JsonUtils.toJson(biUploadFileData);
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Integer codes for the status column; NO_UPLOAD's 0 matches the literal "0" that the pending
     * queries in BIJournalDBHelper filter on.
     */
    public enum UploadStatus {
        NO_UPLOAD(0), UPLOADED(1);

        private int mValue;

        UploadStatus(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

}
