/*
 * Restores the header views around an animation. At start it hides the return bar and the
 * fast-return view. At end it shows the voice row and the collect and evaluate labels, reversing
 * what ScreezeAnimatorListener changes.
 */
package com.quavivik.dict.ui.worddetail

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View

class RecoverAnimatorListener(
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
            returnLayout.visibility = View.GONE
            vFastReturn.visibility = View.GONE
        }
    }

    /**
     * Showing these only at the end keeps them hidden while the animation runs.
     */
    override fun onAnimationEnd(animation: Animator) {
        activity.apply {
            voiceLayout.visibility = View.VISIBLE
            vCollectText.visibility = View.VISIBLE
            vEvaluateText.visibility = View.VISIBLE
        }
    }
}
