/*
 * Response callback for JsonModel results that only writes a fixed debug log line, one for failure
 * and one for success. The status code, model, headers, flag, duration and message it receives are
 * all ignored, so callers get no data or error handling from it.
 */
package com.quavivik.dict.ui.activity

import com.quavivik.dict.framework.http.RspModel.JsonModel
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.restvolley.webapi.ResponseCallback

class JsonCallback : ResponseCallback<JsonModel>() {
    override fun onFail(
        code: Int,
        model: JsonModel?,
        headers: MutableMap<String, String>?,
        flag: Boolean,
        duration: Long,
        message: String?
    ) {
        LogUtils2.logDebug("onFail", "onFail")
    }

    override fun onSuccess(
        code: Int,
        model: JsonModel?,
        headers: MutableMap<String, String>?,
        flag: Boolean,
        duration: Long,
        message: String?
    ) {
        LogUtils2.logDebug("onSuccess", "onSuccess")
    }
}
