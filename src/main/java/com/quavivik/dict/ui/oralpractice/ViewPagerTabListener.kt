/*
 * Styles and reports tab switches on the history screen. The superclass first moves the ViewPager
 * to the chosen tab; then the selected title turns primary-colored and bold, while an unselected
 * one turns gray and regular. Selecting the on-rank tab also hides its "new" flag, and each
 * selection logs an event with type "in" or "out".
 */
package com.quavivik.dict.ui.oralpractice

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.utils.findViewOrNull
import com.quavivik.dict.utils.getColorCompat

class ViewPagerTabListener(
		private val activity: OralPracticeHistoryActivity,
		pager: View
) : TabLayout.ViewPagerOnTabSelectedListener(pager as ViewPager) {

	override fun onTabSelected(tab: TabLayout.Tab) {
		super.onTabSelected(tab)
		tab.customView?.findViewOrNull<TextView>(R.id.evalTabTitle)?.let {
			it.setTextColor(getColorCompat(activity, R.color.colorPrimary))
			it.paint.isFakeBoldText = true
		}
		val tabNewFlag = tab.customView?.findViewOrNull<View>(R.id.evalTabNew)
		val type = if (tab.position == OralPracticeHistoryActivity.TAB_IN) {
			// Hides the flag that onActivityResult shows on the on-rank tab after it refreshes
			// that list.
			if (tabNewFlag != null && tabNewFlag.visibility == View.VISIBLE) tabNewFlag.visibility = View.INVISIBLE
			"in"
		} else {
			"out"
		}
		val map = HashMap<String, String>()
		map.put("type", type)
		BuriedPointReporter.reportEvent(activity, BuriedPointType.MY_SENTREADING_RECORD_SWITCHTAB, map)
	}

	override fun onTabUnselected(tab: TabLayout.Tab?) {
		super.onTabUnselected(tab)
		tab?.customView?.findViewOrNull<TextView>(R.id.evalTabTitle)?.let {
			it.setTextColor(getColorCompat(activity, R.color.common_paragraph_information))
			it.paint.isFakeBoldText = false
		}
	}

	override fun onTabReselected(tab: TabLayout.Tab?) {
		super.onTabReselected(tab)
		tab?.customView?.findViewOrNull<TextView>(R.id.evalTabTitle)?.let {
			it.setTextColor(getColorCompat(activity, R.color.colorPrimary))
			it.paint.isFakeBoldText = true
		}
	}
}
