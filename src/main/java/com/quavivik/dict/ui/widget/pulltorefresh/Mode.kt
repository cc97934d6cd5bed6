package com.quavivik.dict.ui.widget.pulltorefresh

/**
 * Which ends of a [PullToRefreshBase] can be pulled.
 */
enum class Mode {
    DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

    fun permitsPullFromStart() = this == PULL_FROM_START || this == BOTH

    fun permitsPullFromEnd() = this == PULL_FROM_END || this == BOTH
}
