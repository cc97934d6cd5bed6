/*
 * Types the reply listing a user's oral practice records through BaseRspModel; items may be null,
 * while totalCount is a separate Int.
 */
package com.quavivik.dict.source.model

import com.google.gson.annotations.SerializedName
import com.quavivik.dict.framework.http.BaseRspModel

class OralPracticeUserRecordsRspModel : BaseRspModel<OralPracticeUserRecordsRspModel.OralPracticeUserRecords>() {
    data class OralPracticeUserRecords(
        @SerializedName("items")
        var items: List<OralPracticeUserRecord>?,
        @SerializedName("totalCount")
        var totalCount: Int
    )
}
