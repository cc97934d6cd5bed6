/*
 * Wraps one inflated sign-in day item in a centred LinearLayout and gives setters for its icon,
 * background and day text. Each setter finds its child by id through a map cache, so repeated
 * calls skip the view search. The cache holds view references, so clearCache is needed if those
 * children are replaced.
 */
package com.quavivik.dict.ui.signin

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.dict.R
import com.quavivik.dict.utils.inflateViewWithAttach

class CustomDayLayout(context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
    private val dayViewCache = mutableMapOf<Int, View>()

    init {
        addView(context?.inflateViewWithAttach(R.layout.item_sign_in_day))
        gravity = Gravity.CENTER
    }

    fun clearCache()
    {
        dayViewCache.clear()
    }

    // 只缓存实际找到的子视图
    private fun getCachedView(resId: Int): View? {
        // A hit returns at once. A miss runs findViewById and stores only a non-null result, so an
        // absent id is searched again on every call, and the non-null casts in the setters then
        // fail.
        return dayViewCache[resId] ?: findViewById<View>(resId)?.also { dayViewCache[resId] = it }
    }

    fun setIconResource(resId: Int)
    {
        (getCachedView(R.id.signInIcon) as ImageView).setImageResource(resId)
    }

    /**
     * The background goes on the same signInDay TextView that setText writes, not on the whole
     * item.
     */
    fun setDayBg(resId: Int)
    {
        (getCachedView(R.id.signInDay) as TextView).setBackgroundResource(resId)
    }

    fun setText(day: String)
    {
        (getCachedView(R.id.signInDay) as TextView).text = day
    }
}
