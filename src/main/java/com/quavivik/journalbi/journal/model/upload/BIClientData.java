package com.quavivik.journalbi.journal.model.upload;

import com.google.gson.annotations.SerializedName;
import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.bisdk.api.model.BIExtraData;

/** A start-up record: the common device and app data, with the extras given. */
public class BIClientData extends BICommonData {
    @SerializedName("extraData")
    private BIExtraData mExtraData;

    public BIExtraData getExtraData() { return mExtraData; }

    public void setExtraData(BIExtraData extraData) { this.mExtraData = extraData; }
}
