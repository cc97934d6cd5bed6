/*
 * Models the Gson-decoded result returned after a recording is evaluated, carried as
 * BaseRspModel's typed payload.
 */
package com.quavivik.dict.source.model

import com.google.gson.annotations.SerializedName
import com.quavivik.dict.framework.http.BaseRspModel
import java.io.Serializable

class OralPracticeEvalResultRspModel : BaseRspModel<OralPracticeEvalResultRspModel.EvaluationResult>() {

    /**
     * Because this type is Serializable, Java serialization throws at runtime if evalInfo holds an
     * object whose class is not Serializable.
     */
    data class EvaluationResult(

        @SerializedName("id") var id: Int = 0,

        /*用户提交录音*/
        @SerializedName("audio") var audio: String?,

        /*录音评测信息*/
        @SerializedName("evalInfo") var evalInfo: EvaluationInfo?,

        /*排名*/
        @SerializedName("ranking") var ranking: Int,

        /*比您分数高的人数*/
        @SerializedName("betterCount") var betterCount: Int,

        /*是否为热门录音*/
        @SerializedName("isBetter") var isBetter: Boolean
    ) : Serializable
}
