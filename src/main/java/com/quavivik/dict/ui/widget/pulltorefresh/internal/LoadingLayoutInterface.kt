package com.quavivik.dict.ui.widget.pulltorefresh.internal

import android.graphics.Typeface
import android.graphics.drawable.Drawable

/**
 * The texts and image a pull-to-refresh header or footer shows.
 */
interface LoadingLayoutInterface {
    fun setLastUpdatedLabel(label: CharSequence)

    fun setLoadingDrawable(drawable: Drawable)

    fun setPullLabel(pullLabel: CharSequence)

    fun setRefreshingLabel(refreshingLabel: CharSequence)

    fun setReleaseLabel(releaseLabel: CharSequence)

    fun setTextTypeface(tf: Typeface)
}
