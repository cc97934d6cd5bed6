/*
 * Keeps a scrolling view directly below a MainBarLayout, and collapses that bar when the view asks
 * to show a rectangle that lies outside the parent. Header lookup and the dependency both match
 * MainBarLayout, the offset range comes from the bar's scrollRange, and each move of the bar
 * re-pins the child's top to the bar's bottom.
 */
package com.quavivik.dict.widget.support

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.quavivik.dict.widget.main.MainBarLayout

class MainScrollingBehavior : HeaderScrollingViewBehavior<View> {

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun findHeaderView(views: List<View>): View? {
        return views.filterIsInstance<MainBarLayout>().firstOrNull()
    }

    override fun getHeaderOffsetRange(header: View): Int {
        // Falls back to the base range when the header is some other view type.
        return (header as? MainBarLayout)?.scrollRange ?: super.getHeaderOffsetRange(header)
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency is MainBarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        if (dependency is MainBarLayout) {
            ViewCompat.offsetTopAndBottom(child, dependency.bottom - child.top)
            return true
        }
        return false
    }

    override fun onRequestChildRectangleOnScreen(coordinatorLayout: CoordinatorLayout, child: View, rectangle: Rect, immediate: Boolean): Boolean {
        val dependencies = coordinatorLayout.getDependencies(child)
        findHeaderView(dependencies)?.also {
            rectangle.offset(child.left, child.top)
            tempRect.set(0, 0, coordinatorLayout.width, coordinatorLayout.height)
            // Take a parent 1920 px tall and a rectangle offset to top 1800, bottom 2000: it is
            // not contained, so the bar collapses and returning true consumes the request. A fully
            // visible rectangle returns false.
            if (!tempRect.contains(rectangle) && it is MainBarLayout) {
                it.setHeaderState(expanded = false)
                return true
            }
        }
        return false
    }

}
