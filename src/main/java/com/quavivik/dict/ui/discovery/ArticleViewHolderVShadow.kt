/*
 * On each call, finds the article_info_shadow child of the held view via findViewOften and casts
 * it to ImageView.
 */
package com.quavivik.dict.ui.discovery

import android.view.View
import android.widget.ImageView
import com.quavivik.dict.R
import com.quavivik.dict.utils.findViewOften

private class ArticleViewHolderVShadow(private val itemView: View) : () -> ImageView {
    override fun invoke(): ImageView {
        return itemView.findViewOften(R.id.article_info_shadow) as ImageView
    }
}
