/*
 * Gson model for a response with a message, an integer status and a list of data entries. Each
 * entry pairs a G0Bean, which holds six ints and one string, with an ElementBean, which holds
 * strings, ints and doubles. Every field is private, has a plain getter and setter, and is named
 * after its JSON key with an m prefix. Nothing here converts or checks values; a missing key
 * leaves the Java default, null for objects and 0 for numbers.
 */
package com.quavivik.dsp.api.entity;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Test {


    /**
     * The top-level keys match those in DSPSplashEntity, but this class has no base class and no
     * success-code logic.
     */
    @SerializedName(value = "message")
    private String mMessage;
    @SerializedName(value = "status")
    private int mStatus;
    @SerializedName(value = "data")
    private List<DataBean> mData;

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this object.
     */
    public List<DataBean> getData() {
        return mData;
    }

    public void setData(List<DataBean> data) {
        this.mData = data;
    }

    /**
     * An entry keeps its g0 and element objects apart; either one is null when its key is missing
     * from the JSON.
     */
    public static class DataBean {

        @SerializedName(value = "g0")
        private G0Bean mG0;
        @SerializedName(value = "element")
        private ElementBean mElement;

        public G0Bean getG0() {
            return mG0;
        }

        public void setG0(G0Bean g0) {
            this.mG0 = g0;
        }

        public ElementBean getElement() {
            return mElement;
        }

        public void setElement(ElementBean element) {
            this.mElement = element;
        }

        /**
         * Six int fields and one String, each bound to the JSON key in its annotation.
         */
        public static class G0Bean {

            @SerializedName(value = "g1")
            private int mG1;
            @SerializedName(value = "g2")
            private int mG2;
            @SerializedName(value = "d0")
            private int mD0;
            @SerializedName(value = "d1")
            private int mD1;
            @SerializedName(value = "g4")
            private int mG4;
            @SerializedName(value = "dq")
            private String mDq;
            @SerializedName(value = "d2")
            private int mD2;

            public int getG1() {
                return mG1;
            }

            public void setG1(int g1) {
                this.mG1 = g1;
            }

            public int getG2() {
                return mG2;
            }

            public void setG2(int g2) {
                this.mG2 = g2;
            }

            public int getD0() {
                return mD0;
            }

            public void setD0(int d0) {
                this.mD0 = d0;
            }

            public int getD1() {
                return mD1;
            }

            public void setD1(int d1) {
                this.mD1 = d1;
            }

            public int getG4() {
                return mG4;
            }

            public void setG4(int g4) {
                this.mG4 = g4;
            }

            public String getDq() {
                return mDq;
            }

            public void setDq(String dq) {
                this.mDq = dq;
            }

            public int getD2() {
                return mD2;
            }

            public void setD2(int d2) {
                this.mD2 = d2;
            }
        }

        /**
         * Five strings, three ints and two doubles, one field for each JSON key.
         */
        public static class ElementBean {

            @SerializedName(value = "exd")
            private String mExd;
            @SerializedName(value = "curl")
            private String mCurl;
            @SerializedName(value = "tit")
            private String mTit;
            @SerializedName(value = "subtit")
            private String mSubtit;
            /**
             * Bound as an int while "salpri" is a double, so a fractional number under "pri" makes
             * Gson fail to parse the entry.
             */
            @SerializedName(value = "pri")
            private int mPri;
            @SerializedName(value = "iurl")
            private String mIurl;
            /**
             * Must fit in a 32-bit int, since Gson reads it with the int adapter.
             */
            @SerializedName(value = "contentId")
            private int mContentId;
            /**
             * Doubles accept both whole and fractional JSON numbers, so 5 and 5.5 both parse.
             */
            @SerializedName(value = "disc")
            private double mDisc;
            @SerializedName(value = "per")
            private int mPer;
            /**
             * Read as a double, like disc; a missing key leaves 0.0.
             */
            @SerializedName(value = "salpri")
            private double mSalpri;

            public String getExd() {
                return mExd;
            }

            public void setExd(String exd) {
                this.mExd = exd;
            }

            public String getCurl() {
                return mCurl;
            }

            public void setCurl(String curl) {
                this.mCurl = curl;
            }

            public String getTit() {
                return mTit;
            }

            public void setTit(String tit) {
                this.mTit = tit;
            }

            public String getSubtit() {
                return mSubtit;
            }

            public void setSubtit(String subtit) {
                this.mSubtit = subtit;
            }

            public int getPri() {
                return mPri;
            }

            public void setPri(int pri) {
                this.mPri = pri;
            }

            public String getIurl() {
                return mIurl;
            }

            public void setIurl(String iurl) {
                this.mIurl = iurl;
            }

            public int getContentId() {
                return mContentId;
            }

            public void setContentId(int contentId) {
                this.mContentId = contentId;
            }

            public double getDisc() {
                return mDisc;
            }

            public void setDisc(double disc) {
                this.mDisc = disc;
            }

            public int getPer() {
                return mPer;
            }

            public void setPer(int per) {
                this.mPer = per;
            }

            public double getSalpri() {
                return mSalpri;
            }

            public void setSalpri(double salpri) {
                this.mSalpri = salpri;
            }
        }
    }
}
