/*
 * Runs two account-related network calls, each only for a logged-in user and only when its request
 * is not already loading. loadAccount binds the caller's subscriber to accountRequest and sends it
 * through getShareUnlocked. cancelAccount sends statusRequest through postShareSync, and no
 * listener is ever set on it here. clear() detaches listeners and nulls both requests, after which
 * both calls return at once.
 */
package com.quavivik.dict.source.remote

import com.quavivik.account.AccountManager
import com.quavivik.dict.framework.AppApplication
import com.quavivik.dict.framework.http.RspModel.JsonModel
import com.quavivik.dict.network.BaseResultCallback
import com.quavivik.dict.network.DataResultCallback
import com.quavivik.dict.network.getShareUnlocked
import com.quavivik.dict.network.postShareSync
import com.quavivik.dict.utils.putUnscopedBoolean
import callback.ResultCallback

class AccountRemoteSource {
    private var statusRequest: BaseResultCallback<JsonModel, String>? = DataResultCallback()

    // Marks the press unlock as done once the server confirms it
    private var accountRequest: BaseResultCallback<JsonModel, String>? =
        object : DataResultCallback<JsonModel, String>() {
            override fun notifySuccess(cookie: Int, data: JsonModel?) {
                // Any other status, or a null response, stores nothing and never calls the
                // listener.
                if (data?.status == 1) {
                    AppApplication.sApplicationContext.putUnscopedBoolean(
                        name = "statistics_config",
                        key = "IS_PUPRESS_UNLOCK",
                        value = true
                    )
                    listener?.onNewResult("")
                }
            }
        }

    fun clear() {
        statusRequest?.clearListener()
        statusRequest = null
        accountRequest?.clearListener()
        accountRequest = null
    }

    fun loadAccount(subscriber: ResultCallback<String>) {
        val request = accountRequest ?: return
        if (AccountManager.getInstance().isLogin && !request.isLoading()) {
            request.setListener(subscriber)
            getShareUnlocked(request)
        }
    }

    fun cancelAccount() {
        val request = statusRequest ?: return
        if (AccountManager.getInstance().isLogin && !request.isLoading()) {
            postShareSync(request)
        }
    }
}
