/*
 * Models one journal record that Gson serializes under short JSON keys, together with a Builder
 * that fills it. The Builder constructor stamps request identifiers, time, location, network and
 * version data onto a new record, while the per-entry setters write into a single BIADInfo held
 * aside. build() attaches that BIADInfo only if the record's list is still empty, then returns the
 * record the Builder has been changing all along, not a copy. BIADInfo carries the per-entry
 * fields. Its setters return void, so Builder wraps each one to keep calls chained.
 */
package com.quavivik.dsp.journal.models;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.quavivik.basejournal.models.BaseJournalData;
import com.quavivik.basejournal.models.ExtJsonData;
import com.quavivik.dsp.DeviceInfoProvider;
import com.quavivik.dsp.DspSdk;
import com.quavivik.dsp.utils.DspUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.google.gson.annotations.Expose;

@Keep
public class DSPJournalInfo implements BaseJournalData {
    /**
     * Starts as an empty list from the constructor. build() calls size() on it, so it must not be
     * set to null before build() runs.
     */
    @SerializedName("g0")
    private List<BIADInfo> mBIADInfoList;
    @SerializedName("bj")
    private String mCarrier;
    @SerializedName("bq")
    @Expose
    private String mChannel;
    @SerializedName("d4")
    @Expose
    private int mAType;
    /**
     * The Builder fills this from Calendar's current millis through DspUtils.formatDate.
     * mTimeStamp is read separately, from DspUtils.now().
     */
    @SerializedName("bv")
    @Expose
    private String mDateTime;
    @SerializedName("f1")
    @Expose
    private String mEID;
    @SerializedName("b4")
    private long mHJId;
    @SerializedName("bi")
    @Expose
    private String mNetwork;
    @SerializedName("f2")
    @Expose
    private String mSize;
    @SerializedName("b2")
    @Expose
    private long mSID;
    @SerializedName("bt")
    @Expose
    private long mTimeStamp;
    @SerializedName("bn")
    @Expose
    private String mVersion;
    /**
     * Latitude and longitude stay null when the Builder finds no location. Otherwise they hold
     * Double.toString text.
     */
    @SerializedName("bp")
    private String mLatitude;
    @SerializedName("bo")
    private String mLongitude;
    @SerializedName("br")
    @Expose
    private String mOSVersion;
    /**
     * Holds the class name of the Context passed to the Builder, but only when that Context is an
     * Activity. It stays null for any other Context.
     */
    @SerializedName("f0")
    private String mActivity;
    @SerializedName("b3")
    @Expose
    private String mReqId;
    @SerializedName("d3")
    @Expose
    private boolean mIsDefault;
    /**
     * Created on first use by Builder.addExtra. It stays null when no extras are added and
     * setEXTJsonData is not called.
     */
    @SerializedName("f4")
    private ExtJsonData mEXTJsonData;
    @SerializedName("f7")
    private String mSDKVersion;

    /**
     * Protected, so code outside this package obtains records through Builder or a subclass such
     * as DSPSingleUploadData. The empty list lets build() call size() without a null check.
     */
    protected DSPJournalInfo() {
        mBIADInfoList = new ArrayList<>();
    }

    public int getAType() {
        return mAType;
    }

    public String getActivity() {
        return mActivity;
    }

    public List<BIADInfo> getBIADInfoList() {
        return mBIADInfoList;
    }

    public String getCarrier() {
        return mCarrier;
    }

    public String getChannel() {
        return mChannel;
    }

    public String getDateTime() {
        return mDateTime;
    }

    public String getEID() {
        return mEID;
    }

    public ExtJsonData getEXTJsonData() {
        return mEXTJsonData;
    }

    public long getHJId() {
        return mHJId;
    }

    public boolean getIsDefault() {
        return mIsDefault;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public String getNetwork() {
        return mNetwork;
    }

    public String getOSVersion() {
        return mOSVersion;
    }

    public String getReqId() {
        return mReqId;
    }

    public String getSDKVersion() {
        return mSDKVersion;
    }

    public long getSID() {
        return mSID;
    }

    public String getSize() {
        return mSize;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public String getVersion() {
        return mVersion;
    }


    /**
     * Each setter overwrites its field and returns this for chaining, so the later of two calls
     * wins.
     */
    public DSPJournalInfo setAType(int mAType) {
        this.mAType = mAType;
        return this;
    }

    public DSPJournalInfo setActivity(String mActivity) {
        this.mActivity = mActivity;
        return this;
    }

    /**
     * Stores the caller's list itself, so later changes to that list appear in this record and the
     * reverse.
     */
    public DSPJournalInfo setBIADInfoList(List<BIADInfo> mBIADInfoList) {
        this.mBIADInfoList = mBIADInfoList;
        return this;
    }

    public DSPJournalInfo setCarrier(String mCarrier) {
        this.mCarrier = mCarrier;
        return this;
    }

    public DSPJournalInfo setChannel(String mChannel) {
        this.mChannel = mChannel;
        return this;
    }

    public DSPJournalInfo setDateTime(String mDateTime) {
        this.mDateTime = mDateTime;
        return this;
    }

    public DSPJournalInfo setEID(String mEID) {
        this.mEID = mEID;
        return this;
    }

    public DSPJournalInfo setEXTJsonData(ExtJsonData mEXTJsonData) {
        this.mEXTJsonData = mEXTJsonData;
        return this;
    }

    public DSPJournalInfo setHJId(long mHJId) {
        this.mHJId = mHJId;
        return this;
    }

    public DSPJournalInfo setIsDefault(boolean mIsDefault) {
        this.mIsDefault = mIsDefault;
        return this;
    }

    public DSPJournalInfo setLatitude(String mLatitude) {
        this.mLatitude = mLatitude;
        return this;
    }

    public DSPJournalInfo setLongitude(String mLongitude) {
        this.mLongitude = mLongitude;
        return this;
    }

    public DSPJournalInfo setNetwork(String mNetwork) {
        this.mNetwork = mNetwork;
        return this;
    }

    public DSPJournalInfo setOSVersion(String mOSVersion) {
        this.mOSVersion = mOSVersion;
        return this;
    }

    public DSPJournalInfo setReqId(String mReqId) {
        this.mReqId = mReqId;
        return this;
    }

    public DSPJournalInfo setSDKVersion(String mSDKVersion) {
        this.mSDKVersion = mSDKVersion;
        return this;
    }

    public DSPJournalInfo setSID(long mSID) {
        this.mSID = mSID;
        return this;
    }

    /**
     * Null becomes an empty string rather than "0*0". Size(320, 50) becomes "320*50".
     */
    public DSPJournalInfo setSize(Size mSize) {
        this.mSize = mSize != null ? mSize.toString() : "";
        return this;
    }

    public DSPJournalInfo setTimeStamp(long mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
        return this;
    }

    public DSPJournalInfo setVersion(String mVersion) {
        this.mVersion = mVersion;
        return this;
    }

    /**
     * Unchecked, so methods can throw it without declaring it. Its four constructors mirror those
     * of RuntimeException.
     */
    public static class DSPJournalException extends RuntimeException {
        public DSPJournalException() {
        }

        public DSPJournalException(String detailMessage) {
            super(detailMessage);
        }

        public DSPJournalException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public DSPJournalException(Throwable throwable) {
            super(throwable);
        }
    }

    /**
     * Holds one record and one BIADInfo for its whole life. build() hands out that same record, so
     * setters called after build() still change the returned object, and a second build() returns
     * the same instance.
     */
    public static class Builder {
        private DSPJournalInfo journalInfo;
        private BIADInfo biadInfo;

        /**
         * Uses the Context for the location, network and version lookups. SID, reqId, isDefault
         * and atype are stored as given.
         */
        public Builder(Context context,
                       long SID, String reqId, boolean isDefault, int atype) {
            this.journalInfo = new DSPJournalInfo();

            this.biadInfo = new BIADInfo();

            // An application or service Context fails this check, leaving the activity name null.
            if (context instanceof Activity) {
                journalInfo.setActivity(context.getClass().getName());
            }

            journalInfo.setSID(SID)
                    .setReqId(reqId)
                    .setIsDefault(isDefault)
                    .setAType(atype);

            // A null result skips the branch below, so latitude and longitude stay unset.
            Location location = DeviceInfoProvider.getLocation(context);

            if (null != location) {
                journalInfo.setLongitude(Double.toString(location.getLongitude()))
                        .setLatitude(Double.toString(location.getLatitude()));
            }

            // These values are captured when the Builder is created, not when build() runs. The
            // timestamp and the formatted date come from two separate clock reads, so they can
            // differ slightly.
            journalInfo.setTimeStamp(DspUtils.now())
                    .setDateTime(DspUtils.formatDate(Calendar.getInstance().getTimeInMillis()))
                    .setHJId(DspSdk.getUserId()).setChannel(DspSdk.getAppSecret())
                    .setNetwork(DeviceInfoProvider.getDspNetworkType(context).getName())
                    .setCarrier(DeviceInfoProvider.getChannel(context))
                    .setVersion(DeviceInfoProvider.getDeviceVersion(context))
                    .setSDKVersion(DeviceInfoProvider.getSdkVersion())
                    .setOSVersion(DeviceInfoProvider.getOsVersion());
        }

        /**
         * Creates the extra-data object on first use. A later setEXTJsonData replaces it and
         * drops extras added before, so call that first.
         */
        public Builder addExtra(String key, Object value) {
            ExtJsonData jsonData = journalInfo.getEXTJsonData();
            if (null == jsonData) {
                jsonData = new ExtJsonData();
                journalInfo.setEXTJsonData(jsonData);
            }
            jsonData.put(key, value);
            return this;
        }

        public DSPJournalInfo build() {
            // fall back to the single ad info collected by this builder
            if (journalInfo.getBIADInfoList().size() == 0) {
                // Reached only when no non-empty list was supplied. For example, after
                // setBIADInfoList with two entries, setCAID has no effect on the result. Either
                // way, build() leaves at least one entry.
                List<BIADInfo> biadInfoList = new ArrayList<>();
                // The held BIADInfo is added by reference, so per-entry setters called after
                // build() still change this entry in the returned record.
                biadInfoList.add(this.biadInfo);
                journalInfo.setBIADInfoList(biadInfoList);
            }

            return journalInfo;
        }


        /**
         * The Builder's setters return the Builder for chaining; these first four write to the record
         * itself.
         */
        public Builder setEID(String EID) {
            journalInfo.setEID(EID);
            return this;
        }

        public Builder setEXTJsonData(ExtJsonData dataStr) {
            journalInfo.setEXTJsonData(dataStr);
            return this;
        }

        public Builder setSize(Size size) {
            journalInfo.setSize(size);
            return this;
        }

        public Builder setBIADInfoList(List<BIADInfo> biadInfoList) {
            journalInfo.setBIADInfoList(biadInfoList);
            return this;
        }

        /**
         * This setter and the ones below write only to the held BIADInfo. That object reaches the
         * record solely through build()'s empty-list fallback.
         */
        public Builder setCAID(long CAID) {
            biadInfo.setCAID(CAID);
            return this;
        }

        public Builder setCID(long CID) {
            biadInfo.setCID(CID);
            return this;
        }

        public Builder setClickSign(String clickSign) {
            biadInfo.setClickSign(clickSign);
            return this;
        }

        public Builder setContentId(long contentId) {
            biadInfo.setContentId(contentId);
            return this;
        }

        public Builder setContentType(String contentType) {
            biadInfo.setContentType(contentType);
            return this;
        }

        public Builder setCost(String cost) {
            biadInfo.setCost(cost);
            return this;
        }

        public Builder setOrder(int Order) {
            biadInfo.setOrder(Order);
            return this;
        }

        public Builder setResourceId(long resourceId) {
            biadInfo.setResourceId(resourceId);
            return this;
        }

        public Builder setSTID(long STID) {
            biadInfo.setSTID(STID);
            return this;
        }

        public Builder setStrategyType(int StrategyType) {
            biadInfo.setStrategyType(StrategyType);
            return this;
        }

        public Builder setTargetUrl(String targetUrl) {
            biadInfo.setTargetUrl(targetUrl);
            return this;
        }

        public Builder setTemplateId(long TemplateId) {
            biadInfo.setTemplateId(TemplateId);
            return this;
        }
    }

    /**
     * One entry of the record's list, serialized under key "g0". Every value stays 0 or null until
     * set. Its setters return void, unlike the record's own setters, so they cannot be chained
     * directly.
     */
    public static class BIADInfo implements Serializable {

        @SerializedName("d0")
        private long mCAID;
        @SerializedName("d2")
        private long mCID;
        @SerializedName("sign")
        private String mClickSign;
        @SerializedName("g2")
        private long mContentId;
        @SerializedName("g1")
        private String mContentType;
        @SerializedName("dq")
        private String mCost;
        @SerializedName("g3")
        private int mOrder;

        @SerializedName("d10")
        private long mResourceId;
        @SerializedName("d1")
        private long mSTID;
        @SerializedName("dz")
        private int mStrategyType;
        @SerializedName("dh")
        private String mTargetUrl;
        @SerializedName("g4")
        private long mTemplateId;

        public long getCAID() {
            return mCAID;
        }

        public long getCID() {
            return mCID;
        }

        public String getClickSign() {
            return mClickSign;
        }

        public long getContentId() {
            return mContentId;
        }

        public String getContentType() {
            return mContentType;
        }

        public String getCost() {
            return mCost;
        }

        public int getOrder() {
            return mOrder;
        }

        public long getResourceId() {
            return mResourceId;
        }

        public long getSTID() {
            return mSTID;
        }

        public int getStrategyType() {
            return mStrategyType;
        }

        public String getTargetUrl() {
            return mTargetUrl;
        }

        public long getTemplateId() {
            return mTemplateId;
        }

        public void setCAID(long CAID) {
            this.mCAID = CAID;
        }

        public void setCID(long CID) {
            this.mCID = CID;
        }

        public void setClickSign(String clickSign) {
            this.mClickSign = clickSign;
        }

        public void setContentId(long contentId) {
            this.mContentId = contentId;
        }

        public void setContentType(String contentType) {
            this.mContentType = contentType;
        }

        public void setCost(String cost) {
            this.mCost = cost;
        }

        public void setOrder(int order) {
            this.mOrder = order;
        }

        public void setResourceId(long resourceId) {
            this.mResourceId = resourceId;
        }

        public void setSTID(long STID) {
            this.mSTID = STID;
        }

        public void setStrategyType(int strategyType) {
            this.mStrategyType = strategyType;
        }

        public void setTargetUrl(String targetUrl) {
            this.mTargetUrl = targetUrl;
        }

        public void setTemplateId(long TemplateId) {
            this.mTemplateId = TemplateId;
        }
    }
}
