/*
 * Hides the header's voice row and labels when the animation starts. It shows the return bar only
 * when the animation ends, the reverse of RecoverAnimatorListener.
 */
package com.quavivik.dict.ui.worddetail

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View

class ScreezeAnimatorListener(
    val activity: WordDetailRenameActivity,
    val titleAnim: ValueAnimator,
    val transXAnim: ValueAnimator,
    val transYAnim: ValueAnimator,
    val voiceAnim: ValueAnimator,
    val wordScale: ValueAnimator,
    val wordTransX: ValueAnimator,
    val wordTransY: ValueAnimator
) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        activity.apply {
            // GONE frees the voice row's space, while INVISIBLE keeps the labels' space so
            // neighbouring views do not shift.
            voiceLayout.visibility = View.GONE
            vCollectText.visibility = View.INVISIBLE
            vEvaluateText.visibility = View.INVISIBLE
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        activity.apply {
            returnLayout.visibility = View.VISIBLE
        }
    }
}
