/*
 * Builds AdInfo records from GDT ad objects for a given AdSlot. For interstitial, express, reward
 * video, splash and banner ads, it reaches a JSONObject inside the SDK object by reading fields
 * through reflection along fixed name chains, then hands it to parseConfig, which maps JSON keys
 * onto AdInfo. Native unified data is read through its public getters instead. Every method
 * catches exceptions, prints the stack trace and returns null. It also returns null when a chain
 * does not end in a JSONObject. The request id comes from the slot's tracking data and is "" when
 * that data or its id is absent.
 */
package com.torvalia.gdt.parser;

import android.text.TextUtils;

import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.utils.AdvertParserHelper;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GdtAdParserImp implements GdtAdParser {

    @Override
    public AdInfo parseInteractionAD(AdSlot slot, UnifiedInterstitialAD interstitialAD) {
        // Null inputs return null before any reflection is attempted.
        if (slot == null || interstitialAD == null) {
            return null;
        }
        try {
            // Field a of the interstitial is read with getDeclaredFieldByParent; the remaining
            // names are then passed to getAccessibleObject as one path.
            Field field = AdvertParserHelper.getDeclaredFieldByParent(interstitialAD, "a");
            Object a = field.get(interstitialAD);
            a = AdvertParserHelper.getAccessibleObject(a, "a", "a", "d", "b", "a", "c", "I");
            // A null result or any other type falls through to the final return null.
            if (a instanceof JSONObject) {
                return parseConfig(slot, (JSONObject) a);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public AdInfo parseNativeExpressAD(AdSlot slot, NativeExpressADView expressADView) {
        if (slot == null || expressADView == null) {
            return null;
        }
        try {
            // The express view's whole chain, starting at b, is followed by getAccessibleObject in
            // one call.
            Object a = AdvertParserHelper.getAccessibleObject(expressADView, "b", "a", "ag", "b", "a", "c", "I");
            if (a instanceof JSONObject) {
                return parseConfig(slot, (JSONObject) a);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public AdInfo parseRenderAd(AdSlot slot, NativeUnifiedADData data) {
        try {
            List<String> imgsOfList;//三小图
            String txt;// 标题
            String desc;// 描述
            String buttonTxt;//按钮文案
            String appname;// app名称
            int appScore;//APP评分
            String pkgName; //包名
            String imgUrl; // 图标地址
            String advertiser_id; //广告主 id
            imgUrl = data.getIconUrl();
            buttonTxt = "";
            // Images are collected as the entries of getImgList followed by getImgUrl when it is
            // non-empty; for example, list [x, y] and image z give [x, y, z].
            imgsOfList = new ArrayList<>();
            if (data.getImgList() != null) {
                imgsOfList.addAll(data.getImgList());
            }
            if (!TextUtils.isEmpty(data.getImgUrl())) {
                imgsOfList.add(data.getImgUrl());
            }
            //标题
            txt = data.getTitle() == null ? "" : data.getTitle();
            desc = data.getDesc() == null ? "" : data.getDesc();
            //APP评分
            appScore = data.getAppScore();
            // The getters used here give no app name, package, advertiser or button text, so these
            // go into AdInfo as "".
            appname = "";
            pkgName = "";
            advertiser_id = "";
            // A null tracking object or a null request id both yield "".
            String requestId = slot.getTrackingData() == null ?
                    "" : slot.getTrackingData().getRequestId() == null ?
                    "" : slot.getTrackingData().getRequestId();
            return new AdInfo(requestId, advertiser_id, slot.getPtgSlotID(), slot.getStype(), slot.getCodeId(), "gdt", buttonTxt, imgUrl, imgsOfList, txt, desc, "", "", "", appname, "", pkgName, "", appScore);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public AdInfo parseRewardVideoAd(AdSlot slot, RewardVideoAD adEntity) {
        if (slot == null || adEntity == null) {
            return null;
        }
        try {
            // Follows field a, then a again, then l through getAccessibleObject, and finally field
            // I, which must hold the JSONObject.
            Field field = AdvertParserHelper.getDeclaredFieldByParent(adEntity, "a");
            Object a = field.get(adEntity);
            field = AdvertParserHelper.getDeclaredFieldByParent(a, "a");
            Object b = field.get(a);
            Object l = AdvertParserHelper.getAccessibleObject(b, "l");
            field = AdvertParserHelper.getDeclaredFieldByParent(l, "I");
            Object I = field.get(l);
            if (I instanceof JSONObject) {
                return parseConfig(slot, (JSONObject) I);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public AdInfo parseSplashAd(AdSlot slot, SplashAD splashAD) {
        if (slot == null || splashAD == null) {
            return null;
        }
        try {
            Field field = AdvertParserHelper.getDeclaredFieldByParent(splashAD, "a");
            Object a = field.get(splashAD);
            a = AdvertParserHelper.getAccessibleObject(a, "a", "a", "C");
            field = AdvertParserHelper.getDeclaredFieldByParent(a, "I");
            a = field.get(a);
            if (a instanceof JSONObject) {
                return parseConfig(slot, (JSONObject) a);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public AdInfo parseUnifiedBannerAd(AdSlot slot, UnifiedBannerView bannerView) {
        if (slot == null || bannerView == null) {
            return null;
        }
        try {
            // Unlike the other chains, the first field of the banner view is read with
            // getAccessibleField.
            Field field = AdvertParserHelper.getAccessibleField(bannerView, "a");
            Object a = field.get(bannerView);
            field = AdvertParserHelper.getDeclaredFieldByParent(a, "a");
            a = field.get(a);
            a = AdvertParserHelper.getAccessibleObject(a, "a", "a", "q");
            field = AdvertParserHelper.getDeclaredFieldByParent(a, "I");
            Object I = field.get(a);
            if (I instanceof JSONObject) {
                return parseConfig(slot, (JSONObject) I);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从广告数据 JSON 中解析出 AdInfo, 解析失败时返回 null
     */
    private static AdInfo parseConfig(AdSlot slot, JSONObject object) {
        try {
            String buttonTxt;//按钮文案
            String adImage;// 图片
            List<String> imgsOfList;//三小图
            String desc;// 描述
            String txt;// 标题
            String appname;// app名称
            String pkgUrl; //app下载地址
            String pkgName; //包名
            long advertiser_id; //广告主 id
            long appScore;//APP评分
            String ad_industry_id;
            // org.json optString returns "" for a missing key, so absent string fields become ""
            // and not null.
            buttonTxt = object.optString("button_txt");
            // Starts from img2; the first iconurl string found under ext.alist replaces it.
            adImage = object.optString("img2");
            imgsOfList = new ArrayList<>();
            String img = object.optString("img");
            String imgVideo = object.optString("video");
            // The image list keeps this order: img, video, then each non-empty img_list entry.
            // With img "p", video "" and img_list ["q", ""], the list is [p, q].
            if (!TextUtils.isEmpty(img)) {
                imgsOfList.add(img);
            }
            if (!TextUtils.isEmpty(imgVideo)) {
                //视频
                imgsOfList.add(imgVideo);
            }
            //处理三小图
            JSONArray imgListArray = object.optJSONArray("img_list");
            if (imgListArray != null) {
                for (int i = 0; i < imgListArray.length(); i++) {
                    // A JSONException from getString here ends the whole parse in the outer catch,
                    // which returns null.
                    String thinImg = imgListArray.getString(i);
                    if (!TextUtils.isEmpty(thinImg)) {
                        imgsOfList.add(thinImg);
                    }
                }
            }
            txt = object.optString("txt");
            desc = object.optString("desc");
            //广告主名称
            String advertiser_name = object.optString("corporation_name");
            final String target_type = object.optString("rl");
            //自定义跳转协议url
            String customizedInvokeUrl = object.optString("customized_invoke_url");
            appname = object.optString("appname");
            // Kept as a decimal string, "-1" when the key is missing or not a number.
            ad_industry_id = String.valueOf(object.optLong("ad_industry_id", -1));
            JSONObject ext = object.optJSONObject("ext");
            if (ext != null) {
                JSONObject alist = ext.optJSONObject("alist");
                if (alist != null) {
                    // Iteration stops at the first child whose aid object has a String iconurl;
                    // which child comes first follows the JSONObject's key order.
                    Iterator<String> iterator = alist.keys();
                    while (iterator.hasNext()) {
                        Object childObject = alist.opt(iterator.next());
                        if (childObject instanceof JSONObject) {
                            Object aiObj = ((JSONObject) childObject).opt("aid");
                            if (aiObj instanceof JSONObject) {
                                Object urlObj = ((JSONObject) aiObj).opt("iconurl");
                                if (urlObj instanceof String) {
                                    adImage = (String) urlObj;
                                    break;
                                }
                            }
                        }
                    }
                }

                // The top-level appname takes precedence; the value from ext is used only when it
                // is empty.
                if (TextUtils.isEmpty(appname)) {
                    appname = ext.optString("appname");
                }
                pkgUrl = ext.optString("pkgurl");
                pkgName = ext.optString("packagename");
                // packagename is tried first and pkg_name only when it is empty.
                if (TextUtils.isEmpty(pkgName)) {
                    pkgName = ext.optString("pkg_name");
                }
            } else {
                // Without ext, pkgUrl and pkgName stay null, while every other missing string is
                // "".
                pkgUrl = null;
                pkgName = null;
            }
            // optLong gives 0 when appscore or advertiser_id is missing.
            appScore = object.optLong("appscore");
            //广告主 id
            advertiser_id = object.optLong("advertiser_id");
            String requestId = slot.getTrackingData() == null ?
                    "" : slot.getTrackingData().getRequestId() == null ?
                    "" : slot.getTrackingData().getRequestId();
            // An advertiser id of 0, which is also what a missing key gives, becomes ""; any other
            // id becomes its decimal string, for example 12345 gives "12345".
            return new AdInfo(requestId, advertiser_id == 0 ? "" : String.valueOf(advertiser_id), slot.getPtgSlotID(), slot.getStype(), slot.getCodeId(), "gdt",
                    buttonTxt, adImage, imgsOfList, txt, desc, advertiser_name, target_type, customizedInvokeUrl, appname, pkgUrl, pkgName, ad_industry_id, appScore);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
