/*
 * Gathers stored journal rows into four typed lists that serialize together as one batch payload
 * under the keys eventInfo, clientData, activityInfo and errorInfo. A caller builds an empty batch
 * and then passes each stored row to addLog. addLog reads the row's action type, parses the row's
 * JSON content into the matching model class and appends the result to that list.
 */
package com.quavivik.journalbi.journal.upload;

import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.bisdk.api.model.BILogType;
import com.quavivik.journalbi.journal.db.BIJournalDBData;
import com.quavivik.journalbi.journal.model.upload.BIActivityLogData;
import com.quavivik.journalbi.journal.model.upload.BIClientData;
import com.quavivik.journalbi.journal.model.upload.BIErrorLogData;
import com.quavivik.journalbi.journal.model.upload.BIEventData;

import java.util.ArrayList;
import java.util.List;

import o.JsonField;
import o.JsonUtils;

public class BIBatchUploadData extends BICommonData {

    @JsonField(value = "eventInfo")
    private List<BIEventData> mBIEventDataList;
    @JsonField(value = "clientData")
    private List<BIClientData> mBIClientDataList;
    @JsonField(value = "activityInfo")
    private List<BIActivityLogData> mBIActivityLogDataList;
    @JsonField(value = "errorInfo")
    private List<BIErrorLogData> mBIErrorLogDataList;

    /**
     * All four lists start empty, so addLog can append at once without null checks.
     */
    public BIBatchUploadData () {
        this.mBIEventDataList = new ArrayList<>();
        this.mBIClientDataList = new ArrayList<>();
        this.mBIActivityLogDataList = new ArrayList<>();
        this.mBIErrorLogDataList = new ArrayList<>();
    }

    public List<BIEventData> getBIEventDataList() {
        return mBIEventDataList;
    }

    /**
     * The caller's list becomes the live field itself, so later addLog calls append to it, and a
     * null list makes addLog throw on the next event row.
     */
    public void setBIEventDataList(List<BIEventData> BIEventDataList) {
        this.mBIEventDataList = BIEventDataList;
    }

    public List<BIClientData> getBIClientDataList() {
        return mBIClientDataList;
    }

    public void setBIClientDataList(List<BIClientData> BIClientDataList) {
        this.mBIClientDataList = BIClientDataList;
    }


    /**
     * A row whose action type matches none of the four cases falls to default and is skipped. The
     * activity and error lists have no accessors here, so only this method fills them.
     */
    public void addLog(BIJournalDBData data){
        switch (BILogType.to(data.getActionType())){
            case CLIENT:
                mBIClientDataList.add(JsonUtils.fromJson(data.getContent(), BIClientData.class));
                break;
            case EVENT:
                mBIEventDataList.add(JsonUtils.fromJson(data.getContent(), BIEventData.class));
                break;
            case ACTIVITY:
                mBIActivityLogDataList.add(JsonUtils.fromJson(data.getContent(),BIActivityLogData.class));
                break;
            case ERROR:
                mBIErrorLogDataList.add(JsonUtils.fromJson(data.getContent(),BIErrorLogData.class));
                break;
            default:
                break;
        }
    }

}
