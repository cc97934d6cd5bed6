/*
 * Types a ranking reply through BaseRspModel; its type argument holds the ranked items and a
 * separate myInfo entry, either of which may be null.
 */
package com.quavivik.dict.source.model

import com.google.gson.annotations.SerializedName
import com.quavivik.dict.framework.http.BaseRspModel

class OralPracticeRankRspModel : BaseRspModel<OralPracticeRankRspModel.OralPracticeRankListInfo>() {
    data class OralPracticeRankListInfo(
        @SerializedName("items")
        var items: List<OralPracticeRankInfo>?,
        @SerializedName("myInfo")
        var myInfo: OralPracticeRankInfo?
    )
}
