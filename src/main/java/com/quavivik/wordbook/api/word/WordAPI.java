/*
 * Issues the word book's sync requests: reading migration and sync status, pulling notebooks and
 * their words, and posting local changes. Each method builds a GET or POST against
 * HttpUrlControl.getAPIHostMain(), adds the access-token and TracetNo headers, logs the URL, and
 * runs the request on a fresh WordBookAPIExecutor, so the result arrives asynchronously.
 * getSyncStatus alone turns the raw response into ISyncStatusCallback events; the others pass the
 * typed model straight to the caller's callback.
 */
package com.quavivik.wordbook.api.word;

import android.content.Context;

import com.quavivik.framework.api.ApiCallback;
import com.quavivik.framework.api.request.APIGetRequest;
import com.quavivik.framework.api.request.APIPostRequest;
import com.quavivik.tracetsdk.DeviceInfo2;
import com.quavivik.wordbook.api.HttpUrlControl;
import com.quavivik.wordbook.api.WordBookAPIExecutor;
import com.quavivik.wordbook.utils.LogUtils;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class WordAPI {

    private static final String TAG = "WordAPI";

    /**
     * Request paths appended to the host; the sync upload and its status check share the wordlist
     * prefix.
     */
    private static final String PULL_BOOK_API = "/notebook/notebooklist";
    private static final String PULL_WORD_API = "/notebook/notewords";
    private static final String WORD_SYNC_API = "/notebook/wordlist";
    private static final String WORD_SYNC_STATUS_API = "/notebook/wordlist/status";
    private static final String MIGRATION_STATUS_API = "/notebook/datamigration/status";


    /**
     * 获取迁移状态
     *
     * @param context
     * @param string   access-token
     * @param callback
     */
    public static void getMigrationStatus(Context context, String string,
                                          ApiCallback<MigrationStatusRspModel> callback) {
        // No query parameters; the request is identified by its headers alone.
        APIGetRequest tempAPIGetRequest = new APIGetRequest(HttpUrlControl.getAPIHostMain(),
                MIGRATION_STATUS_API,
                null,
                "application/json");
        // The token is added without an emptiness check, unlike in DateTimeAPI.
        tempAPIGetRequest.addHeader("access-token", string);
        tempAPIGetRequest.addHeader("TracetNo",
                DeviceInfo2.getEncodedTracetNoOld(context));

        LogUtils.e(TAG, "getMigrationStatus url:" + tempAPIGetRequest.getUrl());
        new WordBookAPIExecutor().execute(tempAPIGetRequest,
                MigrationStatusRspModel.class, callback);
    }

    /**
     * 检查同步状态
     *
     * @param context
     * @param string
     */
    public static void getSyncStatus(Context context, String string,
                                     final ISyncStatusCallback callback) {
        // Same header set as getMigrationStatus; the token is again added unchecked.
        APIGetRequest tempAPIGetRequest = new APIGetRequest(
                HttpUrlControl.getAPIHostMain(),
                WORD_SYNC_STATUS_API,
                null,
                "application/json");
        tempAPIGetRequest.addHeader("access-token", string);
        tempAPIGetRequest.addHeader("TracetNo",
                DeviceInfo2.getEncodedTracetNoOld(context));

        LogUtils.e(TAG, "getSyncStatus url:" + tempAPIGetRequest.getUrl());
        // The caller's ISyncStatusCallback is not passed through; this adapter maps each response
        // to exactly one of its methods.
        new WordBookAPIExecutor().execute(tempAPIGetRequest,
                SyncStatusRspModel.class,
                new ApiCallback<SyncStatusRspModel>() {
                    @Override
                    public void onRequestFail(SyncStatusRspModel model,
                                              Header[] headers,
                                              int statusCode) {
                        // A transport or HTTP failure is reported as a generic error, with no
                        // distinction by status code.
                        callback.error();
                    }

                    @Override
                    public void onRequestSuccess(SyncStatusRspModel model,
                                                 Header[] headers,
                                                 int statusCode) {
                        // A missing model, a non-success flag or an absent data block all count as
                        // errors. These checks run before any Data access, so getData() is never
                        // dereferenced when null.
                        if ((model == null)
                                || (!model.isSuccess()
                                || (model.getData() == null))) {
                            callback.error();
                            return;
                        }
                        // The other-syncing check comes before reading asyncStatus, so such a
                        // response reports syncOther whatever its Data holds.
                        if (model.isOtherSyncing()) {
                            callback.syncOther();
                            return;
                        }
                        int status = model.getData().getAsyncStatus();
                        LogUtils.e(TAG,
                                "onRequestSuccess: status -> " + status);
                        // Example: asyncStatus 2 gives syncSuccess, 3 gives syncFailed, 1 gives
                        // syncing and 4 gives syncTimeout; 0 or 5 falls through to error.
                        if (status == SyncStatusRspModel.STATUS_SYNC_SUCEESS) {
                            callback.syncSuccess();
                        } else if (status == SyncStatusRspModel.STATUS_SYNC_FAIL) {
                            callback.syncFailed();
                        } else if (status == SyncStatusRspModel.STATUS_SYNC_ING) {
                            callback.syncing();
                        } else if (status == SyncStatusRspModel.STATUS_SYNC_TIMEOUT) {
                            callback.syncTimeout();
                        } else {
                            // Any code outside 1 to 4 is treated as an error rather than ignored.
                            callback.error();
                        }
                    }
                });
    }

    /**
     * 拉取生词本
     *
     * @param context
     * @param access_token
     * @param lastSyncDate
     * @param callback
     */
    public static void pullBook(Context context, String access_token,
                                String lastSyncDate, int syncVer, int lastSyncVer,
                                ApiCallback<PullBookRspModel> callback) {
        APIGetRequest tempAPIGetRequest = new APIGetRequest(HttpUrlControl.getAPIHostMain(),
                PULL_BOOK_API, null,
                "application/json");
        tempAPIGetRequest.addHeader("access-token", access_token);
        tempAPIGetRequest.addHeader("TracetNo",
                DeviceInfo2.getEncodedTracetNoOld(context));

        tempAPIGetRequest.addQueryParam("lastSyncDate", lastSyncDate);

        // Version parameters are sent only for a valid forward step. With lastSyncVer 2 and
        // syncVer 3 both are sent; a lastSyncVer of -1, or one equal to syncVer, omits them, and
        // the request relies on lastSyncDate alone.
        if (lastSyncVer < syncVer && lastSyncVer >= 0) {
            tempAPIGetRequest.addQueryParam("syncVer", syncVer);
            tempAPIGetRequest.addQueryParam("lastSyncVer", lastSyncVer);
        }

        LogUtils.e(TAG, "pullBook url:" + tempAPIGetRequest.getUrl());
        new WordBookAPIExecutor().execute(tempAPIGetRequest,
                PullBookRspModel.class, callback);

    }

    /**
     * 拉取单词
     *
     * @param context
     * @param access_token
     * @param seletedBookServerId 选择的本子serverid
     * @param lastSyncDate
     * @param callback
     */
    public static void pullWord(Context context, String access_token,
                                long seletedBookServerId, long seletedOldBookServerId,
                                String lastSyncDate, int syncVer, int lastSyncVer,
                                ApiCallback<PullWordRspModel> callback) {
        // Same flow as pullBook, but with a form-urlencoded content type and the notebook ids as
        // extra query parameters.
        APIGetRequest tempAPIGetRequest = new APIGetRequest(HttpUrlControl.getAPIHostMain(),
                PULL_WORD_API,
                null,
                "application/x-www-form-urlencoded");
        tempAPIGetRequest.addHeader("access-token", access_token);
        tempAPIGetRequest.addHeader("TracetNo",
                DeviceInfo2.getEncodedTracetNoOld(context));

        tempAPIGetRequest.addQueryParam("lastSyncDate", lastSyncDate);
        // Both the current and the older server id of the chosen notebook are sent, matching the
        // nbookId and oldnbookId pair that WordRequest uploads.
        tempAPIGetRequest.addQueryParam("nbookid", seletedBookServerId);
        tempAPIGetRequest.addQueryParam("oldnbookid", seletedOldBookServerId);

        // Same rule as pullBook: the version parameters are sent only when 0 <= lastSyncVer <
        // syncVer.
        if (lastSyncVer < syncVer && lastSyncVer >= 0) {
            tempAPIGetRequest.addQueryParam("syncVer", syncVer);
            tempAPIGetRequest.addQueryParam("lastSyncVer", lastSyncVer);
        }

        LogUtils.e(TAG, "pullWord url:" + tempAPIGetRequest.getUrl());
        new WordBookAPIExecutor().execute(tempAPIGetRequest,
                PullWordRspModel.class, callback);
    }

    /**
     * 上传单词
     *
     * @param context
     * @param access_token
     * @param entity
     * @param callback
     */
    public static void push2Server(Context context, String access_token,
                                   StringEntity entity, ApiCallback<UploadRspModel> callback) {
        // The caller supplies the body already serialized; this method only adds headers and sends
        // it.
        APIPostRequest tempAPIPostRequest = new APIPostRequest(HttpUrlControl.getAPIHostMain(),
                WORD_SYNC_API,
                entity,
                "application/json");
        tempAPIPostRequest.addHeader("access-token", access_token);
        tempAPIPostRequest.addHeader("TracetNo",
                DeviceInfo2.getEncodedTracetNoOld(context));
        LogUtils.e(TAG, "push2Server url:" + tempAPIPostRequest.getUrl());

        new WordBookAPIExecutor().execute(tempAPIPostRequest,
                UploadRspModel.class, callback);
    }

    /**
     * Outcome events for getSyncStatus. Every response path there calls exactly one of these, with
     * error covering failures, bad replies and unknown status codes.
     */
    public interface ISyncStatusCallback {
        void error();

        void syncFailed();

        void syncOther();

        void syncSuccess();

        void syncTimeout();

        void syncing();
    }
}
