/*
 * A FrameLayout that the user can drag downward to reveal a fixed gap above its content, and that
 * snaps open or closed on release. Touch handling moves the content with scrollBy and keeps
 * scrollY between -openOffset (open) and 0 (closed). On release, springBack picks the state by
 * whether the drag passed halfway and starts a Scroller, which computeScroll advances frame by
 * frame. The flags open, dragging and stateChanged are shared by both touch methods and the
 * animation path, and no drag is taken while canScroll is false.
 */
package com.quavivik.dict.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.Scroller
import kotlin.jvm.JvmOverloads

/**
 * Scroller 实现的回弹效果
 */
class BounceScrollLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        private const val TAG = "BounceScrollLayout"
        private const val MIN_DISTANCE_DP = 44f
        private const val DURATION = 300

    }

    /**
     * Only sets the flag; scrollY is left as it is, so the visible offset may not match the new
     * state until the next drag or animation.
     */
    fun setOpen(open: Boolean) {
        this.open = open
    }

    fun clearCache() {
        viewCache.clear()
    }

    fun findCachedView(id: Int): View? {
        // A view that is found is cached by id. A missing view makes the lambda return null from
        // the whole function, so nothing is stored and later calls search again.
        return viewCache.getOrPut(id) { findViewById(id) ?: return null }
    }

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * 触屏滚动最大间距
     */
    private val touchSlop: Int

    /**
     * 是否可以滚动
     */
    var canScroll: Boolean = false

    /**
     * 展开时的滚动距离 px
     */
    private val openOffset: Int


    private val scroller: Scroller

    private var open: Boolean = false
    private var dragging = false
    private var stateChanged = false

    private var lastTouchY = 0

    interface OnScrollListener {
        fun onScroll(scrollY: Int)
    }

    var onScrollListener: OnScrollListener? = null

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        onScrollListener?.onScroll(t)
        super.onScrollChanged(l, t, oldl, oldt)
    }

    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        scroller = Scroller(context)
        // openOffset is 44dp in pixels; for example, at density 3.0 it is (44 * 3 + 0.5).toInt() =
        // 132.
        openOffset = dpToPx(MIN_DISTANCE_DP)
    }

    private fun dpToPx(dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    private fun springBack() {
        dragging = false

        val distance: Int
        // Halfway rule: with openOffset 132, scrollY -70 is below -66 and opens with distance 70 -
        // 132 = -62 to end at -132, while scrollY -50 closes with distance 50 to end at 0.
        if (scrollY < -openOffset / 2) {
            if (!open) {
                open = true
                stateChanged = true
            }
            distance = -scrollY - openOffset
        } else {
            if (open) {
                open = false
                stateChanged = true
            }
            distance = -scrollY
        }

        if (distance == 0) return

        // Scales the duration by the fraction of openOffset left to travel; for example, 62 / 132
        // * 300 gives about 140 ms.
        val duration = DURATION * (Math.abs(distance).toFloat() / openOffset)
        scroller.startScroll(0, scrollY, 0, distance, duration.toInt())

        // Requests a redraw, which calls computeScroll and so drives the animation started above.
        invalidate()
    }

    override fun computeScroll() {
        super.computeScroll()
        // While the scroller still has steps, this moves to the current step and invalidates again
        // to schedule the next frame; once it ends, a state change from springBack is logged.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scroller.currY)
            invalidate()
        } else {
            if (stateChanged) {
                Log.i(TAG, "isOpen" + open.toString())
            }
        }
    }

    fun isOpen(): Boolean = open

    fun toggle() {
        setOpenAnimated(!open)
    }

    fun setOpenAnimated(open: Boolean) {
        if (this.open == open) return
        dragging = false

        this.open = open
        // Moves a full openOffset from the current scrollY, so the layout ends exactly at 0 or
        // -openOffset when the move starts from the other end.
        val distance = if (open) -openOffset else openOffset
        scroller.startScroll(0, scrollY, 0, distance, DURATION)

        invalidate()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!canScroll) {
            return false
        }
        val y = ev.y.toInt()
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // A touch during an animation stops it and claims the gesture at once, so the user
                // catches the content mid-motion.
                dragging = !scroller.isFinished
                if (!scroller.isFinished) {
                    scroller.abortAnimation()
                }
                lastTouchY = y
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = lastTouchY - y
                if (Math.abs(dy) > touchSlop) {
                    // Counts only moves toward the other state: up while open, down while closed.
                    dragging = (open && dy > 0) || (!open && dy < 0)
                    lastTouchY = y
                }
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                dragging = false
            }

        }
        return dragging
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val y = event.y.toInt()
        // Cleared on each touch event, so only a state flip in the springBack that follows is
        // logged when the animation ends.
        stateChanged = false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (!scroller.isFinished) {
                    scroller.abortAnimation()
                    // Keeps the parent from taking over a gesture that caught a running animation.
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                lastTouchY = y
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = lastTouchY - y
                if (Math.abs(dy) > touchSlop) {
                    dragging = (open && dy > 0) || (!open && dy < 0)
                }
                if (dragging) {
                    // Clamps at the closed end: the content never scrolls above 0.
                    if (scrollY + dy > 0) { //view 顶部ok 不允许滚动
                        scrollTo(0, 0)
                        open = false
                        return true
                    }
                    // Clamps at the open end: scrollY never goes below -openOffset.
                    if (scrollY + dy + openOffset < 0) { //view 的底部  无法继续滚动
                        scrollTo(0, -openOffset)
                        open = true
                        return true
                    }
                    scrollBy(0, dy)
                    lastTouchY = y
                }
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                springBack()
            }
        }
        // Touches are consumed only while scrolling is enabled.
        return canScroll
    }
}
