/*
 * Keeps a content view pinned directly below the LanguageBar inside a CoordinatorLayout. The
 * LanguageBar is both the header the base behavior looks for and the only dependency, so each
 * change to it moves the content until the content's top matches the bar's bottom.
 */
package com.quavivik.dict.widget.support

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.quavivik.dict.R
import com.quavivik.dict.widget.main.LanguageBar

class MainContentBehavior : HeaderScrollingViewBehavior<View> {

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun findHeaderView(views: List<View>): View? {
        return views.filterIsInstance<LanguageBar>().firstOrNull()
    }

    override fun getHeaderOffsetRange(header: View): Int {
        // Negated header height in pixels, so a dimension resolving to 168 px yields -168.
        return -header.resources.getDimensionPixelSize(R.dimen.main_header_height)
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency is LanguageBar
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        if (dependency is LanguageBar) {
            // Shifts the child by the gap: with the bar's bottom at 300 and the child's top at
            // 250, the child moves down 50. Returning true reports that the child moved.
            ViewCompat.offsetTopAndBottom(child, dependency.bottom - child.top)
            return true
        }
        return false
    }

    /**
     * When a header is found, this converts the rectangle to parent coordinates and fills tempRect
     * with the parent bounds. It always returns false, so the request is never consumed here.
     */
    override fun onRequestChildRectangleOnScreen(coordinatorLayout: CoordinatorLayout, child: View, rectangle: Rect, immediate: Boolean): Boolean {
        val dependencies = coordinatorLayout.getDependencies(child)
        findHeaderView(dependencies)?.also {
            rectangle.offset(child.left, child.top)
            tempRect.set(0, 0, coordinatorLayout.width, coordinatorLayout.height)
        }
        return false
    }

}
