/*
 * Whenever the ViewPager selects a page, reports a SPEAKING_TABSWITCH event along with the
 * activity, sending the adapter's tab key for that position under "tab".
 */
package com.quavivik.dict.ui.oralpractice

import androidx.viewpager.widget.ViewPager

import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType

class TabSwitchListener(private val adapter: OralPracticeActivity.TransAdapter, private val activity: OralPracticeActivity) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        val key = adapter.getTabKey(position)
        BuriedPointReporter.reportEvent(activity, BuriedPointType.SPEAKING_TABSWITCH, hashMapOf(
                "tab" to key
        ))
    }
}
