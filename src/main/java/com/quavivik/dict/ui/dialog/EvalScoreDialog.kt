/*
 * Builds a congratulation dialog that shows a score and a level. The base dialog's slots get
 * button texts, a title, a top picture and the level text with the level highlighted, and the top
 * area is shrunk to the half-height dimensions. The score itself is a new TextView centered over
 * the top picture, with its number drawn larger than its unit.
 */
package com.quavivik.dict.ui.dialog

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quavivik.dict.R
import com.quavivik.dict.utils.getDimensionPixelSize
import org.jetbrains.anko.dip

class EvalScoreDialog(context: Context, score: Int, level: Int) : SimpleAlertDialog(context) {

    init {
        setLeftButtonText(context.getString(R.string.eval_dialog_score_left_text))
        setRightButtonText(context.getString(R.string.eval_dialog_right_text))
        getLayoutContainer().setPadding(0, 0, 0, context.dip(100))

        setTopImage(R.drawable.pic_honor_invite_challenge_small)
        setTitleText(context.getString(R.string.voice_evaluation_congratulation))
        with(getTitleView()) {
            (layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                setMargins(0, getDimensionPixelSize(25), 0, 0)
                layoutParams = this
            }
        }
        val content = SpannableString(context.getString(R.string.voice_evaluating_result_prompt_level_msg_6, level))
        val index = content.indexOf(level.toString())
        // The span runs one character past the level digits, so for level 3 it colors "3" and the
        // character right after it in the formatted string.
        content.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_black_4)), index, index + level.toString().length + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        setContentSpan(content)

        setTopImageContainerHeight(context.resources.getDimensionPixelSize(R.dimen.dialog_top_half_height))
        setTopImageBgHeight(context.resources.getDimensionPixelSize(R.dimen.dialog_top_half_bg_height))

        TextView(context).run {
            val scoreText = SpannableString("${score}分")
            // Only the digits are enlarged: for score 86 the text is "86分", positions 0 to 2 draw
            // at 1.5 times the 22dip size, and 分 stays at 22dip.
            scoreText.setSpan(RelativeSizeSpan(1.5f), 0, score.toString().length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            text = scoreText
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
            setTextColor(ContextCompat.getColor(context, R.color.white))
            paint.isFakeBoldText = true
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
            addTopImageView(this, params)
        }
    }
}
