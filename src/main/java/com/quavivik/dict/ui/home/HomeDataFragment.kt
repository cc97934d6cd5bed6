/*
 * Runs one home-page tab for one study language. It builds a header (background image, two ad
 * slots, a bulb and a review board) and a RecyclerView that shows the empty/error adapter until
 * the first successful data load. The parent pushes counts, the next review word, celebration info
 * and page data through public methods that may arrive before the view exists, so each value is
 * cached in a field and applied when onCreateView runs. The header is inflated without a parent
 * and handed to the callback through onItemAction, not added here. The callback and main bar are
 * read inside onCreateView, so they must be set before it runs.
 */
package com.quavivik.dict.ui.home

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.quavivik.account.AccountManager
import com.quavivik.dict.R
import com.quavivik.dict.configuration.LanguageServiceIds
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.review.LocalReviewWord
import com.quavivik.dict.source.model.CelebrationInfo
import com.quavivik.dict.source.repository.HomePageData
import com.quavivik.dict.ui.activity.WordReviewActivity
import com.quavivik.dict.ui.adapter.HomeEmptyAdapter
import com.quavivik.dict.ui.dialog.ReviewPopupDialog
import com.quavivik.dict.ui.widget.ErrorLayout
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.NetworkUtils
import com.quavivik.dict.utils.dpToPxFloat
import com.quavivik.dict.utils.ellipsizeText
import com.quavivik.dict.utils.findById
import com.quavivik.dict.utils.setTextOrHide
import com.quavivik.dict.utils.simpleNameOf
import com.quavivik.dict.widget.main.MainBarLayout
import com.quavivik.dsp.templates.TemplateView
import com.quavivik.dsp.views.bulb.DSPSmallBulbOptions
import com.quavivik.dsp.views.bulb.DSPSmallBulbView
import com.quavivik.dsp.views.image.DSPImageOptions
import com.quavivik.dsp.views.image.DSPImageTypeView
import com.quavivik.framework.env.HJEnvironment
import com.quavivik.silence.SilenceModeManager

import java.lang.ref.WeakReference

/**
 * 首页数据页
 */
class HomeDataFragment : Fragment(), View.OnClickListener, HomeFragment.ReviewWordListener {
    /**
     * Falls back to 0 when no arguments were set.
     */
    val argIndex by lazy { arguments?.getInt(ARG_INDEX) ?: 0 }
    /**
     * The language is stored as an ordinal, so reordering LANG_ENUM changes which language a
     * recreated fragment reads back; missing arguments give the first constant.
     */
    val language by lazy { LANG_ENUM.values()[arguments?.getInt(ARG_LANGUAGE) ?: 0] }
    /**
     * When true, the header gets silence mode in applySilenceMode and the page adapter gets
     * silenceMode in updateData.
     */
    private val isFirstShow by lazy { arguments?.getBoolean(ARG_FIRSTSHOW) ?: false }
    /**
     * Created once and reused across updateData calls, but only attached to the recycler after the
     * first successful load.
     */
    private val pageAdapter by lazy { HomePageAdapter() }

    /**
     * While null, the header handoff, scroll-state forwarding and language notifications are all
     * skipped.
     */
    private var callback: HomeViewCallback? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var headerView: View
    // header views
    private lateinit var headerBg: ImageView
    private lateinit var headerDsp: TemplateView
    private lateinit var dspBulb: DSPSmallBulbView
    private lateinit var boardLayout: FrameLayout
    private lateinit var boardBg: ImageView
    private lateinit var boardDsp: DSPImageTypeView
    private lateinit var reviewTip: LinearLayout
    private lateinit var reviewWordView: TextView
    private lateinit var reviewKanaView: TextView
    private lateinit var reviewExplanView: TextView
    private lateinit var startReviewView: TextView
    //页面上面本地用户词本的个数
    private var boardCount: Long = 0
    //每天定时仍入口复习队列的个数
    private var reviewCount: Long = 0
    /**
     * Holds the latest word from onReviewWordChanged so that showReviewTip can render it later,
     * from initHeader or updateBoardVisibility, once the view exists.
     */
    private var pendingReviewWord: LocalReviewWord? = null
    /**
     * Assigned from outside; if it is still null at creation, the recycler has no adapter until
     * data succeeds, and error states set on it are dropped.
     */
    var emptyAdapter: HomeEmptyAdapter? = null
    /**
     * Cached so updateData can apply it again after the page adapter is attached.
     */
    private var celebrationInfo: CelebrationInfo? = null
    /**
     * Passed to the layout manager in initRecycler, so it must be set before onCreateView.
     */
    private var mainBar: MainBarLayout? = null

    companion object {
        private const val ARG_INDEX = "arg_index"
        private const val ARG_LANGUAGE = "arg_language"
        private const val ARG_FIRSTSHOW = "arg_firstshow"

        /**
         * Packs the index, the language ordinal and the first-show flag into the arguments that
         * the lazy fields above read back.
         */
        fun newInstance(index: Int, lang: LANG_ENUM,isFirstShow:Boolean): HomeDataFragment {
            val fragment = HomeDataFragment()
            val bundle = Bundle()
            bundle.putInt(ARG_INDEX, index)
            bundle.putInt(ARG_LANGUAGE, lang.ordinal)
            bundle.putBoolean(ARG_FIRSTSHOW, isFirstShow)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Counts are stored before the isAdded check, so values that arrive early are applied by
     * initHeader's call to updateBoardVisibility.
     */
    override fun updateCounts(localCount: Long, reviewCount: Long) {
        boardCount = localCount
        this.reviewCount = reviewCount
        if (!isAdded) return
        updateBoardVisibility()
    }

    /**
     * Chooses one of three board states. With boardCount 0 the board is hidden. With boardCount 5
     * and reviewCount 0 it shows the no-words text on two lines, keeps the start label's space and
     * ignores clicks. With both above 0 the board is clickable.
     */
    private fun updateBoardVisibility() {
        when {
            boardCount == 0L -> boardLayout.visibility = GONE
            else -> {
                // The event is reported only on the change from hidden to visible, so repeated
                // count updates do not report it again.
                if (boardLayout.visibility != VISIBLE) {
                    boardLayout.visibility = VISIBLE
                    boardBg.visibility = VISIBLE
                    BuriedPointReporter.reportEvent(activity, BuriedPointType.TODAY_WORDSLIST, null)
                }
                // Runs on every update with a nonzero boardCount, so each count change reloads the
                // board ad.
                loadBoardDsp()

                if (reviewCount == 0L) {
                    // HACK - kana 在可见的情况下显示 2 行刚好, num word explain
                    // 如果 kana 不可见，explain 需要显示 2 行
                    reviewExplanView.setText(R.string.main_no_words_to_review)
                    reviewExplanView.maxLines = 2
                    reviewWordView.visibility = GONE
                    reviewKanaView.visibility = GONE
                    // INVISIBLE rather than GONE keeps the start label's space in the layout.
                    startReviewView.visibility = INVISIBLE
                    boardLayout.isEnabled = false
                } else {
                    startReviewView.visibility = VISIBLE
                    boardLayout.isEnabled = true
                    // The placeholder text serves as the marker that no word has been shown yet,
                    // so the pending word is rendered now that reviewing is possible.
                    if (reviewExplanView.text == getString(R.string.main_no_words_to_review)) {
                        showReviewTip()
                    }
                }
            }
        }
    }

    private fun loadBoardDsp() {
        // The ad slot id depends only on whether the environment code is alpha.
        val id = if (HJEnvironment.ENV_ALPHA == HJEnvironment.getEnvCode(context)) "1360" else "600"
        val options = DSPImageOptions.OptionsBuilder()
            .setTracking(true)
            .setClickListener { onBoardClicked() }
            .build()
            .apply {
                isAnimated = false
            }
        boardDsp.setOptions(options)
        boardDsp.loadAdWithListener(id, object : DSPImageTypeView.LoadListener {
            override fun onLoaded() {
                // The static board image is hidden only when the ad loads; after a failure it
                // stays visible.
                boardBg.visibility = GONE
            }

            override fun onFailed(view: View, msg: String) {
                LogUtils2.logError(
                    simpleNameOf(this),
                    "onFail: Board DSP $msg"
                )
            }
        })
    }

    /**
     * Shows the login prompt only to logged-out users for whom needAlertLogin is true; its left
     * button still starts the review.
     */
    private fun onBoardClicked() {
        if (!AccountManager.getInstance().isLogin && ReviewPopupDialog.needAlertLogin()) {
            ReviewPopupDialog.create(activity, "main")
                .setLeftButtonListener { startReview() }
                .show()
        } else {
            startReview()
        }
    }

    private fun initHeader(inflater: LayoutInflater) {
        // Inflated with no parent, so it is not attached here; the callback receives it later.
        headerView = inflater.inflate(R.layout.layout_main_header_view, null, false)
        // Runs before the view lookups, and only when isFirstShow is true.
        applySilenceMode(headerView)
        headerBg = headerView.findById(R.id.main_header_bg)
        headerDsp = headerView.findById(R.id.main_header_dsp_bg)
        dspBulb = headerView.findById(R.id.main_header_dsp_bulb)
        boardLayout = headerView.findById(R.id.main_header_board)
        boardBg = headerView.findById(R.id.main_header_board_bg)
        boardDsp = headerView.findById(R.id.main_header_board_dsp)
        reviewTip = headerView.findById(R.id.main_header_review_tip)
        reviewWordView = headerView.findById(R.id.main_header_review_word)
        reviewKanaView = headerView.findById(R.id.main_header_review_kana)
        reviewExplanView = headerView.findById(R.id.main_header_review_explan)
        startReviewView = headerView.findById(R.id.main_header_start_review)

        // The header and board fallback images are chosen from the language's short name.
        val img = HomeImage.fromLanguageCode(language.shortName)
        headerBg.setImageResource(img.picRes)
        boardBg.setImageResource(img.boardRes)
        boardLayout.setOnClickListener(this)

        loadHeaderBulb()
        loadHeaderDsp()
        // Applies any counts and review word cached before the view existed; the view fields above
        // must be assigned first.
        updateBoardVisibility()
        showReviewTip()
        // Hands the header over only after it is fully set up and populated.
        if (callback != null)
            callback!!.onItemAction(argIndex, headerView)
    }

    private fun initRecycler(view: View) {
        recyclerView = view.findById(R.id.main_study_recycler)
        // Uses the custom manager so an upward scroll that reaches the top can scroll the main
        // bar.
        recyclerView.layoutManager = MainBarLinearLayoutManager(context,mainBar)
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Clears any earlier error so the empty adapter starts without an error state.
        emptyAdapter?.errorInfo = null
        recyclerView.adapter = emptyAdapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Forwards every scroll-state change to the callback's onTabReselected.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (callback != null) {
                    callback!!.onTabReselected(newState)
                }
            }
        })
        if (callback != null)
            callback!!.onSourceLanguageChanged(language)
    }

    //HEADER Bulb load
    private fun loadHeaderBulb() {
        // Alpha uses a fixed id; otherwise the id comes from the language's service code.
        val id =
            if (HJEnvironment.ENV_ALPHA == HJEnvironment.getEnvCode(context)) "241" else LanguageServiceIds.getLanguageCode(language)
        val options: DSPSmallBulbOptions = DSPSmallBulbOptions.Builder()
            .withClickListener { hideDspBulb() }
            .withRedPointEnabled(true)
            .withBounceAnimation(true)
            .build()
        dspBulb.setDSPSmallBulbOptions(options)
        dspBulb.bind(id)
    }

    private fun hideDspBulb() {
        dspBulb.setRedPointVisible(false)
    }

    override fun onClick(v: View?) {
        // Only the board id is handled; other views are ignored.
        when (v?.id) {
            R.id.main_header_board -> onBoardClicked()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_home_data, container, false)
        // The header is built before the recycler, so initHeader must not touch recyclerView.
        initHeader(inflater)
        initRecycler(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Notifies the callback with this tab's index whenever the view is destroyed.
        callback?.onTabSelected(argIndex)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Together with setUserVisibleHint this covers both show/hide transactions and pager
        // visibility; both can report the same language.
        if (!hidden) {
            Log.i("HomePage", "HomeDataFragment onHiddenChanged $language")
            callback?.onTargetLanguageChanged(language)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            Log.i("HomePage", "HomeDataFragment setUserVisibleHint $language")
            callback?.onTargetLanguageChanged(language)
        }
    }

    override fun onReviewWordChanged(reviewWord: LocalReviewWord) {
        // The word is stored before the isAdded check, so a word sent early is shown from
        // initHeader.
        pendingReviewWord = reviewWord
        //如果没有加载完成。先缓存后加载
        if (!isAdded) return
        showReviewTip()
    }

    private fun showReviewTip() {
        // Does nothing unless reviewCount is above 0 and a word is pending. When a real word is
        // showing it fades out over 400 ms; the content is then swapped at 400 ms and fades in.
        // After the placeholder, only the swap and fade-in happen.
        if (reviewCount > 0) {
            val reviewWord = pendingReviewWord
            if (reviewWord != null) {
                // fade out the current word before the new one fades in
                if (reviewExplanView.text != getString(R.string.main_no_words_to_review)) {
                    reviewTip.animate().setDuration(400).alpha(0f)
                }
                // The delayed runnable can fire after detachment, which is why refreshReviewInfo
                // checks isAdded again.
                reviewTip.postDelayed({
                    refreshReviewInfo(reviewWord)
                    reviewTip.animate().setDuration(400).alpha(1f)
                }, 400)
            }
        }
    }

    /**
     * Renders a word into the tip. The word is ellipsized to 97 dp in pixels; for Japanese, the
     * kana and part of speech go into the kana line, and that line decides how many lines the
     * explanation gets.
     */
    private fun refreshReviewInfo(reviewWord: LocalReviewWord) {
        if (!isAdded) return
        activity?.let { activity ->
            val wordText = reviewWordView.ellipsizeText(
                activity.dpToPxFloat(97f),
                reviewWord.word
            )
            reviewWordView.setTextOrHide(wordText)
        }
        var explainText = reviewWord.explain
        var kanaText = ""
        // 假名和词性显示，仅针对日语
        if ("jp".equals(reviewWord.fromLan, ignoreCase = true)) {
            var posStr = ""
            try {
                val content = reviewWord.content
                val wordEntries = content?.wordEntries?.firstOrNull()
                val dictEntry = wordEntries?.dictEntrys?.firstOrNull()
                val posList = dictEntry?.partOfSpeeches
                // FIXME 也没有处理释义列表，目前仅仅取第一条释义
                val typeString = posList?.firstOrNull()?.typeString ?: ""
                val definition = posList?.firstOrNull()?.definitions?.firstOrNull()?.value ?: ""
                // The definition replaces the stored explanation only when it is non-blank.
                if (definition.isNotBlank()) explainText = definition
                posStr = typeString
            } catch (e: Exception) {
                //存在解析出错的情况
                LogUtils2.logErrorWithStack(
                    simpleNameOf(this),
                    "refreshReviewInfo: " + reviewWord.word,
                    e
                )
                // posStr is assigned last in the try block, so after an exception it stays empty
                // and only the original explanation is used.
                explainText = reviewWord.explain
            }

            // With no wordExt, or one equal to the word, only the part of speech is shown.
            // Otherwise the text is "[wordExt]" followed by the part of speech in fullwidth
            // brackets, or just "[wordExt]" when there is no part of speech.
            if (TextUtils.isEmpty(reviewWord.wordExt) || reviewWord.word == reviewWord.wordExt) {
                // wordExt 没有或者和词相同，只显示词性
                kanaText = posStr
            } else if (posStr.isNotEmpty()) {
                // [kana]【pos】
                kanaText = StringBuilder()
                    .append('[')
                    .append(reviewWord.wordExt)
                    .append("]\u3010")
                    .append(posStr)
                    .append('\u3011')
                    .toString()
            } else {
                kanaText = StringBuilder()
                    .append('[')
                    .append(reviewWord.wordExt)
                    .append(']')
                    .toString()
            }
        }

        // HACK - kana 不可见时 2 行的展示刚好，num word explain
        // 如果 kana 可见，explain 只显示 1 行
        if (kanaText.isNotEmpty()) {
            // With the kana line visible, the explanation is limited to one line.
            reviewKanaView.text = kanaText
            reviewKanaView.visibility = VISIBLE
            reviewExplanView.maxLines = 1
        } else {
            reviewKanaView.visibility = GONE
            reviewExplanView.maxLines = 2
        }

        // The explanation text is set after its maxLines, so both branches above apply to it.
        reviewExplanView.text = explainText
    }

    /**
     * Must be called before onCreateView, because initHeader and initRecycler read the callback
     * there.
     */
    fun setCallbackListener(callback: HomeViewCallback) {
        this.callback = callback
    }

    fun setMainBarLayout(view: MainBarLayout) {
        mainBar = view
    }

    private fun applySilenceMode(view: View) {
        // Silence mode is applied only on the first-shown page.
        if (isFirstShow) SilenceModeManager.INSTANCE.checkAndSwitchViewToSilenceMode(view)
    }

    private fun startReview() {
        WordReviewActivity.startReview(activity, 257)
        BuriedPointReporter.reportEvent(activity, BuriedPointType.TODAY_REVIEW, null)
    }

    // Header Dsp load
    private fun loadHeaderDsp() {
        val id = if (HJEnvironment.ENV_ALPHA == HJEnvironment.getEnvCode(context)) "1383" else "619"
        headerDsp.loadDspWithCallback(id, object : TemplateView.RenderCallback {
            override fun onRenderSuccess() {
                headerBg.visibility = GONE
            }

            override fun onRenderFailed() {
                LogUtils2.logError(
                    simpleNameOf(this),
                    "onFail: Header DSP"
                )
            }
        })
        // Installs an empty refresh listener and a show listener that returns true.
        headerDsp.setRefreshListener { }
        headerDsp.setOnTemplateShowListener { true }
    }

    fun notifyPageChanged() {
        if (!isAdded) return
        // The page adapter is notified only while attached; while the empty adapter is showing,
        // the call does nothing.
        if (recyclerView.adapter is HomePageAdapter) {
            pageAdapter.notifyDataSetChanged()
        }
    }

    fun setCelebrationInfo(info: CelebrationInfo) {
        // Cached first, then applied right away when added; updateData applies it again.
        celebrationInfo = info
        if (!isAdded) return
        pageAdapter.updateCelebration(info)
    }

    fun updateData(data: HomePageData) {
        // On success it attaches the page adapter once, re-applies the celebration and silence
        // flag, then pushes the items. On a failed initial load it picks the error from
        // connectivity: MAIN_NO_NETWORK when offline, MAIN_TIMEOUT otherwise. It then shows the
        // empty adapter.
        if (!isAdded) return
        if (!data.hasFailedInitialLoad()) {
            Log.i("HomePage", "HomeDataFragment updateData $language success")
            if (recyclerView.adapter !is HomePageAdapter) {
                recyclerView.adapter = pageAdapter
            }
            celebrationInfo?.let { pageAdapter.updateCelebration(it) }
            Log.e("dev", "isFirstShow:${isFirstShow}")
            pageAdapter.silenceMode = isFirstShow
            pageAdapter.updateData(language, data.items)
        } else {
            Log.i("HomePage", "HomeDataFragment updateData $language failed!")
            if (!NetworkUtils.isNetworkAvailable(context)) {
                emptyAdapter?.errorInfo = ErrorLayout.ErrorInfo.MAIN_NO_NETWORK
            } else {
                emptyAdapter?.errorInfo = ErrorLayout.ErrorInfo.MAIN_TIMEOUT
            }
            if (recyclerView.adapter !is HomeEmptyAdapter) {
                recyclerView.adapter = emptyAdapter
            }
        }
    }

    fun scrollRecycler(distance: Int) {
        // The scroll goes through MainBarLinearLayoutManager.scrollVerticallyBy, so negative
        // distances past the top can reach the main bar.
        recyclerView.scrollBy(0, distance)
    }

    fun resetHeaderItem(){
        if (!isAdded) return
        (recyclerView.findViewHolderForAdapterPosition(0) as? HomePageAdapter.HomeItemHolder)?.bindSignIn(0)
    }

    /**
     * 让recycler的首行显示出mainbar
     */
    private class MainBarLinearLayoutManager(context: Context?,mainBar:MainBarLayout?) : LinearLayoutManager(context) {
        /**
         * Held weakly so the layout manager does not keep the main bar alive.
         */
        private val mainBarRef = WeakReference(mainBar)
        override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
            var result=super.scrollVerticallyBy(dy, recycler, state)
            // Runs only for an upward scroll the list could not fully consume. For example, with
            // dy -100 and the list consuming -30, the remaining -70 goes to the main bar's
            // behavior, limited to between -scrollRange and 0. If the behavior takes all of it,
            // -100 is reported as consumed.
            if (dy<0&&result!=dy){
                val mainBar=mainBarRef.get()
                if (mainBar!=null){
                    val behavior =mainBar.behavior
                    // Requires the main bar's parent to be a CoordinatorLayout.
                    val parent=mainBar.parent as CoordinatorLayout
                    result += behavior.scroll(parent,mainBar,dy-result,-mainBar.scrollRange,0)

                }
            }
            return result
        }
    }
}
