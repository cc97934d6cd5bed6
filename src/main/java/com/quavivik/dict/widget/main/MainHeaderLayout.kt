/*
 * RelativeLayout that keeps one header view per ViewPager page, keyed by page index, and slides
 * the headers sideways in step with paging. setupWithViewPager registers it as the pager's page
 * listener, and it forwards each callback to one optional listener.
 */
package com.quavivik.dict.widget.main

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.IdRes
import androidx.viewpager.widget.ViewPager
import kotlin.jvm.JvmOverloads

class MainHeaderLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    private var viewPager: ViewPager? = null
    private var pagerChangeListener: ViewPager.SimpleOnPageChangeListener? = null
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

    private val headers = SparseArray<View>()

    fun addHeader(index: Int, header: View) {
        headers.put(index, header)
        addView(header)
        // Before setupWithViewPager, the current page counts as 0.
        val current = viewPager?.currentItem ?: 0
        // Headers right of the current page wait one width to the right and those left of it one
        // width to the left; the current page's header exits early and keeps its position.
        header.translationX = when {
            index > current -> width.toFloat()
            index < current -> -width.toFloat()
            else -> return
        }
    }

    fun removeHeader(index: Int) {
        val header = headers[index]
        header ?: return
        removeView(header)
        headers.remove(index)
    }

    override fun onPageSelected(value: Int) {
        pagerChangeListener?.onPageSelected(value)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // With width 1000, position 2 and 300 px scrolled, header 1 sits at -1000, header 2 at
        // -300 and header 3 at 700; farther headers and missing indices are left untouched.
        headers[position - 1]?.translationX = -width.toFloat()
        headers[position]?.translationX = -positionOffsetPixels.toFloat()
        headers[position + 1]?.translationX = (width - positionOffsetPixels).toFloat()
        pagerChangeListener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageScrollStateChanged(value: Int) {
        pagerChangeListener?.onPageScrollStateChanged(value)
    }

    fun setPagerChangeListener(listener: ViewPager.SimpleOnPageChangeListener) {
        pagerChangeListener = listener
    }

    fun setupWithViewPager(pager: ViewPager) {
        pager.addOnPageChangeListener(this)
        viewPager = pager
    }
}
