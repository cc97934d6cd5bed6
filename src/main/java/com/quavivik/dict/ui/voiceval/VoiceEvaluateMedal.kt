/*
 * Defines eight medal ranks, each reached once a count meets its threshold, and each with a small
 * icon, a greyed small icon and a large picture. The companion functions count the ranks, count
 * how many thresholds a value meets, and choose a strip of three small icons for a score.
 */
package com.quavivik.dict.ui.voiceval

import androidx.annotation.DrawableRes
import com.quavivik.dict.R

/**
 * condition is the minimum count needed for the rank; entries are declared in rising condition
 * order, which the ranges in iconsForScore rely on.
 */
enum class VoiceEvaluateMedal(val tag: String, val condition: Int, @DrawableRes val iconRes: Int, @DrawableRes val disableIconRes: Int, @DrawableRes val picRes: Int) {
    RANK_1("RANK_1", 1, R.drawable.pic_medal_1_small, R.drawable.pic_medal_1_small_dis, R.drawable.pic_medal_1),
    RANK_2("RANK_2", 5, R.drawable.pic_medal_2_small, R.drawable.pic_medal_2_small_dis, R.drawable.pic_medal_2),
    RANK_3("RANK_3", 20, R.drawable.pic_medal_3_small, R.drawable.pic_medal_3_small_dis, R.drawable.pic_medal_3),
    RANK_4("RANK_4", 50, R.drawable.pic_medal_4_small, R.drawable.pic_medal_4_small_dis, R.drawable.pic_medal_4),
    RANK_5("RANK_5", 100, R.drawable.pic_medal_5_small, R.drawable.pic_medal_5_small_dis, R.drawable.pic_medal_5),
    RANK_6("RANK_6", 150, R.drawable.pic_medal_6_small, R.drawable.pic_medal_6_small_dis, R.drawable.pic_medal_6),
    RANK_7("RANK_7", 250, R.drawable.pic_medal_7_small, R.drawable.pic_medal_7_small_dis, R.drawable.pic_medal_7),
    RANK_8("RANK_8", 500, R.drawable.pic_medal_8_small, R.drawable.pic_medal_8_small_dis, R.drawable.pic_medal_8);

    companion object {
        fun count(): Int {
            return VoiceEvaluateMedal.values().size
        }

        /**
         * Counts every rank whose threshold is at or below count, so the result does not depend on
         * declaration order; for example, 20 meets 1, 5 and 20 and gives 3, while 0 gives 0.
         */
        fun countReached(count: Int): Int {
            return VoiceEvaluateMedal.values().filter { it.condition <= count }.size
        }

        /**
         * Returns three icons. Below RANK_4 it shows ranks 1 to 3, with unreached ranks greyed.
         * From RANK_4 on, the window slides to the highest reached rank and the two before it. For
         * example, 60 falls in 50 until 100 and gives ranks 2, 3 and 4, while a score below 1
         * reaches else and gives three greyed icons.
         */
        fun iconsForScore(score: Int): List<Int> {
            return when (score) {
                in RANK_1.condition until RANK_2.condition -> listOf(RANK_1.iconRes,
                        RANK_2.disableIconRes, RANK_3.disableIconRes)
                in RANK_2.condition until RANK_3.condition -> listOf(RANK_1.iconRes,
                        RANK_2.iconRes, RANK_3.disableIconRes)
                in RANK_3.condition until RANK_4.condition -> listOf(RANK_1.iconRes,
                        RANK_2.iconRes, RANK_3.iconRes)
                in RANK_4.condition until RANK_5.condition -> listOf(RANK_2.iconRes,
                        RANK_3.iconRes, RANK_4.iconRes)
                in RANK_5.condition until RANK_6.condition -> listOf(RANK_3.iconRes,
                        RANK_4.iconRes, RANK_5.iconRes)
                in RANK_6.condition until RANK_7.condition -> listOf(RANK_4.iconRes,
                        RANK_5.iconRes, RANK_6.iconRes)
                in RANK_7.condition until RANK_8.condition -> listOf(RANK_5.iconRes,
                        RANK_6.iconRes, RANK_7.iconRes)
                in RANK_8.condition until Integer.MAX_VALUE -> listOf(RANK_6.iconRes,
                        RANK_7.iconRes, RANK_8.iconRes)
                else -> listOf(RANK_1.disableIconRes, RANK_2.disableIconRes, RANK_3.disableIconRes)
            }
        }
    }
}
