package com.quavivik.dict.widget.support

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.GravityCompat

/**
 * A behavior for the scrolling view under a header: it is measured to fill the parent below the
 * header (taller by the header's offset range) and laid out right under the header.
 */
abstract class HeaderScrollingViewBehavior<V : View> : ViewOffsetBehavior<V> {

    protected val tempRect = Rect()
    private val tempRect2 = Rect()

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /** The header among the child's dependencies, or null. */
    abstract fun findHeaderView(views: List<View>): View?

    /** How far the header can move: the child is made this much taller. */
    open fun getHeaderOffsetRange(header: View): Int = header.measuredHeight

    override fun onMeasureChild(parent: CoordinatorLayout, child: V, parentWidthMeasureSpec: Int, widthUsed: Int, parentHeightMeasureSpec: Int, heightUsed: Int): Boolean {
        val childHeight = child.layoutParams.height
        if (childHeight != ViewGroup.LayoutParams.MATCH_PARENT && childHeight != ViewGroup.LayoutParams.WRAP_CONTENT) {
            return false
        }
        val header = findHeaderView(parent.getDependencies(child)) ?: return false
        var availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec)
        if (availableHeight == 0) {
            availableHeight = parent.height
        }
        val height = availableHeight - header.measuredHeight + getHeaderOffsetRange(header)
        val mode = if (childHeight == ViewGroup.LayoutParams.MATCH_PARENT) View.MeasureSpec.EXACTLY else View.MeasureSpec.AT_MOST
        parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, View.MeasureSpec.makeMeasureSpec(height.coerceAtLeast(0), mode), heightUsed)
        return true
    }

    override fun layoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int) {
        val header = findHeaderView(parent.getDependencies(child))
        if (header == null) {
            super.layoutChild(parent, child, layoutDirection)
            return
        }
        val lp = child.layoutParams as CoordinatorLayout.LayoutParams
        tempRect.set(parent.paddingLeft + lp.leftMargin, header.bottom + lp.topMargin,
                parent.width - parent.paddingRight - lp.rightMargin,
                parent.height + header.bottom - parent.paddingBottom - lp.bottomMargin)
        val gravity = if (lp.gravity == Gravity.NO_GRAVITY) Gravity.TOP or GravityCompat.START else lp.gravity
        GravityCompat.apply(gravity, child.measuredWidth, child.measuredHeight, tempRect, tempRect2, layoutDirection)
        child.layout(tempRect2.left, tempRect2.top, tempRect2.right, tempRect2.bottom)
    }
}
