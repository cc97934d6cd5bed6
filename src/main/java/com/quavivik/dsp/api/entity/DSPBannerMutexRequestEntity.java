/*
 * Request body for the banner mutex call: the shared device fields from DSPBaseParamEntity, plus a
 * group id and a list of ad slots. DspApi.requestBannerMutex turns it into JSON under the short
 * keys given in @SerializedName.
 */
package com.quavivik.dsp.api.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DSPBannerMutexRequestEntity extends DSPBaseParamEntity {
    @SerializedName("ax")
    private List<Item> mDspIds;

    @SerializedName("by")
    private String mGroupId;

    public List<Item> getDspIds() {
        return mDspIds;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public void setDspIds(List<Item> dspIds) {
        mDspIds = dspIds;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }


    /**
     * One slot in the request; its b2 and b3 keys are the same names requestSplashDownload uses
     * for the SID and the request id.
     */
    public static class Item {
        @SerializedName("bx")
        private String mLabel;

        @SerializedName("b3")
        private String mReqId;

        @SerializedName("b2")
        private String mSID;

        public String getLabel() {
            return mLabel;
        }

        public String getReqId() {
            return mReqId;
        }

        public String getSID() {
            return mSID;
        }

        public void setLabel(String label) {
            mLabel = label;
        }

        public void setReqId(String reqId) {
            mReqId = reqId;
        }

        public void setSID(String sid) {
            mSID = sid;
        }

    }
}
