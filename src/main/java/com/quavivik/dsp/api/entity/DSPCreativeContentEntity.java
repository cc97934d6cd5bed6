/*
 * Response model for creative content: a status, a message and a list of entries. Each entry pairs
 * a typed DSPActivityElement of ids and ordering data with a loosely typed element payload. Gson
 * fills it from the keys in @SerializedName. DSPActivityElement shares its d0, d1, d2, dz and dq
 * keys with DSPCreateContentAdInfo but stores them as int and accepts zero in its setters.
 * ElementContent describes a payload made of click url, image, price and title strings.
 */
package com.quavivik.dsp.api.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DSPCreativeContentEntity {
    /**
     * g0: 广告元素
     * element: 广告内容
     */
    @SerializedName("data")
    private List<DSPCreativeContentData> mData = new ArrayList<>();
    @SerializedName("message")
    private String mMessage;
    @SerializedName("status")
    private int mStatus;

    /**
     * The list starts empty, so a new instance, or one parsed from JSON without "data", returns an
     * empty list; setData can still store null.
     */
    public List<DSPCreativeContentData> getData() {
        return mData;
    }

    public String getMessage() {
        return mMessage;
    }

    public int getStatus() {
        return mStatus;
    }


    public void setData(List<DSPCreativeContentData> data) {
        mData = data;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setStatus(int status) {
        mStatus = status;
    }


    public static class DSPCreativeContentData {
        @SerializedName("g0")
        private DSPActivityElement mActivityElements;
        /**
         * Declared as Object, so Gson fills it with generic structures (maps, lists, strings,
         * numbers) rather than ElementContent; a caller must convert it to reach fields such as
         * title.
         */
        @SerializedName("element")
        private Object mElementContents;

        /**
         * Null when the entry's JSON has no g0 key.
         */
        public DSPActivityElement getActivityElements() {
            return mActivityElements;
        }

        public Object getElementContents() {
            return mElementContents;
        }

        public void setActivityElements(DSPActivityElement activityElements) {
            mActivityElements = activityElements;
        }

        public void setElementContents(Object elementContents) {
            mElementContents = elementContents;
        }


        /**
         * Every id here is an int: a missing key leaves 0, and a JSON number beyond the int range
         * makes Gson's parse fail.
         */
        public static class DSPActivityElement {
            /**
             * g1: 内容类型
             * g2: 内容ID
             * d1: 策略ID
             * d0: 活动ID
             * d2: 创意ID
             * dz: 策略类型
             * dq: 成本价
             * g4: 创意模板ID
             * g3: target order排序
             * d10: 原始资源ID
             */
            @SerializedName("d0")
            private int mCAID;     // Activity ID
            @SerializedName("d2")
            private int mCID;
            @SerializedName("g2")
            private int mContentId; // g2 content ID
            @SerializedName("g1")
            private int mContentType;
            /**
             * The cost is kept as the text that was sent, e.g. "0.35" stays a string and is never
             * turned into a double.
             */
            @SerializedName("dq")
            private String mCost;
            @SerializedName("g4")
            private int mCreativeTemplateId;
            /**
             * Position of this entry in the target order, under key g3; nothing in this class
             * sorts the list by it.
             */
            @SerializedName("g3")
            private int mOrder;
            @SerializedName("d10")
            private int mResourceId;
            @SerializedName("d1")
            private int mSTID;
            @SerializedName("dz")
            private int mStrategyType;

            public int getCAID() {
                return mCAID;
            }

            public int getCID() {
                return mCID;
            }

            public int getContentId() {
                return mContentId;
            }

            public int getContentType() {
                return mContentType;
            }

            public String getCost() {
                return mCost;
            }

            public int getCreativeTemplateId() {
                return mCreativeTemplateId;
            }

            public int getOrder() {
                return mOrder;
            }

            public int getResourceId() {
                return mResourceId;
            }

            public int getSTID() {
                return mSTID;
            }

            public int getStrategyType() {
                return mStrategyType;
            }

            /**
             * These setters store values as given, zero included, unlike DSPCreateContentAdInfo's
             * setters.
             */
            public void setCAID(int CAID) {
                this.mCAID = CAID;
            }

            public void setCID(int CID) {
                this.mCID = CID;
            }

            public void setContentId(int contentId) {
                this.mContentId = contentId;
            }

            public void setContentType(int contentType) {
                this.mContentType = contentType;
            }

            public void setCost(String cost) {
                this.mCost = cost;
            }

            public void setCreativeTemplateId(int creativeTemplateId) {
                this.mCreativeTemplateId = creativeTemplateId;
            }

            public void setOrder(int order) {
                this.mOrder = order;
            }

            public void setResourceId(int resourceId) {
                this.mResourceId = resourceId;
            }

            public void setSTID(int STID) {
                this.mSTID = STID;
            }

            public void setStrategyType(int strategyType) {
                this.mStrategyType = strategyType;
            }

        }

        /**
         * All fields are strings, so a price such as "9.90" keeps its exact text and formatting.
         */
        public static class ElementContent {
            @SerializedName("click_url")
            private String mClickUrl;

            @SerializedName("img")
            private String mImg;

            @SerializedName("price")
            private String mPrice;

            @SerializedName("title")
            private String mTitle;

            public String getClickUrl() {
                return mClickUrl;
            }

            public String getImg() {
                return mImg;
            }

            public String getPrice() {
                return mPrice;
            }

            public String getTitle() {
                return mTitle;
            }

            public void setClickUrl(String clickUrl) {
                mClickUrl = clickUrl;
            }

            public void setImg(String img) {
                mImg = img;
            }

            public void setPrice(String price) {
                mPrice = price;
            }

            public void setTitle(String title) {
                mTitle = title;
            }
        }
    }
}
