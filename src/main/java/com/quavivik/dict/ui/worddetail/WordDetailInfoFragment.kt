/*
 * Shows a word's detail entries in a RecyclerView, with a floating sticky title bar on top, inside
 * a bounce layout that can reveal a sort bar. The presenter must be assigned before onCreateView;
 * only then are listeners wired and init and network loading started, and setAdapter later
 * installs the list behind a header (top spacer, extra rows, sort bar) and a footer (content and
 * error layout). On each scroll, DetailScrollListener sets the presenter's BIG/SMALL title status,
 * tracks firstPosition, moves or hides the sticky bar, and may call showClickReturn once scrolling
 * passes the point found by calculateOffset. Wrapper position 0 is the header and wrapped item i
 * sits at wrapper position i+1, which is why positions are shifted by one between the two.
 */
package com.quavivik.dict.ui.worddetail

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.h6ah4i.android.widget.advrecyclerview.headerfooter.AbstractHeaderFooterWrapperAdapter
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointErrorType
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.ui.adapter.HeaderFooterWrapperAdapter
import com.quavivik.dict.ui.widget.BounceScrollLayout
import com.quavivik.dict.ui.widget.DashLineView
import com.quavivik.dict.ui.widget.ErrorLayout
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.RomUtils
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.requireViewById
import com.quavivik.dict.utils.screenHeight
import com.quavivik.dict.utils.setPaddingTop
import com.quavivik.dict.utils.simpleNameOf
import com.quavivik.supermenu.SuperMenuController

/**
 * Besides being a fragment, handles clicks on the sticky bar, the sort and close buttons, and the
 * footer's error-correct button.
 */
class WordDetailInfoFragment : Fragment(), View.OnClickListener {

    companion object {

        /**
         * Returns a bare instance; presenter is not set here, so callers must assign it before the
         * view is created or onCreateView only inflates views.
         */
        @JvmStatic
        internal fun newInstance() = WordDetailInfoFragment()

    }

    // 当前第一项的位置
    internal var firstPosition = 0

    // 屏幕高度
    private val screenHeight: Int by lazy { activity?.screenHeight() ?: 0 }

    // 标题栏顶部留白高度
    private val topSpace: Int by lazy {
        (screenHeight * WordDetailRenameActivity.sTitleScale * (1 - WordDetailRenameActivity.sToolbarScale)).toInt()
    }
    /**
     * Wrapper position and top offset set by calculateOffset; a value of 0 keeps the return check
     * in onScrolled off.
     */
    private var criticalPos: Int = 0
    private var criticalOffset: Int = 0

    // 标题栏视图
    internal lateinit var vStickyBar: LinearLayout
    internal lateinit var vStickyTitle: TextView
    internal lateinit var vStickyToggle: ImageView

    private lateinit var headLayout: LinearLayout
    private lateinit var footLayout: FrameLayout
    internal lateinit var errorLayout: ErrorLayout

    private lateinit var rootView: FrameLayout   //根View
    internal lateinit var bounceLayout: BounceScrollLayout
    private lateinit var recyclerView: RecyclerView
    internal lateinit var extraLayout: LinearLayout
    internal lateinit var sortLayout: FrameLayout
    internal lateinit var emptyLayout: LinearLayout
    internal lateinit var vFooter: LinearLayout
    internal var vFullSpelling: TextView? = null

    internal var infoAdapter: WordDetailInfoAdapter? = null
    internal var wrapperAdapter: HeaderFooterWrapperAdapter? = null
    internal val layoutManager by lazy { LinearLayoutManager(activity) }

    internal lateinit var presenter: WordDetailPresenter
    /**
     * Set in onPause and cleared in onResume only when the error layout holds an error info.
     */
    private var isBackground = false

    /**
     * Hides text selections and closes an open bounce layout on any scroll, then updates title
     * status and sticky bar.
     */
    private inner class DetailScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (!isAdded) {
                return
            }
            SuperMenuController.hideAllSelections()

            // 如果此时碎浮层展开, 收起碎浮层
            if (bounceLayout.isOpen()) {
                bounceLayout.toggle()
            }
            val itemCount = infoAdapter?.itemCount ?: 0
            // Title rule: if the view at wrapper position 2 is laid out, its top at or above
            // topSpace means SMALL and below means BIG. If it isn't laid out, the header being
            // first gives BIG, a first position above 1 gives SMALL, and position 1 leaves the
            // status unchanged.
            fun findFirstPosition(itemCount: Int): Int {
                val firstVisible = layoutManager.findFirstVisibleItemPosition()
                val thirdView = layoutManager.findViewByPosition(2)
                if (thirdView != null) {
                    if (thirdView.top <= topSpace) {
                        if (presenter.getTitleStatus() == WordDetailRenameActivity.TitleScaleStatus.BIG) {
                            presenter.changeTitleStatus(WordDetailRenameActivity.TitleScaleStatus.SMALL)
                        }
                    } else if (thirdView.top > topSpace) {
                        if (presenter.getTitleStatus() == WordDetailRenameActivity.TitleScaleStatus.SMALL) {
                            presenter.changeTitleStatus(WordDetailRenameActivity.TitleScaleStatus.BIG)
                        }
                    }
                } else {
                    if (firstVisible == 0 && presenter.getTitleStatus() == WordDetailRenameActivity.TitleScaleStatus.SMALL) {
                        presenter.changeTitleStatus(WordDetailRenameActivity.TitleScaleStatus.BIG)
                    } else if (firstVisible > 1 && presenter.getTitleStatus() == WordDetailRenameActivity.TitleScaleStatus.BIG) {
                        presenter.changeTitleStatus(WordDetailRenameActivity.TitleScaleStatus.SMALL)
                    }
                }
                // firstVisible - 1 < itemCount excludes the footer, so firstPosition never points
                // past the last wrapped item.
                if (firstVisible >= 0 && firstPosition != firstVisible && firstVisible - 1 < itemCount) {
                    if (!presenter.isMultiEntry) {
                        presenter.updateStickyBar(firstVisible)
                    }
                    firstPosition = firstVisible
                }
                return firstVisible
            }

            // When the header is first (firstVisible 0), the next item used for the push effect is
            // position 2, since position 1 is the item right under the header.
            fun adjustStickyBar(firstVisible: Int) {
                if (!presenter.isMultiEntry) {
                    if (firstVisible < 0) {
                        firstPosition = 0
                        vStickyBar.visibility = View.GONE
                        return
                    }
                    vStickyBar.visibility = View.VISIBLE
                    // The bar rests below the top space while the title is BIG and at the very top
                    // while it is SMALL.
                    val offset = if (presenter.getTitleStatus() == WordDetailRenameActivity.TitleScaleStatus.BIG) topSpace else 0
                    val resetPos = if (firstVisible == 0) firstVisible + 2 else firstVisible + 1
                    val nextView = layoutManager.findViewByPosition(resetPos)
                    if (nextView == null) {
                        vStickyBar.translationY = offset.toFloat()
                        return
                    }
                    // Pushes the bar up so its bottom meets the next item. Example: stickyHeight
                    // 120, offset 0, next top 80 gives translationY −40.
                    if (nextView.top <= (stickyHeight + offset)) {
                        val transY = nextView.top - stickyHeight
                        vStickyBar.translationY = transY.toFloat()
                        return
                    }
                    if (firstVisible != 0) {
                        if (vStickyBar.translationY != offset.toFloat()) {
                            vStickyBar.setTranslationY(offset.toFloat())
                        }
                        return
                    }
                    // With the header still on screen, the bar is hidden while the first item's
                    // top is below the offset (or the title is SMALL), because that item's own
                    // heading is still visible.
                    val firstView = layoutManager.findViewByPosition(1) ?: return
                    if (presenter.getTitleStatus() == WordDetailRenameActivity.TitleScaleStatus.SMALL || firstView.top > offset) {
                        vStickyBar.visibility = View.GONE
                    } else if (vStickyBar.translationY != offset.toFloat()) {
                        vStickyBar.setTranslationY(offset.toFloat())
                    }
                } else {
                    vStickyBar.visibility = View.GONE
                }
            }

            // Elvis binds tighter than >=, so a missing position-1 view compares −1 with topSpace,
            // which is false for any non-negative topSpace.
            bounceLayout.canScroll = if (presenter.isMultiEntry || itemCount <= 0) {
                false
            } else {
                layoutManager.findViewByPosition(1)?.top ?: -1 >= topSpace
            }
            // The sort bar is shown only by the bounce layout's own scroll callback, so list
            // scrolling hides it again.
            sortLayout.visibility = View.GONE
            // With fewer than two items the title status, firstPosition and sticky bar are not
            // updated.
            if (itemCount < 2) {
                return
            }
            val firstPos = findFirstPosition(itemCount)
            adjustStickyBar(firstPos)

            if (criticalPos > 0) {
                val criticalView = layoutManager.findViewByPosition(criticalPos)
                // Fires on every qualifying scroll event, not only the first time the position is
                // passed.
                if (firstPos > criticalPos || (criticalView != null && criticalView.top <= criticalOffset)) {
                    presenter.view.showClickReturn()
                }
            }
        }
    }

    private val stickyHeight: Int by lazy { this.resources.getDimensionPixelSize(R.dimen.word_detail_title_height) }

    /**
     * Sums heights of laid-out views from wrapper position 1 and stops at the first view that
     * reaches screenHeight. Example: screenHeight 2000, heights 800, 900, 600 give criticalPos 3
     * and criticalOffset 1700 − 2000 = −300. Views not currently laid out are skipped and add
     * nothing.
     */
    internal fun calculateOffset() {
        val itemCount = wrapperAdapter?.itemCount ?: return
        var offTotal = 0
        for (index in 1 until itemCount) {
            val view = layoutManager.findViewByPosition(index) ?: continue
            if (offTotal + view.height >= screenHeight) {
                criticalOffset = offTotal - screenHeight
                criticalPos = index
                break
            }
            offTotal += view.height
        }

        // 如果不大于, 添加监听器, 特定 Rom 特殊处理
        if (offTotal <= screenHeight && (RomUtils.isXiaomi() || RomUtils.isSamsung())) {
            recyclerView.addOnLayoutChangeListener { v, oldLeft, oldTop, oldRight, oldBottom, left, top, right, bottom ->
                val secondView = layoutManager.findViewByPosition(2)
                // Same position-2 rule as findFirstPosition, applied after each layout change of
                // the list.
                val scaleStatus = if (secondView != null) {
                    when {
                        secondView.top <= topSpace -> WordDetailRenameActivity.TitleScaleStatus.SMALL
                        secondView.top > topSpace -> WordDetailRenameActivity.TitleScaleStatus.BIG
                        else -> return@addOnLayoutChangeListener
                    }
                } else {
                    when {
                        firstPosition == 0 -> WordDetailRenameActivity.TitleScaleStatus.BIG
                        firstPosition > 1 -> WordDetailRenameActivity.TitleScaleStatus.SMALL
                        else -> return@addOnLayoutChangeListener
                    }
                }
                presenter.changeTitleStatus(scaleStatus)
            }
        }
    }

    /**
     * Most entry points return early when this is false, since the presenter is assigned from
     * outside.
     */
    private fun isInitialized(): Boolean =
            ::presenter.isInitialized

    /**
     * Adds bottom space under wrapped items except the last one. Example: with 3 items, wrapper
     * positions 1 and 2 get it, while position 3, the header and the footer do not. Nothing is
     * added unless the adapter is an AbstractHeaderFooterWrapperAdapter.
     */
    private class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val pos = parent.getChildAdapterPosition(view)
            if (pos >= 1) {
                (parent.adapter as? AbstractHeaderFooterWrapperAdapter<*, *>)?.apply {
                    if (pos < wrappedAdapter?.itemCount ?: 0) {
                        outRect.bottom = space
                    }
                }
            }
        }
    }

    /**
     * Needs initRootView first, because the sort, close and error-correct buttons live in header
     * and footer views inflated there.
     */
    private fun initEvent() {
        vStickyBar.setOnClickListener(this)
        sortLayout.requireViewById<View>(R.id.word_online_head_sort).setOnClickListener(this)
        sortLayout.requireViewById<View>(R.id.word_online_head_close).setOnClickListener(this)
        footLayout.requireViewById<View>(R.id.word_online_foot_error_correct).setOnClickListener(this)
        errorLayout.apply {
            setContactHelper(presenter)
            setReloadHelper(presenter)
        }
        bounceLayout.onScrollListener = object : BounceScrollLayout.OnScrollListener {
            override fun onScroll(offset: Int) {
                vStickyBar.visibility = View.GONE
                // Any non-zero pull of the bounce layout shows the sort bar and hides the sticky
                // bar.
                sortLayout.visibility = if (Math.abs(offset) > 0) View.VISIBLE else View.GONE
            }
        }
        recyclerView.addOnScrollListener(DetailScrollListener())
    }

    private fun initRootView(inflater: LayoutInflater, container: ViewGroup?) {
        rootView = inflater.inflate(R.layout.word_detail_info_tab, container, false) as FrameLayout
        rootView.apply {
            bounceLayout = requireViewById(R.id.word_detail_bounce_layout)
            recyclerView = requireViewById(R.id.word_detail_recycler_view)
            vStickyBar = requireViewById(R.id.word_detail_sticky_bar)
            vStickyTitle = requireViewById(R.id.word_detail_sticky_title)
            vStickyToggle = requireViewById(R.id.word_detail_sticky_toggle)
            emptyLayout = requireViewById(R.id.word_detail_empty_layout)
            // Empty state is pushed down by the same top space as the header spacer so it lines up
            // below the title area.
            emptyLayout.setPaddingTop(topSpace)
        }
        layoutManager.setSmoothScrollbarEnabled(true)
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(false)
        // add item decoration
        recyclerView.addItemDecoration(SpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.word_detail_item_decoration)))
        (recyclerView.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)

        // Header and footer are inflated unattached; setAdapter attaches them through the wrapper
        // adapter.
        headLayout = recyclerView.context.inflateViewWithAttach(
                R.layout.word_online_head_sort,
                recyclerView,
                false) as LinearLayout
        headLayout.apply {
            extraLayout = requireViewById(R.id.word_online_extra_layout)
            sortLayout = requireViewById(R.id.word_online_sort_layout)
        }
        footLayout = recyclerView.context
                .inflateViewWithAttach(R.layout.word_online_foot_layout, recyclerView, false) as FrameLayout
        footLayout.apply {
            vFooter = requireViewById(R.id.word_online_foot_content)
            errorLayout = requireViewById(R.id.word_online_error_layout)
        }
        val mHeadContainer = headLayout.requireViewById<FrameLayout>(R.id.word_online_top_layout)
        // Reuses the spacer's existing layout params with a new height, or creates full-width
        // params if there are none.
        mHeadContainer.layoutParams = (mHeadContainer.layoutParams?.apply {
            height = topSpace
        } ?: LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                topSpace))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        initRootView(inflater, container)
        if (!isInitialized()) {
            return rootView
        }
        initEvent()
        // Init runs before loadFromNet, so local detail setup happens before the network request
        // starts.
        presenter.initDetailInfo()
        presenter.loadFromNet()

        return rootView
    }

    override fun onPause() {
        super.onPause()
        isBackground = true
    }

    override fun onResume() {
        super.onResume()
        // With no error info, returns before clearing isBackground, so the flag carries over to a
        // later resume.
        val errorInfo = errorLayout.errorInfo ?: return
        if (isBackground) {
            isBackground = false
            // Reloads after returning from the background unless the error's ordinal is one of the
            // listed values.
            when (errorInfo.ordinal) {
                5, 0, 8, 9, 6, 7 -> {
                    // do nothing
                }
                else -> {
                    if (isInitialized()) {
                        presenter.reloadData()
                    }
                }
            }
        }
    }


    /**
     * 添加分割线
     */
    internal fun addBreakLine(container: LinearLayout, isEmptyLine: Boolean) {
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                container.dpToPx(0.5f).toInt())
        val dashLine: View = if (isEmptyLine) {
            DashLineView(activity)
        } else {
            View(activity).apply {
                setBackgroundResource(R.color.break_line)
            }
        }

        container.addView(dashLine, layoutParams)
    }

    /**
     * 添加全拼
     */
    internal fun addFullSpelling(wordText: String) {
        // Each call appends a solid break line and then a new labelled row, and repoints
        // vFullSpelling to that row's text view.
        extraLayout.apply {
            val extra = context.inflateViewWithAttach(
                    R.layout.word_detail_extra_info,
                    this,
                    false) as LinearLayout

            extra.apply {
                requireViewById<TextView>(R.id.extra_type).setText(R.string.word_entry_fullSpelling)
                vFullSpelling = requireViewById(R.id.extra_info)
                vFullSpelling?.text = wordText
            }
            addBreakLine(extraLayout, false)
            addView(extra)
        }
    }

    /**
     * Converts the visible wrapper range to wrapped indices. Example: firstPosition 3 and last
     * visible 5 give [2, 3, 4]. A non-positive count still yields the single index firstPosition −
     * 1.
     */
    internal fun collectVisibleItems(): List<Int> {
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        val count = lastVisibleItem - firstPosition + 1
        val from = firstPosition - 1
        val to = from + if (count <= 0) 1 else count
        val result = ArrayList<Int>()
        for (adapterPosition in from until to) {
            result.add(adapterPosition)
        }
        return result
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (!isInitialized()) {
            return
        }
        when (requestCode) {
            // Re-sorts the model and the adapter only on RESULT_OK, but always closes the bounce
            // layout without animation and refreshes the sticky bar.
            4097 -> {
                if (resultCode == Activity.RESULT_OK) {
                    presenter.resortModelList()
                    infoAdapter?.resortList()
                }
                bounceLayout.setOpenAnimated(false)
                presenter.updateStickyBar(firstPosition)
            }
            4098 -> {
                if (resultCode == Activity.RESULT_OK) {
                    presenter.updateLockStatus()
                    // The unlock dialog is shown only when the fragment still has an activity.
                    activity?.let { WordDetailUnLockDialog(it).showDialog() } ?: return
                }
            }
        }
    }

    internal fun refreshErrorLayout(errorInfo: ErrorLayout.ErrorInfo, exception: Throwable? = null) {
        errorLayout.showErrorInfo(errorInfo)
        // HIDE_LAYOUT returns before any report, so the footer content keeps its visibility.
        if (ErrorLayout.ErrorInfo.HIDE_LAYOUT == errorInfo) {
            return
        }
        // A missing exception or message is reported as an empty string.
        val errMsg = exception?.message ?: ""
        when (errorInfo) {
            ErrorLayout.ErrorInfo.WORD_NO_DATA ->
                BuriedPointReporter.reportError(activity, BuriedPointErrorType.WORD_NO_DATA, errMsg, "")
            ErrorLayout.ErrorInfo.WORD_NO_NETWORK ->
                BuriedPointReporter.reportError(activity, BuriedPointErrorType.WORD_NO_NETWORK, errMsg, "")
            ErrorLayout.ErrorInfo.WORD_NO_DATA_NOR_LOCALDICT ->
                BuriedPointReporter.reportError(activity, BuriedPointErrorType.WORD_NO_DATA_NOR_LOCALDICT, errMsg, "")
            ErrorLayout.ErrorInfo.WORD_NOT_INCLUDE ->
                BuriedPointReporter.reportError(activity, BuriedPointErrorType.WORD_NOT_INCLUDE, errMsg, "")
            // Server errors are reported under the network-error type.
            ErrorLayout.ErrorInfo.ERROR_SERVER_ERROR ->
                BuriedPointReporter.reportError(activity, BuriedPointErrorType.ERROR_NETWORK_ERROR, errMsg, "")
            ErrorLayout.ErrorInfo.WORD_TIME_OUT_MORE ->
                BuriedPointReporter.reportError(activity, BuriedPointErrorType.WORD_TIME_OUT_MORE, errMsg, "")
            ErrorLayout.ErrorInfo.ERROR_TIME_OUT ->
                BuriedPointReporter.reportError(activity, BuriedPointErrorType.ERROR_TIME_OUT, errMsg, "")
            else -> {
            }
        }
        // Any error other than HIDE_LAYOUT hides the footer content, even ones that send no
        // report.
        vFooter.setVisibility(View.GONE)
    }

    /**
     * 滚动到指定pos位置
     */
    internal fun scrollToViewByPosition(pos: Int, animate: Boolean = true, offset: Int = 0) {
        if (!isInitialized()) {
            return
        }
        LogUtils2.logInfo(this.simpleNameOf(), "scrollToViewByPosition: offset -> $offset")
        // Puts the item's top at offset pixels from the list top.
        layoutManager.scrollToPositionWithOffset(pos, offset)
        val itemCount = infoAdapter?.itemCount ?: 0
        // Requires pos ≥ 2, at least 3 items and animate. Example: pos 4 marks wrapped item 3 in
        // the presenter. The rebind is posted so it runs after the scroll's layout pass.
        if (pos - 1 > 0 && itemCount >= 3 && animate) {
            presenter.changeItemStatus(pos - 1, true)
            recyclerView.post {
                wrapperAdapter?.notifyItemChanged(pos)
            }
        }
    }

    internal fun scrollToViewByTag(tag: Any) {
        // findWithTag only finds attached child views, so an item scrolled off screen is not found
        // and nothing happens.
        val targetView = recyclerView.findViewWithTag<View>(tag) ?: return
        val pos = layoutManager.getPosition(targetView)
        // Position 0 is the header and is never scrolled to here.
        if (pos > 0) {
            scrollToViewByPosition(pos)
        }
    }

    internal fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        if (!isInitialized() || !isAdded) {
            return
        }
        // infoAdapter stays null if the adapter is not a WordDetailInfoAdapter, so item counts
        // elsewhere fall back to 0.
        infoAdapter = adapter as? WordDetailInfoAdapter
        wrapperAdapter = HeaderFooterWrapperAdapter(adapter, headLayout, footLayout)
        recyclerView.adapter = wrapperAdapter
        presenter.updateStickyBar(firstPosition)
        val newItemCount = wrapperAdapter?.wrappedAdapter?.itemCount ?: 0
        // With no items the error layout fills the height below the title area, for example 2000 ×
        // (1 − 0.2) = 1600 px; otherwise it is 192 dp.
        errorLayout.minimumHeight = when (newItemCount) {
            0 -> (screenHeight * (1 - WordDetailRenameActivity.sTitleScale)).toInt()
            else -> context!!.dpToPx(192)
        }
        // Registers a new global layout listener on every call.
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(OffsetLayoutListener(recyclerView, this))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.word_online_head_close -> {
                bounceLayout.toggle()
                BuriedPointReporter.reportEvent(
                        activity, BuriedPointType.WORD_REORDER_COLLAPSE, null)
            }
            R.id.word_detail_sticky_bar -> {
                // Turns the wrapper position into a wrapped index and clamps it to 0 when the
                // header is first.
                val firstVisible = Math.max(firstPosition - 1, 0)
                if (firstVisible < infoAdapter?.itemCount ?: 0) {
                    presenter.toggleItem(firstVisible)
                    // Rebinds the toggled item's wrapper position, using 1 when the header is
                    // first.
                    val changePos = if (firstPosition > 0) firstPosition else 1
                    wrapperAdapter?.notifyItemChanged(changePos)
                    presenter.updateStickyBar(firstVisible)
                    // Snaps to the top when the bar has been pushed above its resting place,
                    // otherwise below the top space. Example: topSpace 300, stickyHeight 120:
                    // translationY 100 < 180 gives 0, while translationY 300 gives 300.
                    val offset = if (vStickyBar.translationY < topSpace - stickyHeight) {
                        0
                    } else {
                        topSpace
                    }
                    // Scrolls without the highlight and pins the bar at the same offset so it
                    // lines up with the scrolled item.
                    this@WordDetailInfoFragment.scrollToViewByPosition(firstPosition, false, offset)
                    vStickyBar.setTranslationY(offset.toFloat())
                }
            }
            R.id.word_online_head_sort -> presenter.jumpToListSortActivity()
            R.id.word_online_foot_error_correct -> presenter.showFeedbackDialog()
        }
    }

}
