/*
 * Builds AdInfo records from ad objects of the bytedance open ad SDK (express, reward video and
 * splash ads) by reading their fields by name through AdvertParserHelper and java.lang.reflect,
 * and by parsing JSON held in those fields. Each parse method takes request id, slot ids and code
 * id from the AdSlot, tags the record "tt", and fills the rest from the ad. The interaction and
 * reward methods first try a JSON path unwrapped by getParamsJsonObject and only then walk a
 * field-by-field path. The banner method retries through parseTTNativeExpressAd when its own
 * lookup fails. The other methods print any exception and return null, as they do for null input
 * or a missing required field.
 */
package com.torvalia.tt.parser;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.utils.AdvertParserHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class has no fields, so calls share no state; each method builds its result from locals only
 * and can be called in any order.
 */
public class TTAdParserImp implements TTAdParser {


    /**
     * Returns the "material_meta" object nested under "open_ad_sdk_download_extra", or null when
     * obj is null or either key is absent or not an object; for example
     * {"open_ad_sdk_download_extra":{"material_meta":{"title":"X"}}} yields {"title":"X"}, while
     * {"open_ad_sdk_download_extra":"x"} yields null.
     */
    private JSONObject getParamsJsonObject(JSONObject obj) {
        if (obj != null) {
            JSONObject extraObj = obj.optJSONObject("open_ad_sdk_download_extra");
            if (extraObj != null) {
                return extraObj.optJSONObject("material_meta");
            }
        }
        return null;
    }

    /**
     * Merges three lookups: an ad id from a JSON string under the names "c","v", image and video
     * URL strings from "a" and "b" of the object under "c","s", and text, icon, image list and app
     * details from "creative" in the JSONObject under "a","b","J","c". Only that last lookup
     * decides success; when it gives no JSONObject, or any step throws, the method hands the same
     * ad to parseTTNativeExpressAd. A null slot or ad returns null with no retry.
     */
    @Override
    public AdInfo parseTTBannerAd(AdSlot adSlot, TTNativeExpressAd tTNativeExpressAd) {
        if (adSlot != null && tTNativeExpressAd != null) {
            try {

                // Starts empty so AdInfo gets an empty list, not null, when there is no "image"
                // array.
                List<String> urlList = new ArrayList<>();
                String adId = null;
                String imgUrl = null;
                String videoUrl = null;

                // dyApi
                Object dyApiObj = AdvertParserHelper.getAccessibleObject(tTNativeExpressAd, "c", "v");
                // Only a String is parsed; malformed JSON throws JSONException, which jumps to the
                // catch and then to the fallback, and optString gives "" when "ad_id" is absent.
                if (dyApiObj instanceof String) {
                    JSONObject dyObj = new JSONObject((String)dyApiObj);
                    adId = dyObj.optString("ad_id");
                }

                // material
                Object materialObj = AdvertParserHelper.getAccessibleObject(tTNativeExpressAd, "c", "s");
                // Each of "a" and "b" is kept only when it is a String; any other value leaves the
                // URL null.
                if (materialObj != null) {
                    Object a = AdvertParserHelper.getAccessibleObject(materialObj, "a");
                    if (a instanceof String) {
                        imgUrl = (String) a;
                    }

                    Object b = AdvertParserHelper.getAccessibleObject(materialObj, "b");
                    if (b instanceof String) {
                        videoUrl = (String) b;
                    }
                }

                // jsonObj
                Object jsonObjObj = AdvertParserHelper.getAccessibleObject(tTNativeExpressAd, "a", "b", "J", "c");
                // This check gates the return below: without a JSONObject here the earlier ad id
                // and URLs are dropped and the fallback parser runs instead.
                if (jsonObjObj instanceof JSONObject) {
                    JSONObject jsonObj = (JSONObject) jsonObjObj;
                    JSONObject creativeObj = jsonObj.optJSONObject("creative");
                    String btnText = null;
                    String imgSrc = null;
                    String title = null;
                    String content = null;
                    String source = null;

                    String applicationName = null;
                    String downloadUrl = null;
                    String packageName = null;
                    long fileSize = -1;
                    // With no "creative" object the AdInfo is still built, with null text fields,
                    // an empty image list and a size of -1.
                    if (creativeObj != null) {
                        btnText = creativeObj.optString("button_text");
                        imgSrc = creativeObj.optString("icon");
                        title = creativeObj.optString("title");
                        content = creativeObj.optString("description");
                        source = creativeObj.optString("source");
                        JSONArray imgArray = creativeObj.optJSONArray("image");
                        if (imgArray != null) {
                            int length = imgArray.length();
                            // Every entry that is an object adds its "url", even an empty one,
                            // since optString yields ""; non-object entries are skipped, so
                            // [{"url":"u1"},{},5] gives ["u1",""].
                            for (int i = 0; i < length; ++i) {
                                JSONObject imgObj = imgArray.optJSONObject(i);
                                if (imgObj != null) {
                                    urlList.add(imgObj.optString("url"));
                                }
                            }
                        }

                        JSONObject appObj = creativeObj.optJSONObject("app");
                        if (appObj != null) {
                            applicationName = appObj.optString("app_name");
                            downloadUrl = appObj.optString("download_url");
                            packageName = appObj.optString("package_name");
                            // optLong returns the -1 fallback when "score" is absent or cannot be
                            // read as a number.
                            fileSize = appObj.optLong("score", -1);
                        }
                    }

                    // A null from getTrackingData() would throw here; the catch then sends the ad
                    // to the fallback parser.
                    return new AdInfo(adSlot.getTrackingData().getRequestId(), adId, adSlot.getPtgSlotID(), adSlot.getStype(), adSlot.getCodeId(), "tt",
                            btnText, imgSrc, urlList, title,
                            content, source, videoUrl, imgUrl, applicationName, downloadUrl, packageName, "", fileSize);
                }

            } catch (Exception e) {
                // The failure is only printed; control goes on to the fallback call below rather
                // than returning null.
                e.printStackTrace();
            }
            // Reached both when the creative lookup gave no JSONObject and after any exception
            // above.
            return parseTTNativeExpressAd(adSlot, tTNativeExpressAd);
        }
      // Only a null slot or a null ad ends here.
      return null;
    }


    /**
     * Finds field "c" with getDeclaredFieldByParent, reads it, and takes strings "n","m","o","e",
     * the list "i" and the values "v", "ap" and "s" from the object it holds. Unlike the
     * interaction method there is no JSON path first. Null input, a missing field, a null value or
     * any exception returns null.
     */
    @Override
    public AdInfo parseTTDrawExpressAd(AdSlot adSlot, TTNativeExpressAd tTNativeExpressAd) {
        try {
            // The null checks sit inside the try, so a null argument and a failure both reach the
            // same final return null.
            if (adSlot != null && tTNativeExpressAd != null) {

                List<String> urlList = new ArrayList<>();
                String btnText = null;
                String title = null;
                String description = null;
                String source = null;

                String adId = null;
                String applicationName = null;
                String packNameId = null;
                String sourceName = null;

                Field field = AdvertParserHelper.getDeclaredFieldByParent(tTNativeExpressAd, "c");
                // Without this field nothing else can be read, so parsing stops at once.
                if (field == null) {
                    return  null;
                }
                // setAccessible lets field.get read the value whatever its access modifier; a
                // refusal throws and the catch returns null.
                field.setAccessible(true);
                Object creativeDataObj = field.get(tTNativeExpressAd);
                if (creativeDataObj != null) {

                    title = AdvertParserHelper.getAccessibleFieldString(creativeDataObj, "n");
                    description = AdvertParserHelper.getAccessibleFieldString(creativeDataObj, "m");
                    btnText = AdvertParserHelper.getAccessibleFieldString(creativeDataObj, "o");
                    source = AdvertParserHelper.getAccessibleFieldString(creativeDataObj, "e");


                    Object imageObj = AdvertParserHelper.getAccessibleObject(creativeDataObj, "i");
                    // Each non-null item adds the toString of its "a" value; null items and null
                    // values are skipped, so the list can be shorter than the source list.
                    if (imageObj instanceof List) {
                        List<Object> imageList = (List<Object>) imageObj;
                        for (int i = 0, length = imageList.size(); i < length; ++i) {
                            Object createImageObj = imageList.get(i);
                            if (createImageObj != null) {
                                Object urlObj = AdvertParserHelper.getAccessibleObject(createImageObj, "a");
                                if (urlObj != null) {
                                    urlList.add(urlObj.toString());
                                }
                            }
                        }
                    }

                    // "f" and "g" are appended after the image URLs, so the list holds images
                    // first and then these two. "h" replaces source only when "e" gave null or an
                    // empty string.
                    Object videoObj = AdvertParserHelper.getAccessibleObject(creativeDataObj, "v");
                    if (videoObj != null) {
                        Object url = AdvertParserHelper.getAccessibleObject(videoObj, "f");
                        if (url != null) {
                            urlList.add(url.toString());
                        }
                        url = AdvertParserHelper.getAccessibleObject(videoObj, "g");
                        if (url != null) {
                            urlList.add(url.toString());
                        }
                        if (TextUtils.isEmpty(source)) {
                            url = AdvertParserHelper.getAccessibleObject(videoObj, "h");
                            if (url != null) {
                                source = url.toString();
                            }
                        }
                    }

                    // Only a String value is parsed for "ad_id"; any other value leaves adId null,
                    // and malformed JSON throws so the method returns null.
                    Object adObj = AdvertParserHelper.getAccessibleObject(creativeDataObj, "v");
                    if (adObj instanceof String) {
                        String adStr = (String) adObj;
                        JSONObject dyObj = new JSONObject(adStr);
                        adId = dyObj.optString("ad_id");
                    }

                    // A String here is parsed as JSON for "app_name" and "package_name"; any other
                    // value leaves both null.
                    Object appObj = AdvertParserHelper.getAccessibleObject(creativeDataObj, "ap");
                    if (appObj instanceof String) {
                        String appStr = (String) appObj;
                        JSONObject appDataObj = new JSONObject(appStr);
                        applicationName = appDataObj.optString("app_name");
                        packNameId = appDataObj.optString("package_name");
                    }

                    // "a" becomes sourceName. "b" fills source only when it is still null, so an
                    // empty string from "e" or "h" counts as set here and is kept.
                    Object sObj = AdvertParserHelper.getAccessibleObject(creativeDataObj, "s");
                    if (sObj != null) {
                        Object a = AdvertParserHelper.getAccessibleObject(sObj, "a");
                        if (a instanceof String) {
                            sourceName = (String) a;
                        }
                        Object b = AdvertParserHelper.getAccessibleObject(sObj, "b");
                        if (source == null && b instanceof String) {
                            source = (String) b;
                        }
                    }

                    // Passes null for the icon, for the field after description, for the download
                    // URL and for the field after the package name, plus -1 as size; source and
                    // sourceName take the slots where parseTTBannerAd passes its video and image
                    // URLs.
                    return new AdInfo(adSlot.getTrackingData().getRequestId(), adId, adSlot.getPtgSlotID(), adSlot.getStype(), adSlot.getCodeId(), "tt",
                            btnText, null, urlList, title,
                            description, null, source, sourceName, applicationName, null, packNameId, null, -1);
                }
            }
        } catch (Exception e) {
            // Any reflection, cast or JSON failure is printed and the method returns null.
            e.printStackTrace();
        }
        // Reached on null input, on a null field value and after any exception.
        return null;
    }


    /**
     * First looks for a JSONObject under the names "h","q","j", unwraps it with
     * getParamsJsonObject and returns from that path. Otherwise it reads the object under "c"
     * field by field, as parseTTDrawExpressAd does. It returns null when neither path yields, on
     * null input, or after any exception.
     */
    @Override
    public AdInfo parseTTInteractionExpressAd(AdSlot adSlot, TTNativeExpressAd tTNativeExpressAd) {
        if (adSlot != null && tTNativeExpressAd != null) {
            try {

                List<String> urlList = new ArrayList<>();
                String adId = null;
                String applicationName = null;
                String packNameId = null;
                String source = null;
                Object dyApiObj = AdvertParserHelper.getAccessibleObject(tTNativeExpressAd, "h", "q", "j");
                if (dyApiObj instanceof JSONObject) {
                    JSONObject dyApiJson = (JSONObject) dyApiObj;
                    JSONObject materialMeta = getParamsJsonObject(dyApiJson);

                    // optString returns "" for missing keys, so on this path title, description
                    // and button text are never null.
                    String title = materialMeta.optString("title");
                    String content = materialMeta.optString("description");
                    String btnText = materialMeta.optString("button_text");
                    // No key is read into fileSize on this path, so it always passes -1.
                    long fileSize = -1;

                    JSONObject appObj = materialMeta.optJSONObject("app");
                    String applicationPackage = null;
                    String downloadUrl = null;
                    if (appObj != null) {
                        applicationName = appObj.optString("app_name");
                        applicationPackage = appObj.optString("package_name");
                        downloadUrl = appObj.optString("download_url");
                    }

                    // The deep link is taken from "deep_link"."deeplink_url" only when "deep_link"
                    // is an object; otherwise it stays null.
                    String macroUrl = null;
                    JSONObject macroUrlObj = materialMeta.optJSONObject("deep_link");
                    if (macroUrlObj != null) {
                        macroUrl = macroUrlObj.optString("deeplink_url");
                    }

                    // Passed where parseTTBannerAd passes its video URL, with macroUrl in the
                    // image URL slot.
                    String landId = materialMeta.optString("target_url");

                    String imgSrc = null;
                    // Here "icon" is an object whose "url" is used; in the banner path "icon" is
                    // read as a plain string from "creative".
                    JSONObject imgSrcObj = materialMeta.optJSONObject("icon");
                    if (imgSrcObj != null) {
                        imgSrc = imgSrcObj.optString("url");
                    }

                    JSONArray imgArray = materialMeta.optJSONArray("image");
                    if (imgArray != null) {
                        int length = imgArray.length();
                        // Unlike the banner loop, empty URLs are skipped, so
                        // [{"url":""},{"url":"u2"}] gives ["u2"].
                        for (int i = 0; i < length; ++i) {
                            JSONObject imgObj = imgArray.optJSONObject(i);
                            if (imgObj != null) {
                                String imgUrl = imgObj.optString("url");
                                if (!TextUtils.isEmpty(imgUrl)) {
                                    urlList.add(imgUrl);
                                }
                            }
                        }
                    }

                    // A non-empty video URL is appended after the images, so urlList mixes image
                    // and video URLs.
                    JSONObject videoObj = materialMeta.optJSONObject("video");
                    if (videoObj != null) {
                        String videoUrl = videoObj.optString("video_url");
                        if (!TextUtils.isEmpty(videoUrl)) {
                            urlList.add(videoUrl);
                        }
                    }

                    // The ad id comes straight from material_meta, not from a separate JSON
                    // string.
                    adId = materialMeta.optString("ad_id");

                    return new AdInfo(adSlot.getTrackingData().getRequestId(), adId, adSlot.getPtgSlotID(), adSlot.getStype(), adSlot.getCodeId(), "tt",
                            btnText, imgSrc, urlList, title,
                            content, null, landId, macroUrl, applicationName, downloadUrl, applicationPackage, null, fileSize);
                }

                // Reached only when the first lookup gave no JSONObject; the JSON branch always
                // returns, so urlList, adId and the other shared locals are still empty or null
                // here.
                Object creativeDataObj = AdvertParserHelper.getAccessibleObject(tTNativeExpressAd, "c");
                if (creativeDataObj != null) {
                    String title = AdvertParserHelper.getAccessibleFieldString(creativeDataObj, "n");
                    String description = AdvertParserHelper.getAccessibleFieldString(creativeDataObj, "m");

                    String btnText = AdvertParserHelper.getAccessibleFieldString(creativeDataObj, "o");
                    // Written into the outer source variable so the "h" and "b" fallbacks below
                    // can fill it.
                    source = AdvertParserHelper.getAccessibleFieldString(creativeDataObj, "e");


                    Object imageObj = AdvertParserHelper.getAccessibleObject(creativeDataObj, "i");
                    if (imageObj instanceof List) {
                        List<Object> imageList = (List<Object>) imageObj;
                        for (int i = 0, length = imageList.size(); i < length; ++i) {
                            Object createImageObj = imageList.get(i);
                            if (createImageObj != null) {
                                Object urlObj = AdvertParserHelper.getAccessibleObject(createImageObj, "a");
                                if (urlObj != null) {
                                    urlList.add(urlObj.toString());
                                }
                            }
                        }
                    }

                    // "f" and "g" follow the image URLs in the list; "h" fills source only when
                    // "e" gave null or an empty string.
                    Object videoObj = AdvertParserHelper.getAccessibleObject(creativeDataObj, "v");
                    if (videoObj != null) {
                        Object url = AdvertParserHelper.getAccessibleObject(videoObj, "f");
                        if (url != null) {
                            urlList.add(url.toString());
                        }
                        url = AdvertParserHelper.getAccessibleObject(videoObj, "g");
                        if (url != null) {
                            urlList.add(url.toString());
                        }
                        if (TextUtils.isEmpty(source)) {
                            url = AdvertParserHelper.getAccessibleObject(videoObj, "h");
                            if (url != null) {
                                source = url.toString();
                            }
                        }
                    }

                    // Only a String is parsed for "ad_id"; malformed JSON throws and the method
                    // returns null.
                    Object adObj = AdvertParserHelper.getAccessibleObject(creativeDataObj, "v");
                    if (adObj instanceof String) {
                        String adStr = (String) adObj;
                        JSONObject dyObj = new JSONObject(adStr);
                        adId = dyObj.optString("ad_id");
                    }

                    // A String here is parsed as JSON for the app name and package name.
                    Object appObj = AdvertParserHelper.getAccessibleObject(creativeDataObj, "ap");
                    if (appObj instanceof String) {
                        String appStr = (String) appObj;
                        JSONObject appDataObj = new JSONObject(appStr);
                        applicationName = appDataObj.optString("app_name");
                        packNameId = appDataObj.optString("package_name");
                    }

                    String sourceName = null;
                    // "a" becomes sourceName; "b" fills source only while it is still null, so an
                    // empty string is kept.
                    Object sObj = AdvertParserHelper.getAccessibleObject(creativeDataObj, "s");
                    if (sObj != null) {
                        Object a = AdvertParserHelper.getAccessibleObject(sObj, "a");
                        if (a instanceof String) {
                            sourceName = (String) a;
                        }
                        Object b = AdvertParserHelper.getAccessibleObject(sObj, "b");
                        if (source == null && b instanceof String) {
                            source = (String) b;
                        }
                    }

                    // Same slot layout as the return in parseTTDrawExpressAd.
                    return new AdInfo(adSlot.getTrackingData().getRequestId(), adId, adSlot.getPtgSlotID(), adSlot.getStype(), adSlot.getCodeId(), "tt",
                            btnText, null, urlList, title,
                            description, null, source, sourceName, applicationName, null, packNameId, null, -1);
                }
            } catch (Exception e) {
                // The exception is printed and the method falls through to return null.
                e.printStackTrace();
            }
        }
        return null;
    }



    /**
     * Reads the object in field "c" for two strings of its nested "s" object (fields "a" and "b")
     * and for an ad id parsed from its "v" JSON string. It then follows fields "a", "J" and "c" to
     * a JSONObject whose "creative" entry supplies the text, icon, image list and app details.
     * Null input, a null "c" or "a" field, or an exception returns null. Otherwise an AdInfo is
     * always returned, even when the creative JSON is not found.
     */
    @Override
    public AdInfo parseTTNativeExpressAd(AdSlot adSlot, TTNativeExpressAd tTNativeExpressAd) {
        try {
            if (adSlot != null && tTNativeExpressAd != null) {

                // dynamic_creative / share_info
                String geckoId = null;
                String projectId = null;
                String adId = null;
                Field dynamicField = AdvertParserHelper.getAccessibleField(tTNativeExpressAd, "c");
                if (dynamicField == null) {
                    // A missing field ends parsing; a field that exists but holds null does not,
                    // and the method goes on to the creative lookup.
                    return  null;
                }
                dynamicField.setAccessible(true);
                Object dynamicObj = dynamicField.get(tTNativeExpressAd);
                if (dynamicObj != null) {
                    Field shareInfoField = AdvertParserHelper.getAccessibleField(dynamicObj, "s");
                    if (shareInfoField != null) {
                        // failures here are logged and parsing continues
                        try {
                            shareInfoField.setAccessible(true);
                            Object shareInfoObj = shareInfoField.get(dynamicObj);
                            if (shareInfoObj != null) {
                                Field geckField = AdvertParserHelper.getAccessibleField(shareInfoObj, "a");
                                if (geckField != null) {
                                    geckField.setAccessible(true);
                                    geckoId  = (String) geckField.get(shareInfoObj);
                                }
                                Field projectField = AdvertParserHelper.getAccessibleField(shareInfoObj, "b");
                                if (projectField != null) {
                                    projectField.setAccessible(true);
                                    projectId = (String) projectField.get(shareInfoObj);
                                }
                            }
                            // When the value itself is a String it is used whole as projectId,
                            // replacing anything read from "b".
                            if (shareInfoObj instanceof String) {
                                projectId = (String)shareInfoObj;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Unlike the share info step, malformed JSON here is not caught locally, so it
                    // reaches the outer catch and the method returns null.
                    Object adInfo = AdvertParserHelper.getAccessibleObject(dynamicObj, "v");
                    if (adInfo instanceof String) {
                        String adInfoStr = (String) adInfo;
                        JSONObject jsonObject = new JSONObject(adInfoStr);
                        adId = jsonObject.optString("ad_id");
                    }
                }

                // param_obj
                Field imageField = AdvertParserHelper.getAccessibleField(tTNativeExpressAd, "a");
                if (imageField == null) {
                    // A missing field ends parsing even when the ad id was already found.
                    return  null;
                }
                imageField.setAccessible(true);
                Object imageObj = imageField.get(tTNativeExpressAd);

                JSONObject creativeObj = null;

                // A null value at either step leaves creativeObj null, and the AdInfo is built
                // with null text fields and an empty image list.
                if (imageObj != null) {

                    Field imgInfoField = AdvertParserHelper.getAccessibleField(imageObj, "J");
                    imgInfoField.setAccessible(true);
                    imageObj = imgInfoField.get(imageObj);
                    if (imageObj != null) {
                        Field createJosnField = AdvertParserHelper.getAccessibleField(imageObj, "c");
                        createJosnField.setAccessible(true);
                        Object createJsonObj = createJosnField.get(imageObj);
                        if (createJsonObj instanceof JSONObject) {
                            creativeObj = (JSONObject) createJsonObj;
                        }
                    }
                }
                String title = null;
                String content = null;
                String createSource = null;
                String btnText = null;
                String imgSrc = null;

                String applicationName = null;
                String downloadUrl = null;
                String packageId = null;
                long fileSize = -1;
                List<String> imgList = new ArrayList<>();

                if (creativeObj != null) {
                    // Same "creative" layout as parseTTBannerAd reads, including its "icon" string
                    // and "score" size.
                    JSONObject jsonObj = creativeObj.optJSONObject("creative");
                    if (jsonObj != null) {
                        btnText = jsonObj.optString("button_text");
                        imgSrc = jsonObj.optString("icon");

                        title = jsonObj.optString("title");
                        content = jsonObj.optString("description");
                        createSource = jsonObj.optString("source");
                        JSONArray imgArray = jsonObj.optJSONArray("image");
                        if (imgArray != null) {
                            int length = imgArray.length();
                            // As in the banner path, every object entry adds its "url", even when
                            // it is "".
                            for (int i = 0; i < length; ++i) {
                                JSONObject imgObj = imgArray.optJSONObject(i);
                                if (imgObj != null) {
                                    imgList.add(imgObj.optString("url"));
                                }
                            }
                        }

                        JSONObject appObj = jsonObj.optJSONObject("app");
                        if (appObj != null) {
                            applicationName = appObj.optString("app_name");
                            downloadUrl = appObj.optString("download_url");
                            packageId = appObj.optString("package_name");
                            // Falls back to -1 when "score" is absent or not numeric.
                            fileSize = appObj.optLong( "score", -1);
                        }
                    }
                }

                // projectId and geckoId take the slots where parseTTBannerAd passes its video and
                // image URLs; "" goes after the package name as there.
                return new AdInfo(adSlot.getTrackingData().getRequestId(), adId, adSlot.getPtgSlotID(), adSlot.getStype(), adSlot.getCodeId(), "tt",
                        btnText, imgSrc, imgList, title,
                        content, createSource, projectId, geckoId, applicationName, downloadUrl, packageId, "", fileSize);
            }
        } catch (Exception e) {
            // Caught failures print and end in null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Tries the JSONObject under the names "h","q","j" first, unwrapped through
     * getParamsJsonObject, and returns from that path when it is present. Otherwise it reads the
     * object in "b" field by field. It returns null when "b" is null too, on null input, or after
     * any exception.
     */
    @Override
    public AdInfo parseTTRewardVideoAd(AdSlot adSlot, TTRewardVideoAd tTRewardVideoAd) {
        try {
            if (adSlot != null && tTRewardVideoAd != null) {

                String adId = null;
                String applicationName = null;
                String packageId = null;

                List<String> imgList = new ArrayList<>();

                String btnText = null;
                String title = null;
                String content = null;
                String sourceName = null;
                String createSource = null;

                // dynamic_creative / share_info
                Object dynamicObj = AdvertParserHelper.getAccessibleObject(tTRewardVideoAd, "h", "q", "j");
                if (dynamicObj instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) dynamicObj;
                    JSONObject materialMeta = getParamsJsonObject(jsonObject);

                    // optString gives "" for missing keys, so these text fields are never null on
                    // this path.
                    title = materialMeta.optString("title");
                    content = materialMeta.optString("description");
                    btnText = materialMeta.optString("button_text");

                    // "target_url" takes the slot where the banner path passes its video URL;
                    // macroUrl takes the image URL slot.
                    String landId = materialMeta.optString("target_url");
                    adId = materialMeta.optString("ad_id");

                    // Nothing is read into fileSize, so this path always passes -1.
                    long fileSize = -1;

                    JSONObject appObj = materialMeta.optJSONObject("app");
                    String downUrl = null;
                    if (appObj != null) {
                        applicationName = appObj.optString("app_name");
                        packageId = appObj.optString("package_name");
                        downUrl = appObj.optString("download_url");
                    }

                    String macroUrl = null;
                    // The deep link is set only when "deep_link" is an object holding
                    // "deeplink_url".
                    JSONObject macroUrlObj = materialMeta.optJSONObject("deep_link");
                    if (macroUrlObj != null) {
                        macroUrl = macroUrlObj.optString("deeplink_url");
                    }

                    String imgSrc = null;
                    // "icon" is read as an object with a "url", as in the interaction path.
                    JSONObject imgSrcObj = materialMeta.optJSONObject("icon");
                    if (imgSrcObj != null) {
                        imgSrc = imgSrcObj.optString("url");
                    }

                    JSONArray imgArray = materialMeta.optJSONArray("image");
                    if (imgArray != null) {
                        int length = imgArray.length();
                        for (int i = 0; i < length; ++i) {
                            // Only non-empty URLs are kept; non-object entries are skipped.
                            JSONObject imgObj = imgArray.optJSONObject(i);
                            if (imgObj != null) {
                                String imgUrl = imgObj.optString("url");
                                if (!TextUtils.isEmpty(imgUrl)) {
                                    imgList.add(imgUrl);
                                }
                            }
                        }
                    }


                    // The video URL is appended to imgList, so the list mixes images and video
                    // after all images.
                    JSONObject videoObj = materialMeta.optJSONObject("video");
                    if (videoObj != null) {
                        String videoUrl = videoObj.optString("video_url");
                        if (!TextUtils.isEmpty(videoUrl)) {
                            imgList.add(videoUrl);
                        }
                    }

                    return new AdInfo(adSlot.getTrackingData().getRequestId(), adId, adSlot.getPtgSlotID(), adSlot.getStype(), adSlot.getCodeId(), "tt",
                            btnText, imgSrc, imgList, title,
                            content, null, landId, macroUrl, applicationName, downUrl, packageId, null, fileSize);
                }

                // Reached only when the first lookup gave no JSONObject; every field-path local is
                // still null or empty here.
                Object adObj = AdvertParserHelper.getAccessibleObject(tTRewardVideoAd, "b");
                if (adObj != null) {
                    title = AdvertParserHelper.getAccessibleFieldString(adObj, "n");
                    content = AdvertParserHelper.getAccessibleFieldString(adObj, "m");
                    btnText = AdvertParserHelper.getAccessibleFieldString(adObj, "o");

                    createSource = AdvertParserHelper.getAccessibleFieldString(adObj, "e");
                    Object imageObj = AdvertParserHelper.getAccessibleObject(adObj, "i");
                    if (imageObj instanceof List) {
                        List<Object> imageList = (List<Object>) imageObj;

                        // Each non-null item adds the toString of its "a" value; null items and
                        // null values are skipped.
                        for (int i = 0, size = imageList.size(); i < size; ++i) {
                            Object itemObj = imageList.get(i);
                            if (itemObj != null) {
                                Object urlObj = AdvertParserHelper.getAccessibleObject(itemObj, "a");
                                if (urlObj != null) {
                                    imgList.add(urlObj.toString());
                                }
                            }
                        }
                    }

                    // Only a String is parsed for "ad_id"; malformed JSON throws and the method
                    // returns null.
                    Object jsonObj = AdvertParserHelper.getAccessibleObject(adObj, "v");
                    if (jsonObj instanceof String) {
                        JSONObject jsonObject = new JSONObject((String)jsonObj);
                        adId = jsonObject.optString("ad_id");
                    }

                    Object sObj = AdvertParserHelper.getAccessibleObject(adObj, "s");
                    if (sObj != null) {
                        Object a = AdvertParserHelper.getAccessibleObject(sObj, "a");
                        if (a instanceof String) {
                            sourceName = (String) a;
                        }
                        Object b = AdvertParserHelper.getAccessibleObject(sObj, "b");
                        // TextUtils.isEmpty lets "b" replace an empty string too: createSource ""
                        // with "b" = "x" becomes "x", unlike the null-only check in the express
                        // paths.
                        if (TextUtils.isEmpty(createSource) && b instanceof String) {
                            createSource = (String) b;
                        }
                    }

                    // A String is parsed as JSON for "app_name" and "package_name"; other values
                    // leave both null.
                    Object ap = AdvertParserHelper.getAccessibleObject(adObj, "ap");
                    if (ap instanceof String) {
                        String data = (String) ap;
                        JSONObject object = new JSONObject(data);
                        applicationName = object.optString("app_name");
                        packageId = object.optString("package_name");
                    }

                    // Same slot layout as the field-path returns of the express methods: null
                    // icon, createSource and sourceName in the two URL slots, and -1 as size.
                    return new AdInfo(adSlot.getTrackingData().getRequestId(), adId, adSlot.getPtgSlotID(), adSlot.getStype(), adSlot.getCodeId(), "tt",
                            btnText, null, imgList, title,
                            content, null, createSource, sourceName, applicationName, null, packageId, null, -1);
                }
            }
        } catch (Exception e) {
            // The exception is printed and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the object in field "e" of the splash ad and takes from it: strings "n","m","o","u";
     * two creative URLs from "ao", backed up by "q"; anField from "q"; app name and package from
     * "s"; image URLs from the list "i"; and an ad id from the "v" JSON string. There is no
     * JSON-first path. Null input, a missing field, a null value or any exception returns null.
     */
    @Override
    public AdInfo parseTTSplashAd(AdSlot adSlot, TTSplashAd tTSplashAd) {
        try {
            if (adSlot != null && tTSplashAd != null) {

                List<String> imgUrlList = new ArrayList<>();
                String title = null;
                String content = null;

                String btnText = null;
                String createSource = null;
                String createrImgUrl = null;
                String createrVideoUrl = null;

                String vdField = null;
                String applicationName = null;
                String packageId = null;

                String anField = null;

                Field field = AdvertParserHelper.getAccessibleField(tTSplashAd, "e");
                if (field == null) {
                    // Without this field nothing else can be read, so parsing stops.
                    return  null;
                }

                Object adObj = field.get(tTSplashAd);
                if (adObj != null) {

                    title = AdvertParserHelper.getAccessibleFieldString(adObj, "n");
                    content = AdvertParserHelper.getAccessibleFieldString(adObj, "m");
                    btnText = AdvertParserHelper.getAccessibleFieldString(adObj, "o");
                    createSource = AdvertParserHelper.getAccessibleFieldString(adObj, "u");

                    Object aoObj = AdvertParserHelper.getAccessibleObject(adObj, "ao");
                    if (aoObj != null) {
                        // "f" fills the creative image URL and "e" the video URL, each only when
                        // the value is a String.
                        Object object = AdvertParserHelper.getAccessibleObject(aoObj, "f");
                        if (object instanceof  String) {
                            createrImgUrl = (String) object;
                        }
                        object = AdvertParserHelper.getAccessibleObject(aoObj, "e");
                        if (object instanceof String) {
                            createrVideoUrl = (String) object;
                        }
                    }

                    Object qObj = AdvertParserHelper.getAccessibleObject(adObj, "q");
                    // "q" is consulted for a URL only when "ao" left it null or empty, so "ao"
                    // takes precedence; "a" below is read from "q" whatever "ao" held.
                    if (TextUtils.isEmpty(createrImgUrl)) {
                        Object obj = AdvertParserHelper.getAccessibleObject(qObj, "b");
                        if (obj instanceof String) {
                            createrImgUrl = (String) obj;
                        }
                    }
                    if (TextUtils.isEmpty(createrVideoUrl)) {
                        Object obj = AdvertParserHelper.getAccessibleObject(qObj, "c");
                        if (obj instanceof String) {
                            createrVideoUrl = (String) obj;
                        }
                    }
                    Object obj = AdvertParserHelper.getAccessibleObject(qObj, "a");
                    if (obj instanceof String) {
                        anField = (String) obj;
                    }

                    // The casts to String throw ClassCastException on any other type; the outer
                    // catch then ends the method with null.
                    Field sField = AdvertParserHelper.getAccessibleField(adObj, "s");
                    if (sField != null) {
                        Object ssObj = sField.get(adObj);
                        if (ssObj != null) {
                            field = AdvertParserHelper.getAccessibleField(ssObj, "a");
                            if (field != null) {
                                applicationName = (String) field.get(ssObj);
                            }
                            field = AdvertParserHelper.getAccessibleField(ssObj, "b");
                            if (field != null) {
                                packageId = (String) field.get(ssObj);
                            }
                        }
                    }


                    Field listField = AdvertParserHelper.getAccessibleField(adObj, "i");

                    if (sField != null) {
                        sField.setAccessible(true);
                    }
                    // Only non-empty strings are kept; a null item or a null field is skipped, and
                    // a non-String value throws and the method returns null.
                    if (listField != null) {
                        Object listObj = listField.get(adObj);
                        if (listObj instanceof List) {
                            List<Object> objList = (List<Object>) listObj;
                            for (Object itemObj : objList) {
                                if (itemObj != null) {
                                    field = AdvertParserHelper.getAccessibleField(itemObj, "a");
                                    if (field != null) {
                                        String uri = (String) field.get(itemObj);
                                        if (!TextUtils.isEmpty(uri)) {
                                            imgUrlList.add(uri);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Only a String is parsed; its "ad_id" becomes vdField, and malformed JSON
                    // throws and the method returns null.
                    Object jsonObj = AdvertParserHelper.getAccessibleObject(adObj, "v");
                    String jsonStr = null;
                    if (jsonObj instanceof  String) {
                        jsonStr = (String) jsonObj;
                        vdField = new JSONObject(jsonStr).optString("ad_id");
                    }

                    // vdField is passed as the ad id. The creative URLs, app name, anField and
                    // packageId take the slots where parseTTBannerAd passes its video and image
                    // URLs, app name, download URL and package name.
                    return new AdInfo(adSlot.getTrackingData().getRequestId(), vdField, adSlot.getPtgSlotID(), adSlot.getStype(), adSlot.getCodeId(), "tt",
                            btnText, null, imgUrlList, title, content,
                            createSource, createrVideoUrl, createrImgUrl, applicationName, anField, packageId, null, -1);
                }
            }
        } catch (Exception e) {
            // Caught failures, including the casts above, print and end in null.
            e.printStackTrace();
        }
        // Reached on null input, on a null field value and after any exception.
        return null;
    }

}
