/*
 * Logs the result of the bind-user call and nothing else: a failure callback always logs an error,
 * while a success callback logs success only if all three checks below pass.
 */
package com.quavivik.dict.network

import com.quavivik.dict.framework.http.RspModel.JsonModel
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.restvolley.webapi.ResponseCallback

class BindUserCallback : ResponseCallback<JsonModel>() {

    override fun onFail(code: Int, model: JsonModel?, headers: Map<String, String>?, isCache: Boolean, cacheTime: Long, message: String?) {
        LogUtils2.logError("OralPracticeAPI", "bindUser failed")
    }

    override fun onSuccess(code: Int, model: JsonModel?, headers: Map<String, String>?, isCache: Boolean, cacheTime: Long, message: String?) {
        // A success callback can still be a failure here: any code other than 200, a missing model
        // or a nonzero status goes to the error log.
        if (code == 200 && model != null && model.status == 0) {
            LogUtils2.logInfo("OralPracticeAPI", "bindUser success")
        } else {
            LogUtils2.logError("OralPracticeAPI", "bindUser failed")
        }
    }
}
