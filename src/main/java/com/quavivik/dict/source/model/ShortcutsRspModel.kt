package com.quavivik.dict.source.model

import com.quavivik.dict.framework.http.BaseRspModel

/** The home page's shortcut tiles ("bean curd cubes"). */
class ShortcutsRspModel : BaseRspModel<List<HomeInfoModel>>()
