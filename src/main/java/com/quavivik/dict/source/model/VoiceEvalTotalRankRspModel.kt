/*
 * Gson parses a voice evaluation ranking response into overall and weekly lists of
 * VoiceEvalRankInfo plus the user's own overall and weekly standing. Each part is nullable, so an
 * absent key yields null.
 */
package com.quavivik.dict.source.model

import com.google.gson.annotations.SerializedName
import com.quavivik.dict.framework.http.BaseRspModel

class VoiceEvalTotalRankRspModel : BaseRspModel<VoiceEvalTotalRankRspModel.RanksInfo>() {
    data class RanksInfo(
        @SerializedName("rankingList") var rankingList: List<VoiceEvalRankInfo>?,
        @SerializedName("weekRankingList") var weekRankingList: List<VoiceEvalRankInfo>?,
        @SerializedName("userEvaluateRanking") var userEvaluateRanking: VoiceEvalUserRankInfo?,
        @SerializedName("userEvaluateWeekRanking") var userEvaluateWeekRanking: VoiceEvalUserRankInfo?,
    )
}
