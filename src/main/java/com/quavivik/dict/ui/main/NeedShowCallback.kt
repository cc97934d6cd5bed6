/*
 * Always answers true when the refreshable layout asks whether it needs showing.
 */
package com.quavivik.dict.ui.main

import com.quavivik.hjwordbookuikit.view.RefreshableLayout

private object NeedShowCallback : RefreshableLayout.NeedShowListener {
    override fun needShow(): Boolean = true
}
