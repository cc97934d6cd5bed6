/*
 * Lets the user pull this layout's second child down to reveal what lies behind it, moving that
 * child through ViewOffsetHelper rather than through layout. onInterceptTouchEvent watches the
 * gesture and claims it once a downward, mostly vertical move passes the threshold in the
 * first-floor state and nothing under the finger can still scroll up. onTouchEvent then drags the
 * content, and on release finishDrag picks a target offset. animateToOffset animates there, and
 * settleState ends in the first or second floor and notifies twoFloorListener. The touch methods
 * share the state, isDragging, lastX and lastY fields.
 */
package com.quavivik.dict.widget.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.AbsListView
import android.widget.RelativeLayout
import com.quavivik.dict.widget.support.ViewOffsetHelper
import kotlin.jvm.JvmOverloads
import kotlin.math.abs
import kotlin.math.min

/**
 * 两楼的滑动view
 */
class TwoFloorLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * globalEnabled lives in the companion, so it is shared by every instance; shouldHandleTouch
     * requires both it and enableTwoFloor.
     */
    companion object {
        private var globalEnabled = true
        private const val TAG = "TwoFloor"
        /**
         * Release threshold as a fraction of floorHeight: with floorHeight 1000, a release at
         * offset 300 or more expands, but only when canShowAllSecondFloor is true.
         */
        private const val RELEASE_RATIO = 0.3F

        fun isGlobalEnabled(): Boolean {
            return globalEnabled
        }

        fun setGlobalEnabled(enabled: Boolean) {
            globalEnabled = enabled
        }
    }

    val viewCache = mutableMapOf<Int, View>()

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Only hits are stored, so an id that findViewById cannot resolve is searched again on every
     * call; entries stay until clearViewCache.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    var twoFloorListener: TwoFloorListener? = null

    // 是否允许松手后完全展开二楼
    var canShowAllSecondFloor = false

    private var lastX = 0f
    private var lastY = 0f
    /**
     * Stays -1 until the first measure, so before then any positive dy passes the slop check.
     */
    private var touchSlopThreshold = -1
    private var floorHeight = 0
    private var isDragging = false
    /**
     * 动画
     */
    private var animator: ValueAnimator? = null

    // 位置辅助类
    private lateinit var viewOffsetHelper: ViewOffsetHelper

    /**
     * Expects at least two children: child 0 becomes popupSearchPanel and child 1 becomes
     * contentView, the only view the offset helper moves.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        popupSearchPanel = getChildAt(0)
        contentView = getChildAt(1)
        viewOffsetHelper = ViewOffsetHelper(contentView)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Runs only while floorHeight is unset, so the first measured height is kept even if the
        // view is later resized; a scaledTouchSlop of 8 gives a threshold of 40 px.
        if (floorHeight <= 0) {
            val configuration = ViewConfiguration.get(context)
            touchSlopThreshold = configuration.scaledTouchSlop * 5
            floorHeight = height
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // 触摸ACTION分发
        val pointerIndex = ev.actionIndex
        val action = ev.actionMasked

        val isPointerUp = action == MotionEvent.ACTION_POINTER_UP
        val skipIndex = if (isPointerUp) pointerIndex else -1

        // 计算焦点自定义
        var sumX = 0f
        var sumY = 0f
        val count = ev.pointerCount
        for (i in 0 until count) {
            if (skipIndex == i) continue
            sumX += ev.getX(i)
            sumY += ev.getY(i)
        }
        val div = if (isPointerUp) count - 1 else count
        val focusX = sumX / div
        val focusY = sumY / div
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                isDragging = false
                lastX = focusX
                lastY = focusY
                // Returning true for DOWN keeps the rest of the gesture coming here when no child
                // took it.
                return true
            }
            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP -> {
                // 重置触摸参考坐标
                if (isDragging) {
                    val offsetY = focusY - lastY
                    lastY += offsetY
                } else {
                    lastX = focusX
                    lastY = focusY
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = focusX - lastX
                val dy = focusY - lastY
                if (isDragging) {
                    dragContent(dy)
                    lastX = focusX
                    lastY = focusY
                    return true
                } else if (dy > 0 && abs(dy) > abs(dx) && abs(dy) > touchSlopThreshold && (state == TwoFloorState.STATE_FIRST_FLOOR)) {
                    // 进入下拉阶段
                    if (!shouldHandleTouch(contentView, ev)) {
                        return super.onTouchEvent(ev)
                    }
                    state = TwoFloorState.STATE_DRAGGING
                    lastX = focusX
                    lastY = focusY
                    isDragging = true
                    // The first drag step applies the whole distance pulled since DOWN, slop
                    // included.
                    dragContent(dy)
                    return true
                }
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                if (isDragging) { // 事件松手时处理
                    isDragging = false
                    var offset = viewOffsetHelper.getOffset()
                    finishDrag(offset)
                }
                return true
            }
        }
        return super.onTouchEvent(ev)
    }

    /**
     * Starts a drag without moving the content; because isDragging is already true, the next MOVE
     * delivered to onTouchEvent performs the first dragContent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // 判断是否应该接受后续事件，以及对contentView的触摸时
        val pointerIndex = ev.actionIndex
        val action = ev.actionMasked

        val isPointerUp = action == MotionEvent.ACTION_POINTER_UP
        val skipIndex = if (isPointerUp) pointerIndex else -1

        // 计算焦点自定义
        var sumX = 0f
        var sumY = 0f
        val count = ev.pointerCount
        for (i in 0 until count) {
            if (skipIndex == i) continue
            sumX += ev.getX(i)
            sumY += ev.getY(i)
        }
        val div = if (isPointerUp) count - 1 else count
        val focusX = sumX / div
        val focusY = sumY / div
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                isDragging = false
                lastX = focusX
                lastY = focusY
            }
            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP -> {
                // 重置触摸参考坐标
                if (isDragging) {
                    val offsetY = focusY - lastY
                    lastY += offsetY
                } else {
                    lastX = focusX
                    lastY = focusY
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = focusX - lastX
                val dy = focusY - lastY
                if (dy > 0 && abs(dy) > abs(dx) && abs(dy) > touchSlopThreshold) {
                    if (state == TwoFloorState.STATE_FIRST_FLOOR) {
                        // 进入拖拽阶段
                        if (!shouldHandleTouch(contentView, ev)) {
                            return super.onInterceptTouchEvent(ev)
                        }
                        state = TwoFloorState.STATE_DRAGGING
                        lastX = focusX
                        lastY = focusY
                        isDragging = true
                        return true
                    }
                }
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // Clearing isDragging here means a gesture that was never intercepted leaves no
                // drag flag for the next one.
                isDragging = false
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        viewOffsetHelper.onViewLayout()
    }

    /**
     * Direction -1 asks whether the view can scroll toward its top; the older path treats a list
     * whose first item is hidden or clipped as scrollable.
     */
    private fun canScrollUp(v: View): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (v is AbsListView) {
                val absListView = v as AbsListView
                return absListView.childCount > 0 && (absListView.firstVisiblePosition > 0 || v.getChildAt(0).top < v.paddingTop)
            } else {
                return v.scrollY > 0
            }
        } else {
            return v.canScrollVertically(-1)
        }
    }

    /**
     * Returns true when dragging is allowed. It descends from target through the child under the
     * point, trying children from last to first, and returns false as soon as a visible view on
     * that path can still scroll up. The point is in target-local coordinates; only the first
     * child hit is followed, and the offset is undone so the caller's point is unchanged.
     */
    private fun findScrollableTarget(
        target: View, tempEvent: PointF?
    ): Boolean {
        val scrollUp = canScrollUp(target)
        if (scrollUp && target.visibility == View.VISIBLE) {
            // 说明遇到了上滑可处理控件, 不支持拖拽
            return false
        }
        if (target is ViewGroup && tempEvent != null) {
            val parent = target as ViewGroup
            val count = parent.childCount
            val payload = PointF()
            for (i in count downTo 1) {
                val child = parent.getChildAt(i - 1)
                if (!isPointInChild(target, child, tempEvent.x, tempEvent.y, payload)) continue
                tempEvent.offset(payload.x, payload.y)
                val findScrollableTarget = findScrollableTarget(child, tempEvent)
                tempEvent.offset(-payload.x, -payload.y)
                return findScrollableTarget
            }
        }
        return true
    }

    /**
     * Converts the parent-local point into child space; with x 50, scrollX 0 and child.left 20,
     * point[0] is 30 and payload.x is -20.
     */
    private fun isPointInChild(parent: View, child: View, x: Float, y: Float, payload: PointF?): Boolean {
        if (child.visibility != View.VISIBLE) {
            return false
        }
        val point = floatArrayOf(x, y)
        point[0] = point[0] + (parent.scrollX - child.left).toFloat()
        point[1] = point[1] + (parent.scrollY - child.top).toFloat()
        val z = point[0] >= 0f && point[1] >= 0f && point[0] < child.width.toFloat() && point[1] < child.height.toFloat()
        if (z) {
            payload?.set(point[0] - x, point[1] - y)
        }
        return z
    }

    private fun shouldHandleTouch(v: View, ev: MotionEvent): Boolean {
        // Event coordinates are in this layout's frame; subtracting the content view's position
        // makes them content-local.
        val payload = PointF(ev.x, ev.y)
        payload.offset(-v.left.toFloat(), -v.top.toFloat())
        return enableTwoFloor && globalEnabled && findScrollableTarget(v, payload)
    }

    var enableTwoFloor = true

    /**
     * 触摸结束
     */
    private fun finishDrag(offset: Int) {
        if (offset >= (floorHeight * RELEASE_RATIO).toInt() && canShowAllSecondFloor) { // 展开进入二楼模式
            state = TwoFloorState.STATE_RELEASE_TO_SECOND
            animateTo(floorHeight, 0f)
            // Only the expanding branch notifies here; the bounce-back branch reports nothing
            // until settleState.
            twoFloorListener?.onStateChanged(state)
        } else { // 回弹到一楼模式
            state = TwoFloorState.STATE_RELEASE_TO_FIRST
            animateTo(0, 0f)
        }
    }

    private fun animateTo(newOffset: Int, velocity: Float) {
        val offset = abs(newOffset - viewOffsetHelper.getOffset()).toFloat()
        // Longer moves get longer animations: 300 px of a 1000 px floor gives 195 ms, and a full
        // floor gives 300 ms.
        var duration = 150 * (offset / floorHeight + 1)
        animateToOffset(newOffset, duration.toInt())
    }

    private fun animateToOffset(newOffset: Int, duration: Int) {
        val oldOffset = viewOffsetHelper.getOffset()
        // When already at the target, any running animation is cancelled and the state is settled
        // at once, so the state never stays in a release state.
        if (oldOffset == newOffset) {
            animator?.apply {
                if (isRunning) {
                    cancel()
                }
            }
            settleState()
            return
        }
        // The animator and its listeners are created once and reused. Cancelling a running
        // animator also fires onAnimationEnd, so settleState runs for the interrupted animation
        // before the new one starts.
        if (animator == null) {
            animator = ValueAnimator().apply {
                interpolator = DecelerateInterpolator()
                addUpdateListener {
                    viewOffsetHelper.setOffset(it.animatedValue as Int)
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        settleState()
                    }
                })
            }
        } else {
            animator!!.cancel()
        }
        // Caps the duration at 600 ms whatever the distance.
        animator!!.duration = min(duration, 600).toLong()
        animator!!.setIntValues(oldOffset, newOffset)
        animator!!.start()
    }

    /**
     * 在动画之后恢复到指定状态
     */
    private fun settleState() {
        // Only STATE_RELEASE_TO_SECOND leads to the second floor; any other state, DRAGGING
        // included, settles on the first floor.
        if (state == TwoFloorState.STATE_RELEASE_TO_SECOND) { // 展开成功恢复到二楼模式
            state = TwoFloorState.STATE_SECOND_FLOOR
        } else {
            state = TwoFloorState.STATE_FIRST_FLOOR
        }
        twoFloorListener?.onStateChanged(state)
    }

    private var state = TwoFloorState.STATE_FIRST_FLOOR
    private lateinit var contentView: View
    private lateinit var popupSearchPanel: View

    private fun dragContent(dy: Float) {
        // Damps the finger by 0.6, so dy 50 moves the content 30 px. The result is clamped at 0,
        // so the content never rises above its resting place, and there is no upper bound.
        val moveDiff = (dy * 0.6).toInt()
        val group = ((viewOffsetHelper.getOffset()) + moveDiff).let { if (it < 0) 0 else it }
        viewOffsetHelper.setOffset(group)
    }

    /**
     * Jumps to offset 0 without animating and returns false if already on the first floor. The
     * state is set before the cancel, so a settleState fired by the cancel also ends on the first
     * floor.
     */
    fun snapToFirstFloor(): Boolean {
        if (state == TwoFloorState.STATE_FIRST_FLOOR) {
            return false
        }
        state = TwoFloorState.STATE_FIRST_FLOOR
        animator?.cancel()
        viewOffsetHelper.setOffset(0)
        twoFloorListener?.onStateChanged(state)
        return true
    }

    fun restoreToFirstFloor(): Boolean {
        // Animates back only from the settled second floor; any other state is logged and refused.
        if (state != TwoFloorState.STATE_SECOND_FLOOR) {
            Log.i(TAG, "restoreToFirstFloor not STATE_SECOND_FLOOR, ${state.name}")
            return false
        }
        state = TwoFloorState.STATE_RELEASE_TO_FIRST
        animateTo(0, 0f)
        twoFloorListener?.onStateChanged(state)
        return true
    }

    interface TwoFloorListener {
        fun onStateChanged(state: TwoFloorState)
    }

    /**
     * STATE_DRAGGING and the two release states are transient; settleState turns the release
     * states into one of the two floor states.
     */
    enum class TwoFloorState {
        // 初始状态
        STATE_FIRST_FLOOR,
        // 拖拽状态
        STATE_DRAGGING,
        // 回到一楼的回弹状态
        STATE_RELEASE_TO_FIRST,
        // 回到二楼的回弹状态
        STATE_RELEASE_TO_SECOND,
        // 二楼状态
        STATE_SECOND_FLOOR
    }
}
