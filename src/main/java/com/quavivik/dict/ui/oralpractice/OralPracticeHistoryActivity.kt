/*
 * Shows the oral-practice record history: a two-page medal pager in the header and two tabs of
 * OralHistoryFragment lists, one on-rank and one off-rank. Each fragment reports its record count
 * back through onRecordsCountChanged. The on-rank count drives the header: medal page, title, tip,
 * image and share button. When both counts reach zero, both lists switch to their empty state, and
 * results from another screen or new intents refresh the lists.
 */
package com.quavivik.dict.ui.oralpractice

import android.content.Intent
import android.graphics.Typeface
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.quavivik.dict.R
import com.quavivik.dict.framework.BasicActivity
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.ui.activity.MedalShareActivity
import com.quavivik.dict.ui.adapter.MedalPagerAdapter
import com.quavivik.dict.utils.findViewOrNull
import com.quavivik.dict.utils.highlightArgument

class OralPracticeHistoryActivity : BasicActivity(), OralHistoryFragment.RecordsCountListener {
	/**
	 * True only while a page switch started by updateRankHeader is pending, so onPageSelected can
	 * skip reporting that one switch and clear the flag.
	 */
	private var medalUnlocked: Boolean = false
	private val medalPagerAdapter by lazy { MedalPagerAdapter(this, 1) }
	private val historyAdapter by lazy { HistoryPageAdapter(supportFragmentManager) }

	private var inRankCount = -1        //在榜人数，-1表示未初始化完成
	private var offRankCount = -1       //离榜人数，-1表示未初始化完成

	/**
	 * Counts start at -1, so the empty-state reset needs both tabs to have reported 0, and only
	 * the on-rank count updates the header; for example, (TAB_OUT, 3) just stores 3.
	 */
	override fun onRecordsCountChanged(tab: Int, count: Int) {
		if (tab == TAB_IN) inRankCount = count else offRankCount = count
		if (inRankCount == 0 && offRankCount == 0) historyAdapter.resetFragments()
		if (tab == TAB_IN) updateRankHeader(inRankCount)
	}

	/**
	 * The adapter has to be attached before setupWithViewPager, which builds one tab per fragment;
	 * the custom title views are set afterwards on those tabs.
	 */
	private fun setupHistoryTabs() {
		findViewById<ViewPager>(R.id.historyViewPager).adapter = historyAdapter
		findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.historyViewPager))
		findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(ViewPagerTabListener(this, findViewById(R.id.historyViewPager)))
		findViewById<TabLayout>(R.id.tabLayout).getTabAt(TAB_IN)?.apply {
			setCustomView(R.layout.item_evaluation_history_tab_title)
			customView?.findViewOrNull<TextView>(R.id.evalTabTitle)?.text = getText(R.string.oral_practice_on_rank_title)

			// Selecting after the custom view is set lets ViewPagerTabListener style the new
			// title; setupWithViewPager has already selected this tab, so this goes through
			// onTabReselected.
			select()
		}
		findViewById<TabLayout>(R.id.tabLayout).getTabAt(TAB_OUT)?.apply {
			setCustomView(R.layout.item_evaluation_history_tab_title)
			customView?.findViewOrNull<TextView>(R.id.evalTabTitle)?.text = getText(R.string.oral_practice_off_rank_title)
		}
	}

	private fun setupMedalPager() {
		findViewById<ViewPager>(R.id.medalViewPager).adapter = medalPagerAdapter
		findViewById<ViewPager>(R.id.medalViewPager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
			override fun onPageSelected(num: Int) {
				setMedalIndicator(num)
				// the page switch made by updateRankHeader is not reported
				if (!medalUnlocked) {
					BuriedPointReporter.reportEvent(this@OralPracticeHistoryActivity, BuriedPointType.MY_SENTREADING_RECORD_SWITCHBAGDE, hashMapOf("page" to (num + 1).toString()))
				} else {
					medalUnlocked = false
				}
			}
		})
	}

	private fun initViews() {
		findViewById<ImageView>(R.id.evalBack).setOnClickListener { finishActivity() }
		findViewById<ImageView>(R.id.evalMedalShare).setOnClickListener {
			// Uses the current on-rank count; updateRankHeader only makes this button visible once
			// that count is above 0.
			MedalShareActivity.start(this, inRankCount, 1)
			BuriedPointReporter.reportEvent(this, BuriedPointType.MY_SENTREADING_RECORD_SHARE, null)
		}

		setupMedalPager()
		setupHistoryTabs()
	}

	/**
	 * Called with each new on-rank count. It stores the rank in the medal adapter, highlights the
	 * count in the title and picks the tip by whether the rank is below the last medal's
	 * condition. It falls back to the gray medal image when no medal matches, and it shows the
	 * share button once the rank is positive but never hides it.
	 */
	private fun updateRankHeader(rank: Int) {
		medalPagerAdapter.rank = rank
		if (rank >= OralPracticeMedal.values()[4].condition) {
			// setCurrentItem fires onPageSelected only when the page really changes, so the flag
			// is raised only then; if page 1 is already shown, it stays false.
			medalUnlocked = findViewById<ViewPager>(R.id.medalViewPager).currentItem != 1
			findViewById<ViewPager>(R.id.medalViewPager).setCurrentItem(1, false)
		}
		findViewById<TextView>(R.id.evalHeadTitle).highlightArgument(
				getString(R.string.oral_practice_history_rank_in_count),
				rank,
				AbsoluteSizeSpan(36, true),
				StyleSpan(Typeface.BOLD)
		)
		findViewById<TextView>(R.id.evalHeadTitle2).text = getText(if (rank < OralPracticeMedal.values()[OralPracticeMedal.values().size - 1].condition) {
			R.string.evaluation_history_ranking_tip
		} else {
			R.string.evaluation_history_ranking_more
		})
		findViewById<ImageView>(R.id.evalHeadImage).setImageResource(OralPracticeMedal.findMedalByScore(rank)?.picRes
				?: R.drawable.pic_medal_oral_dis)
		if (rank > 0) findViewById<ImageView>(R.id.evalMedalShare).visibility = View.VISIBLE
	}

	private fun setMedalIndicator(index: Int) {
		if (index == 0) {
			findViewById<View>(R.id.medalIndicator1).setBackgroundResource(R.drawable.shape_eval_medal_pager_indicator_blue)
			findViewById<View>(R.id.medalIndicator2).setBackgroundResource(R.drawable.shape_eval_medal_pager_indicator_gray)
		} else {
			findViewById<View>(R.id.medalIndicator1).setBackgroundResource(R.drawable.shape_eval_medal_pager_indicator_gray)
			findViewById<View>(R.id.medalIndicator2).setBackgroundResource(R.drawable.shape_eval_medal_pager_indicator_blue)
		}
	}

	override fun customInitialize() {
		super.customInitialize()
		setContentView(R.layout.activity_oral_practice_history)
		initViews()
	}

	override fun lightStatusBar() = true

	override fun statusBarColor() = 0

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Only this request and result code pair is handled; a missing extra or null data makes
		// the removed index 0.
		if (requestCode == 513 && resultCode == 100) {
			// reload the on-rank list and drop the returned record from the off-rank list
			historyAdapter.getOralFragment(TAB_IN).refresh()
			historyAdapter.getOralFragment(TAB_OUT).removeItemAt(data?.getIntExtra("ORAL_PRACTICE_TID", 0)
					?: 0)
			findViewById<TabLayout>(R.id.tabLayout).getTabAt(TAB_IN).let {
				it?.customView?.findViewOrNull<View>(R.id.evalTabNew)?.visibility = View.VISIBLE
			}
		}
	}

	override fun onNewIntent(intent: Intent?) {
		super.onNewIntent(intent)
		historyAdapter.getOralFragment(TAB_IN).refresh()
		historyAdapter.getOralFragment(TAB_OUT).refresh()
	}

	inner class HistoryPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
		/**
		 * Built once on first access, in TAB_IN then TAB_OUT order, so list positions match the
		 * tab constants; each fragment reports its counts back to this activity.
		 */
		val fragments by lazy {
			listOf(
					OralHistoryFragment.newInstance(TAB_IN).apply { listener = this@OralPracticeHistoryActivity },
					OralHistoryFragment.newInstance(TAB_OUT).apply { listener = this@OralPracticeHistoryActivity }
			)
		}

		override fun getItem(position: Int) = fragments[position]

		override fun getCount(): Int = fragments.size

		fun getOralFragment(index: Int) = fragments[index]        //0: 在榜测试记录， 1：离榜测试记录
		fun resetFragments() = fragments.forEach { it.showEmptyState(true) }
	}

	companion object {
		//tab IDs
		const val TAB_IN = 0        //在榜测试记录
		const val TAB_OUT = 1       //离榜测试记录
	}
}
