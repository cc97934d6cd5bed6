/*
 * Models an ad reply in the same JSON envelope: "status" serves as the RestVolleyModel code with 0
 * as success, and "data" holds a DataBean with an ad, a free-form creative and a template string.
 * AD carries display settings plus lists of ADInfo, ImgListBean, TextListBean and
 * BindInstallAppInfo entries, all mapped from short JSON keys through @SerializedName. The data,
 * ad and template fields and every AD list start non-null, so a reply that omits those keys still
 * gives empty values there. Every nested class here also implements Serializable.
 */
package com.quavivik.dsp.api.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.quavivik.restvolley.webapi.RestVolleyModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class DSPEntity extends RestVolleyModel implements Serializable {

    private static final int STATUS_OK = 0;
    public static final int AD_TYPE_FIXED = 1;
    public static final int AD_TYPE_FLOAT = 2;


    /**
     * Starts as an empty DataBean so getData() is non-null when the reply has no "data" key; Gson
     * builds DSPEntity through its no-argument constructor, which runs this initializer before any
     * JSON field is applied.
     */
    @SerializedName("data")
    private DataBean data = new DataBean();
    @SerializedName("message")
    private String message;
    @SerializedName("status")
    private int status;

    /**
     * The result code is the parsed status value, with no separate code field behind it.
     */
    @Override
    public int getCode() {
        return status;
    }

    /**
     * Intentionally empty, so only setStatus() or parsing can change what getCode() returns.
     */
    @Override
    public void setCode(int code) {

    }

    public DataBean getData() {
        return data;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Fixed at 0, the same success value the other reply entities in this package use.
     */
    @Override
    public int successCode() {
        return STATUS_OK;
    }

    /**
     * Prints under the label DSPAdEntity and nests DataBean.toString(), which in turn nests
     * AD.toString(), so one call logs the whole parsed tree apart from what each nested toString
     * leaves out.
     */
    @Override
    public String toString() {
        return "DSPAdEntity{" +
                "data=" + data +
                ", message='" + message + '\'' +
                ", status=" + status +
                '}';
    }

    /**
     * Payload of the "data" key. It is static so Gson can create it without an outer DSPEntity
     * instance.
     */
    public static class DataBean implements Serializable {

        /**
         * Defaults to an empty AD, so getAd() returns an object with empty lists when the "ad" key
         * is missing.
         */
        @SerializedName("ad")
        private AD mAd = new AD();
        /**
         * Typed as Object, so Gson picks the Java type from the JSON shape: an object becomes a
         * map, an array a list, a number a Double and a string a String. Callers must check the
         * type before casting the value from getCreative().
         */
        @SerializedName("creative")
        private Object mCreative;
        /**
         * Starts as an empty string, so getTemplate() is non-null unless the reply sends null or
         * setTemplate(null) is called.
         */
        @SerializedName("template")
        private String mTemplate = "";

        public AD getAd() {
            return mAd;
        }

        public Object getCreative() {
            return mCreative;
        }

        public String getTemplate() {
            return mTemplate;
        }

        public void setAd(AD mAd) {
            this.mAd = mAd;
        }

        /**
         * Accepts only a List although the field holds any Object, so a map parsed from JSON can
         * be read through getCreative() but cannot be put back through this setter.
         */
        public void setCreative(List<Object> mCreative) {
            this.mCreative = mCreative;
        }

        public void setTemplate(String mTemplate) {
            this.mTemplate = mTemplate;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "mAd=" + mAd +
                    ", mCreative=" + mCreative +
                    ", mTemplate='" + mTemplate + '\'' +
                    '}';
        }

        /**
         * Shape of one creative object: "g0" gives a single activity element, while in AD the same
         * key holds a list. DataBean stores its creative as a plain Object, so Gson does not
         * produce this class while parsing DSPEntity; JSON has to be parsed into it separately.
         */
        public static class Creative implements Serializable {

            @SerializedName("g0")
            private DSPActivityElement mActivityElements;

            /**
             * Untyped like DataBean's creative, so the JSON shape under "element" decides the Java
             * type stored here.
             */
            @SerializedName("element")
            private Object mElementContents;

            public DSPActivityElement getActivityElements() {
                return mActivityElements;
            }

            public void setActivityElements(DSPActivityElement mActivityElements) {
                this.mActivityElements = mActivityElements;
            }

            @Override
            public String toString() {
                return "Creative{" +
                        "mElementContents=" + mElementContents +
                        ", mActivityElements=" + mActivityElements +
                        '}';
            }

            public static class ElementContent implements Serializable {

            }

            /**
             * Flat set of ids and settings. Keys d0, d1, d2, dq and dz are the ones ADInfo also
             * reads, but here the ids are int, so an id above 2147483647 makes Gson fail the parse
             * instead of storing it.
             */
            public static class DSPActivityElement implements Serializable {
                @SerializedName("d0")
                private int mCAID;
                @SerializedName("d1")
                private int mSTID;
                @SerializedName("d2")
                private int mCID;
                @SerializedName("d10")
                private int mResourceId;
                /**
                 * Kept as text, so a JSON number such as 1.50 arrives as the string "1.50" with no
                 * rounding; callers convert it themselves.
                 */
                @SerializedName("dq")
                private String mCost;
                @SerializedName("g1")
                private int mContentType;
                @SerializedName("g2")
                private int mContentId;
                @SerializedName("g3")
                private int mOrder;
                @SerializedName("g4")
                private int mCreativeTemplateId;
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

                public void setCAID(int mCAID) {
                    this.mCAID = mCAID;
                }

                public void setCID(int mCID) {
                    this.mCID = mCID;
                }

                public void setContentId(int mContentId) {
                    this.mContentId = mContentId;
                }

                public void setContentType(int mContentType) {
                    this.mContentType = mContentType;
                }

                public void setCost(String mCost) {
                    this.mCost = mCost;
                }

                public void setCreativeTemplateId(int mCreativeTemplateId) {
                    this.mCreativeTemplateId = mCreativeTemplateId;
                }

                public void setOrder(int mOrder) {
                    this.mOrder = mOrder;
                }

                public void setResourceId(int mResourceId) {
                    this.mResourceId = mResourceId;
                }

                public void setSTID(int mSTID) {
                    this.mSTID = mSTID;
                }

                public void setStrategyType(int mStrategyType) {
                    this.mStrategyType = mStrategyType;
                }

                @Override
                public String toString() {
                    return "DSPActivityElement{" +
                            "mCAID=" + mCAID +
                            ", mSTID=" + mSTID +
                            ", mResourceId=" + mResourceId +
                            ", mCID=" + mCID +
                            ", mCost='" + mCost + '\'' +
                            ", mStrategyType=" + mStrategyType +
                            ", mContentType=" + mContentType +
                            ", mContentId=" + mContentId +
                            ", mOrder=" + mOrder +
                            ", mCreativeTemplateId=" + mCreativeTemplateId +
                            '}';
                }
            }
        }

        /**
         * Ad settings from the "ad" key: size, click and target URL, play, stop and close
         * positions and modes, timing and colour, plus the lists of placements, images, texts and
         * bound apps. Each list starts empty, so loops over getImgList() or getTextList() run zero
         * times rather than failing when a key is missing.
         */
        public static class AD implements Serializable {
            /**
             * Keys b2 and b3 are also used for sID and reqID in DSPSplashDownloadEntity and for
             * the sid and request id in DSPTemplateParamEntity.
             */
            @SerializedName("b2")
            private int sid;
            @SerializedName("b3")
            private String reqID;
            /**
             * Declared as ArrayList rather than List, so Gson builds an ArrayList here and
             * setAdInfoList() accepts only that type.
             */
            @SerializedName("g0")
            private ArrayList<ADInfo> adInfoList = new ArrayList<>();
            @SerializedName("d3")
            private boolean isDefault;
            /**
             * Width comes from "d6" and height from "d5"; swapping these keys would swap the two
             * dimensions.
             */
            @SerializedName("d6")
            private int width;
            @SerializedName("d5")
            private int height;
            @SerializedName("d4")
            private int aType;
            @SerializedName("dg")
            private int click;
            @SerializedName("dh")
            private String targetUrl;
            @SerializedName("di")
            private int playPos;
            @SerializedName("dj")
            private int playMode;
            @SerializedName("dk")
            private int stopMode;
            @SerializedName("dl")
            private int stopPos;
            @SerializedName("dm")
            private int closePos;
            @SerializedName("dn")
            private int cType;
            @SerializedName("dv")
            private int time;
            @SerializedName("dp")
            private String color;
            @SerializedName("d7")
            private List<ImgListBean> imgList = new ArrayList<>();
            @SerializedName("da")
            private List<TextListBean> textList = new ArrayList<>();
            @SerializedName("e0")
            private String adType;//广告类型
            @SerializedName("dx")
            private String templateCode;
            /**
             * Starts empty like the other lists. Its entries' content and URL change meaning with
             * the binding, as noted on BindInstallAppInfo.
             */
            @SerializedName("h2")
            private List<BindInstallAppInfo> mBindInstallAppInfos = new ArrayList<>();

            public int getAType() {
                return aType;
            }

            public String getTemplateCode() {
                return templateCode;
            }

            public void setTemplateCode(String templateCode) {
                this.templateCode = templateCode;
            }

            /**
             * Returns the stored list itself, so a caller that adds or removes entries changes
             * this AD. The other list getters behave the same way.
             */
            public ArrayList<ADInfo> getAdInfoList() {
                return adInfoList;
            }

            public String getAdType() {
                return adType;
            }

            public List<BindInstallAppInfo> getBindInstallAppInfos() {
                return mBindInstallAppInfos;
            }

            public int getCType() {
                return cType;
            }

            public int getClick() {
                return click;
            }

            public int getClosePos() {
                return closePos;
            }

            public String getColor() {
                return color;
            }

            public int getHeight() {
                return height;
            }

            public List<ImgListBean> getImgList() {
                return imgList;
            }

            public int getPlayMode() {
                return playMode;
            }

            public int getPlayPos() {
                return playPos;
            }

            public String getReqID() {
                return reqID;
            }

            public int getSid() {
                return sid;
            }

            public int getStopMode() {
                return stopMode;
            }

            public int getStopPos() {
                return stopPos;
            }

            public String getTargetUrl() {
                return targetUrl;
            }

            public List<TextListBean> getTextList() {
                return textList;
            }

            public int getTime() {
                return time;
            }

            public int getWidth() {
                return width;
            }

            public boolean isIsDefault() {
                return isDefault;
            }

            public void setAType(int aType) {
                this.aType = aType;
            }

            public void setAdInfoList(ArrayList<ADInfo> adInfoList) {
                this.adInfoList = adInfoList;
            }

            public void setAdType(String adType) {
                this.adType = adType;
            }

            public void setBindInstallAppInfos(List<BindInstallAppInfo> mBindInstallAppInfos) {
                this.mBindInstallAppInfos = mBindInstallAppInfos;
            }

            public void setCType(int cType) {
                this.cType = cType;
            }

            public void setClick(int click) {
                this.click = click;
            }

            public void setClosePos(int closePos) {
                this.closePos = closePos;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public void setImgList(List<ImgListBean> imgList) {
                this.imgList = imgList;
            }

            public void setIsDefault(boolean isDefault) {
                this.isDefault = isDefault;
            }

            public void setPlayMode(int playMode) {
                this.playMode = playMode;
            }

            public void setPlayPos(int playPos) {
                this.playPos = playPos;
            }

            public void setReqID(String reqID) {
                this.reqID = reqID;
            }

            public void setSid(int sid) {
                this.sid = sid;
            }

            public void setStopMode(int stopMode) {
                this.stopMode = stopMode;
            }

            public void setStopPos(int stopPos) {
                this.stopPos = stopPos;
            }

            public void setTargetUrl(String targetUrl) {
                this.targetUrl = targetUrl;
            }

            public void setTextList(List<TextListBean> textList) {
                this.textList = textList;
            }

            public void setTime(int time) {
                this.time = time;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            /**
             * Lists every field except mBindInstallAppInfos, so bound-app entries never show up in
             * this string. adInfoList, imgList and textList print through their element classes'
             * toString methods.
             */
            @Override
            public String toString() {
                return "AD{" +
                        "sid=" + sid +
                        ", reqID='" + reqID + '\'' +
                        ", adInfoList=" + adInfoList +
                        ", isDefault=" + isDefault +
                        ", aType=" + aType +
                        ", height=" + height +
                        ", width=" + width +
                        ", click=" + click +
                        ", targetUrl='" + targetUrl + '\'' +
                        ", playPos=" + playPos +
                        ", playMode=" + playMode +
                        ", stopMode=" + stopMode +
                        ", stopPos=" + stopPos +
                        ", closePos=" + closePos +
                        ", cType=" + cType +
                        ", time=" + time +
                        ", color='" + color + '\'' +
                        ", imgList=" + imgList +
                        ", textList=" + textList +
                        ", templateCode='" + templateCode + '\'' +
                        ", adType='" + adType + '\'' +
                        '}';
            }

            /**
             * One placement entry from the "g0" list. Its ids are long, so a value such as
             * 3000000000, beyond int range, still parses here, while the int fields of
             * DSPActivityElement would reject it.
             */
            public static class ADInfo implements Serializable {
                @SerializedName("d0")
                private long activityId;
                @SerializedName("d1")
                private long strategyId;
                @SerializedName("d2")
                private long creativeId;
                /**
                 * Text like DSPActivityElement's cost, so the value keeps the exact digits sent.
                 */
                @SerializedName("dq")
                private String cost;
                @SerializedName("dy")
                private long creativeSettingId;
                @SerializedName("dz")
                private int strategyType;
                /**
                 * The flag and angleLocation come from separate keys, so the flag can be true
                 * while the location is null, or false with a location set. Code reading one
                 * should check the other as well.
                 */
                @SerializedName("e1")
                private boolean isHasAngle;
                /**
                 * A boxed Integer that starts as null, so a reply without "e2" can be told apart
                 * from an explicit 0. Unboxing it into an int without a null check throws
                 * NullPointerException.
                 */
                @SerializedName("e2")
                private Integer angleLocation = null;

                public long getActivityId() {
                    return activityId;
                }

                public Integer getAngleLocation() {
                    return angleLocation;
                }

                public String getCost() {
                    return cost;
                }

                public long getCreativeId() {
                    return creativeId;
                }

                public long getCreativeSettingId() {
                    return creativeSettingId;
                }

                public long getStrategyId() {
                    return strategyId;
                }

                public int getStrategyType() {
                    return strategyType;
                }

                public boolean isHasAngle() {
                    return isHasAngle;
                }

                public void setActivityId(long activityId) {
                    this.activityId = activityId;
                }

                public void setAngleLocation(Integer angleLocation) {
                    this.angleLocation = angleLocation;
                }

                public void setCost(String cost) {
                    this.cost = cost;
                }

                public void setCreativeId(long creativeId) {
                    this.creativeId = creativeId;
                }

                public void setCreativeSettingId(long creativeSettingId) {
                    this.creativeSettingId = creativeSettingId;
                }

                public void setHasAngle(boolean hasAngle) {
                    isHasAngle = hasAngle;
                }

                public void setStrategyId(long strategyId) {
                    this.strategyId = strategyId;
                }

                public void setStrategyType(int strategyType) {
                    this.strategyType = strategyType;
                }

                @Override
                public String toString() {
                    return "ADInfo{" +
                            "activityId=" + activityId +
                            ", strategyId=" + strategyId +
                            ", creativeId=" + creativeId +
                            ", cost='" + cost + '\'' +
                            ", creativeSettingId=" + creativeSettingId +
                            ", strategyType=" + strategyType +
                            ", isHasAngle=" + isHasAngle +
                            ", angleLocation=" + angleLocation +
                            '}';
                }
            }

            /**
             * One image from the "d7" list. "d9" is also the URL key in DSPSplashDownloadEntity's
             * cListBean, and "d10" is read as an int here and in DSPActivityElement but as a long
             * in TextListBean and BindInstallAppInfo.
             */
            public static class ImgListBean implements Serializable {

                @SerializedName("d8")
                private boolean isDock;
                @SerializedName("d9")
                private String url;
                @SerializedName("d10")
                private int resourceID;

                public int getResourceID() {
                    return resourceID;
                }

                public String getUrl() {
                    return url;
                }

                public boolean isIsDock() {
                    return isDock;
                }

                public void setIsDock(boolean isDock) {
                    this.isDock = isDock;
                }

                public void setResourceID(int resourceID) {
                    this.resourceID = resourceID;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                @Override
                public String toString() {
                    return "ImgListBean{" +
                            "isDock=" + isDock +
                            ", url='" + url + '\'' +
                            ", resourceID=" + resourceID +
                            '}';
                }
            }

            /**
             * One text link from the "da" list. Font size and colours are kept as strings exactly
             * as sent, so parsing any unit or colour format is left to the caller.
             */
            public static class TextListBean implements Serializable {
                @SerializedName("d10")
                private long textLinkStrategyId;
                @SerializedName("db")
                private String hoverColor;
                @SerializedName("dc")
                private String text;
                /**
                 * A String, so a value sent as "14px" or as 14 both arrive as text; Gson turns a
                 * JSON number into its string form here.
                 */
                @SerializedName("dd")
                private String fontSize;
                @SerializedName("de")
                private String fontColor;
                @SerializedName("df")
                private String targetUrl;
                @SerializedName("d11")
                private String textId;

                public String getFontColor() {
                    return fontColor;
                }

                public String getFontSize() {
                    return fontSize;
                }

                public String getHoverColor() {
                    return hoverColor;
                }

                public String getTargetUrl() {
                    return targetUrl;
                }

                public String getText() {
                    return text;
                }

                public String getTextId() {
                    return textId;
                }

                public long getTextLinkStrategyId() {
                    return textLinkStrategyId;
                }

                public void setFontColor(String fontColor) {
                    this.fontColor = fontColor;
                }

                public void setFontSize(String fontSize) {
                    this.fontSize = fontSize;
                }

                public void setHoverColor(String hoverColor) {
                    this.hoverColor = hoverColor;
                }

                public void setTargetUrl(String targetUrl) {
                    this.targetUrl = targetUrl;
                }

                public void setText(String text) {
                    this.text = text;
                }

                public void setTextId(String textId) {
                    this.textId = textId;
                }

                public void setTextLinkStrategyId(long textLinkStrategyId) {
                    this.textLinkStrategyId = textLinkStrategyId;
                }

                @Override
                public String toString() {
                    return "TextListBean{" +
                            "textLinkStrategyId=" + textLinkStrategyId +
                            ", hoverColor='" + hoverColor + '\'' +
                            ", text='" + text + '\'' +
                            ", fontSize='" + fontSize + '\'' +
                            ", fontColor='" + fontColor + '\'' +
                            ", targetUrl='" + targetUrl + '\'' +
                            ", textId='" + textId + '\'' +
                            '}';
                }
            }

            /**
             * An entry of the "h2" list. Nothing in the class records which binding case applies,
             * so whoever reads mContent and mUrl must know it from context.
             */
            public static class BindInstallAppInfo implements Serializable {
                /**
                 * 资源id
                 */
                @SerializedName("d10")
                private long resourceId;

                /**
                 * 非绑定创意::创意sid
                 * 绑定创意::app包名
                 */
                @SerializedName("hc")
                private String mContent;
                /**
                 * 非绑定创意::跳转地址
                 * 绑定创意::下载地址
                 */
                @SerializedName("hd")
                private String mUrl;

                public String getContent() {
                    return mContent;
                }

                public long getResourceId() {
                    return resourceId;
                }

                public String getUrl() {
                    return mUrl;
                }

                public void setContent(String mContent) {
                    this.mContent = mContent;
                }

                public void setResourceId(long resourceId) {
                    this.resourceId = resourceId;
                }

                public void setUrl(String mUrl) {
                    this.mUrl = mUrl;
                }

                /**
                 * Prints mContent and mUrl but leaves out resourceId.
                 */
                @Override
                public String toString() {
                    return "BindInstallAppInfo{" +
                            "mContent='" + mContent + '\'' +
                            ", mUrl='" + mUrl + '\'' +
                            '}';
                }
            }
        }
    }
}
