package com.quavivik.dict.ui.activity

import android.view.View
import android.view.ViewTreeObserver
import com.google.android.material.appbar.AppBarLayout
import com.quavivik.dict.R

// One-shot listener: passes the measured app bar height to the activity after the first layout.
class AppBarHeightListener(
    private val view: View,
    private val activity: VoiceEvaluateTotalRankActivity
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Unregister first so the height is passed only once; otherwise every later layout pass
        // would call back again.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this)
        activity.appBarOffsetRange =
            activity.findViewById<AppBarLayout>(R.id.rankingAppbar)
                .measuredHeight.toFloat()
    }
}
