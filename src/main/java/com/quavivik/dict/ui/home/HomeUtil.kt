/*
 * Remembers which push ids the home screen has already shown and keeps one pending push model,
 * both stored as JSON strings in unscoped app storage. The shown ids are loaded into memory once,
 * on first use, and markPushShown adds each new id and rewrites the whole list.
 */
package com.quavivik.dict.ui.home

import com.google.gson.reflect.TypeToken
import com.quavivik.dict.framework.AppApplication
import com.quavivik.dict.source.model.HomeInfoModel
import com.quavivik.dict.utils.JsonUtils
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.getUnscopedString
import com.quavivik.dict.utils.putUnscopedString
import com.quavivik.dict.utils.removeUnscoped

const val SHOWN_PUSH_IDS_KEY = "home_shown_push_ids"
const val UNSHOWN_PUSH_INFO_KEY = "home_push_unshown_info"

/**
 * 保存已经展示过的push id
 */
private val shownIds by lazy {
    // A missing value becomes empty text; a null parse result or a thrown exception leaves an
    // empty list.
    val json = AppApplication.sApplicationContext.getUnscopedString(SHOWN_PUSH_IDS_KEY) ?: ""
    try {
        JsonUtils.fromJson<List<Int>>(json, object : TypeToken<List<Int>>() {}.type)?.toMutableList() ?: mutableListOf()
    } catch (e: Exception) {
        LogUtils2.logErrorWithStack("JSONException", "shownIds, json : $json",  e)
        mutableListOf()
    }
}

fun clearUnshownPushInfo() {
    AppApplication.sApplicationContext.removeUnscoped(UNSHOWN_PUSH_INFO_KEY)
}

fun isPushShown(pushId: Int) = shownIds.contains(pushId)

fun markPushShown(pushId: Int) {
    // Duplicates are skipped, so storage is written only when an id is new.
    if (shownIds.contains(pushId)) return
    shownIds.add(pushId)
    AppApplication.sApplicationContext.putUnscopedString(SHOWN_PUSH_IDS_KEY, JsonUtils.toJson(shownIds))
}

fun loadUnshownPushInfo(): HomeInfoModel? {
    // Returns null when nothing is saved or when the saved JSON fails to parse.
    val json = AppApplication.sApplicationContext.getUnscopedString(UNSHOWN_PUSH_INFO_KEY) ?: return null
    return try {
        JsonUtils.fromJson(json, HomeInfoModel::class.java)
    } catch (e: Exception) {
        LogUtils2.logErrorWithStack("JSONException", "loadUnshownPushInfo, json : $json",  e)
        null
    }
}

fun saveUnshownPushInfo(model: HomeInfoModel) {
    AppApplication.sApplicationContext.putUnscopedString(UNSHOWN_PUSH_INFO_KEY, JsonUtils.toJson(model))
}
