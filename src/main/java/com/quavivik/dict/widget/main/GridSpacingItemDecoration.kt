/*
 * Item decoration that adds spacing on the left of items counted as first column and on the right
 * of items in the trailing group; the span count is re-read from a GridLayoutManager on each call
 * and otherwise keeps its last value, initially 1.
 */
package com.quavivik.dict.widget.main

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class GridSpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    private var mSpanCount = 1
    private fun getLayoutPosition(view: View?) = (view?.layoutParams as? RecyclerView.LayoutParams)
        ?.viewLayoutPosition ?: 0

    private fun getSpanIndex(view: View?): Int {
        val lp = view?.layoutParams
        if (lp is GridLayoutManager.LayoutParams) {
            return lp.spanIndex
        } else if (lp is StaggeredGridLayoutManager.LayoutParams) {
            return lp.spanIndex
        }
        return 0
    }

    /**
     * True when layout position equals span index, which for one-span items holds only in the
     * first row: with 3 spans, positions 0 to 2 match and position 3 does not.
     */
    private fun isFirstColumn(view: View?) = getLayoutPosition(view) == getSpanIndex(view)

    // True for items in the trailing group of up to mSpanCount items
    private fun isLastColumn(view: View?, itemCount: Int) =
        getLayoutPosition(view) >= itemCount.minus(
            if (itemCount % mSpanCount != 0) itemCount % mSpanCount
            else mSpanCount
        )

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val layoutManager = parent.layoutManager

        if (layoutManager is GridLayoutManager) {
            mSpanCount = layoutManager.spanCount
        }
        val itemCount = parent.adapter?.itemCount ?: return

        val isFirstColumn = isFirstColumn(view)
        // With 7 items and 3 spans, 7 % 3 = 1, so only position 6 is last; with 6 items, positions
        // 3 to 5 are.
        val isLastColumn = isLastColumn(view, itemCount)

        val left = if (isFirstColumn) outRect.left + spacing else outRect.left
        val right = if (isLastColumn) outRect.right + spacing else outRect.right

        outRect.set(left, outRect.top, right, outRect.bottom)
    }
}
