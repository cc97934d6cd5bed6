/*
 * Animates a search box inside a coordinator layout as a sibling MainBarLayout scrolls. The
 * Behavior makes this view depend on that bar, and each time the bar changes it passes the bar's
 * current offset to updateForBarOffset. That method turns the offset into a collapse fraction. It
 * then fades the search background, blends the box color, shrinks the box's height and margins,
 * and moves the whole view through a ViewOffsetHelper that exists only while attached.
 */
package com.quavivik.dict.widget.main

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.quavivik.dict.R
import com.quavivik.dict.utils.BitmapUtils
import com.quavivik.dict.utils.NumberUtils
import com.quavivik.dict.utils.getColor
import com.quavivik.dict.utils.getDimensionPixelSize
import com.quavivik.dict.widget.support.ViewOffsetBehavior
import com.quavivik.dict.widget.support.ViewOffsetHelper
import kotlin.math.abs

/**
 * Attaches Behavior by default, so the layout XML does not need to name one.
 */
@CoordinatorLayout.DefaultBehavior(ToolbarLayout.Behavior::class)
class ToolbarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val searchContentHeight by lazy {
        resources.getDimensionPixelSize(R.dimen.search_bar_height)
    }

    private val collapsedMargin by lazy {
        resources.getDimensionPixelSize(R.dimen.search_bar_collapsed_margin)
    }

    private val initTopMargin by lazy {
        getDimensionPixelSize(9)
    }

    private val initBottomMargin by lazy {
        getDimensionPixelSize(15)
    }

    private val interpolator by lazy {
        AccelerateInterpolator(3F)
    }

    /**
     * One rounded drawable is reused and recolored on every update rather than rebuilt.
     */
    private val drawable by lazy {
        BitmapUtils.createRoundedDrawable(Color.WHITE, collapsedMargin)
    }

    private val argbEvaluator = ArgbEvaluator()

    private lateinit var searchContent: View
    private lateinit var searchBg: View

    /**
     * Created on attach and cleared on detach; while null, updates still resize the box but do not
     * move this view.
     */
    private var offsetHelper: ViewOffsetHelper? = null

    fun updateForBarOffset(mbl: MainBarLayout, offset: Int) {
        val clamp = NumberUtils.clampInt(offset, -mbl.snapRange, mbl.snapRange)
        val absOffset = abs(clamp)
        // Fraction of the way to collapsed: with snapRange 100 and offset -50, the clamp keeps -50
        // and the fraction is 0.5. The sign of the offset is dropped, so both directions count the
        // same.
        var percentage = NumberUtils.roundFloat(absOffset * 1F / mbl.snapRange)
        // Snap progress that is almost complete to either end
        if (percentage >= 0.98F) {
            percentage = 1F
        } else if (percentage <= 0.02F) {
            percentage = 0F
        }
        searchBg.alpha = 1 - percentage
        val color = argbEvaluator.evaluate(percentage, Color.WHITE, getColor(R.color.bg_color_toolbar)) as Int
        drawable.setColor(color)
        searchContent.background = drawable
        // An accelerate curve with factor 3 returns the fraction to the sixth power, so 0.5 gives
        // about 0.016 and most of the resizing happens near the end.
        val interpolation = interpolator.getInterpolation(percentage)
        val layoutParam = searchContent.layoutParams as FrameLayout.LayoutParams
        // At full collapse the height loses collapsedMargin twice and both margins become
        // collapsedMargin.
        layoutParam.height = searchContentHeight - (collapsedMargin * 2 * interpolation).toInt()
        layoutParam.topMargin = initTopMargin + ((collapsedMargin - initTopMargin) * interpolation).toInt()
        layoutParam.bottomMargin = initBottomMargin + ((collapsedMargin - initBottomMargin) * interpolation).toInt()
        val translateY = layoutParam.height + layoutParam.topMargin + (initBottomMargin - layoutParam.bottomMargin)
        searchContent.setLayoutParams(layoutParam)
        // Keep the toolbar positioned below the collapsing bar
        val y = mbl.snapRange + mbl.collapsedHeight - abs(clamp) - translateY
        offsetHelper?.run {
            setTopAndBottomOffset(y)
        }
    }

    class Behavior : ViewOffsetBehavior<ToolbarLayout>() {
        override fun layoutDependsOn(parent: CoordinatorLayout, child: ToolbarLayout, dependency: View): Boolean {
            return dependency is MainBarLayout
        }

        override fun onDependentViewChanged(parent: CoordinatorLayout, child: ToolbarLayout, dependency: View): Boolean {
            if (dependency is MainBarLayout) {
                child.run {
                    updateForBarOffset(dependency, dependency.behavior.getTopAndBottomOffset())
                }
                // Tells the coordinator that this child's position or size changed.
                return true
            }
            return false
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (offsetHelper == null) {
            offsetHelper = ViewOffsetHelper(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        offsetHelper = null
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Both views must be inflated children; updateForBarOffset reads these lateinit fields and
        // fails if called before inflation finishes.
        searchBg = findViewById<View>(R.id.main_search_bg)
        searchContent = findViewById<View>(R.id.main_search_content)
    }
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs after the normal layout on every pass, but only while attached, since the helper is
        // null otherwise.
        offsetHelper?.onViewLayout()
    }
}
