/*
 * Lets a CoordinatorLayout child carry a horizontal and a vertical offset. Offsets set before the
 * first layout are queued in the pending fields. onLayoutChild lays the child out, creates the
 * ViewOffsetHelper on first use and notifies it of the new layout, then applies and clears any
 * queued offsets.
 */
package com.quavivik.dict.widget.support

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * 便于客户端使用布局偏移。
 */
open class ViewOffsetBehavior<V : View> : CoordinatorLayout.Behavior<V> {

    private var offsetHelper: ViewOffsetHelper? = null

    private var pendingLeftRightOffset = 0

    private var pendingTopBottomOffset = 0

    // 获取头部距离顶部的滚动宽度，或者bottom
    fun getTopAndBottomOffset(): Int {
        // Returns 0 until the first layout, even when an offset is pending.
        return offsetHelper?.getTopAndBottomOffset() ?: 0
    }

    // 获取视图左右滚动宽度，或者right
    fun getLeftAndRightOffset(): Int {
        return offsetHelper?.getLeftAndRightOffset() ?: 0
    }

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    protected open fun layoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int) {
        parent.onLayoutChild(child, layoutDirection)
    }

    /**
     * Returns the helper's result once the helper exists; before that the offset is only queued
     * and false is returned.
     */
    fun setTopAndBottomOffset(offset: Int): Boolean {
        val offsetHelper = this.offsetHelper
        if (offsetHelper != null) {
            return offsetHelper.setTopAndBottomOffset(offset)
        }

        pendingTopBottomOffset = offset
        return false
    }

    fun setLeftAndRightOffset(offset: Int): Boolean {
        val offsetHelper = this.offsetHelper
        if (offsetHelper != null) {
            return offsetHelper.setLeftAndRightOffset(offset)
        }

        pendingLeftRightOffset = offset
        return false
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        layoutChild(parent, child, layoutDirection)

        if (offsetHelper == null) {
            offsetHelper = ViewOffsetHelper(child)
        }

        // Runs after every layout, before queued offsets are applied. A queued value of 0 counts
        // as nothing queued, which matches a child that has no offset yet.
        offsetHelper?.onViewLayout()

        // Now offset us correctly to be in the correct position
        if (pendingLeftRightOffset != 0) {
            offsetHelper?.setLeftAndRightOffset(pendingLeftRightOffset)
            pendingLeftRightOffset = 0
        }
        if (pendingTopBottomOffset != 0) {
            offsetHelper?.setTopAndBottomOffset(pendingTopBottomOffset)
            pendingTopBottomOffset = 0
        }

        return true
    }
}
