/*
 * Resets the held view's translationY to 0 on cancel; a normal animation end changes nothing.
 */
package com.quavivik.dict.ui.home

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class ResetTranslationListener(private val view: View) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        view.translationY = 0F
    }
}
