package com.quavivik.dict.ui.main

import com.quavivik.hjwordbookuikit.view.RefreshableLayout

/**
 * Refresh events are accepted but ignored; nothing reloads when this fires.
 */
private object OnRefreshCallback : RefreshableLayout.OnRefreshListener {
    override fun onRefresh() {
        // Do nothing
    }
}
