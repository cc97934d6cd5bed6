/*
 * Fetches home-screen shortcuts and push messages, each through its own reusable request callback
 * that delivers a list of HomeInfoModel. Each load skips the call while that request is loading,
 * and otherwise rebinds the listener to the newest subscriber before starting the network call.
 * After clear() both requests are null and later loads do nothing.
 */
package com.quavivik.dict.source.remote

import com.quavivik.dict.network.BaseResultCallback
import com.quavivik.dict.network.DataResultCallback
import com.quavivik.dict.network.getPushMessage
import com.quavivik.dict.network.getShortcuts
import com.quavivik.dict.source.model.HomeInfoModel
import com.quavivik.dict.source.model.PushMessageRspModel
import com.quavivik.dict.source.model.ShortcutsRspModel
import callback.ResultCallback

class HomeInfoRemoteSource {

    private var shortcutsRequest: BaseResultCallback<ShortcutsRspModel, List<HomeInfoModel>>? =
        DataResultCallback()

    private var pushRequest: BaseResultCallback<PushMessageRspModel, List<HomeInfoModel>>? =
        DataResultCallback()

    fun clear() {
        shortcutsRequest?.clearListener()
        shortcutsRequest = null
        pushRequest?.clearListener()
        pushRequest = null
    }

    fun loadShortcuts(subscriber: ResultCallback<List<HomeInfoModel>>) {
        val request = shortcutsRequest ?: return
        // A second load while one is in flight is dropped, and its subscriber is never notified.
        if (request.isLoading()) {
            return
        }
        request.setListener(subscriber)
        getShortcuts(request)
    }

    fun loadPushMessages(subscriber: ResultCallback<List<HomeInfoModel>>) {
        val request = pushRequest ?: return
        if (request.isLoading()) {
            return
        }
        request.setListener(subscriber)
        getPushMessage(request)
    }

}
