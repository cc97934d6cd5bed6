/*
 * Wraps a practice-list response whose payload holds an end flag, a next date cursor and daily
 * items.
 */
package com.quavivik.dict.source.model

import com.google.gson.annotations.SerializedName
import com.quavivik.dict.framework.http.BaseRspModel

/**
 * 获取听说练习列表响应
 */
class OralPracticeListRspModel : BaseRspModel<OralPracticeListRspModel.PracticeList>() {
    /**
     * nextDateEnd and items have no defaults and may be null.
     */
    data class PracticeList(
        @SerializedName("isEnd") var isEnd: Boolean = false,
        @SerializedName("nextDateEnd") var nextDateEnd: Int?, // 20200202格式
        @SerializedName("items") var items: List<OralPracticeDailyContent>?
    )
}
