/*
 * Request body naming a configuration to fetch; Gson writes each property under its PascalCase
 * key, and each field defaults to an empty string.
 */
package com.quavivik.dict.source.model

import com.google.gson.annotations.SerializedName

data class ConfigReqModel @JvmOverloads constructor(
    @SerializedName("ParameterType")
    var parameterType: String = "",
    @SerializedName("ParameterName")
    var parameterName: String = "",
    @SerializedName("Version")
    var version: String = "",
) {
    companion object {
        /**
         * Values meant for parameterType.
         */
        const val TYPE_TRANSLATE = "TranslatorConfig"
        const val TYPE_SHARE = "ShareConfig"
        const val TYPE_REPORT = "Report"
    }
}
