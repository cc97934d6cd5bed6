/*
 * Shows an overall speaking score as text, with three progress bars for accuracy, fluency and
 * integrity. Child views are found lazily by id on first use, so the layout holding them must
 * already be inflated into this view before showScoreMap is called. Each call hides the
 * unknown-score placeholder and shows the score map in its place.
 */
package com.quavivik.dict.ui.oralpractice

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavivik.dict.R
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.findView
import kotlin.math.roundToInt

class EvalScoreView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : RelativeLayout(context, attr, def) {

    private val scoreView by lazy {
        findView<TextView>(R.id.score_text)
    }

    private val accuracyView by lazy {
        findView<EvalScoreProgress>(R.id.eval_score_1)
    }

    private val fluencyView by lazy {
        findView<EvalScoreProgress>(R.id.eval_score_2)
    }

    private val integrityView by lazy {
        findView<EvalScoreProgress>(R.id.eval_score_3)
    }


    private val scoreMap by lazy { findView<View>(R.id.evaluate_score_map) }
    private val scoreUnknown by lazy { findView<View>(R.id.evaluate_score_unknown) }

    fun showScoreMap(score: Float?, accuracy: Float?, fluency: Float?, complete: Float?) {
        LogUtils2.logInfo("EvalScoreView", "showScoreMap $score $accuracy $fluency $complete")
        scoreMap.visibility = View.VISIBLE
        scoreUnknown.visibility = View.INVISIBLE
        // The overall score is rounded to the nearest integer, so 86.5 shows as 87. The three
        // sub-scores below are truncated by toInt, so 86.9 becomes progress 86. Any null value
        // shows as 0.
        scoreView.text = score?.roundToInt()?.toString() ?: "0"
        accuracyView.progress = accuracy?.toInt() ?: 0
        accuracyView.setProgressSubject(EvalScoreProgress.ScoreStyle.ACCURACY)
        fluencyView.progress = fluency?.toInt() ?: 0
        fluencyView.setProgressSubject(EvalScoreProgress.ScoreStyle.FLUENCY)
        integrityView.progress = complete?.toInt() ?: 0
        integrityView.setProgressSubject(EvalScoreProgress.ScoreStyle.INTEGRITY)
    }
}
