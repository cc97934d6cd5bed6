/*
 * Gson model for one home-screen entry; type holds one of the companion codes, local client
 * position or web address, and sort and type default to 0.
 */
package com.quavivik.dict.source.model

import com.google.gson.annotations.SerializedName

data class HomeInfoModel(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String?,
    @SerializedName("desc") val desc: String?,
    @SerializedName("value") val value: String?,
    @SerializedName("sort") val sort: Int = 0,
    @SerializedName("img") val img: String?,
    @SerializedName("type") val type: Int = 0
) {
    companion object {
        // 客户端位置
        const val TYPE_LOCAL = 0
        // 网页地址
        const val TYPE_WEB = 1
    }
}
