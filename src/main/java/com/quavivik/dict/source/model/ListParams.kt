/*
 * Query parameters for a paged list request; openTime defaults to the current time, formatted by
 * formatDateWithFormat when each instance is built.
 */
package com.quavivik.dict.source.model

import com.quavivik.dict.utils.formatDateWithFormat

import java.util.Date

data class ListParams(
    val language: String,
    // 页码
    val pageNo: Int,
    // 每页数量
    val pageSize: Int,
    // 新闻Id列表
    val newsIdList: List<Long>? = null,
    // 文章来源
    val source: Int = 0,
    val type: Int = 0,
    val openTime: String = Date().formatDateWithFormat()
)
