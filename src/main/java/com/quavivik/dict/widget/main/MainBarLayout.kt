/*
 * A vertical header container for a CoordinatorLayout that collapses in two stages: its one
 * collapsible child shrinks toward a fixed collapsed height (the snap range), and the other
 * children then scroll away until the full scroll range is used. onFinishInflate sorts the
 * children into the collapsible one, the normal ones (pinned first) and the offset ones, and
 * onMeasure and onLayout stack them top to bottom and reset the cached ranges. The nested Behavior
 * turns nested scrolls, drags and flings into a top/bottom offset. Every offset change goes
 * through dispatchOffset, which pushes pinned and collapsible children back down and notifies
 * listeners. setHeaderState only records a pending state, which the Behavior applies on the next
 * layout.
 */
package com.quavivik.dict.widget.main

import android.animation.ValueAnimator
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.widget.LinearLayout
import androidx.annotation.IntDef
import androidx.annotation.RequiresApi
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.quavivik.dict.R
import com.quavivik.dict.utils.getStatusBarHeight
import com.quavivik.dict.widget.support.HeaderBehavior
import com.quavivik.dict.widget.support.ViewOffsetHelper
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToLong

/**
 * Both the annotation and getBehavior attach the nested Behavior, so the header moves only while
 * its parent is a CoordinatorLayout.
 */
@CoordinatorLayout.DefaultBehavior(MainBarLayout.Behavior::class)
class MainBarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ViewGroup(context, attrs, defStyleAttr),
    CoordinatorLayout.AttachedBehavior {

    /**
     * Set in onFinishInflate and found again in onAttachedToWindow, because onDetachedFromWindow
     * clears it.
     */
    private var collapsibleChild: View? = null
    private var hasCollapsibleChild: Boolean = false

    /**
     * Non-collapsible children in layout order. Pinned ones are sorted to the front, so they sit
     * directly under the collapsible child.
     */
    private val normalChildren = mutableListOf<View>()
    /**
     * Children that dispatchOffset pushes back down once the header passes the snap range: every
     * pinned child and the collapsible one.
     */
    private val offsetChildren = mutableListOf<View>()

    /**
     * Both caches hold UNSET until they are computed. onMeasure clears both, while onLayout and
     * inset changes clear only the scroll range.
     */
    private var cachedScrollRange = UNSET
    private var cachedSnapRange = UNSET

    /**
     * Kept only while attached (see updateInsets), so topInset reads 0 when detached.
     */
    private var lastInsets: WindowInsetsCompat? = null

    /**
     * Lazy, so resources are read on first use. For example, a 56 px search bar plus a 24 px
     * status bar gives 80.
     */
    internal val collapsedHeight: Int by lazy { resources.getDimensionPixelSize(R.dimen.search_bar_height) + context.getStatusBarHeight() }

    internal val topInset: Int
        get() = lastInsets?.systemWindowInsetTop ?: 0

    val scrollRange: Int
        get() {
            if (cachedScrollRange != UNSET) {
                return cachedScrollRange
            }

            // The scroll range starts from the snap range, so the collapsible child's shrink is
            // counted once, and then adds each visible normal child with its margins.
            var scrollRange = snapRange

            for (child in normalChildren) {
                if (child.visibility == View.GONE) {
                    continue
                }

                val lp = child.layoutParams as LayoutParams
                scrollRange += child.measuredHeight + lp.topMargin + lp.bottomMargin
            }

            // The top inset is subtracted and the result is clamped at 0. For example, a snap
            // range of 320 plus children of 150 with a 24 inset caches 446.
            cachedScrollRange = max(0, scrollRange - topInset)

            return cachedScrollRange
        }

    val snapRange: Int
        get() {
            if (cachedSnapRange == UNSET) {
                // The measured height is cached only while it is known. Without a collapsible
                // child the cache stays UNSET.
                cachedSnapRange = collapsibleChild?.measuredHeight ?: cachedSnapRange
            }

            // The collapsible child can shrink only down to collapsedHeight. For example, 400
            // measured minus 80 gives a snap range of 320.
            val range = cachedSnapRange - collapsedHeight
            return range
        }

    init {
        // Every inset change goes through updateInsets, which keeps the scroll-range cache in step
        // with topInset.
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, i -> updateInsets(i) }
    }

    val isExpanded: Boolean
        get() = behavior.topAndBottomOffset == 0

    private val offsetListeners = mutableListOf<OnOffsetChangedListener>()

    fun addOffsetListener(l: OnOffsetChangedListener) {
        // A listener that is already registered is ignored, so it is never called twice per offset
        // change.
        if (offsetListeners.contains(l)) {
            return
        }

        offsetListeners.add(l)
    }

    fun removeOffsetListener(l: OnOffsetChangedListener) {
        if (offsetListeners.isEmpty()) {
            return
        }

        if (offsetListeners.contains(l)) {
            offsetListeners.remove(l)
        }
    }

    interface OnOffsetChangedListener {
        fun onOffsetChanged(mbl: MainBarLayout, offset: Int)
    }

    private var pendingState = 0

    fun setHeaderState(expanded: Boolean, snap: Boolean = false) {
        var new = STATE_NONE
        // The expanded and collapsed bits are exclusive here. For example, expanded with snap
        // builds STATE_EXPANDED or FLAG_SNAP, which is 2 or 4, so 6.
        new = if (expanded) {
            new or STATE_EXPANDED
        } else {
            new or STATE_COLLAPSED
        }

        if (snap) {
            new = new or FLAG_SNAP
        }

        pendingState = new

        // The state is not applied here. Behavior.onLayoutChild reads pendingState during the
        // coming layout and then clears it.
        requestLayout()
    }

    private fun dispatchOffset(offset: Int) {
        val range = snapRange
        // Past the snap range, offset children are pushed down by the overshoot. For example, a
        // range of 320 and an offset of -400 give an inset of 80, so they stay in view while the
        // header moves up.
        val inset = if (offset < -range) -(range + offset) else 0

        offsetChildren.forEach {
            ViewOffsetHelper[it].topAndBottomOffset = inset
        }

        offsetListeners.forEach {
            it.onOffsetChanged(this, offset)
        }
    }

    private fun resetScrollRangeCache() {
        cachedScrollRange = UNSET
    }

    private fun updateInsets(insets: WindowInsetsCompat): WindowInsetsCompat {
        // Insets that arrive while detached are stored as null, which makes topInset 0.
        val localInsets = if (ViewCompat.isAttachedToWindow(this)) insets else null

        if (lastInsets != localInsets) {
            lastInsets = localInsets

            // topInset feeds scrollRange, so the cached value is stale after any change.
            resetScrollRangeCache()
        }

        // The insets are returned unchanged, so the CoordinatorLayout and its other children still
        // receive them.
        return insets
    }

    override fun checkLayoutParams(p: ViewGroup.LayoutParams): Boolean = p is LayoutParams

    override fun getBehavior(): Behavior {
        // If the parent is not a CoordinatorLayout, p is null and a new Behavior is returned on
        // each call without being stored.
        val p = (layoutParams as? CoordinatorLayout.LayoutParams)

        return if (p?.behavior is Behavior) {
            p.behavior as Behavior
        } else {
            Behavior().also {
                p?.behavior = it
            }
        }
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        // The default is full width with wrap-content height and MODE_NORMAL.
        return LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        return LayoutParams(context, attrs)
    }

    override fun generateLayoutParams(p: ViewGroup.LayoutParams): LayoutParams {
        // Kotlin picks the overload by static type, so this calls the ViewGroup.LayoutParams
        // constructor and mode stays MODE_NORMAL.
        return LayoutParams(p)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // This restores the reference that onDetachedFromWindow dropped, taking the first child
        // flagged collapsible.
        if (collapsibleChild == null) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if ((child.layoutParams as LayoutParams).isCollapsible) {
                    collapsibleChild = child
                    hasCollapsibleChild = true
                    break
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        collapsibleChild = null
        hasCollapsibleChild = false
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        for (i in 0 until childCount) {
            val child = getChildAt(i)

            // Every child must carry this class's LayoutParams. checkLayoutParams and
            // generateLayoutParams make addView convert any other kind.
            val lp = child.layoutParams as LayoutParams

            if (lp.isCollapsible) {
                if (hasCollapsibleChild) {
                    // The header collapses through a single collapsible child, so a second one is
                    // rejected during inflation.
                    throw IllegalArgumentException("MainBarLayout can have only ONE collapsible child.")
                }

                collapsibleChild = child
                hasCollapsibleChild = true
            } else {
                normalChildren.add(child)
            }

            // A mode can hold both flags, and such a child still goes into offsetChildren only
            // once.
            if (lp.isPinned || lp.isCollapsible) {
                offsetChildren.add(child)
            }
        }

        // The sort is stable, so pinned children keep their XML order ahead of the rest, and the
        // others keep theirs.
        normalChildren.sortWith(Comparator { child1: View, child2: View ->
            val lp1 = child1.layoutParams as LayoutParams
            val lp2 = child2.layoutParams as LayoutParams

            when {
                lp1.isPinned && !lp2.isPinned -> {
                    -1
                }
                !lp1.isPinned && lp2.isPinned -> {
                    1
                }
                else -> {
                    0
                }
            }
        })
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val paddingTop = paddingTop

        // Children are stacked from the top padding in this view's own coordinates. The l, t, r
        // and b arguments are not used.
        var offsetChildTop = paddingTop
        var offsetChildLeft = paddingLeft

        val collapsible = collapsibleChild

        if (collapsible != null) {
            val lp = collapsible.layoutParams as LayoutParams

            // layout collapsible child
            val left = offsetChildLeft + lp.leftMargin
            // The collapsible child's top margin is not applied. This matches onMeasure, which
            // adds only its measured height.
            val top = offsetChildTop
            val right = left + collapsible.measuredWidth
            val bottom = top + collapsible.measuredHeight
            collapsible.layout(left, top, right, bottom)

            offsetChildTop += collapsible.measuredHeight

            ViewOffsetHelper[collapsible].onViewLayout() // to make sure its visibility
        }

        for (child in normalChildren) {
            if (child.visibility == View.GONE) {
                continue
            }

            val lp = child.layoutParams as LayoutParams

            val left = offsetChildLeft + lp.leftMargin
            val top = offsetChildTop + lp.topMargin
            val right = left + child.measuredWidth
            val bottom = top + child.measuredHeight

            child.layout(left, top, right, bottom)

            // The next child starts below this one's bottom margin, which is the same sum
            // scrollRange adds per child.
            offsetChildTop = top + (child.measuredHeight + lp.bottomMargin)

            if (lp.isPinned) {
                ViewOffsetHelper[child].onViewLayout() // to make sure its visibility
            }
        }

        // Child positions may have changed, so scrollRange is computed again on its next read.
        resetScrollRangeCache()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)

        if (height == 0) {
            // An unspecified height spec reports size 0. Int.MAX_VALUE lets the AT_MOST child
            // specs below act as an effectively unbounded height.
            height = Int.MAX_VALUE
        }

        var measuredWidth = width
        var measuredHeight = 0

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val lp = child.layoutParams as LayoutParams

            if (child.visibility == View.GONE) {
                continue
            }

            // Width is forced to EXACTLY the inner width. The height used so far is passed on, so
            // each later child gets less of the AT_MOST height.
            measureChildWithMargins(child
                    , MeasureSpec.makeMeasureSpec(width - paddingLeft - paddingRight, MeasureSpec.EXACTLY)
                    , 0
                    , MeasureSpec.makeMeasureSpec(height - paddingTop - paddingBottom, MeasureSpec.AT_MOST)
                    , measuredHeight)

            // The collapsible child's margins are left out, in line with onLayout.
            measuredHeight += if (lp.isCollapsible) {
                child.measuredHeight
            } else {
                child.measuredHeight + lp.topMargin + lp.bottomMargin
            }
        }

        measuredHeight += paddingTop + paddingBottom

        setMeasuredDimension(measuredWidth, measuredHeight)

        resetScrollRangeCache()
        // The snap range depends on the collapsible child's measured height, so it is recomputed
        // only after a measure pass.
        cachedSnapRange = UNSET
    }

    /**
     * Behavior of MainBarLayout
     */
    class Behavior : HeaderBehavior<MainBarLayout> {

        /**
         * The last nested-scrolling view, held weakly so the header does not keep it alive.
         * canDragView uses it.
         */
        private var nestedScrollTarget: WeakReference<View>? = null
        /**
         * A single animator created lazily by animateToOffset and reused for every snap and state
         * change.
         */
        private var offsetAnimator: ValueAnimator? = null

        /**
         * Set when the previous nested scroll step had unconsumed upward movement. While it is
         * set, onNestedPreScroll leaves collapsing to the scrolling view.
         */
        private var nestedScrollingUp: Boolean = false

        /**
         * Allows snapIfNeeded to act. It is cleared when a nested scroll starts and set when the
         * scroll stops or a fling ends.
         */
        private var shouldSnap: Boolean = false

        /**
         * Tells onStopNestedScroll to skip its snap because a fling is pending.
         */
        private var pendingFling: Boolean = false

        /**
         * While true, setHeaderTopBottomOffset clamps to the saved bounds and reports surplus
         * movement to onHeaderFlingListener.
         */
        private var isFlinging = false

        /**
         * A running total of what onHeaderFlingListener has taken during the current fling, stored
         * negated.
         */
        private var flingOffsetConsumed: Int = 0

        /**
         * The real offset bounds of a downward fling. super.fling is given unbounded limits
         * instead.
         */
        private var savedMinOffset: Int = 0
        private var savedMaxOffset: Int = 0

        constructor() : super()

        constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

        /**
         * Snap the MainBarLayout to new position
         */
        private fun snapToOffset(parent: CoordinatorLayout, header: MainBarLayout, offset: Int, velocity: Float) {
            // The duration follows the velocity when there is one. For example, 300 px at 1500
            // px/s takes 200 ms. With zero velocity, 300 px on a 600 px header takes (0.5 + 1) ×
            // 100 = 150 ms.
            val distance = abs(topBottomOffsetForScrollingSibling - offset)

            val offsetVelocity = abs(velocity).toDouble()

            val duration = if (offsetVelocity > 0) {
                (1000 * (distance / offsetVelocity)).roundToLong()
            } else {
                (((distance.toFloat() / header.height) + 1) * 100).toLong()
            }

            animateToOffset(parent, header, offset, duration)
        }

        /**
         * Animate the MainBarLayout to new position
         */
        private fun animateToOffset(parent: CoordinatorLayout, header: MainBarLayout, offset: Int, duration: Long) {
            val headerTopBottomOffset = topAndBottomOffset

            // When the header is already at the target, a running animation is only stopped, so it
            // cannot move the header away again.
            if (headerTopBottomOffset == offset) {
                offsetAnimator?.let {
                    if (it.isRunning) {
                        it.cancel()
                    }
                }
                return
            }

            var localOffsetAnimator = offsetAnimator
            if (localOffsetAnimator == null) {
                localOffsetAnimator = ValueAnimator().apply {
                    interpolator = AccelerateDecelerateInterpolator()
                    // Each frame is applied through setHeaderTopBottomOffset, so listeners and
                    // pinned children follow the animation.
                    addUpdateListener { valueAnimator -> setHeaderTopBottomOffset(parent, header, valueAnimator.animatedValue as Int) }

                    offsetAnimator = this
                }
            } else {
                localOffsetAnimator.cancel()
            }

            localOffsetAnimator.let {
                it.duration = duration
                // The animation starts from the current offset, so an interrupted animation
                // continues smoothly from where it stopped.
                it.setIntValues(headerTopBottomOffset, offset)
                it.start()
            }
        }

        override fun cancelFling() {
            offsetAnimator?.cancel()
            isFlinging = false

            resetNestedScrollState()
        }

        override fun canDragView(view: MainBarLayout): Boolean {
            return nestedScrollTarget?.get()?.let {
                // With a known scroll target, dragging is allowed only while the target is
                // visible, scrolled to its top, and the header is not fully collapsed. With no
                // target, dragging is always allowed.
                it.isShown && !it.canScrollVertically(-1) && topAndBottomOffset > -view.scrollRange
            } ?: true
        }

        fun snapIfNeeded(parent: CoordinatorLayout, mbl: MainBarLayout): Boolean {
            if (!shouldSnap) {
                return false
            }

            val offset = topAndBottomOffset
            val min = -mbl.snapRange
            val max = 0

            // Only offsets strictly inside the snap range are snapped, to the nearer end. With a
            // snap range of 320, -200 goes to -320 and -100 goes to 0. Offsets past -320 stay
            // where they are.
            if (offset in (min + 1) until max) {
                snapToOffset(parent, mbl, if (offset < (min + max) / 2) min else max, 0f)
                return true
            }

            return false
        }

        override fun fling(coordinatorLayout: CoordinatorLayout, layout: MainBarLayout, minOffset: Int, maxOffset: Int, velocityY: Float): Boolean {
            var minMaxOffsets = minOffset to maxOffset
            // For negative velocity, the fling runs without bounds, and setHeaderTopBottomOffset
            // clamps to the saved limits. Movement past those limits is then left over for
            // onHeaderFlingListener.
            if (velocityY < 0) {
                // scrolling down, [Int.MIN_VALUE, Int.MAX_VALUE]
                minMaxOffsets = Int.MIN_VALUE to Int.MAX_VALUE

                isFlinging = true
                this@Behavior.flingOffsetConsumed = 0
                savedMinOffset = minOffset
                savedMaxOffset = maxOffset
            }
            return super.fling(coordinatorLayout, layout, minMaxOffsets.first, minMaxOffsets.second, velocityY)
        }

        override fun getMaxDragOffset(view: MainBarLayout): Int = -view.scrollRange

        override fun getScrollRangeForDragFling(view: MainBarLayout): Int = view.scrollRange

        override fun onFlingFinished(parent: CoordinatorLayout, layout: MainBarLayout) {
            isFlinging = false
            shouldSnap = true

            snapIfNeeded(parent, layout)
        }

        override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: MainBarLayout, ev: MotionEvent): Boolean {
            val onInterceptTouchListener = child.onTouchInterceptListener
            // When the listener claims the event, this Behavior does not intercept it.
            if(onInterceptTouchListener != null && onInterceptTouchListener.intercept(parent, child, ev)) {
                return false
            } else {
                return super.onInterceptTouchEvent(parent, child, ev)
            }
        }

        override fun onLayoutChild(parent: CoordinatorLayout, child: MainBarLayout, layoutDirection: Int): Boolean {
            val handled = super.onLayoutChild(parent, child, layoutDirection)

            val pendingState = child.pendingState
            if (pendingState != STATE_NONE) {
                // The collapsed bit is checked first. Collapsing with snap stops at -snapRange,
                // with the collapsible child at collapsed height. Without snap it jumps to
                // -scrollRange.
                val snap = pendingState and FLAG_SNAP != 0

                when {
                    pendingState and STATE_COLLAPSED != 0 -> {
                        if (snap) {
                            val targetOffset = -child.snapRange
                            snapToOffset(parent, child, targetOffset, 0f)
                        } else {
                            setHeaderTopBottomOffset(parent, child, -child.scrollRange)
                        }
                    }
                    pendingState and STATE_EXPANDED != 0 -> {
                        if (snap) {
                            snapToOffset(parent, child, 0, 0f)
                        } else {
                            setHeaderTopBottomOffset(parent, child, 0)
                        }
                    }
                }
            }

            // The state is cleared even when it was STATE_NONE, so each setHeaderState applies
            // once.
            child.pendingState = STATE_NONE

            return handled
        }

        override fun onNestedFling(coordinatorLayout: CoordinatorLayout, mbl: MainBarLayout, target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
            // Nothing is consumed. The flag only keeps onStopNestedScroll from snapping.
            pendingFling = true
            return false
        }

        override fun onNestedPreFling(coordinatorLayout: CoordinatorLayout, mbl: MainBarLayout, target: View, velocityX: Float, velocityY: Float): Boolean {
            // A positive velocity while the header can still collapse is taken over. The negated
            // velocity sends it through the fling override above, so isFlinging and the bounds
            // -scrollRange..0 are saved.
            if (velocityY > 0 && topAndBottomOffset > -mbl.scrollRange) {
                fling(coordinatorLayout, mbl, -mbl.scrollRange, 0, -velocityY)
                pendingFling = true
                return true
            }

            return false
        }

        override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: MainBarLayout, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
            if (type != ViewCompat.TYPE_TOUCH) {
                return
            }

            // Positive dy collapses the header before the scrolling view moves. The amount taken
            // goes into consumed[1], so the view scrolls only the rest.
            if (dy > 0) {
                if (!nestedScrollingUp) {
                    val min = -child.scrollRange
                    consumed[1] = scroll(coordinatorLayout, child, dy, min, 0)
                }
            }
        }

        override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: MainBarLayout, target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
            if (type != ViewCompat.TYPE_TOUCH) {
                return
            }

            // A negative remainder means the scrolling view reached its top, so the remainder
            // expands the header.
            if (dyUnconsumed < 0) {
                val min = -child.scrollRange
                scroll(coordinatorLayout, child, dyUnconsumed, min, 0)
            }

            nestedScrollingUp = dyUnconsumed < 0
        }

        override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: MainBarLayout, directTargetChild: View, target: View, nestedScrollAxes: Int, type: Int): Boolean {
            if (type != ViewCompat.TYPE_TOUCH) {
                return false
            }

            // The scroll is accepted only for vertical scrolls, when there is something to
            // collapse, and when the target's height plus the header's height fills at least the
            // parent's height.
            val started = ((nestedScrollAxes and ViewCompat.SCROLL_AXIS_VERTICAL) > 0) &&
                    child.scrollRange > 0 &&
                    coordinatorLayout.height - directTargetChild.height <= child.height

            if (started) {
                offsetAnimator?.cancel()
            }

            // All per-gesture state is reset for every new touch scroll, whether or not it is
            // accepted.
            nestedScrollTarget = null
            pendingFling = false
            shouldSnap = false
            isFlinging = false

            resetNestedScrollState()

            return started
        }

        override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: MainBarLayout, target: View, type: Int) {
            if (type != ViewCompat.TYPE_TOUCH) {
                return
            }

            shouldSnap = true

            // When a fling is pending, snapping waits for onFlingFinished.
            if (!pendingFling) {
                snapIfNeeded(coordinatorLayout, child)
            }

            nestedScrollingUp = false
            nestedScrollTarget = WeakReference(target)
        }

        override fun setHeaderTopBottomOffset(parent: CoordinatorLayout, header: MainBarLayout, newOffset: Int, minOffset: Int, maxOffset: Int): Int {
            val startOffset = topAndBottomOffset

            var minMaxOffsets = minOffset to maxOffset

            if (isFlinging) {
                // During a fling, the header is clamped to the overlap of the saved bounds and the
                // bounds passed in.
                minMaxOffsets = max(savedMinOffset, minOffset) to min(savedMaxOffset, maxOffset)
            }

            val consumed = super.setHeaderTopBottomOffset(parent, header, newOffset, minMaxOffsets.first, minMaxOffsets.second)

            // The offset actually reached is dispatched, not the requested one.
            header.dispatchOffset(topAndBottomOffset)

            var dyHandledByFling = 0
            val onHeaderFlingListener = header.onHeaderFlingListener
            if (onHeaderFlingListener != null && isFlinging) {
                // The movement left after super and the listener's earlier share is passed on. For
                // example, with a start of -300, a target of -400, super returning 0 and nothing
                // taken yet, the listener gets -100.
                val dyUnconsumed = newOffset - startOffset + consumed - flingOffsetConsumed

                dyHandledByFling = if (dyUnconsumed != 0) {
                    onHeaderFlingListener.onHeaderFling(header, newOffset, dyUnconsumed)
                } else {
                    0
                }

                flingOffsetConsumed += -dyHandledByFling
            }

            // The listener's share is added to what the header itself consumed.
            return consumed + dyHandledByFling
        }
    }

    /**
     * LayoutParams of MainBarLayout
     */
    class LayoutParams : ViewGroup.MarginLayoutParams {

        /**
         * Bit flags that can be combined. The XML constructor reads 0 when the attribute is
         * missing, so that child is neither pinned nor collapsible.
         */
        @Mode2
        var mode: Int = MODE_NORMAL

        private var interpolator: Interpolator? = null

        @IntDef(MODE_PINNED, MODE_COLLAPSIBLE)
        @Retention(AnnotationRetention.SOURCE)
        annotation class Mode2 {

        }

        constructor(width: Int, height: Int) : super(width, height)

        constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
            context.obtainStyledAttributes(attrs, R.styleable.MainBarLayout_Layout).also {
                // Attribute index 0 is the mode and index 1 an optional interpolator resource, in
                // the order of the MainBarLayout_Layout styleable.
                mode = it.getInt(0, 0)
                if (it.hasValue(1)) {
                    interpolator = AnimationUtils.loadInterpolator(context,
                            it.getResourceId(1, 0))
                }
            }.recycle()
        }

        constructor(source: ViewGroup.LayoutParams) : super(source)

        constructor(source: ViewGroup.MarginLayoutParams) : super(source)

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @RequiresApi(Build.VERSION_CODES.KITKAT)
        constructor(source: LinearLayout.LayoutParams) : super(source)

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @RequiresApi(Build.VERSION_CODES.KITKAT)
        constructor(source: LayoutParams) : super(source) {
            // Only this constructor copies mode and interpolator from another instance of this
            // class.
            mode = source.mode
            interpolator = source.interpolator
        }

        val isCollapsible: Boolean
            get() = (mode and LayoutParams.MODE_COLLAPSIBLE) == LayoutParams.MODE_COLLAPSIBLE

        val isPinned: Boolean
            get() = (mode and LayoutParams.MODE_PINNED) == LayoutParams.MODE_PINNED

        companion object {

            /**
             * No flags at all.
             */
            const val MODE_NORMAL = 1

            /**
             * Let the view to be collapsible.
             */
            const val MODE_COLLAPSIBLE = 1 shl 1

            /**
             * Let the view to be pinned.
             */
            const val MODE_PINNED = 1 shl 2
        }
    }

    interface OnHeaderFlingListener {
        /**
         * Called for each fling frame with the requested offset and the unconsumed movement. The
         * returned amount is added to the consumed result and counted against later frames.
         */
        fun onHeaderFling(header: MainBarLayout, dy: Int, unconsumed: Int): Int
    }

    /**
     * on header fling listener
     */
    var onHeaderFlingListener: OnHeaderFlingListener? = null

    /**
     * When its intercept returns true, Behavior.onInterceptTouchEvent leaves the event alone.
     */
    var onTouchInterceptListener : HeaderBehavior.OnTouchInterceptListener<in MainBarLayout>? = null

    companion object {
        private const val STATE_NONE = 0
        /**
         * Private state bits packed into pendingState together with FLAG_SNAP.
         */
        private const val STATE_COLLAPSED = 1 shl 0
        private const val STATE_EXPANDED = 1 shl 1

        private const val FLAG_SNAP = 1 shl 2

        /**
         * A sentinel for both range caches.
         */
        private const val UNSET = -1
    }
}
