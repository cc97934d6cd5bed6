/*
 * Builds a medal dialog for oral practice in the same way as the ranking one. The content text
 * gets the count and percent highlighted. The medal picture, caption bar and caption color come
 * from the OralPracticeMedal entry whose condition matches.
 */
package com.quavivik.dict.ui.dialog

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.quavivik.dict.R
import com.quavivik.dict.ui.oralpractice.OralPracticeMedal

class OralPracticeMedalDialog(context: Context, condition: Int, count: Int, percent: Int) : SimpleAlertDialog(context) {

    init {
        setLeftButtonText(context.getString(R.string.eval_dialog_medal_left_text))
        setRightButtonText(context.getString(R.string.eval_dialog_right_text))

        setTitleText(context.getString(R.string.eval_medal_dialog_title))

        val content = SpannableString(context.getString(R.string.eval_medal_dialog_content, count, percent))
        var index = content.indexOf(count.toString())
        content.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_black_4)), index, index + count.toString().length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        index = content.indexOf("$percent%")
        content.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_black_4)), index, index + percent.toString().length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        setContentSpan(content)
        // firstOrNull means an unmatched condition leaves the top image and bar unset, and if
        // entries share a condition, the first one wins.
        OralPracticeMedal.values().firstOrNull { it.condition == condition }?.run {
            setTopImage(picRes)
            setImageText(medalbar, context.getString(R.string.oral_practice_on_rank_detail, condition), medalBarColor)
        }
    }

    companion object {
        fun isMedalCondition(condition: Int): Boolean {
            // Returns true when any OralPracticeMedal entry has this condition, so it agrees with
            // the lookup in init.
            return OralPracticeMedal.values().any { it.condition == condition }
        }
    }
}
