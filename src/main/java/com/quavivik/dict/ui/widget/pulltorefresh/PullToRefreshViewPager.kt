package com.quavivik.dict.ui.widget.pulltorefresh

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import com.quavivik.dict.ui.widget.pulltorefresh.internal.HotWordPullLayout
import com.quavivik.dict.ui.widget.pulltorefresh.internal.LoadingLayout

/**
 * A ViewPager that can be pulled past its first page (start) and its last page (end).
 */
class PullToRefreshViewPager(context: Context, attrs: AttributeSet?) :
    PullToRefreshBase<ViewPager>(context, attrs) {

    override fun getPullToRefreshScrollDirection() = Orientation.HORIZONTAL

    override fun createRefreshableView(context: Context, attrs: AttributeSet?) = ViewPager(context)

    override fun isReadyForPullStart() = refreshableView.adapter != null && refreshableView.currentItem == 0

    override fun isReadyForPullEnd(): Boolean {
        val adapter = refreshableView.adapter ?: return false
        return refreshableView.currentItem == adapter.count - 1
    }

    override fun createLoadingLayout(context: Context, mode: Mode, attrs: TypedArray): LoadingLayout =
        HotWordPullLayout(context, mode, getPullToRefreshScrollDirection(), attrs)
}
