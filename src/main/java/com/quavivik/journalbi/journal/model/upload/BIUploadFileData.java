package com.quavivik.journalbi.journal.model.upload;

import com.google.gson.annotations.SerializedName;

/** A file upload record; the local path is only kept until the file is sent. */
public class BIUploadFileData extends BIClientData {
    @SerializedName("eventID")
    private String mEventID;

    @SerializedName("filePath")
    private String mFilePath;

    public String getEventID() { return mEventID; }

    public void setEventID(String eventID) { this.mEventID = eventID; }

    public String getFilePath() { return mFilePath; }

    public void setFilePath(String filePath) { this.mFilePath = filePath; }
}
