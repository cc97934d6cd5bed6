package com.quavivik.dict.source.model

import com.quavivik.dict.framework.http.BaseRspModel

/** The messages pushed to the home page. */
class PushMessageRspModel : BaseRspModel<List<HomeInfoModel>>()
