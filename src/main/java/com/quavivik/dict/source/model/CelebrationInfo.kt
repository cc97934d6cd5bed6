/*
 * Gson model for a celebration entry with nullable icon, date and action strings.
 */
package com.quavivik.dict.source.model

import com.google.gson.annotations.SerializedName

data class CelebrationInfo(
    @SerializedName("icon") var icon: String?,
    @SerializedName("date") var date: String?,
    @SerializedName("action") var action: String?
)
