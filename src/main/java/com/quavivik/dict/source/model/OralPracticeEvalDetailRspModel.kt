/*
 * Models the Gson-decoded body of an oral practice evaluation-detail response, carried as the
 * typed payload of BaseRspModel. JSON keys map to properties through @SerializedName.
 * EvaluationDetail nests VoteInfo, which holds a vote total and avatar entries, and a list of
 * OtherExerciserInfo for other participants' recordings.
 */
package com.quavivik.dict.source.model

import com.google.gson.annotations.SerializedName
import com.quavivik.dict.framework.http.BaseRspModel

/**
 * 评测详情
 */
class OralPracticeEvalDetailRspModel : BaseRspModel<OralPracticeEvalDetailRspModel.EvaluationDetail>() {

    /**
     * Every property is nullable, so callers must handle any key that is absent or null in the
     * JSON.
     */
    data class EvaluationDetail(

        /*用户评测id*/
        @SerializedName("id") var id: Int?,

        /*题目id*/
        @SerializedName("tid") var tid: Int?,

        /*题目语言*/
        @SerializedName("langs") var langs: String?,

        /*用户对题目的录音*/
        @SerializedName("audio") var audio: String?,

        /*录音时长*/
        @SerializedName("audioTime") var audioTime: Int?,

        /*录音评测信息*/
        @SerializedName("evalInfo") var evalInfo: EvaluationInfo?,

        /*投票信息*/
        @SerializedName("vote") var vote: VoteInfo?,

        /*其他参与者*/
        @SerializedName("exercisers") var exercisers: MutableList<OtherExerciserInfo>?
    ) {
        /**
         * totalCount arrives as its own field, so it need not match the size of items.
         */
        data class VoteInfo(

            /*总票数*/
            @SerializedName("totalCount") var totalCount: Int?,

            /*投票头像*/
            @SerializedName("items") var items: MutableList<VoteAvatar>?
        )

        data class VoteAvatar(

            /*头像地址*/
            @SerializedName("avatar") var avatar: String?
        )

        /**
         * Here vote is a plain per-recording count, unlike the VoteInfo object under the parent's
         * vote key.
         */
        data class OtherExerciserInfo(

            /*用户头像*/
            @SerializedName("avatar") var avatar: String?,

            /*录音地址*/
            @SerializedName("audio") var audio: String?,

            /*当前用户点赞数*/
            @SerializedName("vote") var vote: Int?
        )
    }
}
