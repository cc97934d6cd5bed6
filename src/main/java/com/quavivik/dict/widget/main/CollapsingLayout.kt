/*
 * RelativeLayout that follows the offset of a parent MainBarLayout: as the bar collapses, it
 * blends its background from color_fb to white and shifts its first child by half the collapsed
 * distance. It registers its listener while attached and drops it on detach. After inflation it
 * wraps the first child in a ViewOffsetHelper, and it notifies that helper after each layout pass.
 */
package com.quavivik.dict.widget.main

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.IdRes
import com.quavivik.dict.R
import com.quavivik.dict.utils.getColor
import com.quavivik.dict.utils.NumberUtils
import com.quavivik.dict.widget.support.ViewOffsetHelper
import kotlin.jvm.JvmOverloads
import kotlin.math.abs

class CollapsingLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val viewCache = mutableMapOf<Int, View>()
    fun clearViewCache() {
        viewCache.clear()
    }

    fun <T : View> getCachedView(@IdRes id: Int): T? {
        val view = viewCache[id] ?: findViewById<T>(id)?.also {
            viewCache[id] = it
        }
        @Suppress("UNCHECKED_CAST")
        return view as? T?
    }

    private var contentHelper: ViewOffsetHelper? = null
    /**
     * Lazy but single, so the instance removed on detach is the same one added on attach.
     */
    private val listener by lazy { CollapsingListener() }
    private val colorEvaluator = ArgbEvaluator()

    fun updateForOffset(header: MainBarLayout, offset: Int) {
        val snapRange = header.snapRange
        // Clamps into 0..snapRange; with snapRange 200, offset -50 gives 50 (blend fraction 0.25,
        // child shift 25), -300 gives 200 (fully white), and 10 gives 0.
        val currentProgress = when {
            offset < -snapRange -> snapRange
            offset > 0 -> 0
            else -> -offset
        }
        val progress = NumberUtils.roundFloat(abs(currentProgress) * 1f / snapRange)
        setBackgroundColor(
            colorEvaluator.evaluate(progress, getColor(R.color.color_fb), Color.WHITE) as Int
        )

        val parallaxOffset = (currentProgress * parallaxFactor).toInt()

        // Null until onFinishInflate, so offsets that arrive earlier move nothing.
        contentHelper?.setOffset(parallaxOffset)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (parent as? MainBarLayout)?.addOffsetListener(listener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (parent as? MainBarLayout)?.removeOffsetListener(listener)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        contentHelper = ViewOffsetHelper(getChildAt(0))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        contentHelper?.onViewLayout()
    }

    private inner class CollapsingListener : MainBarLayout.OnOffsetChangedListener {
        override fun onOffsetChanged(mbl: MainBarLayout, offset: Int) {
            updateForOffset(mbl, offset)
        }
    }

    companion object {
        private const val parallaxFactor = .5f
    }
}
