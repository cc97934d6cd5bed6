package com.quavivik.dict.widget.support

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.OverScroller
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * A behavior for a header that the user drags up and down and flings: the header's top/bottom
 * offset moves between getMaxDragOffset and 0; subclasses clamp and react in
 * setHeaderTopBottomOffset.
 */
abstract class HeaderBehavior<V : View> : ViewOffsetBehavior<V> {

    /** Asked first on each touch the header would intercept; true leaves the touch to others. */
    interface OnTouchInterceptListener<V : View> {
        fun intercept(parent: CoordinatorLayout, child: V, ev: MotionEvent): Boolean
    }

    private var flingRunnable: Runnable? = null
    private var scroller: OverScroller? = null
    private var isBeingDragged = false
    private var activePointerId = INVALID_POINTER
    private var lastMotionY = 0
    private var touchSlop = -1
    private var velocityTracker: VelocityTracker? = null

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /** The current top/bottom offset of the header. */
    val topAndBottomOffset: Int
        @JvmName("currentTopAndBottomOffset") get() = getTopAndBottomOffset()

    /** The offset that the header's scrolling sibling follows. */
    open val topBottomOffsetForScrollingSibling: Int
        get() = getTopAndBottomOffset()

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, ev: MotionEvent): Boolean {
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(parent.context).scaledTouchSlop
        }
        if (ev.actionMasked == MotionEvent.ACTION_MOVE && isBeingDragged) {
            return true
        }
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                isBeingDragged = false
                val x = ev.x.toInt()
                val y = ev.y.toInt()
                if (canDragView(child) && parent.isPointInChildBounds(child, x, y)) {
                    lastMotionY = y
                    activePointerId = ev.getPointerId(0)
                    ensureVelocityTracker()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = ev.findPointerIndex(activePointerId)
                if (activePointerId != INVALID_POINTER && pointerIndex != -1) {
                    val y = ev.getY(pointerIndex).toInt()
                    if (abs(y - lastMotionY) > touchSlop) {
                        isBeingDragged = true
                        lastMotionY = y
                    }
                }
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> resetTouch()
        }
        velocityTracker?.addMovement(ev)
        return isBeingDragged
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, ev: MotionEvent): Boolean {
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(parent.context).scaledTouchSlop
        }
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val y = ev.y.toInt()
                if (!parent.isPointInChildBounds(child, ev.x.toInt(), y) || !canDragView(child)) {
                    return false
                }
                lastMotionY = y
                activePointerId = ev.getPointerId(0)
                ensureVelocityTracker()
            }
            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = ev.findPointerIndex(activePointerId)
                if (pointerIndex == -1) {
                    return false
                }
                val y = ev.getY(pointerIndex).toInt()
                var dy = lastMotionY - y
                if (!isBeingDragged && abs(dy) > touchSlop) {
                    isBeingDragged = true
                    dy = if (dy > 0) dy - touchSlop else dy + touchSlop
                }
                if (isBeingDragged) {
                    lastMotionY = y
                    scroll(parent, child, dy, getMaxDragOffset(child), 0)
                }
            }
            MotionEvent.ACTION_UP -> {
                velocityTracker?.let {
                    it.addMovement(ev)
                    it.computeCurrentVelocity(1000)
                    fling(parent, child, -getScrollRangeForDragFling(child), 0, it.getYVelocity(activePointerId))
                }
                resetTouch()
            }
            MotionEvent.ACTION_CANCEL -> resetTouch()
        }
        velocityTracker?.addMovement(ev)
        return true
    }

    private fun ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
    }

    private fun resetTouch() {
        isBeingDragged = false
        activePointerId = INVALID_POINTER
        velocityTracker?.recycle()
        velocityTracker = null
    }

    /** Drops a drag in progress, so a nested scroll or an animation takes over the header. */
    protected fun resetNestedScrollState() {
        resetTouch()
    }

    fun setHeaderTopBottomOffset(parent: CoordinatorLayout, header: V, newOffset: Int): Int {
        return setHeaderTopBottomOffset(parent, header, newOffset, Int.MIN_VALUE, Int.MAX_VALUE)
    }

    /**
     * Moves the header to newOffset clamped to [minOffset, maxOffset] and returns how far it moved
     * up (the part of a scroll it consumed).
     */
    open fun setHeaderTopBottomOffset(parent: CoordinatorLayout, header: V, newOffset: Int, minOffset: Int, maxOffset: Int): Int {
        val current = getTopAndBottomOffset()
        if (minOffset != 0 && current in minOffset..maxOffset) {
            val clamped = newOffset.coerceIn(minOffset, maxOffset)
            if (current != clamped) {
                setTopAndBottomOffset(clamped)
                return current - clamped
            }
        }
        return 0
    }

    fun scroll(coordinatorLayout: CoordinatorLayout, header: V, dy: Int, minOffset: Int, maxOffset: Int): Int {
        return setHeaderTopBottomOffset(coordinatorLayout, header, topBottomOffsetForScrollingSibling - dy, minOffset, maxOffset)
    }

    /** Flings the header between the offsets; false when there is nothing to fling. */
    open fun fling(coordinatorLayout: CoordinatorLayout, layout: V, minOffset: Int, maxOffset: Int, velocityY: Float): Boolean {
        flingRunnable?.let { layout.removeCallbacks(it) }
        flingRunnable = null
        val overScroller = scroller ?: OverScroller(layout.context).also { scroller = it }
        overScroller.fling(0, getTopAndBottomOffset(), 0, velocityY.roundToInt(), 0, 0, minOffset, maxOffset)
        if (!overScroller.computeScrollOffset()) {
            onFlingFinished(coordinatorLayout, layout)
            return false
        }
        val runnable = object : Runnable {
            override fun run() {
                if (overScroller.computeScrollOffset()) {
                    setHeaderTopBottomOffset(coordinatorLayout, layout, overScroller.currY)
                    ViewCompat.postOnAnimation(layout, this)
                } else {
                    onFlingFinished(coordinatorLayout, layout)
                }
            }
        }
        flingRunnable = runnable
        ViewCompat.postOnAnimation(layout, runnable)
        return true
    }

    /** Stops a running fling. */
    open fun cancelFling() {
        scroller?.abortAnimation()
    }

    open fun onFlingFinished(parent: CoordinatorLayout, layout: V) {
    }

    open fun canDragView(view: V): Boolean = false

    open fun getMaxDragOffset(view: V): Int = -view.height

    open fun getScrollRangeForDragFling(view: V): Int = view.height

    companion object {
        private const val INVALID_POINTER = -1
    }
}
