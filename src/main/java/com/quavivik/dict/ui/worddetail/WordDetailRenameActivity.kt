/*
 * Shows the detail page for one looked-up word: a tall title area with the headword, pronunciation
 * views and actions sits above a definition container, and a presenter does the loading and
 * navigation. customInitialize sizes the title and toolbar from the shared scale fields and routes
 * every click to onClick. It then starts the presenter and registers a receiver that restarts the
 * presenter for a new word, or reloads data after a connectivity change. The presenter calls back
 * into the internal methods such as setHeadWord, screeze and recover; screeze shrinks the title
 * into a toolbar with one animator set, recover grows it back with another, and titleStatus guards
 * both. The companion's start overloads pack the extras, set the shared word-book and reporting
 * flags, and drop a repeat launch of the just-searched word within one second.
 */
package com.quavivik.dict.ui.worddetail

import android.animation.AnimatorSet
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.quavivik.common.util.FileUtil
import com.quavivik.dict.R
import com.quavivik.dict.framework.BasicSwipeActivity
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.lexicon.LexiconLoader
import com.quavivik.dict.framework.manager.ScreenshotListenManager
import com.quavivik.dict.ui.activity.MainActivity
import com.quavivik.dict.ui.activity.QuickWordSearchActivity
import com.quavivik.dict.ui.activity.WordSearchActivity
import com.quavivik.dict.ui.dialog.SeekPraiseDialog
import com.quavivik.dict.ui.popwindow.SelectBookWindow
import com.quavivik.dict.ui.popwindow.ShareWindow
import com.quavivik.dict.ui.selectable.setEnabled
import com.quavivik.dict.ui.translate.TranslateConfig
import com.quavivik.dict.ui.widget.BottomDrawerLayout
import com.quavivik.dict.ui.widget.WordVoiceLayout
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.animateAlpha
import com.quavivik.dict.utils.animateScale
import com.quavivik.dict.utils.animateTranslationX
import com.quavivik.dict.utils.animateTranslationY
import com.quavivik.dict.utils.dipToPx
import com.quavivik.dict.utils.findViewById2
import com.quavivik.dict.utils.getUnscopedBoolean
import com.quavivik.dict.utils.getColorValue
import com.quavivik.dict.utils.getDimensionPixelSize
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.dpToPxFloat
import com.quavivik.dict.utils.isNetworkAvailable
import com.quavivik.dict.utils.putUnscopedBoolean
import com.quavivik.dict.utils.screenHeight
import com.quavivik.dict.utils.screenWidth
import com.quavivik.dict.utils.showToastResDuration
import com.quavivik.dict.utils.simpleNameOf
import com.quavivik.offlineword.WordData
import com.quavivik.share.ShareHelper
import com.quavivik.supermenu.SuperMenuController
import com.quavivik.wordbook.db.table.RawWordTable
import ui.view.Activatable
import java.lang.ref.WeakReference
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import kotlin.math.abs
import kotlin.math.min

open class WordDetailRenameActivity : BasicSwipeActivity(), Activatable, ScreenshotListenManager.OnShotListener, View.OnClickListener {

    /**
     * Built on first access, so isQuick is read at that moment; a subclass that overrides isQuick
     * gets its value passed into the presenter.
     */
    private val presenter by lazy { WordDetailPresenter(this, isQuick) }

    enum class TitleScaleStatus {
        BIG, SMALL
    }

    /**
     * Both are set by calculateOffset; their difference is how far the title layout slides up when
     * it shrinks, and both animator sets use it.
     */
    private var titleHeight: Int = 0
    private var toolbarHeight: Int = 0
    internal var selectBookWindow: SelectBookWindow? = null
    /**
     * BIG while the full title shows and SMALL after screeze; screeze and recover return early
     * when already in the target state, so repeated calls start no extra animation.
     */
    internal var titleStatus: TitleScaleStatus = TitleScaleStatus.BIG
        private set
    private var hasRegistered = false
    /**
     * Snapshot of numberActivityExist taken at the end of customInitialize, used only in lifecycle
     * log lines.
     */
    private var currentActivityNumber: Int = 0
    /**
     * Loaded from the persisted s_c_r_t_i flag; once the user taps the return layout it is set
     * false here and in storage, so the return hint does not come back.
     */
    private var showFastReturn = false
    protected open var isQuick = false
    /**
     * Read from the current intent on every access, so after onNewIntent or a switchWord broadcast
     * it reflects the new extras; it is true when the extra is absent.
     */
    private val showSearch: Boolean
        get() = intent.getBooleanExtra("showSearch", true)

    /**
     * Measured height of the headword after setHeadWord; it places the copy popup below the word
     * and sets the scale pivot in adjustHeadText.
     */
    var textHeight = 0
    private val maxTextSize = 48f
    /**
     * True when the headword still overflows the available width at the smallest size setHeadWord
     * allows.
     */
    internal var isTitleOverlength = false
        private set

    /* ui widgets */
    private val titleLayout by lazy { findViewById2<FrameLayout>(R.id.word_detail_title_layout) }
    private val vBack by lazy { findViewById2<ImageView>(R.id.word_detail_navi_back) }
    private val vSearch by lazy { findViewById2<ImageView>(R.id.word_detail_navi_search) }
    internal val vText by lazy { findViewById2<TextView>(R.id.word_detail_text) }
    internal val returnLayout by lazy { findViewById2<FrameLayout>(R.id.word_detail_return_layout) }
    internal val vFastReturn by lazy { findViewById2<TextView>(R.id.word_detail_return_info) }
    internal val voiceLayout by lazy { findViewById2<WordVoiceLayout>(R.id.word_detail_toolbar_voice) }
    private val actionLayout by lazy { findViewById2<LinearLayout>(R.id.word_detail_toolbar_action) }
    internal val vActionCollect by lazy { findViewById2<LinearLayout>(R.id.word_detail_action_collect) }
    internal val vActionEvaluate by lazy { findViewById2<LinearLayout>(R.id.word_detail_action_evaluate) }
    internal val vCollectIcon by lazy { findViewById2<ImageView>(R.id.word_detail_collect_icon) }
    internal val vCollectText by lazy { findViewById2<TextView>(R.id.word_detail_collect_text) }
    internal val vEvaluateText by lazy { findViewById2<TextView>(R.id.word_detail_evaluate_text) }
    private val vMask by lazy { findViewById2<FrameLayout>(R.id.word_detail_mask) }
    private val vLoading by lazy { findViewById2<FrameLayout>(R.id.mnemonic_loading) }
    internal val drawerLayout by lazy { findViewById2<BottomDrawerLayout>(R.id.drawer_layout) }
    private val arrowsLayout by lazy { findViewById2<LinearLayout>(R.id.word_detail_arrows_layout) }
    private val vArrowUp by lazy { findViewById2<ImageView>(R.id.word_detail_rawword_up) }
    private val vArrowDown by lazy { findViewById2<ImageView>(R.id.word_detail_rawword_down) }
    internal val vFloatingButton by lazy { findViewById2<ImageView>(R.id.sticky_navigation_button) }
    private val vCopy: TextView by lazy {
        injectCopyView()
    }
    private val copyWindow: PopupWindow by lazy {
        injectCopyWindow()
    }
    private val promptWindow: VoicePromptWindow by lazy { VoicePromptWindow(this) }
    internal val navigationWindow: NavigationListWindow by lazy {
        NavigationListWindow(this)
    }
    internal val shareWindow: ShareWindow<WordDetailCapture> by lazy {
        ShareWindow<WordDetailCapture>(this, captureDelegate, false)
    }
    /**
     * Width the shrunk title text may take beside the toolbar items, computed once on first use.
     * For example, on a 1080 px screen where dpToPx(96) is 288 and dpToPx(36) is 108, it is 684,
     * or 546 if the evaluate action was visible at that moment and dpToPx(46) is 138.
     */
    private val textScreezeWidth: Int by lazy {
        var width = screenWidth() - dpToPx(96) - dpToPx(36)
        if (vActionEvaluate.visibility == View.VISIBLE) {
            width -= dpToPx(46)
        }
        width
    }
    /**
     * Both sets are built on their first start, so titleHeight, toolbarHeight and vText.width are
     * captured then, and later changes to them do not alter either set.
     */
    private val screezeAnimator: AnimatorSet by lazy { injectScreeze() }
    private val recoverAnimator: AnimatorSet by lazy { injectRecover() }

    private val seekHandler: SeekPraiseHandler by lazy { SeekPraiseHandler(this) }

    /**
     * Registered from customInitialize and unregistered in onDestroy. A switchWord broadcast
     * becomes this activity's intent, carrying the word, lexType and optional wordExt extras from
     * changeWord, and then the presenter restarts; a connectivity change reloads only when the
     * presenter reports it needs to.
     */
    private val wordReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "switchWord" -> {
                    this@WordDetailRenameActivity.intent = intent
                    presenter.restart()
                }
                ConnectivityManager.CONNECTIVITY_ACTION -> if (presenter.getNeedReloadData()) presenter.reloadData()
            }
        }
    }

    override fun customInitialize() {
        // The layout must be set first because calculateOffset and initEvent look up its views.
        setContentView(R.layout.word_detail_layout)
        calculateOffset()
        initEvent()
        setEnabled(showSearch)
        presenter.start()
        // The rate prompt is considered only outside word-book mode and only when online; any
        // exception from the check is printed and ignored, so it cannot stop the page from
        // opening.
        if (!sIsWordBook && isNetworkAvailable) {
            try {
                if (SeekPraiseDialog.shouldShowPraise(this, presenter.lexicon)) {
                    // onPause removes messages with what = 0, so leaving the page within the 2000
                    // ms delay cancels the prompt; the handler also skips it if the activity is
                    // gone or inactive.
                    val msg = Message.obtain().apply {
                        what = 0
                        obj = presenter.lexicon.targetLanguage.shortName
                    }
                    seekHandler.sendMessageDelayed(msg, 2000)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        showFastReturn = this.getUnscopedBoolean("s_c_r_t_i", true, "statistics_config")
        TranslateConfig.fetchConfig()
        registerBroadcastReceiver()
        buryPagePoint(this, true)
        currentActivityNumber = numberActivityExist
    }

    /**
     * Derives titleHeight and toolbarHeight from the shared scales and applies them: the
     * definition container starts toolbarHeight below the top, and the title layout is titleHeight
     * tall.
     */
    private fun calculateOffset() {
        val screenHeight = screenHeight().toFloat()
        val devTitleScale = sTitleScale
        val devToolbarScale = sToolbarScale
        // sometimes sTitleScale & sToolbarScale will be 0
        if (devTitleScale == 0f || devToolbarScale == 0f) {
            // In the fallback the title takes a third of the screen, and the toolbar scale is
            // recomputed from the action bar dimension and stored for later instances. For
            // example, a 1920 px screen gives a 640 px title, and a 168 px action bar then gives
            // an sToolbarScale of 0.2625.
            titleHeight = (screenHeight * 0.33333334f).toInt()
            sTitleScale = 0.33333334f
            toolbarHeight = resources.getDimensionPixelSize(R.dimen.action_bar_height)
            sToolbarScale = toolbarHeight * 1f / titleHeight
            LogUtils2.logInfo(this.simpleNameOf(), "customInitialize: sToolbarScale -> " + sToolbarScale)
        } else {
            // Here the toolbar height is a fraction of the title height, not of the screen: 1920 ×
            // 0.33333334 gives 640, and 640 × 0.2625 gives 168.
            titleHeight = (screenHeight * devTitleScale).toInt()
            toolbarHeight = (titleHeight * devToolbarScale).toInt()
        }
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        params.topMargin = toolbarHeight
        val definitionContainer = findViewById2<FrameLayout>(R.id.word_detail_information)
        definitionContainer.layoutParams = params

        val titleParams = titleLayout.layoutParams
        titleParams.height = titleHeight
        titleLayout.layoutParams = titleParams
    }

    /**
     * This instance is reused for a new launch; setIntent comes before the search toggle and the
     * presenter restart so that showSearch, which reads the intent, sees the new extras.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        setEnabled(showSearch)
        presenter.restart()
    }

    /**
     * Adds isFinishing, so the delayed voice prompt, the rate prompt and screenshot handling are
     * skipped once finish has been called.
     */
    override fun isActive(): Boolean {
        return !isFinishing && super.isActive()
    }

    /**
     * Dismisses each popup this page can show so none outlives the activity; onDestroy calls it.
     */
    private fun hideAllWindow() {
        SuperMenuController.hideFloatWindow()
        copyWindow.dismiss()
        shareWindow.dismiss()
        promptWindow.dismiss()
        navigationWindow.dismiss()
        selectBookWindow?.dismiss()
    }

    private fun initEvent() {
        vBack.setOnClickListener(this)
        vSearch.setOnClickListener(this)
        vText.setOnClickListener(this)
        vActionCollect.setOnClickListener(this)
        vActionEvaluate.setOnClickListener(this)
        vArrowUp.setOnClickListener(this)
        vArrowDown.setOnClickListener(this)
        returnLayout.setOnClickListener(this)
        vFloatingButton.setOnClickListener(this)
        // The copy popup holds just this label; tapping it while the popup is showing puts the
        // headword on the clipboard, shows a toast, closes the popup and reports the copy.
        vCopy.setOnClickListener {
            if (copyWindow.isShowing) {
                val data = ClipData.newPlainText("wordTitle", vText.text)
                val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboardManager.setPrimaryClip(data)
                showToastResDuration(R.string.copy_success)
                copyWindow.dismiss()
                BuriedPointReporter.buryPoint(this, BuriedPointType.WORD_COPY, null)
            }
        }
        // onShot shows the mask together with the share window; any dismissal of that window hides
        // the mask again.
        shareWindow.setOnDismissListener { vMask.visibility = View.GONE }
        shareWindow.callback = presenter
        // onClick disables the floating button when the navigation window opens.
        navigationWindow.setOnDismissListener(InitEventDismissListener(this))

        ShareHelper.getInstance(this).setListener(shareListener)
    }

    private fun injectCopyView() = TextView(this).apply {
        layoutParams = ViewGroup.LayoutParams(getDimensionPixelSize(64), getDimensionPixelSize(45))
        gravity = Gravity.CENTER
        setBackgroundResource(R.drawable.bg_tips)
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        setTextColor(Color.WHITE)
        text = getText(R.string.copy)
    }

    /**
     * The popup is not focusable and has a transparent background, and outside touches are
     * allowed, so a tap elsewhere dismisses it without blocking the page.
     */
    private fun injectCopyWindow(): PopupWindow {
        val popup = PopupWindow(vCopy, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popup.isOutsideTouchable = true
        popup.setOnDismissListener(CopyWindowDismissListener(this))
        return popup
    }

    /**
     * Mirror of injectScreeze: each property animates from its shrunk value back to its resting
     * value over 200 ms, so the two sets must keep matching start and end values.
     */
    private fun injectRecover(): AnimatorSet {
        val value = (titleHeight - toolbarHeight).toFloat()
        val titleAnim = titleLayout.animateTranslationY(200, -value, 0f)
        val actionAnim = actionLayout.animateTranslationX(200, -dpToPxFloat(44f), 0f)
        val actionAnimY = actionLayout.animateTranslationY(200, dpToPxFloat(2f), 0f)
        val voiceAnim = voiceLayout.animateAlpha(200, 0f, 1f)
        // The shrink factor is capped at 0.6: with a textScreezeWidth of 684 and a 1200 px wide
        // headword it is 0.57, while a 500 px word gives 1.37, which is capped to 0.6.
        val scale = min(0.6f, 1f * textScreezeWidth / vText.width)
        val textAnim = vText.animateScale(200, scale, 1f)
        val textAnimX = vText.animateTranslationX(200, dpToPxFloat(36f), 0f)
        val textAnimY = vText.animateTranslationY(200, value / 2, 0f)

        return AnimatorSet().apply {
            addListener(RecoverAnimatorListener(this@WordDetailRenameActivity, titleAnim, actionAnim, actionAnimY, voiceAnim, textAnim, textAnimX, textAnimY))
            duration = 200
            playTogether(titleAnim, actionAnim, actionAnimY, voiceAnim, textAnim, textAnimX, textAnimY)
        }
    }

    /**
     * Moves the title up by titleHeight minus toolbarHeight, slides the action row 44 dp left and
     * 2 dp down, and fades out the pronunciations. It also shrinks the headword while moving it 36
     * dp right and down by half the title travel, all over 200 ms; with heights of 640 and 168 the
     * title rises 472 px and the text moves down 236 px.
     */
    private fun injectScreeze(): AnimatorSet {
        val value = (titleHeight - toolbarHeight).toFloat()
        val titleAnim = titleLayout.animateTranslationY(200, 0f, -value)
        val actionAnim = actionLayout.animateTranslationX(200, 0f, -dpToPxFloat(44f))
        val actionAnimY = actionLayout.animateTranslationY(200, 0f, dpToPxFloat(2f))
        val voiceAnim = voiceLayout.animateAlpha(200, 1f, 0f)
        val scale = min(0.6f, 1f * textScreezeWidth / vText.width)
        val textAnim = vText.animateScale(200, 1f, scale)
        val textAnimX = vText.animateTranslationX(200, 0f, dpToPxFloat(36f))
        val textAnimY = vText.animateTranslationY(200, 0f, value / 2)

        return AnimatorSet().apply {
            addListener(ScreezeAnimatorListener(this@WordDetailRenameActivity, titleAnim, actionAnim, actionAnimY, voiceAnim, textAnim, textAnimX, textAnimY))
            duration = 200
            playTogether(titleAnim, actionAnim, actionAnimY, voiceAnim, textAnim, textAnimX, textAnimY)
        }
    }

    /**
     * Besides clearing the pronunciation views, this also hides the collect action.
     */
    internal fun clearPronounces() {
        voiceLayout.removeAllViews()
        vActionCollect.visibility = View.GONE
    }

    /**
     * Replaces any pronunciation views with a single line of white 14 dip text.
     */
    internal fun changeTitleProsWord(prosWord: String) {
        voiceLayout.removeAllViews()
        voiceLayout.addView(TextView(voiceLayout.context).apply {
            includeFontPadding = false
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            setTextColor(Color.WHITE)
            text = prosWord
        })
    }

    /**
     * Acts only on a non-null path to an existing file while the page is active; the path is
     * handed to captureDelegate before the share window opens, and the mask is shown behind it.
     */
    override fun onShot(screenshot: String?) {
        if (screenshot != null && FileUtil.isFileExist(screenshot) && isActive()) {
            presenter.screenshotBI()
            captureDelegate.screenshot = screenshot
            shareWindow.show()
            vMask.visibility = View.VISIBLE
        }
    }

    /**
     * hasRegistered keeps registration and unregistration paired; unregistering a receiver that is
     * not registered throws IllegalArgumentException.
     */
    private fun registerBroadcastReceiver() {
        if (hasRegistered) {
            return
        }
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        filter.addAction("switchWord")
        registerReceiver(wordReceiver, filter)
        hasRegistered = true
    }

    private fun unregisterWordSwitchBroadcast() {
        if (hasRegistered) {
            hasRegistered = false
            unregisterReceiver(wordReceiver)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.word_detail_navi_back -> {
                finish()
                overridePendingTransition(R.anim.draw_in_from_left, R.anim.draw_out_to_right)
            }
            R.id.word_detail_navi_search -> {
                // In quick mode the search page replaces this one; otherwise this page stays
                // underneath it.
                if (isQuick) {
                    QuickWordSearchActivity.start(this)
                    finish()
                } else {
                    WordSearchActivity.start(this)
                }
                // Reports the search-again tap with the target language name followed by the
                // character 语 as its language parameter.
                val param = hashMapOf("language" to presenter.lexicon.targetLanguage.name + "语")
                BuriedPointReporter.buryPoint(this, BuriedPointType.WORD_SEARCH_AGAIN, param)
                overridePendingTransition(R.anim.no_anim, R.anim.no_anim)
            }
            R.id.word_detail_text -> {
                // Clicks on the text are turned off while the copy popup is shown; the popup is
                // placed at the text's left edge, textHeight below the text's top on screen.
                if (isActive()) {
                    vText.isClickable = false
                    val location = IntArray(2)
                    vText.getLocationOnScreen(location)
                    location[1] += textHeight
                    copyWindow.showAtLocation(vText, Gravity.TOP or Gravity.START, location[0], location[1])
                }
            }
            R.id.word_detail_action_collect -> presenter.doCollectAndChangeBtn()
            R.id.word_detail_action_evaluate -> presenter.jumpToEvaluateActivity()
            R.id.word_detail_rawword_up -> presenter.changePage(false)
            R.id.word_detail_rawword_down -> presenter.changePage(true)
            R.id.word_detail_return_layout -> {
                // While the return hint is showing, the first tap swaps it back for the headword.
                if (showFastReturn) {
                    vFastReturn.visibility = View.GONE
                    vText.visibility = View.VISIBLE
                    showFastReturn = false
                    this.putUnscopedBoolean("s_c_r_t_i", false, "statistics_config")
                }
                presenter.scrollToViewByPosition(0)
                BuriedPointReporter.buryPoint(this, BuriedPointType.WORD_TOP, null)
            }
            R.id.sticky_navigation_button -> {
                SuperMenuController.hideFloatWindow()
                vFloatingButton.setEnabled(false)
                // The navigation list opens one entry before the presenter's first position,
                // clamped to 0: a first position of 3 opens at 2, and a first position of 0 opens
                // at 0.
                var initPosition = presenter.getFirstPosition() - 1
                if (initPosition < 0) {
                    initPosition = 0
                }
                navigationWindow.currentPos = initPosition
                // showAtLocation places the window at x = -8 dp, y = 0 from the window's top-left
                // corner; the button only supplies the window token.
                navigationWindow.showAtLocation(vFloatingButton, Gravity.START or Gravity.TOP, -dpToPx(8), 0)
                val param = hashMapOf("state" to this.getString(R.string.navigation_open))
                BuriedPointReporter.buryPoint(this, BuriedPointType.WORD_POPUPMENU, param)
            }
            else -> {
            }
        }// ignore
    }

    override fun onStart() {
        super.onStart()
        LogUtils2.logWarn(this.simpleNameOf(), "onStart, currentActivityNumber: [$currentActivityNumber]")
    }

    override fun onResume() {
        super.onResume()
        val simpleNameOf = this.simpleNameOf()
        val currentActivityNumber = currentActivityNumber
        LogUtils2.logInfo(simpleNameOf, "onResume, currentActivityNumber: [$currentActivityNumber]")
        // Listening starts on each resume and this page's listener is removed on pause, so
        // screenshots open the share window only for the page in front.
        ScreenshotListenManager.getInstance().startListening()
        ScreenshotListenManager.getInstance().addListener(this)
        resetFloatViews()
    }

    override fun onPause() {
        super.onPause()
        LogUtils2.logInfo(this.simpleNameOf(), "onPause, currentActivityNumber: [$currentActivityNumber]")
        ScreenshotListenManager.getInstance().removeListener(this)
        // Cancels a pending rate prompt and closes the bottom drawer when the page is left.
        seekHandler.removeMessages(0)
        drawerLayout.close()
    }

    override fun onStop() {
        super.onStop()
        LogUtils2.logWarn(this.simpleNameOf(), "onStop, currentActivityNumber: [$currentActivityNumber]")
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.stop()
        ShareHelper.getInstance(this).reset()
        hideAllWindow()
        // Pairs with the buryPagePoint(this, true) call in customInitialize.
        buryPagePoint(this, false)
        unregisterWordSwitchBroadcast()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 4099 refreshes the score through the presenter; every other result goes to
        // the fragment tagged InfoFragment, but only while that fragment is added.
        if (requestCode == 4099) {
            presenter.updateScore()
        } else {
            var fragment: Fragment? = supportFragmentManager.findFragmentByTag("InfoFragment")
            if (fragment == null || !fragment.isAdded) {
                fragment = null
            }
            fragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Returns true when the voice_evaluate_is_show_flag setting, true by default, allows the
     * prompt; this method does not clear that flag. The popup appears 300 ms later at x 0, y -5 dp
     * from the window's top-left, and is skipped if the page is no longer active by then.
     */
    internal fun showVoicePrompt(): Boolean {
        if (this.getUnscopedBoolean("voice_evaluate_is_show_flag", true)) {
            vActionEvaluate.postDelayed(Runnable {
                if (!isActive()) {
                    return@Runnable
                }
                promptWindow.showAtLocation(vActionEvaluate,
                        Gravity.START or Gravity.TOP,
                        0, -dpToPx(5))
            }, 300)
            return true
        }
        return false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open drawer and consumes the key; otherwise the page finishes
            // with the slide-out transition and the key is still passed to the superclass.
            if (drawerLayout.isOpened) {
                drawerLayout.close()
                return true
            }
            finish()
            overridePendingTransition(R.anim.draw_in_from_left, R.anim.draw_out_to_right)
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun statusBarColor(): Int {
        return getColorValue(R.color.word_detail_title_bg)
    }

    /**
     * A vertical voice layout hands pivot setup to a global layout listener; otherwise the pivot
     * is the text's left edge at half of textHeight, so screeze shrinks the word toward its left
     * middle.
     */
    internal fun adjustHeadText() {
        if (voiceLayout.orientation == LinearLayout.VERTICAL) {
            voiceLayout.viewTreeObserver.addOnGlobalLayoutListener(AdjustHeadTextLayoutListener(voiceLayout, this))
        } else {
            vText.pivotX = 0f
            vText.pivotY = textHeight / 2f
        }
    }

    internal fun showClickReturn() {
        // Only in the shrunk state, and only while the hint is enabled, is the headword hidden and
        // the return hint shown; recover makes the headword visible again.
        if (titleStatus == TitleScaleStatus.SMALL && showFastReturn) {
            vText.clearAnimation()
            vText.visibility = View.GONE
            vFastReturn.visibility = View.VISIBLE
        }
    }

    /**
     * Starts at 48 dip and shrinks by dpToPx(2) per step until the word fits the screen width
     * minus dpToPx(24), or the size reaches half of 48 dip. It then records the measured height
     * and whether the word still overflows. For example, at 3 px per dp it starts at 144 px with a
     * floor of 72 px, a step of 6 px and a limit of 1008 px on a 1080 px screen; a word 1300 px
     * wide at 144 px fits at 108 px.
     */
    internal fun setHeadWord(word: String) {
        LogUtils2.logInfo("TAG_SEARCH", " Record search word : $word")
        vText.text = word
        vText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, maxTextSize)
        val minSize = dpToPxFloat(maxTextSize / 2)
        var nowSize = vText.textSize
        var nowWidth = vText.paint.measureText(word)
        val screenWidth: Int = screenWidth() - dpToPx(24)
        val frameSize = dpToPx(2)
        while (nowWidth > screenWidth && nowSize > minSize) {
            nowSize -= frameSize.toFloat()
            // A step below the floor is clamped to exactly minSize and the loop ends, leaving
            // nowWidth measured at that size for the overflow flag.
            if (nowSize < minSize) {
                vText.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize)
                nowWidth = vText.paint.measureText(word)
                break
            }
            vText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nowSize)
            nowWidth = vText.paint.measureText(word)
        }
        // measure(0, 0) passes UNSPECIFIED specs, so measuredHeight is the text's natural height
        // at the chosen size.
        vText.measure(0, 0)
        textHeight = vText.measuredHeight
        LogUtils2.logInfo(this.simpleNameOf(), "setHeadWord : MeasuredHeight -> $textHeight")
        isTitleOverlength = nowWidth > screenWidth
    }

    internal fun screeze() {
        if (titleStatus == TitleScaleStatus.SMALL) {
            return
        }
        titleStatus = TitleScaleStatus.SMALL
        // The headword takes no clicks while shrunk; recover turns clicks back on.
        vText.isClickable = false
        screezeAnimator.start()
    }

    internal fun recover() {
        if (titleStatus == TitleScaleStatus.BIG) {
            return
        }
        titleStatus = TitleScaleStatus.BIG
        vText.visibility = View.VISIBLE
        vText.isClickable = true
        recoverAnimator.start()
    }

    /**
     * The mask and the loading view are shown and hidden together.
     */
    internal fun setMnemonicLoading(loading: Boolean) {
        vMask.visibility = if (loading) View.VISIBLE else View.GONE
        vLoading.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * Activity resume 时调用
     * 恢复悬浮按钮的一些状态
     */
    internal fun resetFloatViews() {
        navigationWindow.dismiss()
        // Word-book mode swaps search for the up and down arrows, hiding and disabling each one at
        // the ends of sDataList: at position 0 the up arrow is hidden, and at lastIndex the down
        // arrow is. An empty list has a lastIndex of -1, so the down arrow is hidden as well.
        if (sIsWordBook) {
            vSearch.setVisibility(View.GONE)
            arrowsLayout.setVisibility(View.VISIBLE)
            if (WordDetailPresenter.sCurrentPosition <= 0) {
                vArrowUp.visibility = View.INVISIBLE
                vArrowUp.setEnabled(false)
            } else {
                vArrowUp.visibility = View.VISIBLE
                vArrowUp.setEnabled(true)
            }

            if (WordDetailPresenter.sCurrentPosition >= WordDetailPresenter.sDataList.lastIndex) {
                vArrowDown.visibility = View.INVISIBLE
                vArrowDown.setEnabled(false)
            } else {
                vArrowDown.visibility = View.VISIBLE
                vArrowDown.setEnabled(true)
            }

        } else {
            vSearch.setVisibility(if (showSearch) View.VISIBLE else View.GONE)
            arrowsLayout.setVisibility(View.GONE)
        }
    }

    /**
     * Holds the activity weakly, so a message still queued after destruction does not keep it
     * alive. The message object is the language short name for the dialog, or null if it is not a
     * String.
     */
    private class SeekPraiseHandler constructor(context: WordDetailRenameActivity) : Handler() {

        private val ref = WeakReference<WordDetailRenameActivity>(context)

        override fun handleMessage(msg: Message) {
            val activity = ref.get()
            if (activity == null || !activity.isActive()) {
                return
            }
            val language = msg.obj as? String
            SeekPraiseDialog.getInstance(activity).setLanguage(language).show()
        }
    }

    /**
     * Created with an empty string; onShot sets its screenshot path before the share window is
     * shown.
     */
    private val captureDelegate: WordDetailCapture by lazy {
        WordDetailCapture(this, "")
    }

    private val shareListener by lazy { ShareListenerProvider(this).invoke() }

    companion object {

        /**
         * These fields are shared by all instances: the start overloads write sIsWordBook and
         * sIsNeedBuryPoint before each launch, and calculateOffset fills the scales when it finds
         * them at zero.
         */
        @JvmField
        var sIsStartFromHome = false
        // 是否是从收藏夹打开的
        @JvmField
        var sIsWordBook = false
        // isBIEnable
        @JvmField
        var sIsNeedBuryPoint = true
        // 标题缩放大小
        @JvmField
        var sTitleScale = 0f
        // 导航缩放大小
        @JvmField
        var sToolbarScale = 0f
        /**
         * The start overloads drop a launch of this word when it comes within a second of the last
         * recorded start.
         */
        @JvmField
        var sWordJustSearched: String? = null

        private var lastStartTime: Long = 0

        /**
         * Each read has a side effect: a read more than 1000 ms after the last recorded time
         * records the current time and returns false, while reads inside that window return true
         * without moving the time. For example, starts at 0 ms, 600 ms and 1500 ms give false,
         * true and false.
         */
        private val isFastStart: Boolean
            get() {
                val now = System.currentTimeMillis()
                val duration = abs(now - lastStartTime)
                if (duration <= 1000) {
                    return true
                }
                lastStartTime = now
                return false
            }

        /**
         * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the page; the slide-in
         * transition is applied only when the caller is an Activity.
         */
        private fun startActivity(context: Context, extras: Bundle) {
            val intent = Intent(context, WordDetailRenameActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtras(extras)
            context.startActivity(intent)
            if (context is Activity) {
                context.overridePendingTransition(R.anim.draw_in_from_right, R.anim.draw_out_to_left)
            }
        }

        /**
         * Opens no page: it broadcasts switchWord, and each instance that has its receiver
         * registered takes the broadcast as its intent and restarts its presenter. wordExt is
         * added only when it is non-null.
         */
        fun changeWord(context: Context, word: String, lexType: Int, wordExt: String?) {
            val intent = Intent("switchWord")
            val extras = Bundle()
            extras.putInt("lexType", lexType)
            extras.putString("word", word)
            if (wordExt != null) {
                extras.putString("wordExt", wordExt)
            }
            intent.putExtras(extras)
            context.sendBroadcast(intent)
        }

        /**
         * Within a second of the previous recorded start, a request for sWordJustSearched is
         * dropped, while other words go through. When the WordData has no content only its wordExt
         * is passed; otherwise the whole WordData is passed as a Parcelable. This overload also
         * clears word-book mode and sets whether the page reports.
         */
        @JvmStatic @JvmOverloads fun start(context: Context, format: WordData, lexType: Int, isNeedBI: Boolean = true, showSearch: Boolean = true) {
            if (isFastStart) {
                if (format.word == sWordJustSearched) return
            }
            val extras = Bundle()
            extras.putString("word", format.word)
            extras.putString("searchWord", format.word)
            if (format.content.isNullOrEmpty()) {
                extras.putString("wordExt", format.wordExt)
            } else {
                extras.putParcelable("wordData", format)
            }
            extras.putInt("lexType", lexType)
            extras.putBoolean("showSearch", showSearch)
            sIsWordBook = false
            sIsNeedBuryPoint = isNeedBI
            startActivity(context, extras)
        }

        /**
         * Same guard and flags as the WordData overload; wordExt is added only when it is neither
         * null nor empty.
         */
        @JvmStatic @JvmOverloads fun start(context: Context, word: String, lexType: Int, wordExt: String? = null, isNeedBI: Boolean = true, showSearch: Boolean = true) {
            if (isFastStart) {
                if (word == sWordJustSearched) {
                    return
                }
            }
            val extras = Bundle()
            extras.putString("searchWord", word)
            extras.putString("word", word)
            extras.putInt("lexType", lexType)
            extras.putBoolean("showSearch", showSearch)
            if (!wordExt.isNullOrEmpty()) {
                extras.putString("wordExt", wordExt)
            }
            sIsWordBook = false
            sIsNeedBuryPoint = isNeedBI
            startActivity(context, extras)
        }

        /**
         * Word-book entry: if lexType matches no loaded lexicon, it shows a toast, opens the main
         * page on tab 0 and starts nothing. Otherwise it passes the pronunciation as wordExt,
         * hides search, hands the list and position to the presenter before the launch, and sets
         * word-book mode; sIsNeedBuryPoint keeps its previous value.
         */
        @JvmStatic fun start(context: Context, word: String, lexType: Int, pronounce: String,
                             position: Int, dataList: List<RawWordTable.DbWordModel>) {
            if (isFastStart) {
                if (word == sWordJustSearched) {
                    return
                }
            }
            val extras = Bundle()
            extras.putString("searchWord", word)
            extras.putInt("lexType", lexType)
            val currentLexicon = LexiconLoader.getLexiconById(lexType)
            if (currentLexicon == null) {
                context.showToastResDuration(R.string.cannot_search)
                MainActivity.startMainWithTab(context, 0)
                return
            }
            extras.putString("word", word)
            extras.putString("wordExt", pronounce)
            extras.putBoolean("showSearch", false)
            WordDetailPresenter.initDataList(dataList, position)
            sIsWordBook = true
            startActivity(context, extras)
        }
    }
}
