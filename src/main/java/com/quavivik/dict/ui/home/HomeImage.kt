/*
 * Pairs each supported language with two drawable resources, a picture and a board image, and
 * picks the pair from a language code.
 */
package com.quavivik.dict.ui.home

import androidx.annotation.DrawableRes
import com.quavivik.dict.R

enum class HomeImage(@DrawableRes val picRes: Int, @DrawableRes val boardRes: Int) {
    EN(R.drawable.pic_today_en, R.drawable.pic_today_board_en),
    JP(R.drawable.pic_today_jp, R.drawable.pic_today_board_jp),
    FR(R.drawable.pic_today_fr, R.drawable.pic_today_board_fr),
    KR(R.drawable.pic_today_kr, R.drawable.pic_today_board_kr),
    DE(R.drawable.pic_today_de, R.drawable.pic_today_board_de),
    ES(R.drawable.pic_today_es, R.drawable.pic_today_board_es);

    companion object {
        /**
         * Matches only the exact lowercase codes below; null or any other code, e.g. "EN" or "zh",
         * falls back to EN.
         */
        fun fromLanguageCode(languageCode: String?): HomeImage {
            return when (languageCode) {
                "en" -> EN
                "jp" -> JP
                "fr" -> FR
                "kr" -> KR
                "de" -> DE
                "es" -> ES
                else -> EN
            }
        }
    }
}
