/*
 * Defines eight medal tiers, each earned once a value reaches its condition, and holds the
 * drawable and color resources used to show it. The companion maps a value to the highest earned
 * tier, to how many tiers are earned, and to a strip of three icons for display. These lookups
 * rely on the entries being declared in ascending condition order.
 */
package com.quavivik.dict.ui.oralpractice

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import com.quavivik.dict.R

enum class OralPracticeMedal(
        /* 奖牌授予条件 */
        val condition: Int,
        /* 奖牌图标 */
        @DrawableRes val iconRes: Int,
        /*奖牌图标，未解锁*/
        @DrawableRes val disableIconRes: Int,
        /* 奖牌对话框图标*/
        @DrawableRes val picRes: Int,
        /* 奖牌条图片*/
        @DrawableRes val medalbar: Int,
        /* 奖牌条颜色*/
        @ColorRes val medalBarColor: Int
) {
    /**
     * Conditions ascend 1, 20, 50, 100, 200, 500, 1000, 2000; findMedalByScore, countUnlocked and
     * the ranges in getMedalIcons depend on this order.
     */
    MEDAL_1(1, R.drawable.pic_medal_sentence1_normal_small, R.drawable.pic_medal_sentence1_dis_small, R.drawable.pic_medal_oral_1, R.drawable.pic_medalbar_oral_1, R.color.color_blue_5),
    MEDAL_2(20, R.drawable.pic_medal_sentence2_normal_small, R.drawable.pic_medal_sentence2_dis_small, R.drawable.pic_medal_oral_2, R.drawable.pic_medalbar_oral_2, R.color.color_blue_6),
    MEDAL_3(50, R.drawable.pic_medal_sentence3_normal_small, R.drawable.pic_medal_sentence3_dis_small, R.drawable.pic_medal_oral_3, R.drawable.pic_medalbar_oral_3, R.color.color_green_3),
    MEDAL_4(100, R.drawable.pic_medal_sentence4_normal_small, R.drawable.pic_medal_sentence4_dis_small, R.drawable.pic_medal_oral_4, R.drawable.pic_medalbar_oral_4, R.color.color_green_4),
    MEDAL_5(200, R.drawable.pic_medal_sentence5_normal_small, R.drawable.pic_medal_sentence5_dis_small, R.drawable.pic_medal_oral_5, R.drawable.pic_medalbar_oral_5, R.color.white),
    MEDAL_6(500, R.drawable.pic_medal_sentence6_normal_small, R.drawable.pic_medal_sentence6_dis_small, R.drawable.pic_medal_oral_6, R.drawable.pic_medalbar_oral_6, R.color.white),
    MEDAL_7(1000, R.drawable.pic_medal_sentence7_normal_small, R.drawable.pic_medal_sentence7_dis_small, R.drawable.pic_medal_oral_7, R.drawable.pic_medalbar_oral_7, R.color.white),
    MEDAL_8(2000, R.drawable.pic_medal_sentence8_normal_small, R.drawable.pic_medal_sentence8_dis_small, R.drawable.pic_medal_oral_8, R.drawable.pic_medalbar_oral_8, R.color.white);


    companion object {
        fun getMedalCount(): Int {
            return OralPracticeMedal.values().size
        }

        /**
         * Below 100 the strip shows MEDAL_1 to MEDAL_3, with tiers not yet reached in their
         * disabled icon; from 100 on it is a window of the highest earned tier and the two before
         * it. For example 150 yields the icons of MEDAL_2, MEDAL_3 and MEDAL_4, and 30 yields
         * MEDAL_1 and MEDAL_2 enabled with MEDAL_3 disabled.
         */
        fun getMedalIcons(medal: Int): List<Int> {
            // Each branch is a half-open range from one condition up to the next; values under 1,
            // such as 0 or negatives, fall to else and show all three first tiers disabled.
            return when {
                medal >= MEDAL_1.condition && medal < MEDAL_2.condition -> listOf(MEDAL_1.iconRes, MEDAL_2.disableIconRes, MEDAL_3.disableIconRes)
                medal >= MEDAL_2.condition && medal < MEDAL_3.condition -> listOf(MEDAL_1.iconRes, MEDAL_2.iconRes, MEDAL_3.disableIconRes)
                medal >= MEDAL_3.condition && medal < MEDAL_4.condition -> listOf(MEDAL_1.iconRes, MEDAL_2.iconRes, MEDAL_3.iconRes)
                medal >= MEDAL_4.condition && medal < MEDAL_5.condition -> listOf(MEDAL_2.iconRes, MEDAL_3.iconRes, MEDAL_4.iconRes)
                medal >= MEDAL_5.condition && medal < MEDAL_6.condition -> listOf(MEDAL_3.iconRes, MEDAL_4.iconRes, MEDAL_5.iconRes)
                medal >= MEDAL_6.condition && medal < MEDAL_7.condition -> listOf(MEDAL_4.iconRes, MEDAL_5.iconRes, MEDAL_6.iconRes)
                medal >= MEDAL_7.condition && medal < MEDAL_8.condition -> listOf(MEDAL_5.iconRes, MEDAL_6.iconRes, MEDAL_7.iconRes)
                medal >= MEDAL_8.condition && medal < Int.MAX_VALUE -> listOf(MEDAL_6.iconRes, MEDAL_7.iconRes, MEDAL_8.iconRes)
                else -> listOf(MEDAL_1.disableIconRes, MEDAL_2.disableIconRes, MEDAL_3.disableIconRes)
            }
        }

        /**
         * Walks the tiers from highest to lowest and takes the first whose condition is met, so 75
         * gives MEDAL_3 and any value below 1 gives null.
         */
        fun findMedalByScore(score: Int): OralPracticeMedal? {
            return values().reversed().find { score >= it.condition }
        }


        /**
         * Counts tiers whose condition the score reaches: 75 meets 1, 20 and 50 and gives 3, while
         * 0 gives 0.
         */
        fun countUnlocked(score: Int): Int {
            return values().filter {
                score >= it.condition
            }.size
        }
    }
}
