/*
 * Wraps a word list and its totals as the type argument of BaseRspModel, so this response reuses
 * that shared base class.
 */
package com.quavivik.dict.source.model

import com.google.gson.annotations.SerializedName
import com.quavivik.dict.framework.http.BaseRspModel

class VoiceEvalUserWordsRspModel : BaseRspModel<VoiceEvalUserWordsRspModel.UserWordsList>() {
    /**
     * list is nullable, so callers must handle a missing list apart from count.
     */
    data class UserWordsList (
        @SerializedName("count")
        var count: Int,
        @SerializedName("likesTotal")
        var likesTotal: Int,
        @SerializedName("list")
        var list: List<VoiceEvalWord>?
    )
}
