/*
 * Swipe-to-refresh listener that ignores every refresh request and changes no state.
 */
package com.quavivik.dict.ui.main

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

private object OnRefreshCallback : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        // Do nothing
    }
}
