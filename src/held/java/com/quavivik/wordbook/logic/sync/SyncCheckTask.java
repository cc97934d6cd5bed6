/*
 * Looks up one user's sync status and hands it to an ISyncCheckCallback, asking the server when
 * execute is given true and otherwise reading the value kept in SpUtil. A server answer that
 * carries data is also written to SpUtil under the user id, so later local lookups return the same
 * status. A failed request, or an answer without data, falls back to the stored value. When the
 * user id does not pass UserUtil.userIdIsLogin, execute returns without calling the callback.
 */
package com.quavivik.wordbook.logic.sync;

import com.quavivik.wordbook.api.word2.SyncStatusApiRspModel;
import com.quavivik.wordbook.api.word2.WordAPI;
import com.quavivik.wordbook.utils.LogUtils;
import com.quavivik.wordbook.utils.SpUtil;
import com.quavivik.wordbook.utils.UserUtil;

import http.RequestCallback;

import org.apache.http.Header;

public class SyncCheckTask {

    private String TAG = SyncCheckTask.class.getName();

    /**
     * 服务器同步状态：同步中
     */
    public static final int STATUS_SYNC_ING = 1;
    /**
     * 服务器同步状态：需要同步（本地无记录时的默认状态）
     */
    public static final int STATUS_SYNC_NEED = 2;
    /**
     * 服务器同步状态：请求不成功时回调的状态
     */
    public static final int STATUS_SYNC_STOP = 3;
    /**
     * 服务器同步状态：同步超时
     */
    public static final int STATUS_SYNC_TIMEOUT = 4;

    /**
     * Holds the id after UserUtil.userIdChange; it is used for the login check and, as a string,
     * as the SpUtil key for the stored status.
     */
    private long mCheckUserId;
    private String mToken;

    private ISyncCheckCallback mISyncCheckCallback;

    /**
     * @throws NullPointerException callback 为空时
     */
    public SyncCheckTask(ISyncCheckCallback callback, long userId, String token)
    {
        mISyncCheckCallback = callback;
        this.mCheckUserId = UserUtil.userIdChange(userId);
        this.mToken = token;
        // The null check runs after the fields are set, but the constructor throws, so every task
        // that is built has a callback to report to.
        if (mISyncCheckCallback == null)
        {
            throw new NullPointerException("ISyncCheckCallback is null");
        }
    }

    /**
     *
     * @param netForce true:获取服务器接口 false：获取本地状态
     */
    public void execute(boolean netForce)
    {
        if(!UserUtil.userIdIsLogin(this.mCheckUserId))
        {
            return;
        }

        if (netForce)
        {
            WordAPI.getSyncStatus(mToken, new RequestCallback<SyncStatusApiRspModel>() {

                @Override
                public void onRequestSuccess(SyncStatusApiRspModel syncStatusApiRspModel, Header[] headers, int i) {
                    // A successful answer with data stores the server status before reporting it,
                    // so a later execute(false) for this user returns the same value.
                    if (syncStatusApiRspModel.isSuccess())
                    {

                        if(syncStatusApiRspModel.getData() == null)
                        {
                            returnLocalStatus();
                            return;
                        }

                        int status = syncStatusApiRspModel.getData().getAsyncStatus();

                        LogUtils.e(TAG, "syncStatusApiRspModel.getData().getAsyncStatus():" + status);
                        SpUtil.setSyncStatus(String.valueOf(mCheckUserId), status);
                        mISyncCheckCallback.checkCallback(status, false);
                    }
                    else
                    {
                        // An unsuccessful answer reports STATUS_SYNC_STOP and stores nothing; the
                        // second argument carries whether the server said another endpoint is
                        // syncing.
                        if(syncStatusApiRspModel.isOtherSyncing())
                        {
                            mISyncCheckCallback.checkCallback(STATUS_SYNC_STOP, true);
                        }
                        else
                        {
                            mISyncCheckCallback.checkCallback(STATUS_SYNC_STOP, false);
                        }
                    }
                }

                @Override
                public void onRequestFail(SyncStatusApiRspModel syncStatusApiRspModel, Header[] headers, int i) {
                    LogUtils.e(TAG, "getSyncStatus onRequestFail...");
                    returnLocalStatus();
                }
            });
            return;
        }

        returnLocalStatus();

    }



    /**
     * Reads the stored status for this user, treating -1 as no record. For example, a user who was
     * never checked against the server gets STATUS_SYNC_NEED (2). This path always reports
     * otherSyncing as false.
     */
    private void returnLocalStatus() {
        int status = SpUtil.getSyncStatus(String.valueOf(mCheckUserId));
        if (status == -1)
        {
            status = STATUS_SYNC_NEED;
        }
        mISyncCheckCallback.checkCallback(status, false);
    }


    public interface ISyncCheckCallback
    {
        /**
         * 同步状态回调
         * @param syncStatus 同步状态
         * @param otherSyncing true:服务器返回其他端点正在同步
         */
        public void checkCallback(int syncStatus, boolean otherSyncing);
    }
}
