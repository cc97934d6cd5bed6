/*
 * Shows a leaderboard of voice-evaluation results with a week tab and a total tab, plus the
 * signed-in user's own entry. One request loads both boards. Each list is split so its first three
 * entries fill fixed header cells and the rest go to a RecyclerView on the matching ViewPager
 * page. Switching tabs and logging in both re-render the header cells and the "my rank" area from
 * the stored lists. A collapsing app bar fades its backgrounds and blends the header text from
 * white to black as it scrolls. Dragging the app bar is allowed only while the last load has
 * succeeded.
 */
package com.quavivik.dict.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.android.volley.TimeoutError
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.appbar.AppBarLayout
import com.quavivik.account.AccountManager
import com.quavivik.account.api.model.UserInfo
import com.quavivik.dict.R
import com.quavivik.dict.framework.BasicActivity
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.manager.ActivityStackManager
import com.quavivik.dict.network.getVoiceEvalTotalRank
import com.quavivik.dict.source.model.VoiceEvalRankInfo
import com.quavivik.dict.source.model.VoiceEvalTotalRankRspModel
import com.quavivik.dict.source.model.VoiceEvalUserRankInfo
import com.quavivik.dict.ui.adapter.VoiceEvaluationRankAdapter
import com.quavivik.dict.ui.dialog.RankingRulesDialog
import com.quavivik.dict.ui.widget.ErrorLayout
import com.quavivik.dict.ui.widget.RecyclerDividerDecoration
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.NetworkUtils
import com.quavivik.dict.utils.PrivacyPolicyHelper
import com.quavivik.dict.utils.addStatusBarTopPadding
import com.quavivik.dict.utils.backgroundDrawable
import com.quavivik.dict.utils.blendColor
import com.quavivik.dict.utils.dp2px
import com.quavivik.dict.utils.dpToPxFloat
import com.quavivik.dict.utils.getColorValue
import com.quavivik.dict.utils.highlightText
import com.quavivik.dict.utils.inflateViewNoParent
import com.quavivik.dict.utils.setTextOrHide
import com.quavivik.dict.utils.simpleNameOf
import com.quavivik.restvolley.webapi.ResponseCallback
import kotlinx.android.synthetic.main.activity_voice_evaluate_total_ranking.*
import kotlin.jvm.JvmStatic
import kotlin.math.abs

class VoiceEvaluateTotalRankActivity : BasicActivity(), ViewPager.OnPageChangeListener,
  AccountManager.AccountListener {
  /**
   * Holders for the three header cells, ordered by rank rather than by screen position;
   * populateTopThree fills it and refreshRankList rebuilds it.
   */
  private val holderList by lazy {
    mutableListOf<RankItemHolder>()
  }

  private val pagerAdapter by lazy {
    RankingViewPagerAdapter()
  }

  /**
   * The signed-in user's own total-board and week-board entries from the last successful load;
   * either may be null.
   */
  private var userRank: VoiceEvalUserRankInfo? = null
  private var weekUserRank: VoiceEvalUserRankInfo? = null
  /**
   * Only the first TOP_RANK_COUNT entries of each board are kept here. Their emptiness decides
   * whether the empty views and the "my rank" area are shown.
   */
  private val rankingList = mutableListOf<VoiceEvalRankInfo>()
  private val weekRankingList = mutableListOf<VoiceEvalRankInfo>()
  /**
   * Lazily read from the launching intent. When start was given no value, this is
   * TYPE_FROM_RANKING.
   */
  private val typeFrom by lazy {
    intent.getIntExtra("TYPE_FROM", TYPE_FROM_RANKING)
  }
  /**
   * Read by the app bar drag callback. It starts true so dragging works before the first response,
   * and it is cleared on any failure.
   */
  private var dataLoaded = true
  /**
   * The app bar's total scroll range in pixels, filled once after first layout. The offset
   * listener divides by it to get the collapse fraction.
   */
  var appBarOffsetRange: Float = 0F

  companion object {
    const val TAB_WEEK = 0
    const val TAB_TOTAL = 1
    const val TAB_RESERVED = 2
    const val TOP_RANK_COUNT = 3
    const val TYPE_FROM_RANKING = 4081
    const val TYPE_FROM_LOGIN = 4082
    const val TYPE_FROM_SUPER_USER = 4083

    @JvmStatic
    fun start(activity: Activity, typeFrom: Int = TYPE_FROM_RANKING) {
      activity.startActivity(Intent(activity, VoiceEvaluateTotalRankActivity::class.java).apply {
        putExtra("TYPE_FROM", typeFrom)
      })
    }
  }

  /**
   * Builds the two pages: position 0 is the week board and position 1 the total board. Each page
   * keeps references to its adapter and its empty view, so later data updates can reach a page
   * that is already created.
   */
  inner class RankingViewPagerAdapter : PagerAdapter() {
    private var emptyView: LinearLayout? = null
    private var emptyWeekView: LinearLayout? = null
    private var layoutManager: LinearLayoutManager? = null

    //周榜
    private val weekAdapter by lazy {
      VoiceEvaluationRankAdapter(this@VoiceEvaluateTotalRankActivity)
    }

    //总榜
    private val totalAdapter by lazy {
      VoiceEvaluationRankAdapter(this@VoiceEvaluateTotalRankActivity)
    }

    /**
     * Inflates a page and wires its "read word" button, its list and its empty view. The adapter
     * and the empty-view field are chosen by position, so page 0 always shows week data.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
      val cell = this@VoiceEvaluateTotalRankActivity.inflateViewNoParent(
        R.layout.item_total_ranking_viewpager
      ) as FrameLayout
      // Launches from the super-user source hide the button, so no close action is set for that
      // source.
      if (typeFrom == TYPE_FROM_SUPER_USER) {
        cell.findViewById<TextView>(R.id.rankingReadWord).visibility = View.GONE
      } else {
        cell.findViewById<TextView>(R.id.rankingReadWord)
          .setOnClickListener {
            val activity = this@VoiceEvaluateTotalRankActivity
            BuriedPointReporter.reportEvent(
              activity, BuriedPointType.SPEAKING_RANKING_GOPRACTICE,
              hashMapOf("source" to "emptyranking")
            )
            // Under TYPE_FROM_LOGIN, the leaderboard closes and so does a SuperUserListActivity
            // left on top of the stack. Other non-ranking sources only report the event and stay
            // put.
            when (typeFrom) {
              TYPE_FROM_LOGIN -> {
                activity.finish()
                ActivityStackManager.getInstance().getCurrentActivity()
                val topActivity = ActivityStackManager.getInstance().getCurrentActivity()
                if (topActivity is SuperUserListActivity) {
                  topActivity.finish()
                }
              }
              TYPE_FROM_RANKING -> {
                activity.finish()
              }
            }
          }
      }
      val rvRanking: RecyclerView = cell.findViewById(R.id.rankingRecyclerView)
      layoutManager =
        LinearLayoutManager(this@VoiceEvaluateTotalRankActivity)
      rvRanking.layoutManager = layoutManager
      // Week adapter on page 0, total adapter on page 1; the week and total tab order depends on
      // this.
      rvRanking.adapter = if (position == 0) weekAdapter else totalAdapter
      rvRanking.addItemDecoration(
        RecyclerDividerDecoration(
          this@VoiceEvaluateTotalRankActivity.dpToPxFloat(
            0.5F
          ).toInt()
        )
      )
      if (position == 0) {
        emptyWeekView = cell.findViewById(R.id.myRankInfo)
      } else {
        emptyView = cell.findViewById(R.id.myRankInfo)
      }
      container.addView(cell)
      return cell
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
      return view == obj
    }

    /**
     * Fixed at two pages, week and total.
     */
    override fun getCount(): Int = 2

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
      container.removeView(obj as View)
    }

    /**
     * A null list leaves that adapter's previous items in place. A non-null empty list clears the
     * adapter.
     */
    fun submitRanks(
      weekRanking: List<VoiceEvalRankInfo>?,
      totalRanking: List<VoiceEvalRankInfo>?
    ) {
      if (weekRanking != null) {
        weekAdapter.setItems(weekRanking)
      }
      if (totalRanking != null) {
        totalAdapter.setItems(totalRanking)
      }
    }

    /**
     * Checks the top-three lists, not the adapters. A board counts as empty only when it has no
     * entries at all. For example, a board of two entries fills two header cells, leaves the
     * adapter empty, and still hides the empty view.
     */
    fun updateEmptyViews() {
      if (weekRankingList.isEmpty()) {
        emptyWeekView?.run {
          bringToFront()
          visibility = View.VISIBLE
        }
      } else {
        emptyWeekView?.visibility = View.GONE
      }
      if (rankingList.isEmpty()) {
        emptyView?.run {
          bringToFront()
          visibility = View.VISIBLE
        }
      } else {
        emptyView?.visibility = View.GONE
      }
    }
  }

  /**
   * Views of one header cell. rootLayout is the cell itself and receives the tap that opens a
   * profile.
   */
  class RankItemHolder(
    layout: LinearLayout
  ) {
    val iconView: SimpleDraweeView = layout.findViewById(R.id.itemRangkingIcon)
    val wordNumView: TextView = layout.findViewById(R.id.itemRankWordNum)
    val likeNumView: TextView = layout.findViewById(R.id.itemRankLikeNum)
    val nickNameView: TextView = layout.findViewById(R.id.itemRankNickName)
    val likeLayout: LinearLayout = layout.findViewById(R.id.itemRankLikeLayout)
    val rootLayout: LinearLayout = layout
  }

  // 布局完成后记录 appbar 可滚动范围
  private class AppBarHeightListener(
    private val appBar: AppBarLayout,
    private val activity: VoiceEvaluateTotalRankActivity
  ) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
      // Removes itself first so the range is recorded once, from the first complete layout, when
      // totalScrollRange is known.
      appBar.viewTreeObserver.removeOnGlobalLayoutListener(this)
      activity.appBarOffsetRange = appBar.totalScrollRange.toFloat()
    }
  }

  // 布局完成后让折叠区域的最小高度与顶部栏一致
  private class ToolbarHeightListener(
    private val toolbar: Toolbar,
    private val activity: VoiceEvaluateTotalRankActivity
  ) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
      toolbar.viewTreeObserver.removeOnGlobalLayoutListener(this)
      // Sets the collapsed height to the toolbar's measured height, so the app bar stops
      // collapsing just below the toolbar.
      activity.rankCollapsingToolbarLayout.minimumHeight = toolbar.height
    }
  }

  override fun lightStatusBar(): Boolean = true

  override fun statusBarColor(): Int = Color.TRANSPARENT

  /**
   * setContentView must run before any synthetic view reference. The header cells are created
   * before the adapter is attached. reload then shows the loading state and requests data, and the
   * account listener added here is removed in onDestroy.
   */
  override fun customInitialize() {
    super.customInitialize()
    setContentView(R.layout.activity_voice_evaluate_total_ranking)
    addStatusBarTopPadding(this, rankingToolbarRoot)
    addStatusBarTopPadding(this, rankCollapsingToolbarLayout)
    rankingAppbar.viewTreeObserver.addOnGlobalLayoutListener(AppBarHeightListener(rankingAppbar, this))
    rankingToolbar.viewTreeObserver.addOnGlobalLayoutListener(ToolbarHeightListener(rankingToolbar, this))
    rankingBack.setOnClickListener { finishActivity() }
    totalRankingRule.setOnClickListener {
      BuriedPointReporter.reportEvent(this, BuriedPointType.SPEAKING_RANKING_RULE, null)
      RankingRulesDialog(this).show()
    }
    initAppBarListener()
    populateTopThree()
    rankingViewPager.adapter = pagerAdapter
    rankingViewPager.addOnPageChangeListener(this)
    rankingCustomTab.setUpWithViewPager(rankingViewPager)
    reload()
    errorLayout.setReloadHelper {
      BuriedPointReporter.reportEvent(this, BuriedPointType.SPEAKING_RANKING_RELOAD, null)
      reload()
    }
    AccountManager.getInstance().addListener(this)
  }

  /**
   * appbar 背景色变化
   */
  private fun initAppBarListener() {
    // Both drawables are mutated so their alpha changes stay local to these views instead of
    // affecting other users of the same resource.
    val backgroundTabDrawable = rankingAppbar.backgroundDrawable()?.mutate()
    val backgroundRankingToolbarDrawable = rankingToolbar.backgroundDrawable()?.mutate()
    rankingAppbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, i ->
      val fraction = if (i == 0) 0F else abs(i) / appBarOffsetRange
      if (fraction >= 0.8F) {
        ViewCompat.setElevation(rankingToolbarRoot, 5F)
      } else {
        ViewCompat.setElevation(rankingToolbarRoot, 0F)
      }
      // The two backgrounds cross-fade: as one becomes opaque, the other becomes transparent.
      backgroundTabDrawable?.alpha = ((1 - fraction) * 255).toInt()
      backgroundRankingToolbarDrawable?.alpha = (255 * fraction).toInt()
      totalRankingRule.setTextColor(
        blendColor(fraction, getColorValue(R.color.white), getColorValue(R.color.black))
      )
      totalRankingTitle.setTextColor(
        blendColor(fraction, getColorValue(R.color.white), getColorValue(R.color.black))
      )
      // From Lollipop on, the back icon is tinted with a tint list; earlier versions use a colour
      // filter to get the same blended colour.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        rankingBack.imageTintList = ColorStateList.valueOf(
          blendColor(fraction, getColorValue(R.color.white), getColorValue(R.color.black))
        )
      } else {
        rankingBack.setColorFilter(
          blendColor(fraction, getColorValue(R.color.white), getColorValue(R.color.black)),
          PorterDuff.Mode.SRC_ATOP
        )
      }
    })
  }

  override fun onBackPressed() {
    super.onBackPressed()
    // Called after super so the slide-out animation replaces the default exit transition.
    overridePendingTransition(
      R.anim.draw_in_from_left,
      R.anim.draw_out_to_right
    )
  }

  /**
   * Creates three placeholder cells showing zero words, zero likes and a dash. The cell index
   * picks the background level, the like-icon level and the name colour.
   */
  private fun populateTopThree() {
    val topRankNameColorList = listOf(
      getColorValue(R.color._b3c7d7),
      getColorValue(R.color._ffc81c),
      getColorValue(R.color._dc7d2a)
    )
    for (index in 0 until TOP_RANK_COUNT) {
      val cell = inflateViewNoParent(
        R.layout.item_total_ranking_the_first_three
      ) as LinearLayout
      cell.layoutParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT,
        1f
      )
      val wordNum =
        getString(R.string.total_ranking_word_list, 0)
      cell.findViewById<FrameLayout>(R.id.rankbg).background?.setLevel(index)
      //改变likeICON 背景
      cell.findViewById<ImageView>(R.id.itemRankLikeIcon).drawable?.setLevel(index)

      val rankColor = topRankNameColorList[index]
      cell.findViewById<TextView>(R.id.itemRankWordNum).setTextColor(rankColor)
      cell.findViewById<TextView>(R.id.itemRankWordNum).highlightText(
        wordNum,
        "0",
        dp2px(this, 18F)
      )
      cell.findViewById<TextView>(R.id.itemRankLikeNum).text = "0"
      cell.findViewById<TextView>(R.id.itemRankLikeNum).setTextColor(rankColor)
      cell.findViewById<TextView>(R.id.itemRankNickName).text = "－"
      val holder = RankItemHolder(cell)
      // The cell at index 1 goes to the front of holderList. Adding index 0, then 1 at the front,
      // then 2 gives the order [cell1, cell0, cell2]. So rank 1 fills the middle cell, rank 2 the
      // left cell and rank 3 the right cell.
      if (index == 1) {
        holderList.add(0, holder)
      } else {
        holderList.add(holder)
      }
      rankingTheFirst.addView(cell)
    }
  }

  /**
   * Splits each board. For example, 10 entries put 3 into the top list and 7 into the adapter,
   * while 2 entries put both into the top list and an empty list into the adapter. A null response
   * clears both top lists, but null adapter lists leave the adapters as they were.
   */
  private fun applyRanksInfo(ranksInfo: VoiceEvalTotalRankRspModel.RanksInfo?) {
    weekRankingList.clear()
    rankingList.clear()
    ranksInfo?.rankingList?.let {
      rankingList.addAll(it.take(TOP_RANK_COUNT))
    }
    ranksInfo?.weekRankingList?.let {
      weekRankingList.addAll(it.take(TOP_RANK_COUNT))
    }
    val weekTopRanking = ranksInfo?.weekRankingList?.drop(TOP_RANK_COUNT)
    val totalTopRanking = ranksInfo?.rankingList?.drop(TOP_RANK_COUNT)
    pagerAdapter.submitRanks(weekTopRanking, totalTopRanking)
    pagerAdapter.updateEmptyViews()
    // Installs a fresh behavior with the drag callback only after data has arrived.
    updateAppBarBehavior()
  }

  private fun loadRanking() {
    getVoiceEvalTotalRank(object :
      ResponseCallback<VoiceEvalTotalRankRspModel>() {
      override fun onSuccess(
        statusCode: Int,
        result: VoiceEvalTotalRankRspModel?,
        headers: MutableMap<String, String>?,
        notModified: Boolean,
        networkTimeMs: Long,
        message: String?
      ) {
        // The callback can arrive after the screen is gone; returning here avoids touching views
        // of a finished activity.
        if (isFinishing || isDestroyed) return
        // Removes the black filter that showError put on the back icon.
        rankingBack.clearColorFilter()
        errorLayout.showErrorInfo(ErrorLayout.ErrorInfo.HIDE_LAYOUT)
        val ranks = result?.data
        dataLoaded = true
        userRank = ranks?.userEvaluateRanking
        weekUserRank = ranks?.userEvaluateWeekRanking
        applyRanksInfo(ranks)
        // Both refreshes read the current tab, so they must run after the lists and user ranks are
        // stored.
        refreshRankList()
        refreshMyRank()
      }

      override fun onFail(
        statusCode: Int,
        result: VoiceEvalTotalRankRspModel?,
        headers: MutableMap<String, String>?,
        notModified: Boolean,
        networkTimeMs: Long,
        message: String?
      ) {
        if (isFinishing || isDestroyed) return
        // Clearing the flag makes canDrag return false, so the app bar cannot be dragged while the
        // error layout is shown.
        dataLoaded = false
        LogUtils2.logError(
          this.simpleNameOf(),
          "getUserEvaluateForSuperListForMaxValue fail!!!"
        )
        showError()
      }
    })
  }

  private fun reload() {
    errorLayout.setLoading(true)
    loadRanking()
  }

  /**
   * Forces the header text and back icon to black, so they stay readable with the error layout in
   * place. The error kind is chosen in this order: no network, then timeout, then server error.
   * onFail passes no throwable, so when the network is up it shows the server-error layout.
   */
  fun showError(e: Throwable? = null) {
    dataLoaded = false
    totalRankingRule.setTextColor(getColorValue(R.color.black))
    totalRankingTitle.setTextColor(getColorValue(R.color.black))
    rankingBack.setColorFilter(getColorValue(R.color.black))
    if (!NetworkUtils.isNetworkAvailable(this)) {
      errorLayout.showErrorInfo(ErrorLayout.ErrorInfo.MAIN_NO_NETWORK)
    } else if (e is TimeoutError) {
      errorLayout.showErrorInfo(ErrorLayout.ErrorInfo.MAIN_TIMEOUT)
    } else {
      errorLayout.showErrorInfo(ErrorLayout.ErrorInfo.MAIN_SERVER_ERROR)
    }
  }

  private fun updateAppBarBehavior() {
    // Assumes the app bar sits directly in a CoordinatorLayout. Any earlier behavior and drag
    // callback are replaced on every successful load.
    val lp = rankingAppbar.layoutParams as CoordinatorLayout.LayoutParams
    lp.behavior = AppBarLayout.Behavior()
    val behavior = lp.behavior as AppBarLayout.Behavior?
    behavior?.setDragCallback(appBarOffsetListener)
  }

  // 根据来源设置登录区域按钮的显示和点击行为
  private fun updateLoginView() {
    // Sets the login-area button for a signed-in user with no words read. It closes this screen
    // for the login and ranking sources, and is hidden for the super-user source.
    when (typeFrom) {
      TYPE_FROM_LOGIN -> {
        findViewById<FrameLayout>(R.id.rankLoginLayout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.rankLogin).setOnClickListener {
          BuriedPointReporter.reportEvent(
            this, BuriedPointType.SPEAKING_RANKING_GOPRACTICE,
            hashMapOf("source" to "outofranking")
          )
          finish()
          ActivityStackManager.getInstance().getCurrentActivity()
          val topActivity = ActivityStackManager.getInstance().getCurrentActivity()
          if (topActivity is SuperUserListActivity) {
            topActivity.finish()
          }
        }
      }
      TYPE_FROM_RANKING -> {
        findViewById<FrameLayout>(R.id.rankLoginLayout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.rankLogin).setOnClickListener {
          BuriedPointReporter.reportEvent(
            this, BuriedPointType.SPEAKING_RANKING_GOPRACTICE,
            hashMapOf("source" to "outofranking")
          )
          finish()
        }
      }
      else -> {
        findViewById<FrameLayout>(R.id.rankLoginLayout).visibility = View.GONE
      }
    }
  }

  /**
   * Fills a header cell from one entry. rank is the 1-based position that is reported when the
   * cell is tapped.
   */
  private fun bindRankItem(holder: RankItemHolder, rankInfo: VoiceEvalRankInfo, rank: Int) {
    holder.likeLayout.visibility = View.VISIBLE
    val wordNum = getString(R.string.total_ranking_word_list, rankInfo.wordNum)
    holder.wordNumView.highlightText(
      wordNum, rankInfo.wordNum.toString(),
      dp2px(this, 18F)
    )
    holder.likeNumView.text = rankInfo.likesNum.toString()
    holder.iconView.setImageURI(rankInfo.userAvatar)
    holder.nickNameView.text = rankInfo.nickName
    holder.rootLayout.setOnClickListener {
      // Tapping your own entry opens your evaluation history; tapping anyone else's opens that
      // user's words.
      if (rankInfo.userId == AccountManager.getInstance().getUserInfo().userId) {
        BuriedPointReporter.reportEvent(
          this, BuriedPointType.SPEAKING_RANKING_HOMEPAGE,
          hashMapOf("user" to "mine", "ranking" to rank.toString())
        )
        EvaluationHistoryActivity.start(this)
      } else {
        BuriedPointReporter.reportEvent(
          this, BuriedPointType.SPEAKING_RANKING_HOMEPAGE,
          hashMapOf("user" to "others", "ranking" to rank.toString())
        )
        VoiceEvaluateUserWordsActivity.start(this, rankInfo)
      }
    }
  }

  /**
   * Rebuilds the header cells from scratch so stale data is cleared: when a board has fewer than
   * three entries, the unused cells show placeholders again.
   */
  private fun refreshRankList() {
    //当前正在显示的RankList
    val rankList =
      if (rankingViewPager.currentItem == TAB_WEEK) weekRankingList else rankingList
    holderList.clear()
    rankingTheFirst.removeAllViews()
    populateTopThree()
    // 根据排名设置标签 前三名起排
    if (rankList.isEmpty()) {
      rankingMy.visibility = View.GONE
      return
    } else
      rankingMy.visibility = View.VISIBLE
    rankList.forEachIndexed { index, voiceEvalRankInfo ->
      // 前三名起排
      bindRankItem(holderList[index], voiceEvalRankInfo, index + 1)
    }
  }

  /**
   *   刷新我的排行信息
   *   需要考虑的情况
   *   1：已经登录且已用户已排行人在夕界内
   *   2：未登录
   *   3：登录未排行
   */
  private fun refreshMyRank() {
    // Both the user rank and the list follow the tab currently shown, so this must run again after
    // every tab change.
    val currentUserRank =
      if (rankingViewPager.currentItem == TAB_WEEK) weekUserRank else userRank
    //当前正在显示的RankList
    val rankList =
      if (rankingViewPager.currentItem == TAB_WEEK) weekRankingList else rankingList
    //需要登录并不为游客
    val isLogin = AccountManager.getInstance().isLogin() && !AccountManager.getInstance().getUserInfo().isGuest
    if (rankList.isEmpty()) {
      // 没有排行数据，这边不需要排行
      this.includeRankMy.visibility = View.GONE
    } else {
      // 有排行数据
      this.includeRankMy.visibility = View.VISIBLE
    }
    if (isLogin.not()) {
      // 未登录不展示赞数
      this.rankLikeLayout.visibility = View.GONE
      this.rankLikeCount.visibility = View.GONE
      this.rankLoginLayout.visibility = View.VISIBLE
      this.rankReadWord.visibility = View.VISIBLE
      this.rankLogin.text = getString(R.string.total_ranking_login)
      this.rankLogin.setOnClickListener {
        BuriedPointReporter.reportEvent(this, BuriedPointType.SPEAKING_RANKING_LOGIN, null)
        PrivacyPolicyHelper.openLogin(this)
      }
      this.rankingMy.setOnClickListener { }
    } else {
      this.rankLogin.text = getString(R.string.total_ranking_read_words)
      // A signed-in user with no rank, or with zero words, sees the read-word prompt in place of
      // likes.
      if (currentUserRank == null || currentUserRank.wordNum == 0) {
        // 夕界和排名不展示
        this.rankLikeLayout.visibility = View.GONE
        this.rankLikeCount.visibility = View.GONE
        this.rankReadWord.visibility = View.VISIBLE
        updateLoginView()
      } else {
        this.rankLikeLayout.visibility = View.VISIBLE
        this.rankLikeCount.visibility = View.VISIBLE
        this.rankReadWord.visibility = View.GONE
        this.rankLoginLayout.visibility = View.GONE
      }
      // 展示单词总数
      val wordNum = getString(R.string.total_ranking_word_list, currentUserRank?.wordNum ?: 0)
      rankWordCount.highlightText(
        wordNum, (currentUserRank?.wordNum ?: 0).toString(),
        dp2px(this, 20F)
      )
      // 展示赞详情
      this.rankLikeCount.setTextOrHide(currentUserRank?.likesNum?.toString() ?: "")
      // A ranking of 0 is treated as not on the board. For example, 12 words with ranking 0 shows
      // the not-on-board text, while ranking 5 shows "5".
      val ranking = if (currentUserRank == null || currentUserRank.ranking == 0) "" else currentUserRank.ranking.toString()
      if (ranking.isNotEmpty()) {
        // 在夕界内，展示夕界和排名
        this.rankPosition.text = ranking
        this.rankPosition.visibility = View.VISIBLE
        this.notOnRankText.visibility = View.INVISIBLE
      } else if (currentUserRank != null && currentUserRank.wordNum > 0) {
        // 不在夕界内，展示暂未上榜
        this.notOnRankText.visibility = View.VISIBLE
        this.rankPosition.visibility = View.INVISIBLE
      } else {
        // 去学习
        this.rankPosition.visibility = View.INVISIBLE
        this.notOnRankText.visibility = View.INVISIBLE
      }
      this.rankUserName.text = getString(R.string.total_ranking_me)
      this.rankAvatar.setImageURI(currentUserRank?.userAvatar)
    }
    this.rankingMy.setOnClickListener { }
  }

  /**
   * Re-renders the header cells and the "my rank" area for the newly selected tab, then reports
   * which board is shown; any page other than week is reported as "whole".
   */
  override fun onPageSelected(position: Int) {
    refreshRankList()
    refreshMyRank()
    val trackValue = when (position) {
      TAB_WEEK -> "week"
      else -> "whole"
    }
    BuriedPointReporter.reportEvent(
      this, BuriedPointType.SPEAKING_RANKING_SWICTH,
      hashMapOf("ranking" to trackValue)
    )
  }

  override fun onPageScrolled(
    position: Int,
    positionOffset: Float,
    positionOffsetPixels: Int
  ) {
  }

  override fun onPageScrollStateChanged(status: Int) {
  }

  /**
   * Reloads so the "my rank" area reflects the new account. Unlike reload, this does not show the
   * loading state.
   */
  override fun onLogin(userInfo: UserInfo?) {
    loadRanking()
  }

  override fun onModifyAccount(userInfo: UserInfo?) {
  }

  override fun onLogout() {

  }

  override fun onDestroy() {
    super.onDestroy()
    // Pairs with the addListener call in customInitialize.
    AccountManager.getInstance().removeListener(this)
  }

  /**
   * Installed by updateAppBarBehavior. Dragging the app bar is allowed only while the last load
   * has succeeded.
   */
  private val appBarOffsetListener: AppBarLayout.Behavior.DragCallback =
    object : AppBarLayout.Behavior.DragCallback() {
      override fun canDrag(appBarLayout: AppBarLayout): Boolean {
        // 数据加载成功后才允许拖动 app bar
        return dataLoaded
      }
    }
}
