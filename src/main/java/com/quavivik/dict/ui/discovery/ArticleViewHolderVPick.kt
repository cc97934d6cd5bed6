/*
 * On each call, finds the article_info_pick child of the held view via findViewOften and casts it
 * to TextView.
 */
package com.quavivik.dict.ui.discovery

import android.view.View
import android.widget.TextView
import com.quavivik.dict.R
import com.quavivik.dict.utils.findViewOften

private class ArticleViewHolderVPick(private val itemView: View) : () -> TextView {
    override fun invoke(): TextView {
        return itemView.findViewOften(R.id.article_info_pick) as TextView
    }
}
