/*
 * Hosts an article reader that moves between articles with pull gestures: pulling the header down
 * asks the presenter for the previous article and pushing the footer up asks for the next. Every
 * load goes through presenter.loadArticle with one shared callback, whose mode field records which
 * direction is pending. On success the callback finishes the header or footer, and the refresh
 * layout's finish hooks then attach a fresh ReaderPage and slide the old one away. The first load
 * instead attaches a page directly and hides the loading and error views. The toolbar slides with
 * page scrolling, pop-up windows handle font scaling, sharing and moving words into a book, and
 * reading time and records are sent to ReaderLogRepository across pause, resume and page changes.
 */
package com.quavivik.dict.ui.reader

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import callback.ListResultCallback
import com.android.volley.TimeoutError
import com.quavivik.account.AccountManager
import com.quavivik.account.api.model.UserInfo
import com.quavivik.dict.R
import com.quavivik.dict.data.UpdateMode
import com.quavivik.dict.framework.BasicActivity
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.lexicon.LexiconLoader
import com.quavivik.dict.source.model.ArticleInfo
import com.quavivik.dict.source.model.ArticleRspModel
import com.quavivik.dict.source.repository.ReaderLogRepository
import com.quavivik.dict.ui.activity.MainActivity
import com.quavivik.dict.ui.activity.TestToolsActivity
import com.quavivik.dict.ui.listener.DefaultShareListener
import com.quavivik.dict.ui.popwindow.FontScaleWindow
import com.quavivik.dict.ui.popwindow.SelectBookWindow
import com.quavivik.dict.ui.popwindow.ShareWindow
import com.quavivik.dict.ui.share.ShareCaptureManager
import com.quavivik.dict.ui.share.getChannelName
import com.quavivik.dict.ui.widget.ErrorLayout
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.NetworkUtils
import com.quavivik.dict.utils.ViewAnimators
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.findChildView
import com.quavivik.dict.utils.findView
import com.quavivik.dict.utils.getUnscopedBoolean
import com.quavivik.dict.utils.putUnscopedBoolean
import com.quavivik.dict.utils.setLightStatusBar
import com.quavivik.dict.utils.setTextOrHide
import com.quavivik.dict.utils.showToastRes
import com.quavivik.dict.widget.bubbleseekbar.BubbleSeekBar
import com.quavivik.dict.widget.srl.ReaderHeader
import com.quavivik.share.ShareChannel
import com.quavivik.share.ShareHelper
import com.quavivik.share.model.ShareModel
import com.quavivik.supermenu.SuperMenuController
import com.quavivik.wordbook.db.table.RawBookTable
import com.quavivik.wordbook.db.table.RawWordTable
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import kotlin.math.max
import kotlin.math.min
import ui.view.Activatable

/**
 * Listens to account changes so that a note unlock pending before login redraws the page, and to
 * share capture saves so they can be reported.
 */
class ReaderActivity : BasicActivity(), Activatable, ShareCaptureManager.SaveListener, AccountManager.AccountListener {

    /**
     * Count shown on the share badge; it is set from each loaded article's data and raised by one
     * after each successful share.
     */
    private var readCount: Int = 0

    @JvmField
    var currentPage: ReaderPage? = null

    /**
     * Dimming overlay shown while the share window is open; the window's dismiss and the release
     * of the font seek bar hide it.
     */
    private val vMask: View
        by lazy { findView(R.id.reader_mask) }

    private val vToolbar: LinearLayout
        by lazy { findView(R.id.reader_toolbar) as LinearLayout }

    private val vBack: ImageView
        by lazy { findView(R.id.reader_menu_back) as ImageView }

    private val vScale: ImageView
        by lazy { findView(R.id.reader_menu_scale) as ImageView }

    private val vRefreshLayout: SmartRefreshLayout
        by lazy { findView(R.id.reader_refresh_layout) as SmartRefreshLayout }

    private val vHeader: ReaderHeader
        by lazy { findView(R.id.reader_refresh_header) as ReaderHeader }

    private val vLoading: LinearLayout
        by lazy { findView(R.id.reader_page_loading) as LinearLayout }

    private val vErrorLayout: ErrorLayout
        by lazy { findView(R.id.reader_page_error_layout) as ErrorLayout }

    private val vContent: FrameLayout
        by lazy { findView(R.id.reader_content) as FrameLayout }

    private val vShareArticle: LinearLayout
        by lazy { findView(R.id.reader_share_article) as LinearLayout }

    private val vShareCount: TextView
        by lazy { findView(R.id.reader_share_count) as TextView }

    /**
     * Furthest distance, in pixels, that the toolbar slides up out of view while the page scrolls.
     */
    private val toolbarHeight: Int
        by lazy { resources.getDimensionPixelSize(R.dimen.action_bar_height) }

    /**
     * Last book chooser opened by moveWordToBook; each call replaces it.
     */
    private var wordDetailWindow: SelectBookWindow? = null

    private val popWindow: FontScaleWindow
        by lazy {
            FontScaleWindow(this).apply {
                setSeekBarProgressListener(FontScaleProgressListener(this@ReaderActivity))
                // onScaleClicked disables the scale button before showing this window, and it only
                // becomes clickable again here, 50 ms after the window closes, so the window
                // cannot be opened twice while it shows.
                setOnDismissListener { vScale.postDelayed({ vScale.isClickable = true }, 50) }
            }
        }

    /**
     * Height of vContent in pixels from its first layout, and zero before that. Page-turn
     * animations use it as the distance a page travels.
     */
    private var scrollOffset: Int = 0

    private val shareWindow: ShareWindow<ReaderPresenter>
        by lazy { ShareWindow(this, presenter, true) }

    /**
     * Falls back to the English short name when no language was passed; it picks the lexicon and
     * is reported with share events.
     */
    val lang: String by lazy {
        intent?.extras?.getString("LANGUAGE_SHORT_NAME") ?: LANG_ENUM.ENGLISH.shortName
    }

    /**
     * 从哪个地方进入文章列表
     * 0: 默认
     * 1: 每日精选 （今日内容）
     */
    val startFrom: Int? by lazy {
        // Bundle.getInt gives 0 for a missing key, so this is null only when the intent has no
        // extras at all; the presenter then receives 0.
        intent?.extras?.getInt("START_FROM")
    }

    /**
     * Only startWithArticleInfos fills this; it is null when the reader was started with ids
     * alone.
     */
    private val articleInfoArray: ArrayList<ArticleInfo>? by lazy {
        intent?.extras?.getParcelableArrayList("ARTICLE_INFO_LIST")
    }

    private val articleIds: List<Long> by lazy {
        // An empty list stands in when no id array was passed.
        intent?.extras?.getLongArray("ARTICLE_ID_LIST")?.toList() ?: ArrayList()
    }

    /**
     * Built on first access with the lexicon for lang; a missing previous article id reaches the
     * presenter as 0.
     */
    private val presenter: ReaderPresenter by lazy {
        val lexicon = LexiconLoader.getLexiconByLang(lang, true)
        ReaderPresenter(
            this,
            articleIds,
            lexicon,
            articleInfoArray,
            startFrom ?: 0
        ).apply {
            val lastArticleId = intent?.extras?.getLong("PREV_ARTICLE_ID") ?: 0L
            setLastArticleId(lastArticleId)
        }
    }

    /**
     * The footer pull asks for the NEXT article and the header pull for the PREV one. Each stores
     * the direction in articleCallback.mode before the request, so the callback knows which
     * indicator to finish.
     */
    private val refreshListener = object : OnRefreshLoadMoreListener {
        override fun onLoadMore(refreshlayout: RefreshLayout) {
            // With no more data the footer is closed at once and no request is made.
            if (refreshlayout.isNoMoreData) {
                refreshlayout.finishLoadMoreWithNoMoreData()
            } else {
                articleCallback.mode = UpdateMode.NEXT
                presenter.loadArticle(articleCallback, articleCallback.mode)
                val buriedType =
                    if (startFrom != 1) {
                        BuriedPointType.MORE_READ_SLIDEUP_MORE
                    } else {
                        BuriedPointType.TODAY_CONTENT_SLIDEUP
                    }
                BuriedPointReporter.reportEvent(this@ReaderActivity, buriedType, null)
            }
        }

        override fun onRefresh(refreshlayout: RefreshLayout) {
            // loadMoreFinished on the header means there is no earlier article, so the refresh
            // ends as failed and onHeaderFinish attaches nothing.
            if (vHeader.loadMoreFinished) {
                refreshlayout.finishRefresh(0, false)
            } else {
                articleCallback.mode = UpdateMode.PREV
                presenter.loadArticle(articleCallback, articleCallback.mode)
                val buriedType =
                    if (startFrom != 1) {
                        BuriedPointType.MORE_READ_SLIDEDOWN_MORE
                    } else {
                        BuriedPointType.TODAY_CONTENT_SLIDEDOWN
                    }
                BuriedPointReporter.reportEvent(this@ReaderActivity, buriedType, null)
            }
        }
    }

    /**
     * The load callback only finishes the header or footer with success true; the layout then
     * reports that through these hooks. They attach the new page and recompute both limits from
     * the presenter: the header is blocked on the first article and the footer marked no-more on
     * the last.
     */
    private val multiPurposeListener = object : SimpleMultiPurposeListener() {
        override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
            currentPage?.onRefreshStateChanged(newState, presenter.isFirstArticle())
        }

        override fun onFooterFinish(footer: RefreshFooter, success: Boolean) {
            // The no-more-data check keeps the footer close done by onNoMoreResult from attaching
            // a page.
            if (success && !vRefreshLayout.isNoMoreData) {
                attachNewPage(UpdateMode.NEXT)
                vHeader.loadMoreFinished = presenter.isFirstArticle()
                vRefreshLayout.setNoMoreData(presenter.isLastArticle)
            }
        }

        override fun onHeaderFinish(header: RefreshHeader, success: Boolean) {
            // A failed refresh attaches nothing, including the one forced when there is no earlier
            // article.
            if (!success) return

            attachNewPage(UpdateMode.PREV)
            vHeader.loadMoreFinished = presenter.isFirstArticle()
            vRefreshLayout.setNoMoreData(presenter.isLastArticle)
        }
    }

    /**
     * One callback serves every load, so mode must be set before each presenter.loadArticle call.
     */
    private val articleCallback = object : ListResultCallback<ArticleRspModel.ArticleData>() {
        var mode = UpdateMode.NONE

        override fun onNewResult(data: ArticleRspModel.ArticleData) {
            // Results that arrive after the activity stops being active or starts finishing are
            // dropped.
            if (!isActive || isFinishing) return

            // In every mode, the read count from the response updates the share badge.
            setReadCount(data.readCount)
            when (mode) {
                UpdateMode.PREV -> {
                    vRefreshLayout.finishRefresh(0, true)
                }
                UpdateMode.NEXT -> {
                    vRefreshLayout.finishLoadMore(0, true)
                }
                // The first load comes from startLoading, with no header or footer in progress, so
                // the page is attached here directly and the loading and error views are hidden.
                UpdateMode.NONE -> {
                    attachNewPage()
                    showAnnotationGuideOnce()
                    vErrorLayout.showErrorInfo(ErrorLayout.ErrorInfo.HIDE_LAYOUT)
                    vLoading.visibility = View.GONE
                }
                else -> {
                }
            }
        }

        override fun onFailure(error: Throwable?) {
            if (!isActive || isFinishing) return

            when (mode) {
                // The first load shows the full error layout, whose reload helper calls
                // startLoading again. The network check runs before the timeout check, so a
                // timeout while offline shows the no-network message.
                UpdateMode.NONE -> {
                    when {
                        !NetworkUtils.isNetworkAvailable(this@ReaderActivity) -> {
                            vErrorLayout.showErrorInfo(ErrorLayout.ErrorInfo.MAIN_NO_NETWORK)
                        }
                        error is TimeoutError -> {
                            vErrorLayout.showErrorInfo(ErrorLayout.ErrorInfo.READING_TIMEOUT)
                        }
                        else -> {
                            vErrorLayout.showErrorInfo(ErrorLayout.ErrorInfo.MAIN_SERVER_ERROR)
                        }
                    }
                }
                else -> {
                    // A paging failure ends the indicator as failed, so the finish hooks attach
                    // nothing; the current page stays on screen and a toast gives the cause.
                    if (mode == UpdateMode.PREV) {
                        vRefreshLayout.finishRefresh(0, false)
                    } else {
                        vRefreshLayout.finishLoadMore(0, false)
                    }

                    val tipStringRes = when {
                        !NetworkUtils.isNetworkAvailable(this@ReaderActivity) -> R.string.discovery_error_no_network
                        error is TimeoutError -> R.string.discovery_error_time_out
                        else -> R.string.discovery_error_server_error
                    }
                    showToastRes(tipStringRes)
                }
            }
        }

        override fun onNoMoreResult() {
            if (!isActive || isFinishing) return

            // PREV marks the header finished, so later pulls down end at once in onRefresh. NEXT
            // marks the footer as having no more data. In NONE mode nothing changes.
            if (mode == UpdateMode.PREV) {
                vHeader.loadMoreFinished = true
                vRefreshLayout.finishRefresh(0, false)
            } else if (mode == UpdateMode.NEXT) {
                vRefreshLayout.setNoMoreData(true)
                vRefreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
    }

    /**
     * Sets up the layout, windows and listeners, then starts the first load.
     */
    override fun customInitialize() {
        setContentView(R.layout.activity_reader)
        // The content frame starts empty; attachNewPage adds each ReaderPage scroll view.
        vContent.removeAllViews()
        // 内容区布局完成后记录其高度，翻页动画使用
        val content: View = vContent
        content.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed on the first call, so scrollOffset keeps the height from the first
                // layout pass only.
                content.viewTreeObserver.removeOnGlobalLayoutListener(this)
                scrollOffset = content.height
            }
        })
        // The share window reports saves back through onSaveStart, and closing it hides the mask
        // that onShareArticleClicked showed.
        shareWindow.callback = this
        shareWindow.setOnDismissListener {
            hideMask()
        }
        // The presenter must be initialized before bindListeners, which queries isLastArticle, and
        // before startLoading requests the first article.
        presenter.initialize()
        bindListeners()
        startLoading()
        disableSharedElementReturn()

        // 阅读文章数据上传
        ReaderLogRepository.uploadReadRecords()
    }

    /**
     * Makes a new ReaderPage current and adds its scroll view to vContent above any previous one.
     * With NONE, the default, the view is just added. With NEXT or PREV, loadPageWithMode animates
     * the swap and removes the old view.
     */
    private fun attachNewPage(mode: UpdateMode = UpdateMode.NONE) {
        val previousPage = currentPage
        currentPage = ReaderPage(this)
        presenter.start()

        // startLoading hid the scale and share buttons; they come back once a page exists.
        vScale.visibility = View.VISIBLE
        vShareArticle.visibility = View.VISIBLE

        currentPage?.scrollView?.let { view ->
            vContent.addView(view)
            view.setOnScrollChangeListener(
                NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
                    SuperMenuController.hideFloatWindow()

                    // The toolbar's translationY follows the scroll delta, clamped between
                    // -toolbarHeight and 0. With a 168 px toolbar at 0, scrolling down 30 px moves
                    // it to -30, and further scrolling stops it at -168; scrolling back up lowers
                    // it again until it reaches 0. A delta that cannot move it returns early.
                    val tY = if (scrollY - oldScrollY > 0 && vToolbar.translationY > -toolbarHeight) {
                        max(vToolbar.translationY - (scrollY - oldScrollY), (-toolbarHeight).toFloat())
                    } else if (scrollY - oldScrollY < 0 && vToolbar.translationY < 0) {
                        min(vToolbar.translationY - (scrollY - oldScrollY), 0f)
                    } else {
                        return@OnScrollChangeListener
                    }
                    vToolbar.translationY = tY
                }
            )

            loadPageWithMode(previousPage, mode)
            // Each attached page starts a new reading session timestamp.
            ReaderLogRepository.setSessionStart(Date())
        }
    }

    /**
     * Clears the return shared-element transition, so finishing uses the slide set in exitReader.
     * The version check keeps this Lollipop API off older devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun disableSharedElementReturn() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.sharedElementReturnTransition = null
        }
    }

    private fun exitReader() {
        // The current article is recorded only when the error layout is hidden, meaning an article
        // was loaded, together with whether the page was read to its end.
        if (vErrorLayout.errorInfo == ErrorLayout.ErrorInfo.HIDE_LAYOUT) {
            val page = currentPage
            presenter.recordReading(page != null && page.reachedEnd)
        }
        finish()
        overridePendingTransition(R.anim.draw_in_from_left, R.anim.draw_out_to_right)
    }

    override fun isActive(): Boolean {
        // Also reports inactive while finishing, so load results that arrive during exit are
        // ignored.
        return !isFinishing && super.isActive()
    }

    /**
     * Also serves as the error layout's reload action.
     */
    private fun startLoading() {
        vScale.visibility = View.GONE
        vShareArticle.visibility = View.GONE

        vLoading.visibility = View.VISIBLE
        vErrorLayout.setLoading(true)
        articleCallback.mode = UpdateMode.NONE
        // mode is set to NONE first, so the result attaches the page directly. The request itself
        // runs 200 ms later.
        vLoading.postDelayed({ presenter.loadArticle(articleCallback, articleCallback.mode) }, 200)
    }

    private fun openMainActivity(): Boolean {
        MainActivity.startMain(this)
        // Returning true marks the long press as handled.
        return true
    }

    /**
     * Only NEXT and PREV animate. Without a previous page nothing moves and false is recorded;
     * otherwise the previous page's reachedEnd flag is recorded, and both pages slide together.
     */
    private fun loadPageWithMode(previousPage: ReaderPage?, mode: UpdateMode) {
        if (mode != UpdateMode.NEXT && mode != UpdateMode.PREV) return

        val container = currentPage?.scrollView ?: return
        val isCollected = if (previousPage != null) {
            // apply returns reachedEnd itself, so the animations in the block run as side effects
            // and isCollected is the previous page's flag.
            previousPage.reachedEnd.apply {
                previousPage.bottomLayout.visibility = View.GONE

                // 400 ms divided by the test speed factor, for example 200 ms with animSpeed 2.
                val animationTime = (400L / TestToolsActivity.animSpeed).toLong()
                // For NEXT, with scrollOffset 1600 and a 200 px bottom layout, the new page rises
                // from 1400 to 0 while the old one moves from -200 to -1600.
                val translation = if (mode == UpdateMode.NEXT) {
                    ViewAnimators.animateTranslationY(
                        container,
                        animationTime,
                        scrollOffset - previousPage.bottomLayout.height.toFloat(),
                        0f
                    )

                } else {
                    ViewAnimators.animateTranslationY(
                        container,
                        animationTime,
                        (-scrollOffset).toFloat(),
                        0f
                    )
                }

                val prevTranslation = if (mode == UpdateMode.NEXT) {
                    ViewAnimators.animateTranslationY(
                        previousPage.scrollView,
                        animationTime,
                        -previousPage.bottomLayout.height.toFloat(),
                        -scrollOffset.toFloat()
                    )
                } else {
                    // For PREV the old page is brought to the front and slides down from 0 to
                    // scrollOffset, while the new page drops from -scrollOffset to 0 beneath it.
                    vContent.bringChildToFront(previousPage.scrollView)
                    ViewAnimators.animateTranslationY(
                        previousPage.scrollView,
                        animationTime,
                        0f,
                        scrollOffset.toFloat()
                    )
                }

                AnimatorSet().apply {
                    playTogether(translation, prevTranslation)
                    start()
                }

                // The old scroll view is removed once the animation time has passed, after it has
                // slid out of view.
                vContent.postDelayed({ vContent.removeView(previousPage.scrollView) }, animationTime)
            }
        } else {
            false
        }
        // Called for every NEXT or PREV attach, with false when there was no previous page.
        presenter.recordReading(isCollected)
    }

    /** Draws the current article again on a fresh page, e.g. with its notes once they are unlocked. */
    private fun reloadPage() {
        // Does nothing until a first page exists. Otherwise every child of vContent is cleared and
        // one page is attached without animation.
        currentPage ?: return
        vContent.removeAllViews()
        attachNewPage()
    }

    private fun hideMask() {
        vMask.visibility = View.GONE
    }

    /**
     * Runs after the first successful load. The flag is written before inflating, so the guide
     * appears at most once for that stored preference, even if it is never closed.
     */
    private fun showAnnotationGuideOnce() {
        if (getUnscopedBoolean("IS_SHOW_ANNATION_GUIDE", false, "statistics_config")) {
            return
        }

        putUnscopedBoolean("IS_SHOW_ANNATION_GUIDE", true, "statistics_config")
        // A ViewStub can be inflated only once, and the flag check above keeps this from running a
        // second time.
        val viewStub = findView(R.id.viewstub_annotation_guide) as ViewStub
        val guideView = viewStub.inflate()

        val vGuide = guideView.findChildView(R.id.dialog_annotation_guaide) as LinearLayout
        val closeTv = guideView.findChildView(R.id.dialog_annotation_close) as TextView

        vGuide.setOnClickListener {
            /* 用来拦截事件 */
        }

        closeTv.setOnClickListener {
            hideGuideOnClose(vGuide, it)
        }
    }

    private fun hideGuideOnClose(vGuide: LinearLayout, view: View?) {
        // Fades the guide out over 300 ms and sets it GONE only at the end, so it keeps catching
        // touches during the fade.
        val animator = ViewAnimators.animateAlpha(vGuide, 300, 1f, 0f)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                vGuide.visibility = View.GONE
            }
        })

        animator.start()
    }

    private fun bindListeners() {
        vBack.setOnClickListener(this::onBackClicked)
        vBack.setOnLongClickListener(this::onBackLongClicked)
        vShareArticle.setOnClickListener(this::onShareArticleClicked)
        vScale.setOnClickListener(this::onScaleClicked)
        // The footer starts with no more data if the presenter reports that the first article is
        // already the last.
        vRefreshLayout.setOnRefreshLoadMoreListener(refreshListener).setOnMultiPurposeListener(multiPurposeListener).setNoMoreData(presenter.isLastArticle)
        // The header starts finished, so pulling down loads nothing until a page attach updates it
        // from isFirstArticle().
        vHeader.loadMoreFinished = true

        vErrorLayout.setReloadHelper { startLoading() }
        // ShareHelper and AccountManager are shared instances; onDestroy resets the share helper
        // and removes the account listener.
        ShareHelper.getInstance(this).setListener(object :
            DefaultShareListener(this, DefaultShareListener.ShareContext.READING) {

            override fun onShareSuccess(model: ShareModel?, channel: ShareChannel?) {
                super.onShareSuccess(model, channel)
                // After a successful share the window closes and the badge count rises by one.
                shareWindow.dismiss()

                readCount++
                setReadCount(readCount)
            }
        })
        // Needed so that onLogin can redraw the page after a note unlock.
        AccountManager.getInstance().addListener(this)
    }

    private fun onBackClicked(view: View) {
        exitReader()
    }

    private fun onBackLongClicked(view: View): Boolean {
        return openMainActivity()
    }

    private fun onShareArticleClicked(view: View) {
        shareWindow.show()
        vMask.visibility = View.VISIBLE
    }

    private fun onScaleClicked(view: View) {
        // The button stays unclickable until popWindow's dismiss listener turns it back on.
        vScale.isClickable = false
        popWindow.showAtLocation(view, Gravity.TOP, 0, 0)
        BuriedPointReporter.reportEvent(view.context, BuriedPointType.MORE_READ_FONTSIZE, null)
    }

    override fun onBackPressed() {
        // System back also goes through exitReader, so reading is recorded and the same slide
        // transition is used.
        exitReader()
    }

    override fun onDestroy() {
        // Undoes the registrations made in bindListeners and ends the reading session.
        AccountManager.getInstance().removeListener(this)
        ReaderLogRepository.resetSession()
        ShareHelper.getInstance(this).reset()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When a screen started with REQUEST_EXIT_READER returns RESULT_OK, this reader redraws
        // its page.
        if (requestCode == REQUEST_EXIT_READER && resultCode == Activity.RESULT_OK) {
            reloadPage()
        }
    }

    /**
     * Moves the current page with the font seek bar. Drag events are throttled, but the release
     * always applies.
     */
    private class FontScaleProgressListener(
        private val activity: ReaderActivity
    ) : BubbleSeekBar.ProgressListener {

        var lastProgressJumpTime: Long = 0L
        override fun onSeekBarProgress(progress: Int) {
            // 为了保证跳转不至于太频繁2次调整大小间隔至少为 400毫秒
            val currentTimeMillis = System.currentTimeMillis()
            // For events at t, t+300 and t+500 ms, the first jumps, the second is skipped (300 is
            // not over 400) and the third jumps. Because the stored time starts at 0, the first
            // event always passes.
            if (currentTimeMillis - lastProgressJumpTime > 400) {
                lastProgressJumpTime = currentTimeMillis
                activity.currentPage?.scrollToProgress(progress)
            }
        }

        override fun onSeekBarStartTouch() {
        }

        override fun onSeekBarEndTouch(progress: Int) {
            // The release applies the final progress without throttling and also hides the mask.
            activity.currentPage?.scrollToProgress(progress)
            activity.hideMask()
        }
    }

    override fun onLogin(info: UserInfo?) {
        // Acts only when isUnlockPending was set before login. The flag is cleared first, so the
        // redraw happens once.
        if (isUnlockPending) {
            isUnlockPending = false
            showToastRes(R.string.toast_note_unlock)
            reloadPage()
        }
    }

    override fun onLogout() {
    }

    override fun onModifyAccount(info: UserInfo?) {
    }

    override fun onPause() {
        super.onPause()
        // Pause and resume bracket the read-time count: time is added up here, and onResume sets a
        // new session start.
        ReaderLogRepository.accumulateReadTime()
    }

    override fun onResume() {
        super.onResume()
        setLightStatusBar(this, true)
        // Each resume also sets the status bar to light style and rebinds the presenter's keyword
        // views and today's reading.
        ReaderLogRepository.setSessionStart(Date())
        presenter.bindKeywordViews()
        presenter.bindReadingToday()
    }

    // 滑词移动到生词本
    fun moveWordToBook(parent: View, wordModel: RawWordTable.DbWordModel, bookList: List<RawBookTable.DbBookModel>) {
        // Opens a book chooser for the word, anchored top-start in parent's window and shifted up
        // 12 dp, with bookList as the choices.
        wordDetailWindow = SelectBookWindow(this, wordModel, "\u67e5\u8bcd\u8be6\u60c5\u9875").apply {
            setBookList(bookList)
            showAtLocation(parent, Gravity.TOP or Gravity.START, 0, this@ReaderActivity.dpToPx(-12))
        }
    }

    fun setCurrentPage(page: ReaderPage?) {
        currentPage = page
    }

    /**
     * Zero hides the badge. From 10000 up a capped label replaces the number: 12345 shows "1w+",
     * while 9999 shows "9999".
     */
    fun setReadCount(count: Int) {
        readCount = count
        if (count == 0) {
            vShareCount.visibility = View.GONE
        } else {
            vShareCount.visibility = View.VISIBLE
            if (count >= 10000) {
                vShareCount.setTextOrHide("1w+")
            } else {
                vShareCount.text = count.toString()
            }
        }
    }

    fun getCurrentPage(): ReaderPage? {
        return currentPage
    }

    override fun onSaveStart(channel: ShareChannel?, isFullScreen: Boolean) {
        // Reports the channel name and the article language when a share capture starts saving.
        val values = HashMap<String, String>()
        values["channel"] = getChannelName(channel)
        values["language"] = lang
        BuriedPointReporter.reportEvent(this, BuriedPointType.READDING_TEXTSHARE, values)
    }

    fun getReadCount(): Int {
        return readCount
    }

    companion object {

        /**
         * Request code used by both starters; onActivityResult matches on it.
         */
        private const val REQUEST_EXIT_READER = 512

        /**
         * Static across all reader instances, and onLogin clears it.
         */
        var isUnlockPending: Boolean = false

        /**
         * Starts the reader with article ids only, for a result under REQUEST_EXIT_READER.
         */
        @JvmStatic
        fun startWithIds(
            activity: Activity,
            lang: String,
            ids: LongArray,
            startFrom: Int,
            lastArticleId: Long = 0
        ) {
            val intent = Intent(activity, ReaderActivity::class.java)
            intent.putExtras(
                Bundle().apply {
                    putString("LANGUAGE_SHORT_NAME", lang)
                    putLongArray("ARTICLE_ID_LIST", ids)
                    putInt("START_FROM", startFrom)
                    putLong("PREV_ARTICLE_ID", lastArticleId)
                }
            )
            activity.startActivityForResult(intent, REQUEST_EXIT_READER)
        }

        /**
         * Passes the full article infos and the ids taken from them in the same order. The
         * optional bundle is handed to startActivityForResult as activity options.
         */
        @JvmStatic
        fun startWithArticleInfos(
            activity: Activity,
            lang: String,
            articleInfos: Array<ArticleInfo>,
            startFrom: Int,
            lastArticleId: Long = 0,
            activityOptionsCompat: Bundle? = null
        ) {
            val intent = Intent(activity, ReaderActivity::class.java)
            intent.putExtras(
                Bundle().apply {
                    putString("LANGUAGE_SHORT_NAME", lang)
                    putParcelableArrayList("ARTICLE_INFO_LIST", ArrayList(articleInfos.asList()))
                    putLongArray("ARTICLE_ID_LIST", articleInfos.map { it.id }.toLongArray())
                    putInt("START_FROM", startFrom)
                    putLong("PREV_ARTICLE_ID", lastArticleId)
                }
            )
            activity.startActivityForResult(intent, REQUEST_EXIT_READER, activityOptionsCompat)
        }
    }
}
