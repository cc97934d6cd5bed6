/*
 * Sends the word-book sync calls to the server: pushing local changes, asking for the sync status,
 * pulling the list of books and pulling the words of one book. Each method builds a GET or POST
 * request on the same host and adds the caller's access token as the Access-Token header. It then
 * hands the request to a new WordBookAPIExecutor, together with the response model class and the
 * caller's callback, which receives the result. No state is kept between calls.
 */
package com.quavivik.wordbook.api.word2;

import com.quavivik.wordbook.api.HttpUrlControl;
import com.quavivik.wordbook.api.WordBookAPIExecutor;
import com.quavivik.wordbook.utils.LogUtils;

import http.GetRequest;
import http.PostRequest;
import http.RequestCallback;

import org.apache.http.entity.StringEntity;

public class WordAPI {

    private static final String WORD_SYNC_API = "/v2/notebook/me/wordlist/async"; // 单词同步API
    /**
     * The push and the status query use the same path: push2Server posts to it, while
     * getSyncStatus issues a GET.
     */
    private static final String WORD_SYNC_STATUS_API = "/v2/notebook/me/wordlist/async"; // 单词同步状态API
    private static final String PULL_BOOK_API = "/v2/notebook/list"; // 拉取生词本api
    private static final String PULL_WORD_API = "/v2/notebook/";// 拉取单个生词本单词列表

    private static String TAG = WordAPI.class.getName();

    public static void push2Server(String accessToken,
                                   StringEntity params,
                                   RequestCallback<PushApiRspModel> callback) {
        // The body is the caller's entity exactly as given; this method adds only the token
        // header.
        PostRequest request = new PostRequest(HttpUrlControl.getApiHostCichanghjapi(),
                WORD_SYNC_API, params, "application/json;charset=UTF-8");
        request.addHeader("Access-Token", accessToken);

        WordBookAPIExecutor executor = new WordBookAPIExecutor();
        executor.execute(request, PushApiRspModel.class, callback);
    }


    public static void getSyncStatus(String accessToken, RequestCallback<SyncStatusApiRspModel> callback) {
        GetRequest request = new GetRequest(HttpUrlControl.getApiHostCichanghjapi(),
                WORD_SYNC_STATUS_API, null, "application/json;charset=UTF-8");
        request.addHeader("Access-Token", accessToken);

        WordBookAPIExecutor executor = new WordBookAPIExecutor();
        executor.execute(request, SyncStatusApiRspModel.class, callback);
    }

    public static void pullBook(String accessToken, String lastSyncDate,
                                RequestCallback<PullBookApiRspModel> callback) {
        GetRequest request = new GetRequest(HttpUrlControl.getApiHostCichanghjapi(),
                PULL_BOOK_API, null, "application/json;charset=UTF-8");
        request.addHeader("Access-Token", accessToken);
        // lastSyncDate is added as a query parameter before the URL is logged, so the logged URL
        // includes it.
        request.addQueryParam("lastSyncDate", lastSyncDate);

        LogUtils.e(TAG, "pullBook url:" + request.getUrl());

        WordBookAPIExecutor executor = new WordBookAPIExecutor();
        executor.execute(request, PullBookApiRspModel.class, callback);
    }

    public static void pullWord(String accessToken,
                                long bookId,
                                String lastedSyncDate,
                                RequestCallback<PullWordApiRspModel> callback) {
        GetRequest request = new GetRequest(HttpUrlControl.getApiHostCichanghjapi(),
                PULL_WORD_API + bookId, null, "application/json;charset=UTF-8");
        request.addHeader("Access-Token", accessToken);
        request.addQueryParam("lastSyncDate", lastedSyncDate);
        LogUtils.e(TAG, "pullWord url:" + request.getUrl());

        WordBookAPIExecutor executor = new WordBookAPIExecutor();
        executor.execute(request, PullWordApiRspModel.class, callback);
    }
}
