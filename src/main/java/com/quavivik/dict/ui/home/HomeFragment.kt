package com.quavivik.dict.ui.home

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager
import com.quavivik.common.concurrent.BackgroundTask
import com.quavivik.common.concurrent.PoolTaskRunner
import com.quavivik.dict.R
import com.quavivik.dict.configuration.ApplicationConfiguration
import com.quavivik.dict.framework.BasePageFragment
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.bi.JumpUrls
import com.quavivik.dict.framework.db.userdb.ReviewWordHelper
import com.quavivik.dict.framework.language.Language
import com.quavivik.dict.framework.manager.LanguageManager
import com.quavivik.dict.framework.review.LocalReviewWord
import com.quavivik.dict.helper.LanguageListenerRegistry
import com.quavivik.dict.helper.WeChatNotificationHelper
import com.quavivik.dict.source.repository.HomeDataRepository
import com.quavivik.dict.ui.activity.MainActivity
import com.quavivik.dict.ui.activity.OcrCameraActivity
import com.quavivik.dict.ui.activity.WordSearchActivity
import com.quavivik.dict.ui.adapter.HomeEmptyAdapter
import com.quavivik.dict.ui.widget.ErrorLayout
import com.quavivik.dict.ui.worddetail.WordDetailRenameActivity
import com.quavivik.dict.utils.DictAppUtils
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.LanguageCodes
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.NumberUtils
import com.quavivik.dict.utils.ViewAnimators
import com.quavivik.dict.utils.dpToPxFloat
import com.quavivik.dict.utils.getDrawableCompat
import com.quavivik.dict.utils.setRightDrawable
import com.quavivik.dict.utils.simpleNameOf
import com.quavivik.dict.widget.main.LanguageBar
import com.quavivik.dict.widget.main.MainBarLayout
import com.quavivik.dict.widget.main.MainCoordinatorLayout
import com.quavivik.dict.widget.main.TwoFloorLayout
import com.quavivik.dict.widget.main.TwoFloorLayout.TwoFloorListener
import com.quavivik.dict.widget.main.TwoFloorLayout.TwoFloorState
import com.quavivik.dsp.views.image.DSPImageOptions
import com.quavivik.dsp.views.image.DSPImageTypeView
import com.quavivik.silence.SilenceModeManager
import kotlinx.android.synthetic.main.fragment_home.*
import ui.view.Activatable
import java.lang.ref.WeakReference
import java.util.Date
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * Home page: one HomeDataFragment per shown language in a ViewPager, a language bar, a pull-down
 * second floor holding an ad, and a review word that rotates every few seconds while words are
 * due.
 */
class HomeFragment : BasePageFragment(), Activatable, View.OnClickListener, LanguageBar.OnLanguageSelectListener, MainBarLayout.OnHeaderFlingListener, MainBarLayout.OnOffsetChangedListener, HomeViewCallback {

    private var localReviewCount: Long = 0
    private var needReviewCount: Long = 0
    private var currentReviewWord: LocalReviewWord? = null

    private var selectedPageIndex: Int = 0

    var floorStateListener: FloorStateListener? = null

    var languageCode: String = ""

    private val handler = HomeHandler(this)

    private val reviewListeners = ArrayList<WeakReference<ReviewWordListener>>()

    private val reviewWordList = ArrayList<LocalReviewWord>()

    private var toastShowSet: AnimatorSet? = null
    private var toastHideSet: AnimatorSet? = null

    val viewPagerAdapter by lazy { HomePagerAdapter(childFragmentManager) }
    private val emptyAdapter by lazy { HomeEmptyAdapter() }
    private val presenter by lazy { HomePresenter(this) }
    private val reloadListener = ErrorLayout.ReloadListener { reloadPages() }
    val currentFragment: HomeDataFragment get() = viewPagerAdapter.getItem(viewPager.currentItem)

    private fun sysLanguages(): List<Language> = LanguageManager.getInstance().languages

    private fun reloadPages() {
        emptyAdapter.errorInfo = null
        for (i in 0 until viewPagerAdapter.count) {
            val fragment = viewPagerAdapter.getItem(i)
            if (fragment.isAdded) {
                HomeDataRepository.refreshPageData(fragment.language)
            }
        }
    }

    /**
     * Page index follows the language bar's show order, so page i holds shown language i;
     * refreshLanguagePages and onPageChanged rely on that. Only the page matching languageCode
     * gets true as the last argument.
     */
    private fun addLanguageFragments() {
        var index = 0
        for (language in languageBar.getShowLanguages()) {
            android.util.Log.e("cmy", languageCode + " -> " + language.shortName)
            viewPagerAdapter.addFragment(
                HomeDataFragment.newInstance(index++, LANG_ENUM.get(language.shortName), languageCode == language.shortName)
                    .apply {
                        setCallbackListener(this@HomeFragment)
                        setMainBarLayout(this@HomeFragment.mainBarLayout)
                        // Pages are held weakly so the review list does not keep removed pages
                        // alive; cleared references are skipped where the list is read.
                        reviewListeners.add(WeakReference(this))
                        this.emptyAdapter = this@HomeFragment.emptyAdapter
                    })
        }
    }

    private fun initSecondFloor() {
        secondFloorDSP.visibility = View.INVISIBLE
        val options = DSPImageOptions.OptionsBuilder()
            .setTracking(true)
            .setClickListener {
                // After an ad click the layout snaps back 500 ms later; isAdded guards against the
                // fragment being detached during the delay.
                twoFloorLayout.postDelayed({
                    if (isAdded) {
                        twoFloorLayout.snapToFirstFloor()
                    }
                }, 500)
            }.build()
        secondFloorDSP.setOptions(options)
        // The second floor can be fully shown only once the ad has loaded. Safe calls because the
        // result can arrive after the view is gone.
        secondFloorDSP.loadAdWithListener("722", object : DSPImageTypeView.LoadListener {
            override fun onLoaded() {
                twoFloorLayout?.canShowAllSecondFloor = true
            }

            override fun onFailed(view: View?, error: String?) {
                twoFloorLayout?.canShowAllSecondFloor = false
            }
        })
        twoFloorLayout.twoFloorListener = object : TwoFloorListener {
            override fun onStateChanged(state: TwoFloorState) {
                when (state) {
                    TwoFloorState.STATE_FIRST_FLOOR, TwoFloorState.STATE_RELEASE_TO_FIRST -> floorStateListener?.onFirstFloorShown()
                    // Reaching the second floor clicks the ad 200 ms later, which in turn
                    // schedules the snap back to the first floor.
                    TwoFloorState.STATE_SECOND_FLOOR -> secondFloorDSP.postDelayed({
                        performSecondFloorClick(this@HomeFragment)
                    }, 200)
                    TwoFloorState.STATE_RELEASE_TO_SECOND -> floorStateListener?.onSecondFloorReleased()
                    else -> {}
                }
            }

            private fun performSecondFloorClick(fragment: HomeFragment) {
                if (fragment.isAdded) {
                    fragment.secondFloorDSP.performClick()
                }
            }
        }
    }

    fun isRestoredToFirstFloor(): Boolean = twoFloorLayout.restoreToFirstFloor()

    /**
     * Nothing is loaded while no word is due.
     */
    private fun loadReviewWord() {
        if (needReviewCount == 0L) {
            return
        }

        PoolTaskRunner.execute(object : BackgroundTask<Any, Any>(null) {

            override fun onDoInBackground(o: Any?): Any? {
                // Move on to the next cached word; once the cache runs out, load the next batch due for review
                val lastReviewedWord = currentReviewWord
                val time: Date? = lastReviewedWord?.nextReviewTime
                // indexOf returns -1 when the current word is no longer in the list (for example
                // after clearReviewWordList), so last + 1 becomes 0 and the size check below
                // reloads an empty list. Example: with 3 cached words and the current one at index
                // 2, 3 <= 3 loads a new batch due after that word's nextReviewTime; at index 0 it
                // moves to index 1.
                val last = if (lastReviewedWord == null) 0 else reviewWordList.indexOf(lastReviewedWord)
                var index = 0
                if (reviewWordList.size <= last + 1) {
                    // A null result leaves the old list in place, so index 0 shows its first word
                    // again.
                    ReviewWordHelper().getNextNeedReviewWord(time)?.let { list ->
                        reviewWordList.clear()
                        reviewWordList.addAll(list)
                    }
                } else {
                    index = last + 1
                }
                // getOrNull leaves currentReviewWord null on an empty batch, so no listener is
                // refreshed.
                currentReviewWord = reviewWordList.getOrNull(index)
                return null
            }

            override fun onPostExecuteForeground(o: Any?) {
                currentReviewWord?.let { word ->
                    // LocalReviewWord 可能存在无解释情况，将其解释补充完整
                    ReviewWordHelper.fillLocalReviewWordExplan(word)
                    // Safe call because the view may be destroyed before the task finishes.
                    viewPager?.post {
                        for (listener in reviewListeners) {
                            listener.get()?.onReviewWordChanged(word)
                        }
                    }
                }
                // While words are due the rotation reschedules itself every
                // REVIEW_REFRESH_DELAY_MS; removing first keeps at most one pending message.
                if (needReviewCount >= 1) {
                    handler.removeMessages(MSG_LOAD_REVIEW)
                    handler.sendEmptyMessageDelayed(MSG_LOAD_REVIEW, REVIEW_REFRESH_DELAY_MS)
                }
            }
        })
    }

    private fun updateLanguageText(language: Language, statisticsEnable: Boolean) {
        val text = language.localeShortName
        languageText.text = text
        // `or` does not short-circuit. A call with either flag set clears the tab-switch lock, but
        // only statisticsEnable sends a report.
        if (statisticsEnable or MainActivity.sTabSwitchLocked) {
            MainActivity.sTabSwitchLocked = false
            if (statisticsEnable) {
                val params = HashMap<String, String>()
                params["lang"] = text + getString(R.string.langues)
                val type = if (mainBarLayout.isExpanded) BuriedPointType.TODAY_LANGX_TOLANG else BuriedPointType.HEAD_LANGX_TOLANG
                BuriedPointReporter.reportEvent(context, type, params)
            }
        }
    }

    private fun openSearch() {
        // Returns early when detached, since the search screen is started from the activity.
        activity ?: return
        WordDetailRenameActivity.sIsStartFromHome = true
        WordSearchActivity.start(activity)
        // Zero animations suppress the transition into the search screen.
        activity?.overridePendingTransition(0, 0)
        val params = HashMap<String, String>()
        params["lang"] = languageText.text.toString()
        BuriedPointReporter.reportEvent(activity, BuriedPointType.TODAY_SEARCH, params)
    }

    private fun slideLanguageBar(languageBar: View, show: Boolean, animated: Boolean) {
        val fromY = this@HomeFragment.languageBar.height.toFloat()
        val animator: ValueAnimator?
        if (animated) {
            animator = if (show) {
                ViewAnimators.animateTranslationY(languageBar, 200, DecelerateInterpolator(), fromY, 0f)
            } else {
                ViewAnimators.animateTranslationY(languageBar, 200, DecelerateInterpolator(), 0f, fromY)
            }
            animator.addListener(ResetTranslationListener(languageBar))
            animator.start()
        } else {
            languageBar.translationY = (if (show) 0 else fromY as Number).toFloat()
        }
    }

    private fun loadReviewCounts() {
        // Counts are read off the main thread and delivered to the pages on the main thread.
        PoolTaskRunner.execute(object : BackgroundTask<Void?, Unit>(null) {
            override fun onDoInBackground(o: Void?) {
                ReviewWordHelper().apply {
                    localReviewCount = localReviewWordCount
                    needReviewCount = needReviewWordCount
                }
            }

            override fun onPostExecuteForeground(p0: Unit) {
                for (listener in reviewListeners) {
                    listener.get()?.updateCounts(localReviewCount, needReviewCount)
                }
                // Starts the review rotation; loadReviewWord keeps rescheduling it from here.
                if (needReviewCount > 0) {
                    handler.sendEmptyMessage(MSG_LOAD_REVIEW)
                }
            }
        })
    }

    /**
     * Pages are rebuilt before the bar buttons so both reflect the same language list.
     */
    private fun refreshLanguageBar() {
        refreshLanguagePages()
        if (languageBar.isExpanded()) {
            languageBar.toggleExpandedWithAnimation(false)
        }
        languageBar.refreshLanguageButtons()
        // With one enabled language there is nothing to switch to, so the arrow is removed and the
        // text disabled.
        if (LanguageManager.getInstance().countEnabled() == 1) {
            languageText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            languageText.isEnabled = false
        } else {
            languageText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_language_down, 0)
            languageText.isEnabled = true
        }
    }

    private fun initEvent() {
        HomeDataRepository.listener = presenter
        languageText.setOnClickListener(this)
        goSearch.setOnClickListener(this)
        cameraImage.setOnClickListener(this)
        languageBar.onLanguageSelectListener = this
        SilenceModeManager.INSTANCE.checkAndSwitchViewToSilenceMode(mainBarLayout)
        mainBarLayout.onHeaderFlingListener = this
        mainBarLayout.addOffsetListener(this)
        coordinatorLayout.onInterceptTouchListener = object : MainCoordinatorLayout.OnInterceptTouchListener {
            override fun onInterceptTouch(ev: MotionEvent): Boolean = handleLanguageBarTouch(ev, this@HomeFragment)
            override fun onTouchEvent(ev: MotionEvent): Boolean = handleLanguageBarTouch(ev, this@HomeFragment)
            // While the language bar animates, every touch is consumed. On ACTION_DOWN outside
            // both the language text and the bar, an expanded bar collapses; returning false lets
            // the tap still reach its target.
            private fun handleLanguageBarTouch(ev: MotionEvent, fragment: HomeFragment): Boolean {
                if (languageBar.isAnimating()) {
                    return true
                }
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val x = ev.x.toInt()
                    val y = ev.y.toInt()
                    if (languageBar.isExpanded()) {
                        // Taps on languageText are left to its own click listener.
                        if (!isPointInside(fragment.languageText, x, y)) {
                            if (!isPointInside(fragment.languageBar, x, y)) {
                                fragment.viewPager.translationY = 0f
                                languageBar.toggleExpandedWithAnimation(false)
                            }
                        }
                    }
                }
                return false
            }

            private fun isPointInside(view: View, x: Int, y: Int): Boolean {
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                val l = location[0]
                val t = location[1]
                val w = view.measuredWidth
                val h = view.measuredHeight
                return l <= x && x <= l + w && t <= y && y <= t + h
            }
        }
    }

    private fun initView() {
        languageBar.buildLanguageButtons()
        val lang = presenter.selectedLanguage
        lang?.let {
            languageBar.selectLanguage(it)
        }
        languageText.text = languageBar.currentLanguage.localeShortName
        addLanguageFragments()
        selectedPageIndex = languageBar.getShowLanguages().indexOf(languageBar.currentLanguage)
        viewPager.setCurrentItem(selectedPageIndex, false)
        viewPager.adapter = viewPagerAdapter
        headerContainer.setupWithViewPager(viewPager)
        headerContainer.setPagerChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // The int is forwarded to onPageChanged as the selected page position.
            override fun onPageSelected(state: Int) {
                onPageChanged(state)
            }
        })
        emptyAdapter.reloadHelper = reloadListener
        emptyAdapter.errorInfo = null
        initSecondFloor()
        initEvent()
    }

    private fun refreshLanguagePages() {
        // Pages are rebuilt when the count differs or any position holds a different language, so
        // a reordering also counts as a change.
        var languageChanged = languageBar.getShowLanguages().size != viewPagerAdapter.count
        if (!languageChanged) {
            languageBar.getShowLanguages().forEachIndexed { index, language ->
                if (LANG_ENUM.get(language.shortName) != viewPagerAdapter.getItem(index).language) {
                    languageChanged = true
                }
            }
        }
        if (languageChanged) {
            viewPagerAdapter.clearFragments()
            addLanguageFragments()
            viewPagerAdapter.notifyDataSetChanged()
            selectedPageIndex = languageBar.getShowLanguages().indexOf(languageBar.currentLanguage)
            viewPager.setCurrentItem(selectedPageIndex, false)
            presenter.dispatchCelebration()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils2.logError(simpleNameOf(this), "onCreate, " + arguments)
        // The configured value is a locale short name. It is converted to the matching system
        // language's short name, and falls back to "en" when empty.
        languageCode = appConfiguration().getConfiguration(ApplicationConfiguration.ConfigFieldIds.CURRENT_LANGUAGE_ID) as String

        for (language in sysLanguages()) {
            if (language.localeShortName == languageCode) {
                languageCode = language.shortName
                break
            }
        }
        if (TextUtils.isEmpty(languageCode)) {
            languageCode = "en"
        }
        arguments?.let { arguments ->
            presenter.pendingType = arguments.getInt(ARG_GOTO_ITEM, 0)
            // CHINESE and OTHER are never used as the preselected page; they become null, so
            // initView keeps the bar's current language.
            presenter.selectedLanguage = LANG_ENUM.get(arguments.getString(ARG_LANGUAGE, "")).let { language ->
                if (language == LANG_ENUM.CHINESE || language == LANG_ENUM.OTHER) {
                    null
                } else {
                    language
                }
            }
        }
    }

    private fun appConfiguration(): ApplicationConfiguration = ApplicationConfiguration.getInstance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    /**
     * Pages and listeners are set up before the presenter starts.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        presenter.start()
    }

    /**
     * The next loadReviewWord then finds an empty list and loads a fresh batch.
     */
    fun clearReviewWordList() {
        reviewWordList.clear()
    }

    fun onPageChanged(selectPos: Int) {
        if (languageBar.getShowLanguages()[selectPos].shortName == languageCode) {
            SilenceModeManager.INSTANCE.checkAndSwitchViewToSilenceMode(mainBarLayout)
        } else {
            SilenceModeManager.INSTANCE.switchViewToOriginMode(mainBarLayout)
        }
        if (selectPos > languageBar.getShowLanguages().size - 1) {
            return
        }
        updateLanguageText(languageBar.getShowLanguages()[selectPos], true)
        languageBar.selectLanguage(viewPagerAdapter.getItem(selectPos).language)
        // The swipe event is reported only when the position actually changes.
        if (selectedPageIndex != selectPos) {
            val params = HashMap<String, String>()
            params["lang"] = languageBar.getShowLanguages()[selectPos].localeShortName + getString(R.string.langues)
            BuriedPointReporter.reportEvent(context, BuriedPointType.MAIN_SWIPE, params)
            selectedPageIndex = selectPos
        }
        currentFragment.resetHeaderItem()
    }

    /** After a login or logout: the review words of the previous account go, and the pages refetch. */
    fun refreshData() {
        clearReviewWordList()
        reloadPages()
    }

    /** After a login or logout: review counts, sign-in badge and the articles' read state follow the account. */
    fun refreshUi() {
        loadReviewCounts()
        requestSignInIfAdded()
        currentFragment.notifyPageChanged()
    }

    fun requestSignInIfAdded() {
        if (!isAdded) {
            return
        }
        presenter.requestSignIn()
    }

    /**
     * Animators are built once and reused. Show fades in and moves down 12dp over 400 ms; hide has
     * a 1000 ms start delay, so both can start together and the toast stays fully visible for 600
     * ms before reversing.
     */
    fun showToast(msg: String) {
        val activity = activity ?: return
        if (toastShowSet == null || toastHideSet == null) {
            val toastView = toastView
            val showAlpha = ViewAnimators.animateAlpha(toastView, 400, 0f, 1f)
            val showTranslation = ViewAnimators.animateTranslationY(toastView, 400, 0f, activity.dpToPxFloat(12f))
            toastShowSet = AnimatorSet().apply {
                playTogether(showAlpha, showTranslation)
            }
            val hideAlpha = ViewAnimators.animateAlpha(toastView, 400, 1f, 0f)
            val hideTranslation = ViewAnimators.animateTranslationY(toastView, 400, activity.dpToPxFloat(12f), 0f)
            toastHideSet = AnimatorSet().apply {
                startDelay = 1000
                playTogether(hideAlpha, hideTranslation)
            }
        }
        toastView.text = msg
        toastShowSet?.start()
        toastHideSet?.start()
    }

    override fun getPath(): String = JumpUrls.TODAY_TAB

    override fun isActive(): Boolean = isAdded

    override fun onItemAction(position: Int, header: View) {
        headerContainer.addHeader(position, header)
    }

    override fun onSourceLanguageChanged(lang: LANG_ENUM) {
        HomeDataRepository.refreshPageData(lang)
    }

    override fun onTargetLanguageChanged(lang: LANG_ENUM) {
        HomeDataRepository.releasePageData(lang)
    }

    override fun onLanguageSelected(language: Language, userAction: Boolean) {
        viewPager.setCurrentItem(viewPagerAdapter.getPositionByLang(language.shortName), false)
        updateLanguageText(language, userAction)
    }

    override fun onExpandedChanged(bar: LanguageBar, expanded: Boolean, userAction: Boolean) {
        // INVISIBLE rather than GONE keeps the bar's layout space. It gets a white background when
        // the header is collapsed and stays transparent over the expanded header.
        bar.visibility = if (expanded) View.VISIBLE else View.INVISIBLE
        bar.setBackgroundColor(if (!mainBarLayout.isExpanded) Color.WHITE else Color.TRANSPARENT)
        val drawableRes = context?.getDrawableCompat(if (expanded) R.drawable.ic_arrow_language_up else R.drawable.ic_arrow_language_down)
        languageText.setRightDrawable(drawableRes)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val activity = activity ?: return
        // 512, 514 and 513 show the notification prompt for "reading", "hotword" and "speaking".
        // 513 also passes an oral practice tid to the language listeners; 515 retries sign-in on
        // RESULT_OK.
        when (requestCode) {
            512 -> {
                currentFragment.notifyPageChanged()
                WeChatNotificationHelper.popNotificationSettingIfNeeded(activity, "reading")
            }
            513 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.hasExtra("ORAL_PRACTICE_TID")) {
                        val tid = data.getIntExtra("ORAL_PRACTICE_TID", 0)
                        val currentLangNum = LanguageCodes.fromCode(languageBar.currentLanguage.shortName)
                        LanguageListenerRegistry.notifyListenersExcept(-1, currentLangNum, tid)
                    }
                }
                WeChatNotificationHelper.popNotificationSettingIfNeeded(activity, "speaking")
            }
            514 -> WeChatNotificationHelper.popNotificationSettingIfNeeded(activity, "hotword")
            515 -> if (resultCode == Activity.RESULT_OK) {
                requestSignInIfAdded()
            }
        }
    }

    override fun onClick(view: View) {
        // Clicks within 300 ms of a previous one are dropped for all three buttons.
        if (DictAppUtils.isThrottled(300)) {
            return
        }
        when (view.id) {
            R.id.goSearch -> {
                // An expanded header is collapsed first, and search opens on the next posted
                // frame.
                if (mainBarLayout.isExpanded) {
                    mainBarLayout.setHeaderState(false, true)
                    mainBarLayout.post { openSearch() }
                } else {
                    openSearch()
                }
            }
            R.id.languageText -> {
                val buriedPointKey = if (mainBarLayout.isExpanded) BuriedPointType.TODAY_LANGX else BuriedPointType.HEAD_LANGX
                BuriedPointReporter.reportEvent(activity, buriedPointKey, null)
                languageBar.animateLanguageButtons()
            }
            R.id.cameraImage -> {
                BuriedPointReporter.reportEvent(activity, BuriedPointType.TODAY_CAMERA, null)
                val currentLang = languageBar.currentLanguage.shortName
                val targetLang = LanguageManager.getInstance().defaultLanguage.shortName
                OcrCameraActivity.startWithLanguages(activity, currentLang, targetLang)
            }
        }
    }

    /**
     * Listeners are detached before super so no callback reaches a destroyed view.
     */
    override fun onDestroyView() {
        HomeDataRepository.listener = null
        presenter.stop()
        mainBarLayout.onHeaderFlingListener = null
        mainBarLayout.removeOffsetListener(this)
        context?.let { WeChatNotificationHelper.unregisterResultReceiver(it) }
        super.onDestroyView()
    }

    /**
     * Hiding stops the review rotation; showing reloads the counts, which restarts it.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            loadReviewCounts()
            presenter.showNotificationIfReady()
            currentFragment.onHiddenChanged(hidden)
        } else {
            presenter.hideNotification()
            handler.removeMessages(MSG_LOAD_REVIEW)
        }
    }

    override fun onPause() {
        super.onPause()
        presenter.hideNotification()
        handler.removeMessages(MSG_LOAD_REVIEW)
    }

    override fun onResume() {
        super.onResume()
        refreshLanguageBar()
        loadReviewCounts()
        requestSignInIfAdded()
        presenter.showNotificationIfReady()
        val lang = LANG_ENUM.get(languageBar.currentLanguage.shortName)
        android.util.Log.i("HomePage", "onResume " + lang + " refresh")
        onTargetLanguageChanged(lang)
    }

    override fun onHeaderFling(mainBarLayout: MainBarLayout, layoutDirection: Int, velocityY: Int): Int {
        mainBarLayout.behavior
        return -velocityY
    }

    override fun onOffsetChanged(mbl: MainBarLayout, offset: Int) {
        // The header fades out over the first 80% of the snap range. Example: snap range 100,
        // offset -40 gives 1 - 40 / 80 = 0.5; at -80 or beyond it is clamped to 0.
        headerContainer.alpha = NumberUtils.clampFloat(1 - Math.abs(offset) / (mbl.snapRange * 0.8f), 0f, 1f)
        // The two-floor pull is enabled only while the bar is at offset 0.
        TwoFloorLayout.setGlobalEnabled(offset == 0)
    }

    override fun onTabSelected(position: Int) {
        headerContainer.removeHeader(position)
    }

    override fun onTabReselected(position: Int) {
        // Reselecting the first tab snaps the bar if needed.
        if (position == 0) {
            mainBarLayout.run {
                behavior.snapIfNeeded(parent as CoordinatorLayout, this)
            }
        }
    }

    interface ReviewWordListener {
        fun updateCounts(localCount: Long, needCount: Long)
        fun onReviewWordChanged(word: LocalReviewWord)
    }

    interface FloorStateListener {
        fun onFirstFloorShown()
        fun onSecondFloorReleased()
    }

    companion object {

        const val ARG_GOTO_ITEM = "gotoItem"
        const val ARG_LANGUAGE = "language"

        /**
         * Interval between review-word rotations.
         */
        private const val REVIEW_REFRESH_DELAY_MS = 5000L

        private const val MSG_LOAD_REVIEW = 1

        @JvmStatic
        @JvmOverloads
        fun newInstance(arguments: Bundle? = null) = HomeFragment().also { it.arguments = arguments }

        /**
         * Uses the looper of the thread that builds the fragment. The fragment is held weakly, and
         * messages are ignored once it is collected or not added.
         */
        private class HomeHandler(fragment: HomeFragment) : Handler() {
            private var fragmentRef: WeakReference<HomeFragment> = WeakReference(fragment)

            @Suppress("FoldInitializerAndIfToElvis")
            override fun handleMessage(message: Message) {
                val fragment = fragmentRef.get()
                if (fragment == null) {
                    return
                }
                if (fragment.isAdded) {
                    when (message.what) {
                        MSG_LOAD_REVIEW -> fragment.loadReviewWord()
                    }
                }
            }
        }
    }
}
