/*
 * Wraps the reply to a like request; status defaults to -1 when not supplied.
 */
package com.quavivik.dict.framework.http.RspModel

import com.quavivik.dict.framework.http.BaseRspModel

class EvaluationLikeRspModel : BaseRspModel<EvaluationLikeRspModel.Result>() {
    data class Result(var status: Int = -1)
}
