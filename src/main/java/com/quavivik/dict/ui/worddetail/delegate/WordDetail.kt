/*
 * Base for word detail sections that build one root LinearLayout lazily and return it as their
 * view. getView calls refresh, which rebuilds only when model.needRefresh is set. A rebuild clears
 * the flag first, empties root and adds a padded vertical content layout for the subclass to fill
 * in getInfo. It then appends the DSP view when the subclass also implements IWordDetailDSP. The
 * root is detached from any earlier parent before it is returned, so a caller can attach it again.
 */
package com.quavivik.dict.ui.worddetail.delegate

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.quavivik.dict.R
import com.quavivik.dict.ui.worddetail.model.WordModel
import com.quavivik.dict.utils.getDimensionPixelSize
import com.quavivik.dict.utils.inflateViewWithAttach
import ui.view.ViewProvider

abstract class WordDetail<DATA>(
    internal val context: Context,
    internal open val model: WordModel<DATA>
) : ViewProvider, IDataBinder {

    internal val data get() = model.data

    internal val lex get() = model.lex

    open val isOpen get() = model.isOpen

    open val title: String
        get() = context.getString(model.itemType.titleResId)

    private val root: LinearLayout by lazy {
        context.inflateViewWithAttach(R.layout.layout_word_detail_info, null, false) as LinearLayout
    }

    override fun getView(): LinearLayout {
        refresh()
        root.parent?.let {
            (it as? ViewGroup)?.removeView(root)
        }
        return root
    }

    override fun refresh() {
        if (!model.needRefresh) {
            return
        }
        model.needRefresh = false

        // Emptying root also drops the previous DSP view, so loadDSPView's tag lookup finds
        // nothing and inflates a fresh one.
        root.removeAllViews()
        root.createItemLayout()
            ?.also { contentLayout ->
                getInfo(contentLayout)
            }
        if (this is IWordDetailDSP) {
            loadDSPView(root)
        }
    }

    private fun LinearLayout.createItemLayout(): LinearLayout? =
        (LinearLayout(context)
            .apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                orientation = LinearLayout.VERTICAL
                getDimensionPixelSize(12).let {
                    setPadding(it, it, it, it)
                }
                clipChildren = false
                clipToPadding = false
                this@createItemLayout.addView(this)
            })
}
