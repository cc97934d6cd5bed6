/*
 * Runs once, after the target view's next global layout, and then asks the fragment to recalculate
 * its offset.
 */
package com.quavivik.dict.ui.worddetail

import android.view.View
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.RecyclerView

/**
 * 列表布局完成后的LayoutListener，用来计算偏移量
 */
class OffsetLayoutListener(private val target: View, private val fragment: WordDetailInfoFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Unregistering first keeps later layout passes from calling this again.
        target.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val root = target as RecyclerView
        fragment.calculateOffset()
    }
}
