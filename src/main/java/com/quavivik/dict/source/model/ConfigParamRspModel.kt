/*
 * Gson response model for a configuration parameter: its type, name, value and version, each read
 * as a nullable string.
 */
package com.quavivik.dict.source.model

import com.google.gson.annotations.SerializedName
import com.quavivik.dict.framework.http.BaseRspModel

class ConfigParamRspModel : BaseRspModel<ConfigParamRspModel.ConfigParam>() {
  data class ConfigParam(
      @SerializedName("parameterType") var parameterType: String?,
      @SerializedName("parameterName") var parameterName: String?,
      @SerializedName("parameterValue") var parameterValue: String?,
      @SerializedName("version") var version: String?
  )
}
