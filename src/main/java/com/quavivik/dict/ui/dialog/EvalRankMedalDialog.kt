/*
 * Builds a medal dialog for a ranking milestone by filling in the base dialog's button, title,
 * content and top image slots in one pass. The content text colors the count and percent numbers.
 * The condition value then picks the matching medal picture and caption bar. The companion lists
 * the eight milestone values and lets callers check a value first, because a value outside the
 * list leaves the medal image and bar unset.
 */
package com.quavivik.dict.ui.dialog

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.quavivik.dict.R

class EvalRankMedalDialog(context: Context, condition: Int, count: Int, percent: Int) : SimpleAlertDialog(context) {

    init {
        setLeftButtonText(context.getString(R.string.eval_dialog_medal_left_text))
        setRightButtonText(context.getString(R.string.eval_dialog_right_text))

        setTitleText(context.getString(R.string.eval_medal_dialog_title))

        val content = SpannableString(context.getString(R.string.eval_medal_dialog_content, count, percent))
        // indexOf takes the first place where the count's digits appear in the formatted text, and
        // the highlight goes there; for count 12 the first "12" in the string is colored.
        var index = content.indexOf(count.toString())
        content.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_black_4)), index, index + count.toString().length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // Searching for the digits followed by "%" ties the match to the percent value, but the
        // span covers only the digits: for percent 35 the text "35" is colored and the "%" keeps
        // the default color.
        index = content.indexOf("$percent%")
        content.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_black_4)), index, index + percent.toString().length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        setContentSpan(content)
        // Each branch sets a medal picture, a caption bar drawable with the rank number, and a
        // caption text color. A condition that matches no constant falls through with none of
        // these set.
        when (condition) {
            CONDITION_1 -> {
                setTopImage(R.drawable.pic_medal_1)
                setImageText(R.drawable.pic_medalbar_1, context.getString(R.string.eval_on_rank_detail, 1), R.color.color_blue_3)
            }
            CONDITION_5 -> {
                setTopImage(R.drawable.pic_medal_2)
                setImageText(R.drawable.pic_medalbar_5, context.getString(R.string.eval_on_rank_detail, 5), R.color.color_green_2)
            }
            CONDITION_20 -> {
                setTopImage(R.drawable.pic_medal_3)
                setImageText(R.drawable.pic_medalbar_20, context.getString(R.string.eval_on_rank_detail, 20), R.color.color_orange_3)
            }
            CONDITION_50 -> {
                setTopImage(R.drawable.pic_medal_4)
                setImageText(R.drawable.pic_medalbar_50, context.getString(R.string.eval_on_rank_detail, 50), R.color.color_orange_4)
            }
            CONDITION_100 -> {
                setTopImage(R.drawable.pic_medal_5)
                // Ranks from 100 up use white caption text; the lower ranks use colored text.
                setImageText(R.drawable.pic_medalbar_100, context.getString(R.string.eval_on_rank_detail, 100), R.color.white)
            }
            CONDITION_150 -> {
                setTopImage(R.drawable.pic_medal_6)
                setImageText(R.drawable.pic_medalbar_150, context.getString(R.string.eval_on_rank_detail, 150), R.color.white)
            }
            CONDITION_250 -> {
                setTopImage(R.drawable.pic_medal_7)
                setImageText(R.drawable.pic_medalbar_250, context.getString(R.string.eval_on_rank_detail, 250), R.color.white)
            }
            CONDITION_500 -> {
                setTopImage(R.drawable.pic_medal_8)
                setImageText(R.drawable.pic_medalbar_500, context.getString(R.string.eval_on_rank_detail, 500), R.color.white)
            }
        }
    }

    companion object {
        const val CONDITION_1 = 1
        const val CONDITION_5 = 5
        const val CONDITION_20 = 20
        const val CONDITION_50 = 50
        const val CONDITION_100 = 100
        const val CONDITION_150 = 150
        const val CONDITION_250 = 250
        const val CONDITION_500 = 500

        /**
         * Returns true only for the eight constants above, so 50 gives true and 10 gives false;
         * each of them has its own branch in the when block in init.
         */
        fun isMedalCondition(condition: Int): Boolean {
            return condition == CONDITION_1 || condition == CONDITION_5 || condition == CONDITION_20 ||
                condition == CONDITION_50 || condition == CONDITION_100 || condition == CONDITION_150 || condition == CONDITION_250 || condition == CONDITION_500
        }
    }
}
