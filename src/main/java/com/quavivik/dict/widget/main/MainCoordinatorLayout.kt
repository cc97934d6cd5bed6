/*
 * A CoordinatorLayout that lets an outside listener claim touch events before the normal handling
 * runs, plus a cache that maps view ids to views found by findViewById.
 */
package com.quavivik.dict.widget.main

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout

class MainCoordinatorLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?=null, defStyleAttr: Int=0
) : CoordinatorLayout(context, attrs, defStyleAttr) {
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    var onInterceptTouchListener: OnInterceptTouchListener? = null

    fun clearViewCache() {
        viewCache.clear()
    }
    fun findCachedView(id:Int): View?{
        // Only non-null lookups are stored, and entries stay until clearViewCache runs.
        return viewCache[id]?:findViewById<View?>(id)?.also { viewCache[id] = it }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // A true result takes the gesture away from the children, so its later events arrive at
        // onTouchEvent.
        return if (onInterceptTouchListener?.onInterceptTouch(ev) == true) true else super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // The listener sees the event first; true consumes it, anything else falls through to
        // CoordinatorLayout.
        return if (onInterceptTouchListener?.onTouchEvent(ev) == true) true else super.onTouchEvent(ev)
    }

    interface OnInterceptTouchListener{
        fun onInterceptTouch(ev:MotionEvent):Boolean
        fun onTouchEvent(ev:MotionEvent):Boolean
    }
}
