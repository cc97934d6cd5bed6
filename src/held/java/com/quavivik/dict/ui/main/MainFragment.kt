/*
 * Runs the dictionary home screen: a collapsible header with a language picker, a rotating card of
 * words due for review, and a list below it filled from DataUpdateManager. Choosing a language
 * calls updateData, which swaps in the empty adapter and sets the manager's language; the
 * manager's listener callbacks then call bindData to install HomePageAdapter, or put an error into
 * the empty adapter. ReviewWordChangeHandler drives the review card: each MSG_CHANGE_WORD message
 * calls refreshReviewWord, which queues the next message 5 seconds later. The message is first
 * sent from onResume or when the fragment is shown again, and is removed on pause or hide. Header
 * offset changes fade the snap layout and the search shadow, and list flings and scrolls are
 * passed between the RecyclerView and the header behavior.
 */
package com.quavivik.dict.ui.main

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.android.volley.TimeoutError
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.db.userdb.ReviewWordHelper
import com.quavivik.dict.framework.language.Language
import com.quavivik.dict.framework.review.LocalReviewWord
import com.quavivik.dict.ui.activity.MainActivity
import com.quavivik.dict.ui.activity.OcrCameraActivity
import com.quavivik.dict.ui.activity.WordDetailActivity
import com.quavivik.dict.ui.activity.WordReviewActivity
import com.quavivik.dict.ui.activity.WordSearchActivity
import com.quavivik.dict.ui.adapter.HomeEmptyAdapter
import com.quavivik.dict.ui.widget.ErrorLayout
import com.quavivik.dict.utils.LanguageUtil
import com.quavivik.dict.widget.main.LanguageBar
import com.quavivik.dict.widget.main.MainBarLayout
import com.quavivik.dict.widget.main.MainCoordinatorLayout
import com.quavivik.dict.widget.main.SnapLayout
import com.quavivik.dsp.templates.TemplateView
import com.quavivik.dsp.views.bulb.DSPSmallBulbView
import com.quavivik.dsp.views.image.DSPImageTypeView
import com.quavivik.framework.env.HJEnvironment
import java.lang.ref.WeakReference
import java.util.Date
import kotlin.math.abs
import o.AccountManager
import o.AnimUtils
import o.BoardOptions
import o.BulbOptions
import o.BuriedPointManager
import o.ClassUtils
import o.DataUpdateManager
import o.DensityUtils
import o.HtmlTextUtils
import o.LanguagesManager
import o.LoginHelper
import o.LogUtils
import o.NeedPermission
import o.OralPracticeHelper
import o.ResUtils
import o.ViewResUtils

class MainFragment : Fragment(), View.OnClickListener,
    LanguageBar.OnLanguageSelectListener,
    MainBarLayout.OnHeaderFlingListener,
    MainBarLayout.OnOffsetChangeListener {

    companion object {

        /**
         * Delay in milliseconds between two review-card changes: 5 * 1000 = 5000 ms.
         */
        private const val TIME_CHANGE_INTERVAL = 5 * 1000L
        private const val MSG_CHANGE_WORD = 1

        @JvmStatic
        fun newInstance(): MainFragment {
            return MainFragment()
        }

        /**
         * Holds the header layout through a WeakReference, so the layout manager alone does not
         * keep a released header reachable.
         */
        private class FlingLayoutManager(context: Context, mbl: MainBarLayout) : LinearLayoutManager(context) {

            private val ref = WeakReference(mbl)

            // 列表滚动到顶部后，将剩余的下拉距离交给头部 Behavior 处理
            override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
                // Example: dy = -30 and the list can only move 10 px before reaching its top, so
                // consumed = -10. The other -20 goes to the header behavior, bounded by
                // -headerScrollRange and 0, and whatever the behavior returns is added to
                // consumed. Upward scrolls (dy > 0) and fully consumed scrolls skip the behavior.
                var consumed = super.scrollVerticallyBy(dy, recycler, state)
                if (dy < 0) {
                    if (consumed != dy) {
                        val mbl = ref.get()
                        if (mbl != null) {
                            val behavior = mbl.behavior
                            behavior?.let {
                                val unconsumed = dy - consumed
                                val coordinator = mbl.parent as CoordinatorLayout
                                consumed += behavior.onScroll(coordinator, mbl, unconsumed, -mbl.headerScrollRange, 0)
                            }
                        }
                    }
                }
                return consumed
            }
        }

        /**
         * Holds the fragment through a WeakReference, so a delayed message does not keep it
         * reachable. A message that arrives after the fragment is collected or detached is dropped
         * without touching views.
         */
        private class ReviewWordChangeHandler(fragment: MainFragment) : Handler() {
            internal var ref: WeakReference<MainFragment>

            init {
                ref = WeakReference(fragment)
            }

            override fun handleMessage(msg: Message) {
                val fragment = ref.get()
                if (fragment == null || !fragment.isAdded) {
                    return
                }
                when(msg.what) {
                    MSG_CHANGE_WORD -> {
                        fragment.refreshReviewWord()
                    }
                }
            }
        }
    }

    private lateinit var vCoordinatorLayout: MainCoordinatorLayout
    private lateinit var vShadow: ImageView
    private lateinit var vMainBarLayout: MainBarLayout
    private lateinit var vLanguageBar: LanguageBar
    private lateinit var vLanguageText: TextView
    private lateinit var vRecyclerView: RecyclerView
    private lateinit var vSnapLayout: SnapLayout
    private lateinit var vGoSearch: TextView
    private lateinit var vCamera: ImageView
    private lateinit var vHeaderBg: ImageView
    private lateinit var vHeaderDSP: TemplateView
    private lateinit var vDSPBulb: DSPSmallBulbView
    private lateinit var vBoard: FrameLayout
    private lateinit var vBoardBg: ImageView
    private lateinit var vBoardDSP: DSPImageTypeView
    private lateinit var vReviewTip: LinearLayout
    private lateinit var vReviewWord: TextView
    private lateinit var vReviewKana: TextView
    private lateinit var vReviewExplan: TextView
    private lateinit var vStartReview: TextView
    private lateinit var vToast: TextView
    /**
     * Batch of words currently cycled on the review card. It is refilled from ReviewWordHelper
     * when the cycle passes its last entry, and resetReviewWords empties it.
     */
    private val currentWordList = ArrayList<LocalReviewWord>()
    /**
     * Word now on the card, or null before the first word is picked. Its nextReviewTime is the
     * starting point for fetching the next batch.
     */
    private var currentWord: LocalReviewWord? = null
    /**
     * Count of words due for review, read in updateBoard. A value of 0 stops refreshReviewWord
     * from cycling.
     */
    private var needReviewNum = 0L
    private val wordChangeHandler = ReviewWordChangeHandler(this)

    /**
     * Created on first use. It shows the loading and error states until DataUpdateManager has
     * data.
     */
    val emptyAdapter by lazy {
        HomeEmptyAdapter(context)
    }
    val pageAdapter by lazy {
        HomePageAdapter(context)
    }

    private var hasShowReviewHint = false
    private var hasBulbLoaded = false
    private var toastIn: AnimatorSet? = null
    private var toastOut: AnimatorSet? = null

    /**
     * Reload action for the error layout: it clears the shown error and asks DataUpdateManager for
     * a new update. The result comes back through the listener registered in initEvent.
     */
    private val helper = object : ErrorLayout.ReloadHelper {
        override fun reloadData() {
            emptyAdapter.setErrorInfo(null)
            DataUpdateManager.requestUpdate()
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Every view field is bound here before initView runs, because initView and the listeners
        // it installs read those lateinit fields.
        val view = inflater.inflate(R.layout.fragment_main, container, false)
        vCoordinatorLayout = ViewResUtils.findView(view, R.id.main_coordinator_layout)
        vMainBarLayout = ViewResUtils.findView(view, R.id.main_bar_layout)
        vSnapLayout = ViewResUtils.findView(view, R.id.main_header_snap_view)
        vHeaderBg = ViewResUtils.findView(view, R.id.main_header_bg)
        vHeaderDSP = ViewResUtils.findView(view, R.id.main_header_dsp_bg)
        vDSPBulb = ViewResUtils.findView(view, R.id.main_header_dsp_bulb)
        vBoard = ViewResUtils.findView(view, R.id.main_header_board)
        vBoardBg = ViewResUtils.findView(view, R.id.main_header_board_bg)
        vBoardDSP = ViewResUtils.findView(view, R.id.main_header_board_dsp)
        vReviewTip = ViewResUtils.findView(view, R.id.main_header_review_tip)
        vReviewWord = ViewResUtils.findView(view, R.id.main_header_review_word)
        vReviewKana = ViewResUtils.findView(view, R.id.main_header_review_kana)
        vReviewExplan = ViewResUtils.findView(view, R.id.main_header_review_explan)
        vStartReview = ViewResUtils.findView(view, R.id.main_header_start_review)
        vRecyclerView = ViewResUtils.findView(view, R.id.main_study_recycler)
        vLanguageBar = ViewResUtils.findView(view, R.id.main_language_bar)
        vLanguageText = ViewResUtils.findView(view, R.id.main_language_text)
        vGoSearch = ViewResUtils.findView(view, R.id.main_go_search)
        vCamera = ViewResUtils.findView(view, R.id.main_fragment_ocr)
        vShadow = ViewResUtils.findView(view, R.id.main_search_shadow)
        vToast = ViewResUtils.findView(view, R.id.discovery_toast_view)
        initView()
        return view
    }

    private fun initView() {
        // The bar must be set up before its currentLanguage is read for the label and for the
        // first updateData call.
        vLanguageBar.setup()
        vLanguageText.text = vLanguageBar.currentLanguage.name

        vRecyclerView.layoutManager = FlingLayoutManager(context, vMainBarLayout)
        (vRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        emptyAdapter.setReloadHelper(helper)
        initEvent()
        updateData(vLanguageBar.currentLanguage)
    }

    private fun updateData(language: Language) {
        // Returns early when the manager already has this language, so no reload or flash of the
        // empty adapter happens. Example: reselecting the shown language does nothing.
        if (DataUpdateManager.getLanguage() == language.shortName) {
            return
        }
        emptyAdapter.setErrorInfo(null)
        // The list falls back to the empty adapter until a listener callback finds data and
        // bindData switches it back.
        vRecyclerView.adapter = emptyAdapter
        DataUpdateManager.setLanguage(language.shortName)
    }

    private fun initEvent() {
        DataUpdateManager.addListener(object : DataUpdateManager.Listener {
            override fun onUpdate(success: Boolean) {
                // Only a successful update shows the "updated" toast. Success or not, bindData
                // then installs whatever data the manager holds.
                if (success) {
                    val string = getString(R.string.main_page_update_success)
                    toastResult(string)
                }
                bindData()
            }

            override fun onUpdateSkipped() {
                bindData()
            }

            override fun onLoadComplete() {
                bindData()
            }

            override fun onUpdateFailed(e: Throwable?) {
                // With no data at all, the error goes into the empty adapter, checked in this
                // order: no network first, then a Volley timeout, then any other failure as a
                // server error. When older data exists, the list is kept and only a failure toast
                // is shown.
                if (isAdded && !DataUpdateManager.hasData()) {
                    if (vRecyclerView.adapter !is HomeEmptyAdapter) {
                        vRecyclerView.adapter = emptyAdapter
                    }
                    if (!HtmlTextUtils.isNetworkConnected(context)) {
                        emptyAdapter.setErrorInfo(ErrorLayout.ErrorInfo.MAIN_NO_NETWORK)
                    } else if (e is TimeoutError) {
                        emptyAdapter.setErrorInfo(ErrorLayout.ErrorInfo.MAIN_TIMEOUT)
                    } else {
                        emptyAdapter.setErrorInfo(ErrorLayout.ErrorInfo.MAIN_SERVER_ERROR)
                    }
                    return
                }
                if (isAdded) {
                    val string = getString(R.string.main_page_update_failure)
                    toastResult(string)
                }
            }
        })

        vLanguageText.setOnClickListener(this)
        vGoSearch.setOnClickListener(this)
        vCamera.setOnClickListener(this)
        vBoard.setOnClickListener(this)
        vLanguageBar.setOnLanguageSelectListener(this)
        vMainBarLayout.setOnHeaderFlingListener(this)
        vMainBarLayout.addOnOffsetChangeListener(this)

        vRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops, the header behavior resets its offset. This step needs
                    // the bar's parent to be a CoordinatorLayout.
                    val behavior = vMainBarLayout.behavior
                    behavior?.let {
                        val coordinator = vMainBarLayout.parent as CoordinatorLayout
                        behavior.resetOffset(coordinator, vMainBarLayout)
                    }
                }
            }
        })

        vCoordinatorLayout.setOnInterceptTouchListener(object : MainCoordinatorLayout.OnInterceptTouchListener{

            // While the language bar is animating, every touch is taken here, so no tap lands
            // mid-animation. A finger-down outside both the language label and the bar closes the
            // open bar and puts the list back in place. Returning false lets the event continue.
            override fun onInterceptTouch(ev: MotionEvent): Boolean {
                if (vLanguageBar.isAnimating) {
                    return true
                }
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val x = ev.rawX.toInt()
                    val y = ev.rawY.toInt()
                    if (vLanguageBar.isExpanded
                            && !hitTest(vLanguageText, x, y)
                            && !hitTest(vLanguageBar, x, y)) {
                        vRecyclerView.translationY = 0f
                        vLanguageBar.isExpanded = false
                    }
                }
                return false
            }

            override fun onTouchEvent(ev: MotionEvent): Boolean {
                if (vLanguageBar.isAnimating) {
                    return true
                }
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val x = ev.rawX.toInt()
                    val y = ev.rawY.toInt()
                    if (vLanguageBar.isExpanded
                            && !hitTest(vLanguageText, x, y)
                            && !hitTest(vLanguageBar, x, y)) {
                        vRecyclerView.translationY = 0f
                        vLanguageBar.isExpanded = false
                    }
                }
                return false
            }
        })
    }

    /**
     * Synchronized on the fragment instance, and it does nothing once the fragment is detached,
     * because the listener callbacks can arrive after the view is gone.
     */
    @Synchronized
    private fun bindData() {
        if (!isAdded) {
            return
        }
        if (DataUpdateManager.hasData()) {
            // The adapter is swapped only when needed; otherwise the existing HomePageAdapter just
            // receives the new word list and language.
            if (vRecyclerView.adapter !is HomePageAdapter) {
                vRecyclerView.adapter = pageAdapter
            }
            pageAdapter.setData(DataUpdateManager.getWordList(), DataUpdateManager.getLanguage())
        }
    }

    private fun toastResult(result: String) {
        // Both animator sets are built once, on the first toast, and reused. The set stored in
        // toastOut fades vToast in and moves it from 0 to 12 dp over 400 ms. The set in toastIn
        // waits 1000 ms and then plays the reverse, so the text stays fully shown for about 600
        // ms.
        if (toastOut == null || toastIn == null) {
            val fadeIn = AnimUtils.fadeAnimator(vToast, 400, 0f, 1f)
            val moveIn = AnimUtils.moveAnimator(vToast, 400, 0f, ResUtils.dp2px(context, 12f).toFloat())
            val fadeOut = AnimUtils.fadeAnimator(vToast, 400, 1f, 0f)
            val moveOut = AnimUtils.moveAnimator(vToast, 400, ResUtils.dp2px(context, 12f).toFloat(), 0f)
            toastOut = AnimatorSet().apply {
                playTogether(fadeIn, moveIn)
            }
            toastIn = AnimatorSet().apply {
                startDelay = 1000
                playTogether(fadeOut, moveOut)
            }
        }
        // Both sets start together; the startDelay alone sets the order of the show and hide
        // halves.
        vToast.text = result
        toastOut?.start()
        toastIn?.start()
    }

    /**
     * Compares raw screen coordinates against the view's on-screen box, using its measured size;
     * edges count as inside. Example: a view at (10, 100) that is 50x20 contains x 10..60 and y
     * 100..120.
     */
    private fun hitTest(view: View, x: Int, y: Int): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + view.measuredWidth
        val bottom = top + view.measuredHeight
        return left <= x && right >= x && top <= y && bottom >= y
    }

    private fun updateLang() {
        if (vLanguageBar.isExpanded) {
            vLanguageBar.isExpanded = false
        }
        vLanguageBar.refreshLanguage()
        val manager = LanguagesManager.getInstance()
        // With a single language there is nothing to pick, so the arrow is removed and the label
        // is disabled, which keeps its click from toggling the bar.
        if (manager.languageCount == 1) {
            vLanguageText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            vLanguageText.isEnabled = false
        } else {
            vLanguageText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_language_down, 0)
            vLanguageText.isEnabled = true
        }
    }

    override fun onLanguageSelect(language: Language, isClick: Boolean) {
        val langName = language.name
        vLanguageText.text = langName
        // The header image and board image always follow the language. The data reload below
        // happens only on a user click or when MainActivity.needRefreshLang is set, and that flag
        // is cleared once used.
        val main = MainImage.get(language.shortName)
        vHeaderBg.setImageResource(main.picRes)
        vBoardBg.setImageResource(main.boardRes)
        if (isClick || MainActivity.needRefreshLang) {
            MainActivity.needRefreshLang = false
            if (isClick) {
                val args = hashMapOf("lang" to (langName + getString(R.string.langues)))
                // The analytics event type depends on whether the header is expanded at the time
                // of the click.
                val type = if (vMainBarLayout.isExpanded) BuriedPointType.TODAY_LANGX_TOLANG else BuriedPointType.HEAD_LANGX_TOLANG
                BuriedPointManager.track(context, type, args)
            }
            updateData(language)
        }
    }

    override fun onToggle(bar: LanguageBar, expanded: Boolean, animate: Boolean) {
        // With the header expanded, the list slides; with it collapsed, only the search shadow
        // slides. Opening the bar passes expand = false, which pushes that view down by the bar's
        // height, and closing it slides the view back to 0.
        if (vMainBarLayout.isExpanded) {
            toggleRecyclerView(vRecyclerView, !expanded, animate)
        } else {
            toggleRecyclerView(vShadow, !expanded, animate)
        }
        bar.visibility = if (expanded) View.VISIBLE else View.INVISIBLE
        // The bar is transparent over the expanded header and white over the collapsed one.
        bar.setBackgroundColor(if (vMainBarLayout.isExpanded) Color.TRANSPARENT else Color.WHITE)
        val id = if (expanded) R.drawable.ic_arrow_language_up else R.drawable.ic_arrow_language_down
        val arrow = ResUtils.getDrawable(context, id)
        ViewResUtils.setArrowDrawable(vLanguageText, arrow)
    }

    private fun toggleRecyclerView(child: View, expand: Boolean, animate: Boolean) {
        // The slide distance is the language bar's current height. Before the bar is laid out this
        // is 0, so the move has no effect.
        val totalHeight = vLanguageBar.height.toFloat()
        if (animate) {
            var animator = if (expand) {
                AnimUtils.slideAnimator(child, 200, DecelerateInterpolator(), totalHeight, 0f)
            } else {
                AnimUtils.slideAnimator(child, 200, DecelerateInterpolator(), 0f, totalHeight)
            }
            animator.addListener(ToggleAnimatorListener(child))
            animator.start()
        } else {
            child.translationY = if (expand) 0f else totalHeight
        }
    }

    private fun updateBoard() {
        // With no local review words at all, the board is hidden and none of its content is set
        // up.
        if (ReviewWordHelper().localReviewWordCount == 0L) {
            vBoard.visibility = View.GONE
            return
        }
        // The board-shown analytics event fires only when the board changes from hidden to
        // visible, not on every resume.
        if (vBoard.visibility != View.VISIBLE) {
            vBoard.visibility = View.VISIBLE
            vBoardBg.visibility = View.VISIBLE
            BuriedPointManager.track(activity, BuriedPointType.TODAY_WORDSLIST, null)
        }
        initBgDSP()
        needReviewNum = ReviewWordHelper().needReviewWordCount
        // The kana line starts hidden; refreshReviewInfo shows it again when a part of speech is
        // found.
        vReviewKana.visibility = View.GONE
        if (needReviewNum == 0L) {
            vReviewExplan.setText(R.string.main_no_words_to_review)
            vReviewWord.visibility = View.GONE
            // INVISIBLE keeps the space of the start button, so the board layout does not shift
            // when no words are due.
            vStartReview.visibility = View.INVISIBLE
            vStartReview.isEnabled = false

        } else {
            vStartReview.visibility = View.VISIBLE
            vStartReview.isEnabled = true
        }
    }

    fun resetReviewWords() {
        // Emptying the batch makes indexOf return -1 on the next refresh. A non-empty batch would
        // then restart at index 0; the empty one is refetched after the current word's
        // nextReviewTime.
        currentWordList.clear()
    }

    private fun refreshReviewWord() {
        if (needReviewNum == 0L) {
            return
        }
        // The first call after creation only shows the hint text. Later calls advance the word.
        if (hasShowReviewHint) {
            var next: Date? = null
            var index = 0
            currentWord?.let {
                next = it.nextReviewTime
                index = currentWordList.indexOf(it)
            }

            // Example: a batch of 3 with the current word at index 1 moves to index 2. At index 2,
            // 3 > 3 fails, so a new batch is fetched after the current word's nextReviewTime and
            // the card starts at index 0. If the fetch returns null, the old batch is kept and
            // starts over.
            if (currentWordList.size > index + 1) {
                index += 1
            } else {
                val nextList = ReviewWordHelper().getNextNeedReviewWord(next)
                if (nextList != null) {
                    currentWordList.clear()
                    currentWordList.addAll(nextList)
                }
                index = 0
            }
            currentWord = currentWordList.getOrNull(index)

            // The explanation is filled in before display. The old card fades out only when a
            // previous word existed, and ReviewRunnable is posted after the same 400 ms so it runs
            // once the fade ends.
            currentWord?.let {
                ReviewWordHelper.fillLocalReviewWordExplan(it)
                val slideDuration = 400L
                if (next != null) {
                    vReviewTip.animate().setDuration(slideDuration).alpha(0f)
                }
                vReviewTip.postDelayed(ReviewRunnable(it, slideDuration, this, next), slideDuration)
            }
        } else {
            vReviewWord.visibility = View.GONE
            vReviewExplan.maxLines = 3
            vReviewExplan.setText(R.string.main_word_review_hint)
            hasShowReviewHint = true
        }
        // Removing before sending keeps a single pending change message, so calls from onResume
        // and onHiddenChanged do not stack extra timers.
        if (needReviewNum >= 1) {
            wordChangeHandler.removeMessages(MSG_CHANGE_WORD)
            wordChangeHandler.sendEmptyMessageDelayed(MSG_CHANGE_WORD, TIME_CHANGE_INTERVAL)
        }
    }

    private fun refreshReviewInfo(word: LocalReviewWord) {
        if (!isAdded) {
            return
        }
        vReviewWord.text = word.word
        vReviewWord.visibility = View.VISIBLE
        var partOfSpeechType = ""
        var explan = word.explain
        // Only "jp" words, case-insensitive, take the part of speech and the first definition from
        // the first word entry and first dictionary entry. A blank definition or any exception
        // while reading falls back to word.explain.
        if ("jp".equals(word.fromLan, ignoreCase = true)) {
            try {
                val wordContent = word.content
                val wordEntry = wordContent?.wordEntries?.firstOrNull()
                val dictEntry = wordEntry?.dictEntrys?.firstOrNull()
                val enity = dictEntry?.partOfSpeeches
                val type = enity?.firstOrNull()
                partOfSpeechType = type?.typeString ?: ""
                explan = type?.definitions?.firstOrNull()?.value ?: ""
                if (explan.isNullOrBlank()) {
                    explan = word.explain
                }
            } catch (e: Exception) {
                LogUtils.e(ClassUtils.getTag(this), "refreshReviewInfo: ${word.word}", e)
                explan = word.explain
                partOfSpeechType = ""
            }
            // The extra form is shown only when it differs from the word. Example: wordExt "abc"
            // with part of speech "n" gives "[abc]【n】", or just "[abc]" with none.
            if (!TextUtils.isEmpty(word.wordExt) && word.word != word.wordExt) {
                partOfSpeechType = if (partOfSpeechType.isNotEmpty()) {
                    "[${word.wordExt}]【$partOfSpeechType】"
                } else {
                    "[${word.wordExt}]"
                }
            }
        }

        // The explanation gets 1 line when the kana line is shown and 2 when it is hidden. The
        // hint text uses 3.
        if (partOfSpeechType.isNotEmpty()) {
            vReviewKana.text = partOfSpeechType
            vReviewKana.visibility = View.VISIBLE
            vReviewExplan.maxLines = 1
        } else {
            vReviewKana.visibility = View.GONE
            vReviewExplan.maxLines = 2
        }
        vReviewExplan.text = explan
    }

    /**
     * 加载直投 DSP 广告
     */
    @NeedPermission(permission = "android.permission.WRITE_EXTERNAL_STORAGE", autoRequest = true)
    private fun initSmallBulb() {
        // The guard makes the bulb load once per fragment instance, even though onResume calls
        // this every time.
        if (hasBulbLoaded) {
            return
        }
        hasBulbLoaded = true
        // DspId
        val envCode = HJEnvironment.getEnvCode(context)
        // The DSP id depends on whether the environment code equals ENV_ALPHA.
        val dspId = if (HJEnvironment.ENV_ALPHA == envCode) "241" else "130"
        // DSP的点击事件
        val listener = BulbClickListener(this)
        // 创建直投的选项
        val options = BulbOptions.Builder().setListener(listener).setAutoClose(true).setDraggable(true).build()
        // 设置选项，更新UI
        vDSPBulb.setDSPSmallBulbOptions(options)
        // 设置DspId，刷新内容
        vDSPBulb.setDspId(dspId)
    }

    /**
     * 加载Header背景图的 DSP 广告
     */
    private fun initBgDSP() {
        // DspId
        val envCode = HJEnvironment.getEnvCode(context)
        val dsp = if (HJEnvironment.ENV_ALPHA == envCode) "1383" else "619"
        // A header DSP that loads hides the static header image. A failure only logs, so the image
        // stays.
        vHeaderDSP.setDspId(dsp, object : TemplateView.Callback {
            override fun onSuccess() {
                vHeaderBg.visibility = View.GONE
            }

            override fun onFail() {
                LogUtils.w(ClassUtils.getTag(this), "onFail: Header DSP")
            }
        })
        // 设置页面上的刷新按钮
        vHeaderDSP.setRefreshListener(HeaderRefreshListener)
        // 设置模板展示回调
        vHeaderDSP.setOnTemplateShowListener(TemplateShowListener)
        // 加载待复习词DSP
        val id = if (HJEnvironment.ENV_ALPHA == envCode) "1360" else "600"
        // The board DSP reads from cache, and its close control is turned off by setting closeable
        // to false after build.
        val boardOptions = BoardOptions.Builder().setUseCache(true).build()
        boardOptions.closeable = false
        vBoardDSP.options = boardOptions
        vBoardDSP.setDspId(id, object : DSPImageTypeView.Listener {
            override fun onSuccess() {
                // A board DSP that loads hides the static board background.
                vBoardBg.visibility = View.GONE
            }

            override fun onFail(view: View, errorMsg: String) {
                LogUtils.w(ClassUtils.getTag(this), "onFail: Board DSP $errorMsg")
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // updateBoard must run before the immediate MSG_CHANGE_WORD, because refreshReviewWord
        // reads the needReviewNum that updateBoard sets.
        initSmallBulb()
        updateLang()
        updateBoard()
        wordChangeHandler.sendEmptyMessage(MSG_CHANGE_WORD)
        // An update is requested only when the manager holds no data; otherwise the list shows
        // what it already has.
        if (!DataUpdateManager.hasData()) {
            DataUpdateManager.requestUpdate()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Becoming visible again repeats the onResume refresh, except the bulb and data request.
        // Becoming hidden stops the card timer.
        if (!hidden) {
            updateLang()
            updateBoard()
            wordChangeHandler.sendEmptyMessage(MSG_CHANGE_WORD)
        } else {
            wordChangeHandler.removeMessages(MSG_CHANGE_WORD)
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the review card from changing while the fragment is not in the foreground.
        wordChangeHandler.removeMessages(MSG_CHANGE_WORD)
    }

    override fun onDestroyView() {
        // Removes the header listeners that point back to this fragment before its view goes away.
        vMainBarLayout.setOnHeaderFlingListener(null)
        vMainBarLayout.removeOnOffsetChangeListener(this)
        DataUpdateManager.release()
        super.onDestroyView()
    }

    override fun onFling(mainBarLayout: MainBarLayout, targetOffset: Int, unconsumed: Int): Int {
        // The list is scrolled by the negated leftover fling distance only when the header has a
        // behavior. The same value is returned either way.
        if (mainBarLayout.behavior != null) {
            var consumed = -unconsumed
            vRecyclerView.scrollBy(0, consumed)
        }
        return -unconsumed
    }

    override fun onOffsetChanged(mbl: MainBarLayout, offset: Int) {
        // Example with scrollRange 500: offset -200 gives 200/400 = 0.5, so descAlpha is 0.5 and
        // the shadow is 0. At offset -450, 1.125 gives descAlpha 0 and shadow (0.125)*4 = 0.5. At
        // -500, the shadow reaches 1.0.
        val descAlpha = (1f - (abs(offset) / (mbl.scrollRange * 0.8f))).coerceIn(0f, 1f)
        vSnapLayout.alpha = descAlpha
        val shadowAlpha = ((abs(offset) / (mbl.scrollRange * 0.8f) - 1f).coerceIn(0f, 1f)) * 4
        vShadow.alpha = shadowAlpha
        // Only the empty adapter is told about the offset; HomePageAdapter does not get offset
        // updates.
        if (vRecyclerView.adapter is HomeEmptyAdapter) {
            emptyAdapter.offset(mbl, offset)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            513 -> {
                // For request code 513, a RESULT_OK that carries ORAL_PRACTICE_TID is passed on
                // with the language type of the current language. A missing extra is ignored.
                if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("ORAL_PRACTICE_TID")) {
                    val flag = data.getIntExtra("ORAL_PRACTICE_TID", 0)
                    val languageType = LanguageUtil.getLangType(vLanguageBar.currentLanguage.shortName)
                    OralPracticeHelper.handleResult(Activity.RESULT_OK, languageType, flag)
                }
            }
            else -> {
                // Any other request code, including the review screen's, redraws the whole home
                // list when it is showing.
                if (vRecyclerView.adapter is HomePageAdapter) {
                    pageAdapter.notifyDataSetChanged()
                }
            }
        }

    }

    override fun onClick(v: View) {
        // Returns early when DensityUtils.isFastClick(300) reports true, which drops rapid repeat
        // taps.
        if (DensityUtils.isFastClick(300)) {
            return
        }

        when (v.id) {
            R.id.main_language_text -> {
                val type = if (vMainBarLayout.isExpanded) BuriedPointType.TODAY_LANGX else BuriedPointType.HEAD_LANGX
                BuriedPointManager.track(activity, type, null)
                vLanguageBar.toggle()
            }
            R.id.main_go_search -> {
                // With the header expanded, it is first collapsed with animation, and startSearch
                // is queued with post so it runs after this click handler returns.
                if (vMainBarLayout.isExpanded) {
                    vMainBarLayout.setExpanded(false, true)
                    vMainBarLayout.post {
                        startSearch()
                    }
                } else {
                    startSearch()
                }
            }
            R.id.main_fragment_ocr -> {
                BuriedPointManager.track(activity, BuriedPointType.TODAY_CAMERA, null)
                OcrCameraActivity.launch(activity)
            }
            R.id.main_header_board -> {
                val am = AccountManager.getInstance()
                // A logged-out user may first see a login prompt. Its left button still starts the
                // review, so logging in is not required.
                if (!am.isLogin() && LoginHelper.shouldShowPrompt()) {
                    LoginHelper.showDialog(activity, "main")
                            .setListener(object : LoginHelper.Listener {
                                override fun onLeftButtonClick() {
                                    startReview()
                                }
                            })
                            .show()
                    return
                }
                startReview()
            }
        }
    }

    private fun startReview() {
        WordReviewActivity.launch(activity, 0x101) // 257
        BuriedPointManager.track(activity, BuriedPointType.TODAY_REVIEW, null)
    }

    private fun startSearch() {
        // The static flag is set before the search screen launches. A zero enter and exit
        // transition removes the default activity animation.
        WordDetailActivity.sFromMainSearch = true
        WordSearchActivity.launch(activity)
        activity.overridePendingTransition(0, 0)
        val args = hashMapOf("lang" to vLanguageText.text.toString())
        BuriedPointManager.track(activity, BuriedPointType.TODAY_SEARCH, args)
    }
}
