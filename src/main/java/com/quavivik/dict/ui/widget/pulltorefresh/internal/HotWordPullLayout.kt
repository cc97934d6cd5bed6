/*
 * Shows a text hint and a progress bar as the pull-to-refresh loading view, with no pull or
 * release animation. The hint depends on the pull direction and changes to a "no more" message
 * when canLoadMore is set to false. The progress bar appears on refreshing and is hidden again on
 * header reset.
 */
package com.quavivik.dict.ui.widget.pulltorefresh.internal

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.view.View
import com.quavivik.dict.R
import com.quavivik.dict.ui.widget.pulltorefresh.Mode
import com.quavivik.dict.ui.widget.pulltorefresh.PullToRefreshBase

class HotWordPullLayout(context: Context, mode: Mode, orientation: PullToRefreshBase.Orientation, typedArray: TypedArray) 
    : LoadingLayout(context, mode, orientation, typedArray) {

    /**
     * Only PULL_FROM_START gets the swipe-right text; every other mode falls through to the
     * swipe-left text.
     */
    private val swipeLabel: String = when(mode) {
        Mode.PULL_FROM_START -> context.getString(R.string.hot_word_swipe_right)
        else -> context.getString(R.string.hot_word_swipe_left)
    }

    /**
     * The initializer writes the backing field directly without running this setter, so the init
     * block sets the starting label itself.
     */
    override var canLoadMore: Boolean = true
        set(value: Boolean) {
            field = value
            val label: String
            if (value) {
                label = swipeLabel
            } else {
                label = context.getString(R.string.hot_word_no_more)
            }
            setPullLabel(label)
        }

    init {
        setPullLabel(swipeLabel)
    }

    override fun onLoadingDrawableSet(imageDrawable: Drawable) {
        
    }

    override fun onPullUpdate(scaleOfY: Float) {
        
    }

    override fun onRefreshing() {
        progressBar.visibility = View.VISIBLE
    }

    override fun onReleased() {
        
    }

    override fun onResetHeader() {
        progressBar.visibility = View.GONE
    }

    override fun onPullLabelShown() {
        
    }
}
