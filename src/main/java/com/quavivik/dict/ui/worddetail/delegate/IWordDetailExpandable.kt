/*
 * Adds a more-info button to a detail layout; the first tap on it replaces the layout's content
 * with the expanded content. A tap notifies onExpandListener with the title, sets showMore, clears
 * showMoreButton, empties the layout, refills it through getInfo and then calls expandBI.
 */
package com.quavivik.dict.ui.worddetail.delegate

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.dict.R
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.requireViewById

interface IWordDetailExpandable : IDataBinder {

    var showMore: Boolean

    var showMoreButton: Boolean

    var onExpandListener: OnExpandListener?

    val title: String

    fun addMoreButton(layout: LinearLayout) {
        if (!showMoreButton) {
            return
        }
        val context = layout.context

        val moreButton = context.inflateViewWithAttach(R.layout.word_detail_more_info_button, layout, false) as FrameLayout

        (moreButton.requireViewById(R.id.more_info_content) as TextView).run {
            // The default buttonInfo returns null, so the text from the inflated layout stays
            // unless an implementer overrides it.
            buttonInfo()?.let {
                text = it
            }
            setOnClickListener {
                // Once expanded, showMore makes further taps do nothing.
                if (showMore) {
                    return@setOnClickListener
                }
                onExpandListener?.onExpand(title)
                showMore = true
                // This is cleared before getInfo runs, so if getInfo calls addMoreButton again,
                // that call returns early and adds no button.
                showMoreButton = false
                layout.removeAllViews()
                getInfo(layout)
                expandBI()
            }
        }

        layout.addView(moreButton)
    }

    fun buttonInfo(): String? {
        return null
    }

    fun expandBI()

    interface OnExpandListener {

        fun onExpand(title: String)
    }
}
