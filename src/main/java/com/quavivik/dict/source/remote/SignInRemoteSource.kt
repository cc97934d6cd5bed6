/*
 * Loads sign-in records and posters through reusable request callbacks, and posts a clock-in. The
 * two loads share one pattern: drop the call while a request is loading, bind the subscriber, then
 * start the request. clear() nulls both requests, so later loads return at once. signIn instead
 * guards with the public loading flag and builds a fresh callback on each call, so clear() does
 * not stop it.
 */
package com.quavivik.dict.source.remote

import com.quavivik.dict.framework.http.RspModel.JsonModel
import com.quavivik.dict.network.BaseResultCallback
import com.quavivik.dict.network.DataResultCallback
import com.quavivik.dict.network.getSignInPosters
import com.quavivik.dict.network.getSignInRecords
import com.quavivik.dict.network.postClockInSync
import com.quavivik.dict.source.model.SignInPosterRspModel
import com.quavivik.dict.source.model.SignInRecordRspModel
import callback.ResultCallback

class SignInRemoteSource {
    /**
     * True from the start of signIn until its callback reports failure or success; its setter is
     * synchronized.
     */
    var loading = false
        @Synchronized set

    private var recordRequest: BaseResultCallback<SignInRecordRspModel, SignInRecordRspModel.SignInRecord>? =
        DataResultCallback()

    private var posterRequest: BaseResultCallback<SignInPosterRspModel, SignInPosterRspModel.SignInPoster>? =
        DataResultCallback()

    fun clear() {
        recordRequest?.clearListener()
        recordRequest = null
        posterRequest?.clearListener()
        posterRequest = null
    }

    fun loadRecord(subscriber: ResultCallback<SignInRecordRspModel.SignInRecord>) {
        val request = recordRequest ?: return
        if (request.isLoading()) {
            return
        }
        request.setListener(subscriber)
        getSignInRecords(SIGN_IN_RECORD_TYPE, request)
    }

    fun loadPoster(subscriber: ResultCallback<SignInPosterRspModel.SignInPoster>) {
        val request = posterRequest ?: return
        if (request.isLoading()) {
            return
        }
        request.setListener(subscriber)
        getSignInPosters(request)
    }

    fun signIn(callback: (Boolean) -> Unit) {
        if (loading) {
            return
        }
        loading = true
        postClockInSync(object : DataResultCallback<JsonModel, String>() {
            override fun notifyFailure(cookie: Int, e: Exception?) {
                // The flag is reset in both outcomes, so a later signIn can run again.
                loading = false
                callback(false)
            }

            override fun notifySuccess(cookie: Int, data: JsonModel?) {
                loading = false
                // Only a response with status 0 counts as success; a null response gives false.
                callback(data?.status == 0)
            }
        })

    }

    companion object {
        private const val SIGN_IN_RECORD_TYPE = 6
    }
}
