/*
 * On touch down, asks the ancestors not to intercept the gesture when disallowIntercept is true,
 * and lifts that request on up or cancel, so a scrolling ancestor doesn't take the gesture from
 * this content. It also keeps an id-to-view lookup cache.
 */
package com.quavivik.dict.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

class SwipeContent @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    val viewCache = mutableMapOf<Int, View>()
    fun clearViewCache() {
        viewCache.clear()
    }

    fun findCachedView(id: Int): View? =
            viewCache.getOrPut(id) { findViewById<View>(id) ?: return null }


    /**
     * This is read at each ACTION_DOWN, so changing it affects only the next gesture.
     */
    var disallowIntercept = true
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> parent?.requestDisallowInterceptTouchEvent(disallowIntercept)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> parent?.requestDisallowInterceptTouchEvent(false)
        }
        return super.dispatchTouchEvent(ev)
    }
}
