/*
 * Models one row of the journal_content table and turns query cursors into such rows. The three
 * static readers share one column-to-setter mapping, take their column names from
 * DSPJournalDBHelper, and close the cursor they are given once they have read it, so callers must
 * not reuse it afterwards. DSPJournalDBHelper passes them the cursors from its queries, the
 * getters and setters carry the values, and UploadStatus supplies the integers kept in the status
 * column.
 */
package com.quavivik.dsp.journal.store;

import android.database.Cursor;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * DSP数据库每条数据模型，保存日志到sqlite的模型类
 */
public class DSPJournalDBData implements Serializable
{

    public static final String MIME_TYPE_ERROR_LOG = "journal/object";
    /**以文本上传*/
    public static final String MIME_TYPE_STRING = "journal/string";
    /**以文件形式上传*/
    public static final String MIME_TYPE_FILE = "journal/file";
    /**以byte数组形式上传*/
    public static final String MIME_TYPE_BYTES = "journal/bytes";

    /**主键id*/
    private long mId;

    /**上传状态：0未上传；1已上传*/
    private int mUploadStatus;

    /**记录创建时间*/
    private long mCreateTime;

    /**最后修改时间*/
    private long mModifiedTime;

    /**MIME TYPE，用以区分不同日志类型*/
    private String mMIMEType;

    /**实际日志内容（如果有）*/
    private String mContent;
    
    public DSPJournalDBData()
    {
    }
    
    /**
     * Parameter order is id, upload status, create time, modified time, MIME type, content, so
     * callers must pass the modified time fourth even though it is assigned after the MIME type.
     */
    public DSPJournalDBData(long id, int uploadStatus, long createTime, long modifiedTime, String mimeType, String content)
    {
        this.mId = id;
        this.mUploadStatus = uploadStatus;
        this.mCreateTime = createTime;
        this.mMIMEType = mimeType;
        this.mModifiedTime = modifiedTime;
        this.mContent = content;
    }
    
	/**
     * 将数据库中取出的数据（封装到Cursor中），封装到List集合中方便调用
     */
    public static CopyOnWriteArrayList<DSPJournalDBData> getArrayFromCursor(Cursor cursor)
    {
        // A null cursor yields null rather than an empty list, so callers must tell the two apart.
        if(null == cursor)
        {
            return null;
        }
        CopyOnWriteArrayList<DSPJournalDBData> list = new CopyOnWriteArrayList<DSPJournalDBData>();
        // moveToFirst returns false for an empty result, in which case the loop is skipped and an
        // empty list is returned.
        if(cursor.moveToFirst())
        {
            do
            {
                DSPJournalDBData itemObj = new DSPJournalDBData();
                // Each column index is looked up by name on every row, so the mapping does not
                // depend on the order of the projection.
                itemObj.setId(cursor.getLong(cursor.getColumnIndex(DSPJournalDBHelper.COLUMN_ID)));
                itemObj.setCreateTime(cursor.getLong(cursor.getColumnIndex(DSPJournalDBHelper.COLUMN_CREATE_TIME)));
                itemObj.setModifiedTime(cursor.getLong(cursor.getColumnIndex(DSPJournalDBHelper.COLUMN_LAST_MODIFIED)));
                itemObj.setUploadStatus(cursor.getInt(cursor.getColumnIndex(DSPJournalDBHelper.COLUMN_STATUS)));
                itemObj.setMIMEType(cursor.getString(cursor.getColumnIndex(DSPJournalDBHelper.COLUMN_MIME_TYPE)));
                itemObj.setContent(cursor.getString(cursor.getColumnIndex(DSPJournalDBHelper.COLUMN_CONTENT)));
                list.add(itemObj);
            }
            while(cursor.moveToNext());
        }
        // The cursor is closed here for every non-null input, empty results included, and the list
        // keeps no reference to it.
        cursor.close();
        return list;
    }

    /**
     * 将数据库中取出的数据（封装到Cursor中），封装到Map集合中方便调用
     */
    public static ConcurrentHashMap<Long, DSPJournalDBData> getMapFromCursor(Cursor cursor)
    {
        // Same null rule as getArrayFromCursor: no cursor gives null, and an empty cursor gives an
        // empty map.
        if(null == cursor)
        {
            return null;
        }
        ConcurrentHashMap<Long, DSPJournalDBData> map = new ConcurrentHashMap<Long, DSPJournalDBData>();
        if(cursor.moveToFirst())
        {
            do
            {
                DSPJournalDBData itemObj = new DSPJournalDBData();
                itemObj.setId(cursor.getLong(cursor.getColumnIndex(DSPJournalDBHelper.COLUMN_ID)));
                itemObj.setCreateTime(cursor.getLong(cursor.getColumnIndex(DSPJournalDBHelper.COLUMN_CREATE_TIME)));
                itemObj.setModifiedTime(cursor.getLong(cursor.getColumnIndex(DSPJournalDBHelper.COLUMN_LAST_MODIFIED)));
                itemObj.setUploadStatus(cursor.getInt(cursor.getColumnIndex(DSPJournalDBHelper.COLUMN_STATUS)));
                itemObj.setMIMEType(cursor.getString(cursor.getColumnIndex(DSPJournalDBHelper.COLUMN_MIME_TYPE)));
                itemObj.setContent(cursor.getString(cursor.getColumnIndex(DSPJournalDBHelper.COLUMN_CONTENT)));
                // Keyed by row id; if two rows shared an id the later one would replace the
                // earlier, though the primary key keeps ids distinct within the table.
                map.put(itemObj.getId(), itemObj);
            }
            while(cursor.moveToNext());
        }
        // Closed after reading, as in getArrayFromCursor.
        cursor.close();
        return map;
    }
    
	 /**
     * 从Cursor中获取一个{@link DSPJournalDBData}对象
     */
    public static DSPJournalDBData getfromCursor(Cursor cursor)
    {
        if(null == cursor)
        {
            return null;
        }
        // item stays null when the cursor has no rows, so null comes back both for a null cursor
        // and for an empty one; rows after the first are ignored.
        DSPJournalDBData item = null;
        if(cursor.moveToFirst())
        {
            item = new DSPJournalDBData();
            item.setId(cursor.getLong(cursor.getColumnIndex(DSPJournalDBHelper.COLUMN_ID)));
            item.setCreateTime(cursor.getLong(cursor.getColumnIndex(DSPJournalDBHelper.COLUMN_CREATE_TIME)));
            item.setModifiedTime(cursor.getLong(cursor.getColumnIndex(DSPJournalDBHelper.COLUMN_LAST_MODIFIED)));
            item.setUploadStatus(cursor.getInt(cursor.getColumnIndex(DSPJournalDBHelper.COLUMN_STATUS)));
            item.setMIMEType(cursor.getString(cursor.getColumnIndex(DSPJournalDBHelper.COLUMN_MIME_TYPE)));
            item.setContent(cursor.getString(cursor.getColumnIndex(DSPJournalDBHelper.COLUMN_CONTENT)));
        }
        // Closed even when no row was read.
        cursor.close();
        return item;
    }

    public String getContent()
    {
        return mContent;
    }

    public long getCreateTime()
    {
        return mCreateTime;
    }

    public long getId()
    {
        return mId;
    }

    public String getMIMEType()
    {
        return mMIMEType;
    }

    public long getModifiedTime()
    {
        return mModifiedTime;
    }

    public int getUploadStatus()
    {
        return mUploadStatus;
    }

    public void setContent(String content)
    {
        this.mContent = content;
    }

    public void setCreateTime(long m_createTime)
    {
        this.mCreateTime = m_createTime;
    }

    public void setId(long m_id)
    {
        this.mId = m_id;
    }

    public void setMIMEType(String mimeType)
    {
        this.mMIMEType = mimeType;
    }

    public void setModifiedTime(long modifiedTime)
    {
        this.mModifiedTime = modifiedTime;
    }

    public void setUploadStatus(int uploadStatus)
    {
        this.mUploadStatus = uploadStatus;
    }

    /**
     * Labels each field by name and quotes the two string fields; the content is included whole,
     * so a long JSON journal gives a long string.
     */
    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("mId=").append(mId);
        sb.append(", mUploadStatus=").append(mUploadStatus);
        sb.append(", mContent='").append(mContent).append('\'');
        sb.append(", mCreateTime=").append(mCreateTime);
        sb.append(", mModifiedTime=").append(mModifiedTime);
        sb.append(", mMIMEType='").append(mMIMEType).append('\'');
        return sb.toString();
    }
    
    /**
     * 上传状态的枚举类型
     */
    public enum UploadStatus
    {
        /**
         * 未上传过需要上传
         */
        NO_UPLOAD(0),
        /**
         * 上传过不用上传
         */
        UPLOADED(1);

        /**
         * The integer written to and compared against the _status column: NO_UPLOAD is 0 and
         * UPLOADED is 1, matching the 0/1 meaning of mUploadStatus.
         */
        private int mValue;

        private UploadStatus(int value)
        {
            mValue = value;
        }

        /**
         * 返回枚举字段的int值
         */
        public int getValue()
        {
            return mValue;
        }
    }
}
