/*
 * After the translation view's first layout, caps the surrounding scroll view at six translation
 * line heights plus getDimensionPixelSize(12). It then lifts the translation view's line limit, so
 * longer text scrolls inside that cap.
 */
package com.quavivik.dict.ui.worddetail

import android.view.View
import android.view.ViewTreeObserver

import com.quavivik.dict.ui.selectable.DictSelectTextView
import com.quavivik.dict.ui.widget.MonitorableScrollView
import com.quavivik.dict.utils.getDimensionPixelSize
import com.quavivik.supermenu.view.client.SelectableTextView

/**
 * 原文翻译的LayoutListener，把滚动区域的最大高度限制为六行译文
 */
class TranslationLayoutListener(private val target: View, private val scrollView: MonitorableScrollView, val vTranslation: DictSelectTextView) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        target.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val view: SelectableTextView = target as DictSelectTextView
        // Example: with a 40 px line height, and if getDimensionPixelSize(12) returns 36, the cap
        // is 40 * 6 + 36 = 276 px.
        scrollView.setMaxHeight(vTranslation.lineHeight * 6 + view.view.getDimensionPixelSize(12))
        vTranslation.maxLines = Int.MAX_VALUE
    }
}
