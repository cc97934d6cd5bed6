@file:JvmName("WordDetailConstantsKt")

package com.quavivik.dict.ui.worddetail

import android.graphics.Color
import com.quavivik.dict.utils.LANG_ENUM

/**
 * 词典答案页相关常量
 */

/**
 * Request codes must stay distinct from one another so each result can be matched to its
 * request.
 */
const val REQUEST_CODE_LISTSORT = 0x1001

const val REQUEST_CODE_UNLOCK = 0x1002

const val REQUEST_CODE_EVALUATE = 0x1003

const val word_detail_share = "WORD_DETAIL_SHARE"

val HIGHLIGHT_WORD_COLOR = Color.parseColor("#4387D7")

val LINKED_WORD_COLOR = Color.parseColor("#3F97FF")

// 中日韩语言
val LANGUAGES_CJK = arrayOf(
        LANG_ENUM.CHINESE.getShortName(),
        LANG_ENUM.JAPANESE.getShortName(),
        LANG_ENUM.KOREAN.getShortName()
)

const val ANIMATION_DURATION = 200L

const val ARG_START_FROM = "startFrom"

/**
 * 词典类型
 */
const val ARG_LEX_TYPE = "lexType"

const val ARG_WORD = "word"

const val ARG_WORD_EXT = "wordExt"
const val ARG_SEARCH_WORD = "searchWord"
const val ARG_SHOW_SEARCH = "showSearch"

const val ARG_WORD_DATA = "wordData"

/**
 * 标题缩放比例
 */
const val TITLE_SCALE = 1.0f / 3

const val FRAGMENT_TAG_DETAIL = "InfoFragment"

const val ACTION_SWITCH_WORD = "switchWord"
