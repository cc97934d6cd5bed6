/*
 * On each call, finds the article_info_pic child of the held view via findViewOften and casts it
 * to a Fresco SimpleDraweeView.
 */
package com.quavivik.dict.ui.discovery

import android.view.View
import com.facebook.drawee.view.SimpleDraweeView
import com.quavivik.dict.R
import com.quavivik.dict.utils.findViewOften

private class ArticleViewHolderVPic(private val itemView: View) : () -> SimpleDraweeView {
    override fun invoke(): SimpleDraweeView {
        return itemView.findViewOften(R.id.article_info_pic) as SimpleDraweeView
    }
}
