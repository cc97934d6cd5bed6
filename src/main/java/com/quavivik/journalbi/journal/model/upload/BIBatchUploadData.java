/*
 * Batches stored log records for upload by sorting each one into one of four typed lists, which
 * Gson serializes under the keys named on the fields. A caller feeds records one at a time through
 * addLog, and each record's JSON content is parsed into the class for its action type. The lists
 * start empty, so a batch with no records of a type still holds an empty list.
 */
package com.quavivik.journalbi.journal.model.upload;

import com.google.gson.annotations.SerializedName;
import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.bisdk.api.model.BILogType;
import com.quavivik.journalbi.journal.db.BIJournalDBData;
import com.quavivik.restvolley.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class BIBatchUploadData extends BICommonData {
    @SerializedName("eventInfo")
    private List<BIEventData> mBIEventDataList = new ArrayList<>();

    @SerializedName("clientData")
    private List<BIClientData> mBIClientDataList = new ArrayList<>();

    @SerializedName("activityInfo")
    private List<BIActivityLogData> mBIActivityLogDataList = new ArrayList<>();

    @SerializedName("errorInfo")
    private List<BIErrorLogData> mBIErrorLogDataList = new ArrayList<>();

    /**
     * Adds a stored log to the list of its type.
     *
     * @param data the stored log
     */
    public void addLog(BIJournalDBData data) {
        // Only the four types with a case are added; any other action type reaches the default
        // branch and is dropped.
        switch (BILogType.to(data.getActionType())) {

            case CLIENT:
                // Each call appends one parsed object, so adding the same record twice gives two
                // entries.
                mBIClientDataList.add(JsonUtils.fromJson(data.getContent(), BIClientData.class));
                break;

            case EVENT:
                mBIEventDataList.add(JsonUtils.fromJson(data.getContent(), BIEventData.class));
                break;

            case ACTIVITY:
                mBIActivityLogDataList.add(JsonUtils.fromJson(data.getContent(), BIActivityLogData.class));
                break;

            case ERROR:
                mBIErrorLogDataList.add(JsonUtils.fromJson(data.getContent(), BIErrorLogData.class));
                break;

            default:
                break;
        }
    }

    // getter && setter

    public List<BIClientData> getBIClientDataList() {
        return mBIClientDataList;
    }

    public List<BIEventData> getBIEventDataList() {
        return mBIEventDataList;
    }

    /**
     * The given list replaces the current one, and later addLog calls append to it, so it must
     * accept additions.
     */
    public void setBIClientDataList(List<BIClientData> BIClientDataList) {
        mBIClientDataList = BIClientDataList;
    }

    public void setBIEventDataList(List<BIEventData> BIEventDataList) {
        mBIEventDataList = BIEventDataList;
    }
}
