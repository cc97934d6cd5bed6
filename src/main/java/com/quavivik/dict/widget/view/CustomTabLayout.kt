/*
 * Draws a row of tab titles with a sliding indicator for a ViewPager, styled from attributes read
 * once in init. setupWithViewPager rebuilds the children: one TextView per adapter page inside a
 * horizontal LinearLayout, plus an inflated indicator, and it registers this view as a page change
 * listener. After the first layout the indicator is centered under the current tab. From then on
 * each onPageScrolled moves the indicator and blends title colors and sizes by the fractional page
 * position. Scroll, state and selection events are passed on to the single listener set through
 * setPageChangeListener.
 */
package com.quavivik.dict.widget.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.quavivik.dict.R
import com.google.android.material.animation.AnimationUtils.lerp
import com.quavivik.dict.utils.ColorUtils.blendColors
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.requireViewById as requireChildView

class CustomTabLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    private lateinit var indicator: View

    private lateinit var titleLayout: LinearLayout

    private var tabWidth: Int = 0

    private var indicatorOffset: Int = 0

    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    /**
     * The selected state set comes first because a ColorStateList takes the first matching entry,
     * and the empty set matches every state.
     */
    private fun createTabTextColors(defaultColor: Int, selectedColor: Int): ColorStateList {
        return ColorStateList(
                arrayOf(
                        SELECTED_STATE_SET,
                        EMPTY_STATE_SET
                ),
                intArrayOf(selectedColor, defaultColor)
        )
    }

    private val tabTitles = arrayListOf<TextView>()

    private val tabTextSize: Int

    private val selectedTextSize: Int

    private val tabTextColor: Int

    private val selectedTextColor: Int

    private val boldSelectedText: Boolean

    private val tabGravity: Int

    private val tabMinWidth: Int

    private val indicatorHeight: Int

    private val indicatorWidth: Int

    private val tabPaddingLeft: Int

    private val tabPaddingTop: Int

    private val tabPaddingRight: Int

    private val tabPaddingBottom: Int

    init {
        // Attributes are read by index into the CustomTabLayout styleable. The typed array is
        // recycled once every value is stored.
        context.obtainStyledAttributes(attrs, R.styleable.CustomTabLayout).apply {
            tabTextSize = getDimensionPixelSize(
                    8,
                    20
            )
            selectedTextSize = getDimensionPixelOffset(
                    7,
                    tabTextSize
            )
            tabTextColor = getColor(
                    4,
                    Color.GRAY
            )
            selectedTextColor = getColor(
                    6,
                    Color.BLACK
            )
            // Only the int value 1 turns bold on, and the bold typeface is then applied to every
            // title, not only the selected one.
            boldSelectedText = getInt(
                    13,
                    0
            ) == 1

            tabGravity = getInt(
                    5,
                    0
            )

            tabMinWidth = getDimensionPixelSize(
                    0,
                    0
            )

            // The indicator defaults to 2 dp high and 25 dp wide, converted to pixels with dpToPx.
            indicatorHeight = getDimensionPixelOffset(
                    2,
                    context.dpToPx(2)
            )
            indicatorWidth = getDimensionPixelOffset(
                    3,
                    context.dpToPx(25)
            )
            tabPaddingLeft = getDimensionPixelOffset(
                    10,
                    0
            )
            tabPaddingTop = getDimensionPixelOffset(
                    11,
                    0
            )
            tabPaddingRight = getDimensionPixelOffset(
                    12,
                    0
            )
            tabPaddingBottom = getDimensionPixelOffset(
                    9,
                    0
            )
        }.recycle()
    }

    private fun createTabLayoutParams(): LinearLayout.LayoutParams {
        // A non-positive tabMinWidth gives every tab zero width with weight 1, so the tabs share
        // the row equally. Otherwise each tab is exactly tabMinWidth pixels wide.
        return if (tabMinWidth <= 0) {
            LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            ).apply {
                width = 0
                weight = 1f
            }
        } else {
            LinearLayout.LayoutParams(
                    tabMinWidth,
                    LinearLayout.LayoutParams.MATCH_PARENT
            )
        }
    }

    private fun onTabClicked(viewPager: ViewPager, view: View?) {
        // The tag holds the page index set in setupWithViewPager. The smooth scroll feeds back
        // through onPageScrolled, which animates the tabs.
        viewPager.setCurrentItem(view?.tag as Int, true)
    }

    /**
     * Styles each title by its distance from the scroll position. A tab up to one page behind or
     * ahead is blended toward the selected look, and every other tab is reset. At position 1.3,
     * tab 1 gets fraction 0.7, tab 2 gets 0.3, and tab 0 keeps the plain color and size.
     */
    private fun setCurrentTextColorAndSize(position: Float) {
        tabTitles.indices.forEach { index ->
            val currentPosition = position - index
            // Both range checks include their ends, so at a whole position such as 1.0 the
            // neighbouring tabs enter a blended branch with fraction 0 and show the plain style.
            if (currentPosition in 0.0..1.0) {
                // 位于0到1之间，向前滑出
                tabTitles[index].setTextColor(
                        blendColors(
                                tabTextColor,
                                selectedTextColor,
                                1 - currentPosition
                        )
                )
                // When both sizes are equal the text size is never set, so titles keep their size
                // while scrolling.
                if (tabTextSize != selectedTextSize) {
                    tabTitles[index].setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            lerp(tabTextSize.toFloat(), selectedTextSize.toFloat(), 1 - currentPosition)
                    )
                }
            } else if (currentPosition < 0 && currentPosition >= -1) {
                // 负数，向后滑入
                tabTitles[index].setTextColor(
                        blendColors(
                                tabTextColor,
                                selectedTextColor,
                                1 + currentPosition
                        )
                )
                if (tabTextSize != selectedTextSize) {
                    tabTitles[index].setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            lerp(tabTextSize.toFloat(), selectedTextSize.toFloat(), 1 + currentPosition)
                    )
                }
            } else {
                tabTitles[index].setTextColor(tabTextColor)
                if (tabTextSize != selectedTextSize) {
                    tabTitles[index].setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            tabTextSize.toFloat()
                    )
                }
            }
        }
    }

    private fun setIndicatorPosition(position: Float) {
        // Treats all tabs as the same width. With tabWidth 200 and a 50 px indicator the offset is
        // 75, so position 1.5 places the indicator at 375.
        indicator.translationX = position * tabWidth + indicatorOffset
    }

    fun setIndicatorVisibility(visibility: Int) {
        indicator.visibility = visibility
    }

    fun setupWithViewPager(viewPager: ViewPager) {
        // Clearing the children and titles first lets this run again for a new adapter without
        // duplicating tabs.
        removeAllViews()
        tabTitles.clear()
        titleLayout = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        addView(
                titleLayout,
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        )
        for (i in 0 until (viewPager.adapter?.count ?: 0)) {
            val title = TextView(context)
            title.text = viewPager.adapter?.getPageTitle(i)
            title.setTextColor(tabTextColor)
            if (boldSelectedText) {
                title.typeface = Typeface.DEFAULT_BOLD
            }
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize.toFloat())
            title.gravity = tabGravity
            title.setPadding(tabPaddingLeft, tabPaddingTop, tabPaddingRight, tabPaddingBottom)
            title.tag = i
            title.setOnClickListener {
                onTabClicked(viewPager, it)
            }
            titleLayout.addView(
                    title,
                    createTabLayoutParams()
            )
            tabTitles.add(title)
        }
        val indicatorLayout = LayoutInflater.from(context).inflate(R.layout.layout_custom_tab_indicator, this, false)
        addView(indicatorLayout)
        indicator = indicatorLayout.requireChildView(R.id.tab_indicator_view)
        indicator.layoutParams.width = indicatorWidth
        indicator.layoutParams.height = indicatorHeight
        viewPager.addOnPageChangeListener(this)

        // Widths are known only after layout, so the indicator is positioned and the current title
        // styled in a global layout callback that runs once.
        indicator.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeGlobalOnLayoutListener(this)
                // Uses the first tab's width for every tab, so at least one page must exist when
                // this runs.
                tabWidth = tabTitles[0].width
                indicatorOffset = tabWidth / 2 - indicator.width / 2
                setIndicatorPosition(viewPager.currentItem.toFloat())
                // Styles the current tab directly because no scroll event has arrived yet to do
                // it.
                tabTitles[viewPager.currentItem].setTextColor(selectedTextColor)
                tabTitles[viewPager.currentItem].setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        selectedTextSize.toFloat()
                )
            }
        })
    }

    override fun onPageScrollStateChanged(state: Int) {
        pageChangeListener?.onPageScrollStateChanged(state)
    }

    /**
     * Combines page and fraction into one float, so page 2 with offset 0.25 becomes 2.25. The
     * indicator and the title styling both use this value.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        setIndicatorPosition(position + positionOffset)
        setCurrentTextColorAndSize(position + positionOffset)
        pageChangeListener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        pageChangeListener?.onPageSelected(position)
    }

    /**
     * Only one listener is kept; a new call replaces the previous one.
     */
    fun setPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        this.pageChangeListener = listener
    }

// start 特化缓存部分

    private var viewCache: MutableMap<Int, View> = mutableMapOf()

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Caches a descendant after its first successful findViewById. Missing ids are not cached and
     * are searched again. Entries persist until clearViewCache is called, including across
     * setupWithViewPager rebuilds. The unchecked cast leaves the choice of type to the caller.
     */
    fun <T : View?> findCachedView(id: Int): T? {
        var result = viewCache[id]
        if (result == null) {
            result = findViewById(id)
            if (result == null) {
                return null
            }
            viewCache[id] = result
        }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

// end   特化缓存部分

}
