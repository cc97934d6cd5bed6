/*
 * ViewPager that caches child lookups by id and refuses touches when the adapter reports zero
 * pages, or when it shows page 0 with no children; exceptions thrown while handling a touch are
 * swallowed.
 */
package com.quavivik.dict.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.IdRes
import androidx.viewpager.widget.ViewPager
import kotlin.jvm.JvmOverloads

class SafeViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    /**
     * Filled by getCachedView and never pruned; clear it when views with cached ids are replaced.
     */
    private val viewCache = mutableMapOf<Int, View>()

    fun clearViewCache() {
        viewCache.clear()
    }

    fun <T : View> getCachedView(@IdRes id: Int): T? {
        // Only found views are stored, so a missing id is searched again on the next call.
        val view = viewCache[id] ?: findViewById<T>(id)?.also {
            viewCache[id] = it
        }
        @Suppress("UNCHECKED_CAST")
        return view as? T?
    }

    // Touches are ignored while an attached adapter has no pages
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // With no adapter, count is null and null != 0 holds, so touches still reach ViewPager.
        return if (adapter?.count != 0 &&
            (currentItem != 0 || childCount != 0)
        ) {
            super.onInterceptTouchEvent(ev)
        } else {
            false
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return try {
            if (adapter?.count != 0 &&
                (currentItem != 0 || childCount != 0)
            ) {
                super.onTouchEvent(ev)
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
