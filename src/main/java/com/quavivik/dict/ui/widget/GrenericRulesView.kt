/*
 * Renders a list of strings as a vertical bulleted list. Each setRules call discards the current
 * children and builds one horizontal row per string: a box holding a small centered dot image,
 * then a text view. The box height is measured once, from the first string, so the dot lines up
 * with the first line of text in every row. The id-to-view cache keeps entries until
 * clearViewCache is called.
 */
package com.quavivik.dict.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.dict.R
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.getColorValue
import com.quavivik.dict.utils.getDimensionPixelSize

class GrenericRulesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {
    init {
        orientation = VERTICAL
    }

    private fun measureHeight(tv: TextView): Int {
        // Both measure specs are 0, which means UNSPECIFIED with no size, so the text is laid out
        // with no width limit and the result is the height of its natural lines at 14sp.
        tv.measure(0, 0)
        return tv.measuredHeight
    }

    val viewCache = mutableMapOf<Int, View>()
    fun clearViewCache() {
        viewCache.clear()
    }

    fun findCachedView(id: Int): View? =
            viewCache.getOrPut(id) { findViewById<View>(id) ?: return null }

    fun setRules(context: Context, mutableList: List<String>) {
        removeAllViews()

        var tvHeight = 0

        // On an empty list tvHeight stays 0, but the loop below then adds no rows either.
        if (mutableList.isNotEmpty()) {
            val tv = TextView(context)
            tv.textSize = 14f
            tv.text = mutableList[0]

            tvHeight = measureHeight(tv)
        }

        mutableList.forEach {
            addView(LinearLayout(context).apply {
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                    topMargin = this@GrenericRulesView.getDimensionPixelSize(10)
                }

                addView(FrameLayout(context).apply {
                    layoutParams = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                        // The box is one text line tall, so the 6-pixel-unit dot centered in it
                        // sits beside the first line of a multi-line rule, not the middle of the
                        // row.
                        height = tvHeight
                        rightMargin = this@GrenericRulesView.getDimensionPixelSize(10)
                    }

                    addView(ImageView(context).apply {
                        layoutParams = FrameLayout.LayoutParams(this@GrenericRulesView.getDimensionPixelSize(6), this@GrenericRulesView.getDimensionPixelSize(6)).apply {
                            gravity = Gravity.CENTER
                        }
                        setBackgroundResource(R.drawable.bg_common_circle_black)
                    })
                })
                addView(TextView(context).apply {
                    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                        leftMargin = this@GrenericRulesView.getDimensionPixelSize(10)
                    }
                    textSize = 14f
                    setTextColor(context.getColorValue(R.color._333))
                    setLineSpacing(dpToPx(3f), 1f)
                    text = it
                })
            })
        }
    }
}
