package com.quavivik.dict.ui.widget.pulltorefresh

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.quavivik.dict.R
import com.quavivik.dict.ui.widget.pulltorefresh.internal.LoadingLayout

/**
 * A refreshable view between a header and a footer that are hidden beyond its ends. Pulling past
 * an end that is ready shows that end's layout; releasing past the layout's size starts a refresh
 * and calls the listener, and [onRefreshComplete] hides the layout again.
 */
abstract class PullToRefreshBase<T : View>(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    enum class Orientation { VERTICAL, HORIZONTAL }

    interface OnRefreshListener<V : View> {
        fun onPullDownToRefresh(refreshView: PullToRefreshBase<V>)

        fun onPullUpToRefresh(refreshView: PullToRefreshBase<V>)
    }

    private enum class State { RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING }

    var mode: Mode = Mode.BOTH
    val refreshableView: T
    val headerLayout: LoadingLayout
    val footerLayout: LoadingLayout
    private var listener: OnRefreshListener<T>? = null
    private var state = State.RESET
    private var pullingFromStart = true
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downPos = 0f
    private var otherDownPos = 0f
    private val layoutSize = (80 * resources.displayMetrics.density).toInt()

    init {
        val horizontal = getPullToRefreshScrollDirection() == Orientation.HORIZONTAL
        orientation = if (horizontal) HORIZONTAL else VERTICAL
        val a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh)
        refreshableView = createRefreshableView(context, attrs)
        headerLayout = createLoadingLayout(context, Mode.PULL_FROM_START, a)
        footerLayout = createLoadingLayout(context, Mode.PULL_FROM_END, a)
        a.recycle()
        val along = if (horizontal) LayoutParams(layoutSize, LayoutParams.MATCH_PARENT)
        else LayoutParams(LayoutParams.MATCH_PARENT, layoutSize)
        addView(headerLayout, LayoutParams(along).apply { if (horizontal) leftMargin = -layoutSize else topMargin = -layoutSize })
        // the refreshable view sits in a frame of its own, whose layout params its screens adjust
        addView(FrameLayout(context).apply { addView(refreshableView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) },
            if (horizontal) LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
        else LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(footerLayout, LayoutParams(along).apply { if (horizontal) rightMargin = -layoutSize else bottomMargin = -layoutSize })
    }

    abstract fun getPullToRefreshScrollDirection(): Orientation

    protected abstract fun createRefreshableView(context: Context, attrs: AttributeSet?): T

    protected abstract fun isReadyForPullStart(): Boolean

    protected abstract fun isReadyForPullEnd(): Boolean

    protected abstract fun createLoadingLayout(context: Context, mode: Mode, attrs: TypedArray): LoadingLayout

    fun setOnRefreshListener(listener: OnRefreshListener<T>) {
        this.listener = listener
    }

    fun isRefreshing() = state == State.REFRESHING

    fun onRefreshComplete() {
        if (state != State.RESET) {
            state = State.RESET
            headerLayout.resetHeader()
            footerLayout.resetHeader()
            scrollTo(0, 0)
        }
    }

    private fun pos(ev: MotionEvent) =
        if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) ev.x else ev.y

    private fun otherPos(ev: MotionEvent) =
        if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) ev.y else ev.x

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downPos = pos(ev)
                otherDownPos = otherPos(ev)
            }
            MotionEvent.ACTION_MOVE -> {
                if (state == State.REFRESHING) return true
                val diff = pos(ev) - downPos
                if (Math.abs(diff) <= touchSlop || Math.abs(diff) <= Math.abs(otherPos(ev) - otherDownPos)) return false
                if (diff > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
                    pullingFromStart = true
                    return true
                }
                if (diff < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    pullingFromStart = false
                    return true
                }
            }
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (state == State.REFRESHING) return true
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> downPos = pos(ev)
            MotionEvent.ACTION_MOVE -> pullTo(((pos(ev) - downPos) / 2).toInt())
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (state == State.RELEASE_TO_REFRESH) {
                    state = State.REFRESHING
                    val layout = if (pullingFromStart) headerLayout else footerLayout
                    layout.showRefreshing()
                    scrollAlong(if (pullingFromStart) -layoutSize else layoutSize)
                    listener?.let {
                        if (pullingFromStart) it.onPullDownToRefresh(this) else it.onPullUpToRefresh(this)
                    }
                } else {
                    onRefreshComplete()
                }
            }
        }
        return true
    }

    private fun pullTo(offset: Int) {
        val pulled = if (pullingFromStart) Math.max(0, offset) else Math.max(0, -offset)
        val layout = if (pullingFromStart) headerLayout else footerLayout
        layout.onPull(pulled.toFloat() / layoutSize)
        val newState = if (pulled >= layoutSize) State.RELEASE_TO_REFRESH else State.PULL_TO_REFRESH
        if (newState != state) {
            state = newState
            if (newState == State.RELEASE_TO_REFRESH) layout.showReleaseLabel() else layout.showPullLabel()
        }
        scrollAlong(if (pullingFromStart) -Math.min(pulled, layoutSize) else Math.min(pulled, layoutSize))
    }

    private fun scrollAlong(value: Int) {
        if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) scrollTo(value, 0) else scrollTo(0, value)
    }
}
