/*
 * Copies the measured toolbar height into the collapsing layout's minimum height once a global
 * layout pass has measured both views.
 */
package com.quavivik.dict.ui.activity

import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.quavivik.dict.R

// One-shot listener: keeps the collapsing layout at least as tall as the measured toolbar.
class ToolbarHeightListener(
    private val view: View,
    private val activity: VoiceEvaluateTotalRankActivity
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Unregistering first keeps later layout passes, including one the new minimum height may
        // cause, from repeating this.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this)
        activity.findViewById<CollapsingToolbarLayout>(R.id.rankCollapsingToolbarLayout).minimumHeight = activity.findViewById<Toolbar>(
            R.id.rankingToolbar
        ).measuredHeight
    }
}
