/*
 * Static entry point for journal traffic. Each sendRequest and upload method forwards its
 * arguments unchanged to one JournalUploader method. The app key lives in a static field that
 * setAppKey fills, or that getAppKey loads lazily from app config. Configuration comes from
 * JournalConfigStore per context and app key, and device information comes from
 * DeviceInfoProvider.
 */
package com.quavivik.journal.center;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.util.AppConfigUtils;
import com.quavivik.journal.center.internal.DeviceInfoProvider;
import com.quavivik.journal.center.internal.JournalConfigStore;
import com.quavivik.journal.center.internal.JournalUploader;
import com.quavivik.journal.center.internal.model.config.PrivacyConfig;

import java.util.HashMap;

/**
 * 约束使用JournalCenter
 *
 * 数据上传使用api upload*
 *
 * 例如
 * {@link JournalCenter#uploadWithHeaders(Context, String, String, HashMap, Class, WebApiCallback)}
 * {@link JournalCenter#uploadWithParams(Context, String, HashMap, Class, WebApiCallback)}
 * {@link JournalCenter#uploadWithHeadersAndParams(Context, String, HashMap, HashMap, Class, WebApiCallback)}
 *
 * 数据请求使用api sendRequest*
 *  * 例如
 *  * {@link JournalCenter#sendRequest(Context, String, Class, WebApiCallback)}
 *  * {@link JournalCenter#sendRequestWithParams(Context, String, HashMap, Class, WebApiCallback)}
 *  * {@link JournalCenter#sendRequestWithHeaders(Context, String, HashMap, HashMap, Class, WebApiCallback)}
 */

public class JournalCenter {

    /**
     * Config key that getAppKey reads when no app key has been stored yet.
     */
    private static final String APP_KEY_NAME = "ANS_APPKEY";

    public static final String BI_TYPE = "bi";
    public static final String MF_TYPE = "mf";

    /**
     * Shared by every caller in the process; it stays null until it is set or loaded.
     */
    private static String appKey = null;

    public static String getAppKey(Context context) {
        // A stored non-empty key skips the lookup. While the field is null or empty, each call
        // reads the config again and stores whatever comes back.
        if (!TextUtils.isEmpty(appKey)) {
            return appKey;
        } else {
            appKey = AppConfigUtils.getString(context, APP_KEY_NAME);
            return appKey;
        }
    }

    public static <D> void sendRequest(Context context, String url,
                                              Class<D> responseCls, WebApiCallback<D> callback) {
        // Sends a request with only the URL, through JournalUploader.sendLog.
        JournalUploader.sendLog(context, url, responseCls, callback);
    }

    public static <D> void sendRequestWithParams(Context context, String url,
                                                        HashMap<String, String> requestParams, Class<D> responseCls, WebApiCallback<D> callback) {
        // Takes String-valued params here, unlike the Object-valued params of
        // sendRequestWithHeaders.
        JournalUploader.sendLogWithFields(context, url, requestParams, responseCls, callback);
    }

    public static <D> void sendRequestWithHeaders(Context context, String url,
                                                         HashMap<String, String> requestHeaders, HashMap<String, Object> requestParams,
                                                         Class<D> responseCls, WebApiCallback<D> callback) {
        // Passes headers and params together to sendLogWithHeaders.
        JournalUploader.sendLogWithHeaders(context, url, requestHeaders, requestParams, responseCls, callback);
    }

    public static DeviceInfoProvider getConfig(String appKey) {
        return DeviceInfoProvider.getInstance(appKey);
    }

    public static <D> void upload(Context context, String url, String content,
                                         Class<D> responseCls, WebApiCallback<D> callback) {
        // Sends the content string through postWithAppKey, with no headers or params.
        JournalUploader.postWithAppKey(context, url, content, responseCls, callback);
    }

    public static <D> void uploadWithHeaders(Context context, String url,
                                                    String content, HashMap<String, String> requestHeaders, Class<D> responseCls,
                                                    WebApiCallback<D> callback) {
        // Sends the content string plus headers through postWithAppKeyAndFields.
        JournalUploader.postWithAppKeyAndFields(context, url, content, requestHeaders, responseCls, callback);
    }

    public static <D> void uploadWithParams(Context context, String url,
                                                   HashMap<String, Object> requestParams, Class<D> responseCls, WebApiCallback<D> callback) {
        // Sends only Object-valued params, with no content string, through postWithFields.
        JournalUploader.postWithFields(context, url, requestParams, responseCls, callback);
    }

    public static <D> void uploadWithHeadersAndParams(Context context, String url,
                                                             HashMap<String, String> requestHeaders, HashMap<String, Object> requestParams, Class<D> responseCls,
                                                             WebApiCallback<D> callback) {
        // Hands both headers and params to postMultipart; this variant has no content string.
        JournalUploader.postMultipart(context, url, requestHeaders,
                requestParams, responseCls, callback);
    }

    /**
     * 设置 appkey，为空时忽略
     */
    public static void setAppKey(String appKey) {
        // A null or empty key is ignored, so any earlier key is kept. A non-empty key replaces it,
        // and getAppKey then returns it without reading config.
        if (!TextUtils.isEmpty(appKey)) {
            JournalCenter.appKey = appKey;
        }
    }

    /**
     * 获取隐私附加信息上传策略
     */
    public PrivacyConfig getPrivacyConfig(Context context, String appKey){
        // Unlike the rest of the class this is an instance method, so it needs a JournalCenter
        // object. It returns the privacy field of the config stored for this app key.
        return JournalConfigStore.getInstance(context).getConfig(appKey).privacy;
    }


    public UploadPolicy getUploadPolicy(Context context, String appKey) {
        // Uses the same lookup as getPrivacyConfig, but returns what the config's uploadPolicy
        // method gives.
        return JournalConfigStore.getInstance(context).getConfig(appKey).uploadPolicy();
    }
}
