/*
 * A strip of two titles, weekly and total, bound to a ViewPager. Clicking a title sets the pager's
 * current item. As the pager scrolls, onPageScrolled passes the fractional position to
 * setCurrentTextColorAndSize, which fades each title's color between the selected and unselected
 * values. The titles are built in init, and their order in titleList matches pages 0 and 1;
 * setUpWithViewPager must be called before either clicks or color updates work.
 */
package com.quavivik.dict.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.quavivik.dict.R
import com.quavivik.dict.utils.DictAppUtils
import com.quavivik.dict.utils.getColorValue
import com.quavivik.dict.utils.getDimensionPixelSize
import kotlin.jvm.JvmOverloads

class TotalRankCustomTab @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    val viewCache: MutableMap<Int, View> = mutableMapOf()
    fun clearCache() {
        viewCache.clear()
    }

    fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) { findViewById(id) ?: return null }
    }
    private val weekTextView by lazy { TextView(context)}
    private val totalTextView by lazy { TextView(context)}
    private val titleList: MutableList<TextView> by lazy { ArrayList<TextView>() }
    private val unselectedColor = context.getColorValue(R.color.opacity_06)
    private val selectedColor = context.getColorValue(R.color.white)

    init {
        setTextStyle(weekTextView)
        setTextStyle(totalTextView)
        val param = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // Only the second title gets a left margin, which spaces it from the first.
        param.leftMargin = getDimensionPixelSize(100)
        totalTextView.layoutParams = param

        weekTextView.text = context.getString(R.string.total_ranking_weekly_list)
        totalTextView.text = context.getString(R.string.total_ranking_total_list)

        addView(weekTextView)
        addView(totalTextView)

        titleList.add(weekTextView)
        // The index in titleList is the page index used by setCurrentTextColorAndSize.
        titleList.add(totalTextView)
    }

    override fun onPageScrollStateChanged(position: Int) {
    }

    /**
     * Colors follow onPageScrolled alone; selection and state changes need no extra work here.
     */
    override fun onPageSelected(position: Int) {

    }

    private fun selectWeek(viewPager: ViewPager, temView: View) {
        viewPager.currentItem = 0

    }

    private fun selectTotal(viewPager: ViewPager, temView: View) {
        viewPager.currentItem = 1
    }

    /**
     * Wires both directions: pager scrolling recolors the titles, and title clicks switch pages.
     */
    fun setUpWithViewPager(viewPager: ViewPager) {
        viewPager.addOnPageChangeListener(this)
        weekTextView.setOnClickListener { selectWeek(viewPager, it) }
        totalTextView.setOnClickListener { selectTotal(viewPager, it) }
    }

    /**
     *   0 <= index+offset <= 1 or -1 <= index+offset < 0: blend selected and unselected colors by distance
     *   otherwise, color = unselected
     */
    private fun setCurrentTextColorAndSize(position: Float) {
        // Fixed at 2 to match the two entries in titleList.
        val totalTitleSize = 2
        for(i in 0 until totalTitleSize) {
            val distance = position - i
            // The blend weight is 1 minus the absolute distance. For position 0.3, title 0 has
            // distance 0.3 and weight 0.7, and title 1 has distance -0.7 and weight 0.3. A title
            // more than one page away takes the unselected color.
            if (distance.toDouble() in 0.0..1.0) {
                titleList[i].setTextColor(DictAppUtils.blendColors(1 - distance, unselectedColor, selectedColor))
            } else if (distance < 0 && distance >= -1 ) {
                titleList[i].setTextColor(DictAppUtils.blendColors(1 + distance, unselectedColor, selectedColor))
            } else {
                titleList[i].setTextColor(unselectedColor)
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Adds the offset to the page index to give a continuous position; for example, page 0
        // with offset 0.4 gives 0.4.
        val moveToPosition = position + positionOffset
        setCurrentTextColorAndSize(moveToPosition)
    }

    /**
     * Both titles start white, and they keep that color until the first onPageScrolled call
     * applies the blended colors.
     */
    private fun setTextStyle(view: TextView) {
        view.minHeight = getDimensionPixelSize(48)
        view.minWidth = getDimensionPixelSize(48)
        view.gravity = Gravity.CENTER
        view.setTextColor(context.getColorValue(R.color.white))
        view.setTypeface(Typeface.DEFAULT,  Typeface.BOLD)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
    }

}
