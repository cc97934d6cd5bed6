package com.quavivik.dict.source.model

import com.quavivik.dict.framework.http.BaseRspModel

/** The list form of ConfigParamRspModel: every configuration item the request names. */
class ConfigParamsRspModel : BaseRspModel<List<ConfigParamRspModel.ConfigParam>>()
