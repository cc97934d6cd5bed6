/*
 * Base for request observers; the three-argument success call drops fromCache and forwards to the
 * two-argument one, so overriding either works.
 */
package com.quavivik.interfaces.http.hjrequest

/**
 * 请求状态观察器
 *
 * Data 请求回来的数据对象
 */
abstract class RequestCallback<Data : AbsRequestData> {

    open fun onRequestSuccess(data: Data, httpStatus: Int) {

    }

    open fun onRequestSuccess(data: Data, httpStatus: Int, fromCache: Boolean) {
        onRequestSuccess(data, httpStatus)
    }

    open fun onRequestFail(data: Data, httpStatus: Int): Boolean {
        // True only when a monitor is set and its checkStatus returns true; with no monitor the
        // result is false.
        return apiStatusMonitor?.takeIf { data is AbsRequestData }?.checkStatus(data, httpStatus) == true
    }

    open fun onRequestFinish() {}

    open fun onRequestStart() {}

    var apiStatusMonitor: ApiStatusMonitor<in Data>? = null
}
