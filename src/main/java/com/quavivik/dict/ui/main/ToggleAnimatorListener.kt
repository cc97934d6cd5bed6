/*
 * Animator listener that, only on cancellation, snaps the given view back to its untranslated
 * vertical position.
 */
package com.quavivik.dict.ui.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class ToggleAnimatorListener(
    private val view: View
) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        view.translationY = 0f
    }
}
