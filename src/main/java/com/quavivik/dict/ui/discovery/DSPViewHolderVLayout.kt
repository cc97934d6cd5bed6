/*
 * On each call, returns the held item view itself, cast to LinearLayout.
 */
package com.quavivik.dict.ui.discovery

import android.view.View
import android.widget.LinearLayout

private class DSPViewHolderVLayout(private val itemView: View) : () -> LinearLayout {
    override fun invoke(): LinearLayout {
        return itemView as LinearLayout
    }
}
