/*
 * Shows the user's voice-evaluation history as two pages, one for words scored at or above
 * MEDAL_SCORE ("on list") and one for the rest, under a header with a rank count, a medal image
 * and a two-page medal pager. customInitialize builds the views, links the tab strip to the list
 * pager through TabPagerAdapter, and calls loadHistory. loadHistory fetches the records and
 * refreshes the header, medals, share button and empty view, then splits the list between the two
 * fragments. The medalUnlocked flag passes between updateMedals and the medal pager listener so
 * that a page change made by code is not reported as a swipe.
 */
package com.quavivik.dict.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.quavivik.dict.R
import com.quavivik.dict.configuration.ApplicationConfiguration
import com.quavivik.dict.framework.BasicActivity
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.EvaluationHistoryRspModel
import com.quavivik.dict.framework.http.remote.DictApiRequests
import com.quavivik.dict.framework.manager.LanguageManager
import com.quavivik.dict.ui.adapter.MedalPagerAdapter
import com.quavivik.dict.ui.fragment.EvaluationHistoryFragment
import com.quavivik.dict.ui.voiceval.VoiceEvaluateMedal
import com.quavivik.dict.utils.ColorUtils
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.NetworkUtils
import com.quavivik.dict.utils.findChild
import com.quavivik.dict.utils.findView
import com.quavivik.dict.utils.highlightArgument
import com.quavivik.dict.utils.showToastResDuration
import com.quavivik.restvolley.webapi.ResponseCallback
import kotlinx.android.synthetic.main.activity_evaluation_history.*

class EvaluationHistoryActivity : BasicActivity(), TabLayout.OnTabSelectedListener {

    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var vEmpty: FrameLayout
    private lateinit var vLoading: FrameLayout
    // Assigned only in customInitialize from the on-list tab's custom view, so it stays null if
    // that tab or view is missing; safe calls handle that case.
    private var newBadge: ImageView? = null
    // Set to true just before updateMedals changes the page in code; onPageSelected reads it once
    // and resets it, so only that one change skips the report.
    private var medalUnlocked: Boolean = false

    private val onColor: Int by lazy { ColorUtils.getColorCompat(this, R.color.colorPrimary) }
    private val offColor: Int by lazy { ColorUtils.getColorCompat(this, R.color.common_paragraph_information) }

    // Lazy, so getItem hands the pager the same instance on every call for position 0.
    private val onFragment: EvaluationHistoryFragment by lazy { EvaluationHistoryFragment.newInstance(TAB_ON_LIST) }
    private val offFragment: EvaluationHistoryFragment by lazy { EvaluationHistoryFragment.newInstance(TAB_OFF_LIST) }
    // Holds the instance the pager actually attached, recorded in instantiateItem; loadHistory
    // prefers it over the lazy instance.
    private var onListFragment: EvaluationHistoryFragment? = null
    private var offListFragment: EvaluationHistoryFragment? = null
    private val medalPagerAdapter by lazy { MedalPagerAdapter(this, 0) }

    /**
     * 处理物理返回事件
     * 返回动画
     */
    private fun finishWithAnimation() {
        // overridePendingTransition is called right after finish so the exit slides out to the
        // right instead of using the default animation.
        finish()
        overridePendingTransition(R.anim.draw_in_half_from_left, R.anim.draw_out_to_right)
    }

    /**
     * 加载历史记录数据
     *
     * @param tab 为 -1 时同时更新上榜和落榜列表
     */
    private fun loadHistory(tab: Int = -1) {
        // With no network, only a toast is shown: no loading view and no request, so the lists
        // keep their current contents.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToastResDuration(R.string.network_error_check)
            return
        }
        vLoading.visibility = View.VISIBLE
        // The tab value goes into the request unchanged, and the callback checks it again to
        // decide which parts of the screen to refresh.
        DictApiRequests.fetchEvaluationHistory(tab, object : ResponseCallback<EvaluationHistoryRspModel>() {
            override fun onFail(
                statusCode: Int,
                model: EvaluationHistoryRspModel?,
                headers: MutableMap<String, String>?,
                flag: Boolean,
                elapsedTime: Long,
                message: String?
            ) {
                // On failure only the loading view is hidden; the header, medals and both lists
                // keep what they showed before.
                vLoading.visibility = View.GONE
                this@EvaluationHistoryActivity.showToastResDuration(R.string.hotword_history_time_out)

                LogUtils2.logErrorWithStack("TAG_NET_FAIL", "onFail ... statusCode $statusCode , message : $message", null)
                LogUtils2.reportMessage("NetFailException")
            }

            override fun onSuccess(
                statusCode: Int,
                model: EvaluationHistoryRspModel?,
                headers: MutableMap<String, String>?,
                flag: Boolean,
                elapsedTime: Long,
                message: String?
            ) {
                vLoading.visibility = View.GONE

                // A null model, data or list leaves list empty, so the empty view is shown and
                // both fragments receive empty lists.
                val historyContent = model?.data
                val list = mutableListOf<EvaluationHistoryRspModel.Content>()
                historyContent?.also { data ->
                    data.list?.also {
                        if (it.isNotEmpty()) {
                            list.addAll(it)
                            // Reverses the server order; a response [A, B, C] is shown as [C, B,
                            // A] in both tabs.
                            list.reverse()
                        }
                    }
                    // The header is refreshed only when the request covers the on-list records,
                    // meaning tab -1 or TAB_ON_LIST; updateMedals runs for every successful
                    // response.
                    if (tab != TAB_OFF_LIST) {
                        updateHeader(data.count)
                    }
                    updateMedals(data.count)
                    // The share button starts INVISIBLE and is shown once count is above zero;
                    // each load replaces its click listener so the shared count is the latest one.
                    if (data.count > 0) {
                        evalMedalShare.visibility = View.VISIBLE
                        evalMedalShare.setOnClickListener {
                            BuriedPointReporter.reportEvent(
                                this@EvaluationHistoryActivity,
                                BuriedPointType.MY_WORDREADING_RECORD_SHARE,
                                null
                            )
                            MedalShareActivity.start(this@EvaluationHistoryActivity, data.count, 0)
                        }
                    }
                }

                // The empty view reflects the combined list, so it stays hidden while either tab
                // has records.
                if (!list.isNullOrEmpty()) {
                    vEmpty.visibility = View.GONE
                } else {
                    vEmpty.visibility = View.VISIBLE
                }

                // Both filters run for tab -1. The split is inclusive: a score of 90 goes to the
                // on-list page and 89 goes to the off-list page.
                if (tab != TAB_OFF_LIST) {
                    val onList = mutableListOf<EvaluationHistoryRspModel.Content>()
                    onList.addAll(list.filter { it.score >= MEDAL_SCORE })

                    (onListFragment ?: onFragment).updateData(onList)
                }
                if (tab != TAB_ON_LIST) {
                    val offList = mutableListOf<EvaluationHistoryRspModel.Content>()
                    offList.addAll(list.filter { it.score < MEDAL_SCORE })

                    (offListFragment ?: offFragment).updateData(offList)
                }
            }
        })
    }

    /**
     * 显示new标签
     */
    private fun showNewBadge() {
        newBadge?.visibility = View.VISIBLE
    }

    /**
     * 更新顶部
     *
     * @param count 实际名次
     */
    private fun updateHeader(count: Int = 0) {
        // 更新排名标题
        val allString = getString(R.string.evaluation_history_rank_in_count)
        // highlightArgument receives the format string and the count, plus a 36dp size span (the
        // second argument marks the size as dip) and a bold span.
        evalHeadTitle.highlightArgument(
            allString, count,
            AbsoluteSizeSpan(36, true),
            StyleSpan(Typeface.BOLD)
        )

        // 更新排名提示语
        val endString = if (count >= VoiceEvaluateMedal.values()[VoiceEvaluateMedal.values().size - 1].condition) {
            // The "more" text is used once count reaches the condition of the last
            // VoiceEvaluateMedal entry; below that the tip text is shown.
            R.string.evaluation_history_ranking_more
        } else {
            R.string.evaluation_history_ranking_tip
        }
        evalHeadTitle2.text = getText(endString)

        // 更新排名图片
        var imageRes: Int = R.drawable.pic_evaluate_medal_dis
        // Assumes the medals are ordered by ascending condition. The loop keeps the picture of the
        // last medal reached and stops at the first one not met. With conditions 1, 5 and 10, a
        // count of 7 shows the second medal's picture, and a count of 0 keeps the disabled
        // picture.
        for (medal in VoiceEvaluateMedal.values()) {
            if (count >= medal.condition) {
                imageRes = medal.picRes
            } else {
                break
            }
        }
        evalHeadImage.setImageResource(imageRes)
    }

    /**
     * 更新勋章指示器颜色
     * 0~1： 蓝-灰
     * 1~2： 灰-蓝
     */
    private fun updateIndicator(position: Int) = if (position == 0) {
        // Page 0 makes the first dot blue; any other position makes the second dot blue.
        medalIndicator1.setBackgroundResource(R.drawable.shape_eval_medal_pager_indicator_blue)
        medalIndicator2.setBackgroundResource(R.drawable.shape_eval_medal_pager_indicator_gray)
    } else {
        medalIndicator1.setBackgroundResource(R.drawable.shape_eval_medal_pager_indicator_gray)
        medalIndicator2.setBackgroundResource(R.drawable.shape_eval_medal_pager_indicator_blue)
    }

    /**
     * 更新勋章列表
     */
    fun updateMedals(rank: Int) {
        medalPagerAdapter.rank = rank

        // Reads the fifth entry, so VoiceEvaluateMedal needs at least five values. Once rank
        // reaches that entry's condition, the pager jumps to page 1 without animation, and nothing
        // here moves it back to page 0.
        if (rank >= VoiceEvaluateMedal.values()[4].condition) {
            // 由代码切换页面，此次切换不上报埋点
            medalUnlocked = true
            medalViewPager.setCurrentItem(1, false)
        }
    }

    override fun customInitialize() {
        // Must run before any view lookup, including the synthetic evalMedalShare reference on the
        // next line.
        setContentView(R.layout.activity_evaluation_history)
        evalMedalShare.visibility = View.INVISIBLE

        tabLayout = findView(R.id.evaluation_history_tab)
        viewPager = findView(R.id.evaluation_history_pager)
        vEmpty = findView(R.id.evaluation_history_empty_layout)
        val practiceBtn = findView<TextView>(R.id.evaluation_history_practice)
        vLoading = findView(R.id.evaluation_history_loading)

        evalBack.setOnClickListener { finishWithAnimation() }
        // 空数据时的练习按钮
        practiceBtn.setOnClickListener {
            // 记录 - 记录 - 开始去练习
            BuriedPointReporter.reportEvent(
                this@EvaluationHistoryActivity,
                BuriedPointType.MY_WORDREADING_RECORD_NULL,
                null
            )

            // 选择英语
            LanguageManager.getInstance().findByName("en").run {
                ApplicationConfiguration.getInstance().setConfiguration(
                    ApplicationConfiguration.ConfigFieldIds.CURRENT_LANGUAGE_ID,
                    this.localeShortName, true
                )
            }

            // 跳到取词练习页面
            WordSearchActivity.start(this)
        }

        // 更新勋章部分
        medalViewPager.setAdapter(medalPagerAdapter)
        // Rank 0 shows every medal as not yet earned until the first response sets the real count.
        medalPagerAdapter.rank = 0    // 默认全灰

        medalViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateIndicator(position)
                if (medalUnlocked) {
                    // 代码切换页面时不上报埋点
                    medalUnlocked = false
                } else {
                    // 记录 - 记录首页 - 切换徽章按钮横滑
                    BuriedPointReporter.reportEvent(
                        this@EvaluationHistoryActivity,
                        BuriedPointType.MY_WORDREADING_RECORD_SWITCHBAGDE,
                        hashMapOf("page" to (position + 1).toString())
                    )
                }
            }
        })

        // Draws the header with count 0 so it is filled before the request returns.
        updateHeader()
        viewPager.setAdapter(TabPagerAdapter(supportFragmentManager))
        // There are only two pages, so a limit of 2 keeps both fragments alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(2)

        // setupWithViewPager creates the tabs from the adapter, so the custom title views below
        // have to be set after this call.
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.addOnTabSelectedListener(this)
        // The listener is added before select(), so this tab's title is styled through the
        // listener callbacks.
        tabLayout.getTabAt(TAB_ON_LIST)?.apply {
            setCustomView(R.layout.item_evaluation_history_tab_title)
            customView?.run {
                findChild<TextView>(R.id.evalTabTitle).text = getText(R.string.evaluation_history_on_list)
                newBadge = findChild<ImageView>(R.id.evalTabNew)   // 设置上榜模块 new 标签
            }
            select()
        }
        tabLayout.getTabAt(TAB_OFF_LIST)?.apply {
            setCustomView(R.layout.item_evaluation_history_tab_title)
            customView?.findChild<TextView>(R.id.evalTabTitle)?.text = getText(R.string.evaluation_history_off_list)
        }

        // 同时加载上榜和落榜记录
        loadHistory()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request code 1 both lists are reloaded; the new badge is shown only when the result
        // code is RESULT_CODE_AWARD.
        when (requestCode) {
            1 -> {
                // 练习返回后重新加载记录
                loadHistory()
                // 显示new标记
                if (resultCode == VoiceEvaluateActivity.RESULT_CODE_AWARD) {
                    showNewBadge()
                }
            }
        }
    }

    // Back runs the same animated finish as the back button; returning true stops the default back
    // handling.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean = when (keyCode) {
        KeyEvent.KEYCODE_BACK -> {
            finishWithAnimation()

            true
        }
        else -> super.onKeyDown(keyCode, event)
    }

    // Reselecting applies the selected styling again: primary color and fake bold text.
    override fun onTabReselected(tab: TabLayout.Tab) {
        tab.customView?.findChild<TextView>(R.id.evalTabTitle)?.run {
            setTextColor(onColor)
            paint.isFakeBoldText = true
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        tab.customView?.findChild<TextView>(R.id.evalTabTitle)?.run {
            setTextColor(offColor)
            paint.isFakeBoldText = false
        }
    }

    override fun statusBarColor(): Int = 0

    override fun onTabSelected(tab: TabLayout.Tab) {
        tab.customView?.findChild<TextView>(R.id.evalTabTitle)?.run {
            setTextColor(onColor)
            paint.isFakeBoldText = true
        }
        // Starts as the off-list label and changes only for position TAB_ON_LIST, which also hides
        // the new badge once the user opens that tab.
        var state: String = "落榜单词"

        if (tab.position == TAB_ON_LIST) {
            newBadge?.apply {
                if (visibility == View.VISIBLE) {
                    visibility = View.GONE
                }
            }

            // 记录 - 记录首页 - 切换上下榜按钮
            state = "上榜单词"
        }

        // 记录 - 记录首页 - 切换上下榜按钮
        val params = HashMap<String, String>()
        params["state"] = state
        // Reported on every selection, with a state value that records which list was opened.
        BuriedPointReporter.reportEvent(
            this@EvaluationHistoryActivity,
            BuriedPointType.MY_WORDREADING_RECORD_SWITCH,
            params
        )
    }

    /**
     * 历史记录的tab页
     */
    private inner class TabPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        /**
         * Position 0 returns the on-list fragment; every other position returns the off-list
         * fragment.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> onFragment
                else -> offFragment
            }
        }

        override fun getCount(): Int = 2

        /**
         * The fragment returned by super may be one restored from saved state rather than the lazy
         * instance. Recording it here lets loadHistory update the fragment that is actually on
         * screen.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position)
            if (fragment is EvaluationHistoryFragment) {
                if (position == TAB_ON_LIST) onListFragment = fragment else offListFragment = fragment
            }
            return fragment
        }
    }

    companion object {

        /**
         * 上榜分数
         */
        const val MEDAL_SCORE: Int = 90

        /**
         * 上榜
         */
        const val TAB_ON_LIST: Int = 0

        /**
         * 落榜
         */
        const val TAB_OFF_LIST: Int = 1

        /**
         * 默认落榜
         */
        const val DEFAULT_TAB: Int = TAB_OFF_LIST

        @JvmStatic
        fun start(context: Context) {
            // Starts the screen without extras; customInitialize loads both lists itself.
            context.startActivity(Intent(context, EvaluationHistoryActivity::class.java))
        }
    }
}
