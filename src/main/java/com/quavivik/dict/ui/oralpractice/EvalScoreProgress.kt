/*
 * A horizontal score bar whose fill width follows progress from 0 to 100. The fill is a rounded
 * shape wrapped in a ScaleDrawable, and each invalidate copies progress into the drawable's level.
 * setProgressSubject picks the colour and label for one of three score kinds, and changing
 * cornerRadius rebuilds the shapes.
 */
package com.quavivik.dict.ui.oralpractice

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.ScaleDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.dict.R
import com.quavivik.dict.utils.BitmapUtils
import com.quavivik.dict.utils.getColor
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.findView
import com.quavivik.dict.utils.setBackgroundCompat

class EvalScoreProgress : LinearLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private val progressContainer: View by lazy { findView<View>(R.id.progress_container) }

    private val progressView: ImageView by lazy { findView<ImageView>(R.id.progress_bar) }

    private val progressText: TextView by lazy { findView<TextView>(R.id.progres_text) }
    /**
     * Values are expected in 0..100. The setter only stores the value and relies on invalidate to
     * apply it.
     */
    var progress: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    private var maxScore = 100

    enum class ScoreStyle {
        ACCURACY, FLUENCY, INTEGRITY
    }

    var cornerRadius: Float = dpToPx(3f)
        set(value) {
            field = value
            // New drawables start at level 0, so the invalidate below is needed to restore the
            // current fill.
            progressContainer.setBackgroundCompat(createBackground())
            progressView.setImageDrawable(createProgressDrawable())
            invalidate()
        }

    private var style: ScoreStyle = ScoreStyle.ACCURACY

    private fun createBackground(): Drawable {
        return BitmapUtils.generateShape(
            getColor(R.color.color_gray_1),
            cornerRadius
        )
    }


    private fun createProgressDrawable(): Drawable {
        return ScaleDrawable(
            BitmapUtils.generateShape(
                getMainColor(),
                cornerRadius
            ), Gravity.LEFT or Gravity.CENTER_VERTICAL, 1f, 0f
        )
    }

    private fun getMainColor(): Int {
        val mainRes = when (style) {
            ScoreStyle.ACCURACY -> R.color.color_green_1
            ScoreStyle.FLUENCY -> R.color.color_orange_1
            ScoreStyle.INTEGRITY -> R.color.color_blue_1
        }
        return getColor(mainRes)
    }


    override fun invalidate() {
        super.invalidate()
        // Drawable level runs from 0 to 10000, progress from 0 to 100
        (progressView.drawable as? ScaleDrawable)?.level = progress * 100
    }

    fun setProgressSubject(style: ScoreStyle) {
        // The style must be set first, because both drawables and the text colour read it through
        // getMainColor.
        this.style = style
        progressContainer.setBackgroundCompat(createBackground())
        progressView.setImageDrawable(createProgressDrawable())
        progressText.setTextColor(getMainColor())
        progressText.text = context.getString(
            when (style) {
                ScoreStyle.ACCURACY -> R.string.oral_practice_eval_score_accuracy
                ScoreStyle.FLUENCY -> R.string.oral_practice_eval_score_fluency
                ScoreStyle.INTEGRITY -> R.string.oral_practice_eval_score_integrate
            }
        )
        // Applies the current progress to the newly created fill drawable.
        invalidate()
    }
}
