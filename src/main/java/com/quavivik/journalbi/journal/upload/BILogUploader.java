/*
 * Sends BI journal data to named server paths through JournalCenter and relays each response
 * unchanged to an optional ResponseCallback. Each upload method first checks its payload. An empty
 * or null payload fails at once through onFail with status -1, no headers and the message "data is
 * null", and no request is made. Text payloads go through JournalCenter.upload, while file uploads
 * build a parameter map for uploadWithParams. uploadLogByType picks its path from the log type
 * through getPostPath.
 */
package com.quavivik.journalbi.journal.upload;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.basejournal.JournalClientProvider;
import com.quavivik.bisdk.api.BIInject;
import com.quavivik.bisdk.api.model.ApiResponse;
import com.quavivik.bisdk.api.model.BILogType;
import com.quavivik.journal.center.JournalCenter;
import com.quavivik.journal.center.WebApiCallback;
import com.quavivik.restvolley.JsonUtils;
import com.quavivik.restvolley.webapi.ResponseCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BILogUploader extends JournalClientProvider {

    private static final String GET_LOG_CONFIG_PATH = "bi-get-log-config";
    private static final String POST_CLIENT_DATA_PATH = "bi-post-client-data";
    private static final String POST_ACTIVITY_LOG_PATH = "bi-post-activity-log";
    private static final String POST_ERROR_LOG_PATH = "bi-post-error-log";
    private static final String POST_EVENT_PATH = "bi-post-event";
    private static final String UPLOAD_LOG_PATH = "bi-upload-log";
    private static final String UPLOAD_CRASH_LOG_PATH = "bi-upload-crash-log";


    private static final String UPLOAD_COMMON_FILE_PATH = "bi-upload-common-file";

    /**
     * Maps each log type to its post path; UPLOAD_FILE shares the crash-log path, and any type not
     * listed falls back to the event path. A null type throws NullPointerException from the
     * switch.
     */
    private static String getPostPath( BILogType logType )
    {
        switch (logType)
        {
            case ACTIVITY:
                return POST_ACTIVITY_LOG_PATH;
            case CLIENT:
                return POST_CLIENT_DATA_PATH;
            case ERROR:
                return POST_ERROR_LOG_PATH;
            case UPLOAD_FILE:
                return UPLOAD_CRASH_LOG_PATH;
            case EVENT:
                return POST_EVENT_PATH;
        }
        return POST_EVENT_PATH;
    }

    /**
     * 通用日志上报
     * @param context
     * @param data
     */
    static void uploadLog(final Context context, final String data, final ResponseCallback<ApiResponse> callback ) {

        if( !TextUtils.isEmpty(data) ) {
            // Always sends to UPLOAD_LOG_PATH whatever the log type; the anonymous callback only
            // forwards, so with a null caller callback the result is discarded.
            JournalCenter.upload(context,UPLOAD_LOG_PATH,data,ApiResponse.class, new WebApiCallback<ApiResponse>() {
                @Override
                public void onFail(int httpStatusCode, ApiResponse data, Map<String, String> responseHeaders, boolean fromCache, long cacheTime, String errorMsg) {
                    if( callback != null )
                    {
                        // Every field from JournalCenter is passed through unchanged, so callers
                        // see the same status, headers and cache flags.
                        callback.onFail(httpStatusCode,data,responseHeaders,fromCache,cacheTime,errorMsg);

                    }
                }

                @Override
                public void onSuccess(int httpStatusCode, ApiResponse data, Map<String, String> responseHeaders, boolean fromCache, long cacheTime, String originData) {

                    if( callback != null )
                    {
                        callback.onSuccess(httpStatusCode,data,responseHeaders,fromCache,cacheTime,originData);
                    }

                }
            });
        }else
        {
            if( callback != null )
            {
                // Called synchronously on the caller's thread before this method returns.
                callback.onFail(-1,null,null,false,0,"data is null");
            }
        }
    }



    /**
     * 通用文件上报
     * @param context
     * @param type
     * @param file
     * @param callback
     */
    public static void uploadCommonFile( final Context context , String type ,final File file , final ResponseCallback<ApiResponse> callback )
    {
        // The content sent is the SDK's common data serialised to JSON, not anything from the
        // caller; the upload is skipped only when that JSON is empty.
        String reportData = JsonUtils.toJson(BIInject.getApi().getCommonData(context));
        if( !TextUtils.isEmpty(reportData)) {

            HashMap<String, Object> params = new HashMap<>();
            params.put(PARAM_CONTENT, reportData);
            // type and file are put in unchecked, so a null file is passed on as a null map value.
            params.put(PARAM_TYPE,type);
            params.put(PARAM_FILE,file);

            JournalCenter.uploadWithParams(context, UPLOAD_COMMON_FILE_PATH, params, ApiResponse.class, new WebApiCallback<ApiResponse>() {
                @Override
                public void onFail(int httpStatusCode, ApiResponse data, Map<String, String> responseHeaders, boolean fromCache, long cacheTime, String errorMsg) {
                    if (callback != null) {
                        callback.onFail(httpStatusCode, data, responseHeaders, fromCache, cacheTime, errorMsg);

                    }
                }

                @Override
                public void onSuccess(int httpStatusCode, ApiResponse data, Map<String, String> responseHeaders, boolean fromCache, long cacheTime, String originData) {

                    if (callback != null) {
                        callback.onSuccess(httpStatusCode, data, responseHeaders, fromCache, cacheTime, originData);
                    }

                }
            });
        }else
        {
            if( callback != null )
            {
                // Here "data is null" means the common-data JSON was empty, not that a caller
                // argument was null.
                callback.onFail(-1,null,null,false,0,"data is null");
            }
        }
    }

    /**
     * Keys of the parameter map: PARAM_CONTENT holds the text payload, PARAM_TYPE the caller's
     * type string and PARAM_FILE the File.
     */
    public static final String PARAM_CONTENT = "content";
    public static final String PARAM_TYPE = "type";

    public static final String PARAM_FILE = "file";

    /**
     * Parameter key for the crash file in uploadCrashLog, sent alongside PARAM_CONTENT.
     */
    public static final String CRASHINFO_KEY = "crashinfo";

    /**
     * 上报崩溃日志
     * @param context
     * @param data
     * @param crashInfo
     * @param callback
     */
    public static void uploadCrashLog( final Context context , final String data , final File crashInfo , final ResponseCallback<ApiResponse> callback )
    {
        // Only data is checked; crashInfo may be null and is still put in the map.
        if( !TextUtils.isEmpty(data) ) {

            HashMap<String, Object> params = new HashMap<>();
            params.put(PARAM_CONTENT, data);
            params.put(CRASHINFO_KEY,crashInfo);

            // Crash logs go to the same path that getPostPath returns for UPLOAD_FILE.
            JournalCenter.uploadWithParams(context,UPLOAD_CRASH_LOG_PATH,params,ApiResponse.class, new WebApiCallback<ApiResponse>() {
                @Override
                public void onFail(int httpStatusCode, ApiResponse data, Map<String, String> responseHeaders, boolean fromCache, long cacheTime, String errorMsg) {
                    if( callback != null )
                    {
                        callback.onFail(httpStatusCode,data,responseHeaders,fromCache,cacheTime,errorMsg);

                    }
                }

                @Override
                public void onSuccess(int httpStatusCode, ApiResponse data, Map<String, String> responseHeaders, boolean fromCache, long cacheTime, String originData) {

                    if( callback != null )
                    {
                        callback.onSuccess(httpStatusCode, data, responseHeaders, fromCache, cacheTime, originData);
                    }

                }
            });
        }else
        {
            if( callback != null )
            {
                callback.onFail(-1,null,null,false,0,"data is null");
            }
        }
    }

    /**
     * 按类型上报日志
     * @param context
     * @param data
     * @param type
     * @param callback
     */
    static void uploadLogByType( final Context context , final String data , final BILogType type , final ResponseCallback<ApiResponse> callback )
    {
        if( !TextUtils.isEmpty(data) ) {
            // getPostPath runs before the request, so a null type throws here instead of reaching
            // onFail.
            JournalCenter.upload(context,getPostPath(type),data,ApiResponse.class, new WebApiCallback<ApiResponse>() {
                @Override
                public void onFail(int httpStatusCode, ApiResponse data, Map<String, String> responseHeaders, boolean fromCache, long cacheTime, String errorMsg) {
                    if( callback != null )
                    {
                        callback.onFail(httpStatusCode,data,responseHeaders,fromCache,cacheTime,errorMsg);

                    }
                }

                @Override
                public void onSuccess(int httpStatusCode, ApiResponse data, Map<String, String> responseHeaders, boolean fromCache, long cacheTime, String originData) {

                    if( callback != null )
                    {
                        callback.onSuccess(httpStatusCode, data, responseHeaders, fromCache, cacheTime, originData);
                    }
                }
            });
        }else
        {
            if( callback != null )
            {
                callback.onFail(-1,null,null,false,0,"data is null");
            }
        }

    }

}
