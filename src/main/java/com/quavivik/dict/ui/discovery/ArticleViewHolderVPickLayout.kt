/*
 * On each call, returns the article_info_pick_layout child of the held view via findViewOften,
 * with no cast.
 */
package com.quavivik.dict.ui.discovery

import android.view.View
import com.quavivik.dict.R
import com.quavivik.dict.utils.findViewOften

private class ArticleViewHolderVPickLayout(private val itemView: View) : () -> View {
    override fun invoke(): View {
        return itemView.findViewOften(R.id.article_info_pick_layout)
    }
}
