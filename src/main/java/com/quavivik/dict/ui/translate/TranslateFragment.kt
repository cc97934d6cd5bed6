/*
 * Runs a translation screen with these parts: an editable source box and a read-only mask view
 * over the same text, two language pickers, speech input, clipboard paste detection, and a child
 * area that shows either the translation history or a result. Every input path puts text into
 * vSourceText and then calls startTranslate, which passes the text to TranslatePresenter. These
 * paths are typing and submit, a speech result, a history tap, the paste popup and error reload.
 * The language pair is stored in ApplicationConfiguration, and every path that changes it writes
 * the config first and then calls refreshLanguages, which rebuilds from and to and pushes them to
 * the presenter, the mask view and the speech presenter. All lateinit views are bound in initView,
 * called from onCreateView, so nothing that touches them may run before that. The clipboard
 * listener added in bindListeners is removed again in onDestroyView.
 */
package com.quavivik.dict.ui.translate

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateInterpolator
import android.view.animation.OvershootInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import callback.ResultCallback
import com.quavivik.dict.R
import com.quavivik.dict.ad.helper.AdSettingsManager
import com.quavivik.dict.configuration.ApplicationConfiguration
import com.quavivik.dict.framework.AppApplication
import com.quavivik.dict.framework.bi.BuriedPointErrorType
import com.quavivik.dict.framework.bi.BuriedPointParams
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.TranslationRspModel
import com.quavivik.dict.framework.language.LanguageSummary
import com.quavivik.dict.framework.manager.LanguageFactory
import com.quavivik.dict.framework.permission.PermissionCallback
import com.quavivik.dict.framework.permission.requestPermissionForFragment
import com.quavivik.dict.greendaolib.TranslationHistory
import com.quavivik.dict.ui.activity.MainActivity
import com.quavivik.dict.ui.activity.OcrCameraActivity
import com.quavivik.dict.ui.activity.TranslateActivity
import com.quavivik.dict.ui.activity.TranslationLangSelectActivity
import com.quavivik.dict.ui.listener.DefaultAudioListener
import com.quavivik.dict.ui.material.ProgressView
import com.quavivik.dict.ui.selectable.DictSelectTextView
import com.quavivik.dict.ui.selectable.isSupportedLanguage
import com.quavivik.dict.ui.widget.AudioPlayView
import com.quavivik.dict.ui.widget.ErrorLayout
import com.quavivik.dict.utils.DictAppUtils
import com.quavivik.dict.utils.DisplayUtils
import com.quavivik.dict.utils.KeyboardUtils
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.NetworkUtils
import com.quavivik.dict.utils.ViewAnimators
import com.quavivik.dict.utils.addStatusBarTopPadding
import com.quavivik.dict.utils.getUnscopedBoolean
import com.quavivik.dict.utils.getColorValue
import com.quavivik.dict.utils.getUnscopedString
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.putUnscopedBoolean
import com.quavivik.dict.utils.putUnscopedString
import com.quavivik.dict.utils.simpleNameOf
import java.io.UnsupportedEncodingException
import ui.view.Activatable

/**
 * Handles every registered button through one onClick switch, reports itself active while added,
 * and receives history taps from the TranslationHistoryFragment it installs in showHistory.
 */
@Suppress("unused", "UNUSED_PARAMETER")
class TranslateFragment : Fragment(), Activatable, View.OnClickListener,
    TranslationHistoryFragment.OnHistoryClickListener {

    private lateinit var fromLayout: LinearLayout
    private lateinit var toLayout: LinearLayout
    private lateinit var contentLayout: FrameLayout
    /**
     * Speech panel; toggleSpeech plays its animation set and sets it to GONE after closing.
     */
    private lateinit var speechLayout: SpeechLayout
    private lateinit var tipsLayout: FrameLayout
    /**
     * Wraps errorLayout; it is made visible for loading and real errors and hidden only by
     * showError(HIDE_LAYOUT).
     */
    private lateinit var errorScroll: ScrollView
    internal lateinit var errorLayout: ErrorLayout
    private lateinit var vFromLang: TextView
    private lateinit var vFromIcon: ImageView
    private lateinit var vToLang: TextView
    private lateinit var vToIcon: ImageView
    private lateinit var vBack: LinearLayout
    private lateinit var vExchange: LinearLayout
    private lateinit var vSourceScroll: ScrollView
    /**
     * Editable source; switchSourceMode keeps exactly one of this and vMaskText visible, and the
     * mask gets a copy of this text when shown.
     */
    private lateinit var vSourceText: EditText
    /**
     * Read-only display of the source used after a result; double-tapping it returns to editing at
     * the tapped character.
     */
    private lateinit var vMaskText: DictSelectTextView
    private lateinit var vSpeech: ImageView
    private lateinit var vCamera: ImageView
    private lateinit var vVoicing: ProgressView
    private lateinit var vVoice: AudioPlayView
    private lateinit var vEdit: ImageView
    private lateinit var vClear: ImageView
    private lateinit var vPaste: ImageView
    private lateinit var vSubmit: TextView
    private lateinit var vClose: ImageView
    /**
     * Parent that the paste-detection popup is added to in showDetectionPopup.
     */
    private lateinit var vTranslateSouceView: RelativeLayout
    private lateinit var adContainer: RelativeLayout
    /**
     * Assigned only inside showDetectionPopup, so showPasteDetection can write to it only after
     * initView has run.
     */
    private lateinit var detectionContent: TextView

    /**
     * Replaced by a new instance on every showResult and given the shared presenter.
     */
    private lateinit var contentFragment: TranslationContentFragment

    /**
     * Null until the popup is inflated; callers use safe calls, so hide and show are no-ops
     * without it.
     */
    private var detectionView: View? = null
    /**
     * Set only when opened from main inside MainActivity; toggleSpeech hides it while the speech
     * panel is open.
     */
    private var tabLayout: View? = null

    /**
     * Written by refreshLanguages; reading either before initView has run throws.
     */
    lateinit var from: LanguageSummary
    lateinit var to: LanguageSummary

    /**
     * Limits loadAdIfNeeded to one request per fragment instance.
     */
    private var adRequested = false
    /**
     * Flipped by toggleSpeech on each accepted call; isSpeechActive exposes it.
     */
    private var speechActive = false
    /**
     * Set for 200 ms after toggleSpeech starts its animation; further toggles during that window
     * are dropped.
     */
    private var speechAnimating = false
    /**
     * Set when a language picker is opened, so onResume can turn both arrow icons back down and
     * hide the tips banner.
     */
    private var langPickerOpened = false
    /**
     * Read from arguments in onCreate. It decides between status-bar padding with the tab bar on
     * one side, and the back button, hidden camera and auto-translate on the other.
     */
    private var fromMain = true
    /**
     * Trimmed text of the first clipboard item, or "" when there is none; kept current by the
     * clipboard listener and onResume.
     */
    private var clipboardText: String = ""
    /**
     * Kept so onDestroyView can unregister the same listener instance it registered.
     */
    private var clipChangedListener: ClipboardManager.OnPrimaryClipChangedListener? = null

    /**
     * Lazy, so onCreate can set presenter.sourceText before any view exists.
     */
    private val presenter: TranslatePresenter by lazy { TranslatePresenter(this) }
    /**
     * Lazy because speechLayout is only assigned in initView; first use happens in bindListeners,
     * after the assignment.
     */
    private val speechPresenter: SpeechPresenter by lazy { SpeechPresenter(speechLayout) }
    /**
     * Lazy for the same reason: vVoice and vVoicing must be bound before first access.
     */
    private val audioPlayListener: DefaultAudioListener by lazy {
        DefaultAudioListener(vVoice, vVoicing)
    }

    val isSpeechActive: Boolean
        get() = speechActive

    /**
     * Cancels any running recognition before asking for the microphone. On grant it only opens the
     * panel, so a second touch while the panel is open does not close it.
     */
    private fun startSpeech() {
        speechPresenter.cancelRecognition()
        requestPermissionForFragment(Manifest.permission.RECORD_AUDIO,
            object : PermissionCallback() {
                override fun onGranted() {
                    if (!isSpeechActive) {
                        toggleSpeech()
                    }
                }
            })
    }

    /**
     * 切换查词模式，参数代表输入状态下查词
     */
    private fun switchSourceMode(mode: Boolean) {
        // true is edit mode: it empties the mask and shows the EditText. false copies the text
        // into the mask and shows it. INVISIBLE keeps both views in the layout. The post lets the
        // scroll to the bottom run after the new mask text has been laid out.
        if(mode) {
            vMaskText.text = ""
            vMaskText.visibility = View.INVISIBLE
            vSourceText.visibility = View.VISIBLE
        } else {
            vMaskText.text = vSourceText.text.toString()
            vMaskText.visibility = View.VISIBLE
            vSourceText.visibility = View.INVISIBLE
            vSourceScroll.post { vSourceScroll.fullScroll(View.FOCUS_DOWN) }
        }
    }

    /**
     * 查询翻译接口
     * @param recordStats 是否统计
     */
    private fun startTranslate(recordStats: Boolean = false) {
        // Ignores the call while a request is in flight or the text is empty or whitespace, so
        // repeated submits send one request.
        val getText = vSourceText.text.toString()
        if(presenter.isRequesting || getText.isBlank()) return

        // Hides the keyboard and shows the loading state before the request starts.
        KeyboardUtils.clearFocusAndHideKeyboard(context, vSourceText)
        errorScroll.visibility = View.VISIBLE
        errorLayout.setLoading(true)
        //翻译条件必须在(下方)切换async任务前设置
        presenter.sourceText = getText
        presenter.start()
        // Only the submit button passes true. Speech, history, paste popup, reload and preset-text
        // translations are not reported.
        if(!recordStats) { return }
        val map = HashMap<String, String>()
        map["fromLang"] = from.localeShortName
        map["toLang"] = to.localeShortName
            map["query"] = getText
        // The reported length is the byte count in GBK, so "你好" counts 4 and "hi" counts 2. UTF-8
        // is used if the encoding attempt throws.
        var b: ByteArray
        try {
            b = getText.toByteArray(charset("gbk"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            b = getText.toByteArray(Charsets.UTF_8)
        }
        map["length"] = b.size.toString()
        BuriedPointReporter.reportEvent(context, BuriedPointType.TRANS_TRANS, map)
    }

    /**
     * 计算光标在输入框中偏移量
     * @param x 触点x坐标
     * @param y 触点y坐标
     */
    private fun calculateOffset(x: Int, y: Int) {
        // Finds the line from y and the character offset from x in the mask's Layout, then puts
        // the EditText cursor at that offset. This relies on the mask holding the same text as the
        // source. Empty text is skipped, and any exception is logged and reported instead of
        // thrown.
        val layout = vMaskText.layout
        val line = layout.getLineForVertical(y)
        val off = layout.getOffsetForHorizontal(line, x.toFloat())
        LogUtils2.logInfo(this.simpleNameOf(), "calculateOffset, x: $x, y: $y, off: $off")
        try {
            val spanText = vSourceText.text
            if (spanText.isNotEmpty()) {
                Selection.setSelection(spanText, off)
            }
        } catch (e: Exception) {
            LogUtils2.logErrorWithStack(this.simpleNameOf(), "calculateOffset, set selection failed.", e)
            LogUtils2.reportMessage("TranslateException")
        }

    }

    /**
     * 源语言与目标语言互换
     */
    private fun exchangeLanguages() {
        // Writes the swapped pair and syncs, then lets refreshLanguages read it back. If the
        // swapped pair is unsupported, the target may end up different from the old source. It
        // does not start a new translation.
        val config = ApplicationConfiguration.getInstance()
        config.setConfiguration(ApplicationConfiguration.ConfigFieldIds.TRANSLATION_FROM_LANG_ID, to.shortName)
        config.setConfiguration(ApplicationConfiguration.ConfigFieldIds.TRANSLATION_TO_LANG_ID, from.shortName)
        config.sync()
        refreshLanguages()
        vEdit.visibility = View.GONE
        BuriedPointReporter.reportEvent(activity, BuriedPointType.TRANS_CHANGE, null)
    }
    /**
     * Null when the fragment has no context or the service is not a ClipboardManager.
     */
    private fun clipboardManager(): ClipboardManager? =
        context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager

    /**
     * Uses only the first clip item, trimmed. No manager, no clip, zero items or null text all
     * give "". For example, "  hello \n" becomes "hello".
     */
    private fun readClipboardText(): String {
        val mgr = clipboardManager()
        return mgr?.primaryClip
            ?.takeIf { it.itemCount > 0 }
            ?.getItemAt(0)
            ?.text
            ?.toString()
            ?.trim()
            ?: ""
    }

    /**
     * Inflates the popup once per initView and adds it to the source area. Tapping its body pastes
     * clipboardText as it is at tap time, which may be newer than the text shown, and then
     * translates. The close icon only hides it.
     */
    private fun showDetectionPopup() {
        detectionView = context?.let {
            it.inflateViewWithAttach(R.layout.popwindow_detection_of_paste_content)?.let { view ->
                detectionContent = view.findViewById(R.id.translate_detection_content)
                val closeIcon = view.findViewById<LinearLayout>(R.id.translate_detection_close)
                val rootview = view.findViewById<RelativeLayout>(R.id.translate_detection_rootview)
                rootview.setOnClickListener {
                    detectionView?.visibility = View.GONE
                    setSourceText(clipboardText)
                    startTranslate()
                    BuriedPointReporter.reportEvent(activity, BuriedPointType.TRANS_AUTOPASTE, null)
                }
                closeIcon.setOnClickListener {
                    detectionView?.visibility = View.GONE
                    BuriedPointReporter.reportEvent(activity, BuriedPointType.TRANS_AUTOPASTE_CLOSE, null)
                }
                vTranslateSouceView.addView(view)
                view
            }
        }
    }

    /**
     * Wires all clickable views to onClick. It also seeds the clipboard cache, keeps the paste
     * button enabled only while the clipboard holds non-blank text, and installs the speech,
     * reload, text, touch, focus and double-click handlers.
     */
    private fun bindListeners() {
        fromLayout.setOnClickListener(this)
        toLayout.setOnClickListener(this)
        vSubmit.setOnClickListener(this)
        vExchange.setOnClickListener(this)
        vVoice.setOnClickListener(this)
        vEdit.setOnClickListener(this)
        vClear.setOnClickListener(this)
        vPaste.setOnClickListener(this)
        vClose.setOnClickListener(this)
        vCamera.setOnClickListener(this)
        clipboardText = readClipboardText()
        val mgr = clipboardManager()
        val listener = ClipboardManager.OnPrimaryClipChangedListener {
            clipboardText = readClipboardText()
            vPaste.isEnabled = clipboardText.isNotBlank()
        }
        clipChangedListener = listener
        mgr?.addPrimaryClipChangedListener(listener)
        // A recognition result closes the panel, puts the text in the source and translates it.
        // Results that arrive after the fragment is detached are ignored.
        speechPresenter.resultCallback = object : ResultCallback<String> {
            override fun onNewResult(data: String) {
                if (!isAdded) {
                    return
                }
                toggleSpeech()
                setSourceText(data)
                vSourceText.clearFocus()
                startTranslate()
            }

            override fun onFailure(e: Throwable?) {
            }
        }

        // Reload shows loading again. With a network it retries startTranslate; without one, the
        // no-network error replaces the loading state after 200 ms.
        errorLayout.setReloadHelper {
            if (!isAdded) {
                return@setReloadHelper
            }
            errorScroll.visibility = View.VISIBLE
            errorLayout.setLoading(true)
            val ctx = context
            if (NetworkUtils.isNetworkAvailable(ctx)) {
                startTranslate()
            } else {
                errorLayout.postDelayed(
                    { showError(ErrorLayout.ErrorInfo.ERROR_NO_NETWORK) }, 200L
                )
            }
        }

        contentLayout.viewTreeObserver.addOnGlobalLayoutListener(HeightSyncListener(contentLayout, this))
        // Stops any playing audio before speech starts. Returning false lets the touch continue to
        // normal handling.
        vSpeech.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                presenter.stopAudio()
                startSpeech()
                BuriedPointReporter.reportEvent(context, BuriedPointType.TRANS_RECORD, null)
            }
            false
        }

        vSourceText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // Any edit hides the play button. Empty text brings back the history list.
            // Whitespace-only text is reset to "", which fires this watcher again with empty text
            // and so also shows history.
            override fun afterTextChanged(ed: Editable?) {
                if (vVoice.visibility == View.VISIBLE) {
                    vVoice.visibility = View.GONE
                }
                if (ed == null || ed.isEmpty()) {
                    showHistory()
                } else if (ed.isBlank()) {
                    vSourceText.setTextKeepState("")
                }

                // Blank source shows the paste button and hides the clear button; any real text
                // swaps them.
                if (vSourceText.text.toString().isBlank()) {
                    vPaste.visibility = View.VISIBLE
                    vClear.visibility = View.GONE
                } else {
                    vPaste.visibility = View.GONE
                    vClear.visibility = View.VISIBLE
                }
            }
        })
        // Touching the source hides the paste popup; returning false leaves focus and cursor
        // handling to the EditText.
        vSourceText.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    detectionView?.visibility = View.GONE
                }
                false
            }
        // The edit button is disabled while the source box has focus.
        vSourceText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                vEdit.isEnabled = !hasFocus
            }

        // calculateOffset must run before switchSourceMode(true), because that call clears the
        // mask text whose layout supplies the offset.
        vMaskText.onDoubleClickListener = object : DictSelectTextView.DoubleClickListener {
            override fun onDoubleClick(x: Int, y: Int) {
                calculateOffset(x, y)
                switchSourceMode(true)
                vMaskText.text = ""
                KeyboardUtils.showKeyboard(context, vSourceText)
                BuriedPointReporter.reportEvent(
                    context,
                    BuriedPointType.TRANS_FROMTEXTDOUBLECLICK,
                    null
                )
            }
        }
    }

    /**
     * 通用刷新语言
     */
    private fun refreshLanguages() {
        // Reads the stored codes, defaulting to en and cn. When the pair is unsupported, the
        // target becomes the first target listed for the source, or the first of all languages if
        // that list is empty. The chosen target is written back so the config matches the screen.
        val config = ApplicationConfiguration.getInstance()
        var fromLang = config.getConfiguration(ApplicationConfiguration.ConfigFieldIds.TRANSLATION_FROM_LANG_ID, DEFAULT_FROM)
        val toLang = config.getConfiguration(ApplicationConfiguration.ConfigFieldIds.TRANSLATION_TO_LANG_ID, DEFAULT_TO)
        from = LanguageFactory.findLanguageByCode(fromLang)
        to = if (LanguageFactory.isPairSupported(fromLang, toLang)) {
            LanguageFactory.findLanguageByCode(toLang)
        } else {
            val targets = LanguageFactory.getLanguagesFor(fromLang)
            if (targets != null && targets.size > 0) targets[0] else LanguageFactory.getAllLanguages()[0]
        }
        ApplicationConfiguration.getInstance().setConfiguration(ApplicationConfiguration.ConfigFieldIds.TRANSLATION_TO_LANG_ID, to.shortName)
        presenter.fromLang = from.shortName
        presenter.toLang = to.shortName
        vFromLang.text = from.localeShortName
        vToLang.text = to.localeShortName
        // Double-tap word selection gets the source code only when isSupportedLanguage accepts it;
        // otherwise it gets the fixed placeholder.
        vMaskText.language = if (isSupportedLanguage(from.shortName))
            from.shortName // 设置划词语种
        else "unknow"
        switchSourceMode(true)
        // Uses the resolved language's code rather than the stored one. Speech is offered only for
        // "en" and "cn"; any other source hides the microphone.
        fromLang = from.shortName
        if (fromLang == "en"
            || fromLang == "cn"
        ) {
            speechPresenter.language = from.shortName
            vSpeech.visibility = View.VISIBLE
        } else {
            vSpeech.visibility = View.GONE
        }
    }

    /**
     * Binds every view first, because bindListeners and refreshLanguages both touch lateinit
     * views. When not opened from main, the back button casts the host to TranslateActivity, so it
     * requires that host.
     */
    private fun initView(rootView: View) {
        fromLayout = rootView.findViewById(R.id.translate_from_layout)
        toLayout = rootView.findViewById(R.id.translate_to_layout)
        contentLayout = rootView.findViewById(R.id.translate_fragment_layout)
        speechLayout = rootView.findViewById(R.id.translate_speech_layout)
        tipsLayout = rootView.findViewById(R.id.translate_tips_supermenu)
        errorScroll = rootView.findViewById(R.id.translate_error_content)
        errorLayout = rootView.findViewById(R.id.translate_error_layout)
        vFromLang = rootView.findViewById(R.id.translate_from_lang)
        vFromIcon = rootView.findViewById(R.id.translate_from_icon)
        vToLang = rootView.findViewById(R.id.translate_to_lang)
        vToIcon = rootView.findViewById(R.id.translate_to_icon)
        vBack = rootView.findViewById(R.id.translate_back)
        vExchange = rootView.findViewById(R.id.translate_exchange)
        vSourceScroll = rootView.findViewById(R.id.translate_source_scroller)
        vSourceText = rootView.findViewById(R.id.translate_source_text)
        vMaskText = rootView.findViewById(R.id.translate_mask_text)
        vSpeech = rootView.findViewById(R.id.translate_speech)
        vCamera = rootView.findViewById(R.id.translate_ocr_start)
        vVoicing = rootView.findViewById(R.id.translate_voicing)
        vVoice = rootView.findViewById(R.id.translate_voice)
        vEdit = rootView.findViewById(R.id.translate_edit)
        vClear = rootView.findViewById(R.id.translate_clear)
        vPaste = rootView.findViewById(R.id.translate_paste)
        vSubmit = rootView.findViewById(R.id.translate_submit)
        vClose = rootView.findViewById(R.id.speech_close)
        vTranslateSouceView = rootView.findViewById(R.id.translate_source)
        adContainer = rootView.findViewById(R.id.translate_mp_ad_container)

        if (fromMain) {
            addStatusBarTopPadding(
                context,
                rootView.findViewById(R.id.trans_title_layout),
                speechLayout
            )
            if (activity is MainActivity) {
                tabLayout = (activity as MainActivity).getTabLayout()
            }
        } else {
            vBack.visibility = View.VISIBLE
            vBack.setOnClickListener {
                (activity as TranslateActivity).closeWithAnimation()
            }
            vCamera.visibility = View.GONE
        }

        errorLayout.setLoadingBgColor(R.color.white)

        // The keyboard shows a Go/send action. No editor-action listener is set here, so
        // submitting goes through the button.
        vSourceText.setImeActionLabel("Go", KeyEvent.KEYCODE_ENTER)
        vSourceText.imeOptions = EditorInfo.IME_ACTION_SEND
        vMaskText.isDoubleClickable = true
        bindListeners()

        refreshLanguages()

        // Text preset through arguments outside the main screen is shown and translated 200 ms
        // later; on the main screen it is only kept in the presenter.
        if (!fromMain && !presenter.sourceText.isBlank()) {
            setSourceText(presenter.sourceText)
            vSourceText.postDelayed(
                {
                    startTranslate()
                }, 200
            )
        }
        showDetectionPopup()
    }

    /**
     * setText also fires the text watcher, so the paste and clear buttons update. The cursor then
     * moves to the end, and a failure there is logged and reported.
     */
    private fun setSourceText(orig: String) {
        vSourceText.setText(orig)
        try {
            val text = vSourceText.text
            if (!text.isNullOrEmpty()) {
                Selection.setSelection(text, text.length)
            }
        } catch (e: Exception) {
            LogUtils2.logErrorWithStack(this.simpleNameOf(), "Set selection failed. Text length: " + orig.length, e)
            LogUtils2.reportMessage("TranslateException")
        }

    }

    /**
     * True only when the clipboard has text, that text differs from the last one offered (kept in
     * prefs), and the source is blank. Copying "apple" offers it once; returning with the same
     * clip does not offer it again.
     */
    private fun shouldShowPasteDetection(): Boolean {
        val lastClipboardContent =
            activity?.getUnscopedString("the_last_paste_content", "", "statistics_config")
        return clipboardText.isNotEmpty() && clipboardText != lastClipboardContent &&
                vSourceText.text.isBlank()
    }

    /**
     * Stores the offered text so the same clip is not offered twice.
     */
    private fun showPasteDetection() {
        if (shouldShowPasteDetection()) {
            detectionContent.text = clipboardText
            detectionView?.visibility = View.VISIBLE
            activity?.putUnscopedString("the_last_paste_content", clipboardText, "statistics_config")
        }
    }

    /**
     * Shows the guide dialog once, on the first result whose source language supports word
     * selection. Otherwise it shows the tips banner once if the target supports it. Only the flag
     * of the branch taken is set. If the source is unsupported the guide flag stays unset, and
     * when the tips step returns early no flag is written.
     */
    private fun showGuideOrTips() {
        if (!isAdded) {
            return
        }
        val ctx = context ?: return
        var shownKey = IS_GUIDE_SHOWED
        var isShown = ctx.getUnscopedBoolean(IS_GUIDE_SHOWED, false, STAT_CONFIG_NAME)
        if (!isShown && isSupportedLanguage(from.shortName)) {
            TranslateGuideDialog(ctx).show()
        } else {
            shownKey = IS_TIPS_SHOWED
            isShown = ctx.getUnscopedBoolean(IS_TIPS_SHOWED, false, STAT_CONFIG_NAME)
            if (isShown || !isSupportedLanguage(to.shortName)) {
                return
            }
            tipsLayout.visibility = View.VISIBLE
            tipsLayout.setBackgroundResource(R.color.black_70)
            val tips = tipsLayout.findViewById<TextView>(R.id.tips_text)
            tips.setTextColor(ctx.getColorValue(R.color.white))
            tips.setText(R.string.tips_supermenu)
            val close = tipsLayout.findViewById<View>(R.id.tips_close)
            close.setOnClickListener { tipsLayout.visibility = View.GONE }
        }
        ctx.putUnscopedBoolean(shownKey, true, STAT_CONFIG_NAME)
    }

    private fun reportAdRequest(status: String) {
        BuriedPointReporter.reportEvent(
            activity, BuriedPointType.FANWEIAD_REQUEST, BuriedPointParams.commonParams().also {
                it["status"] = status
            }
        )
    }

    /**
     * Does nothing after the first request in this instance or when translation ads are disabled;
     * otherwise it reports the request and sets adRequested.
     */
    private fun loadAdIfNeeded() {
        if (adRequested) {
            return
        }
        if (!AdSettingsManager.getInstance().isTranslationAdEnabled(activity)) {
            return
        }
        val appContext = AppApplication.getInstance()
        val screenWidth = DisplayUtils.getScreenSize(appContext).x
        val widthPx = screenWidth - DisplayUtils.dpToPx(appContext, 30f)
        val height = (DisplayUtils.pxToDp(appContext, widthPx.toFloat()).toInt()) / 4
        reportAdRequest("adrequest")
        adRequested = true
    }

    /**
     * Hides the play and edit buttons and the error area, then replaces the child area with a
     * fresh history list that reports taps back here.
     */
    private fun showHistory() {
        vVoice.visibility = View.GONE
        vEdit.visibility = View.GONE
        showError(ErrorLayout.ErrorInfo.HIDE_LAYOUT)
        val fragment = TranslationHistoryFragment.create()
        fragment.setOnHistoryClickListener(this)
        childFragmentManager.beginTransaction()
            .replace(R.id.translate_fragment_layout, fragment).commit()
    }

    /**
     * Opening shrinks the microphone and submit button before the panel animates in. Closing
     * animates the panel out first and then grows them back. After 200 ms the guard is cleared and
     * a closed panel is set to GONE. The keyboard is hidden in both directions.
     */
    fun toggleSpeech() {
        if (speechAnimating) {
            return
        }
        speechActive = !speechActive
        tabLayout?.visibility = if (speechActive) View.GONE else View.VISIBLE
        val animSet = AnimatorSet()
        val speechAnim: ValueAnimator
        val submitAnim: ValueAnimator
        if (speechActive) {
            speechAnim = ViewAnimators.animateScale(
                vSpeech, 200, AnticipateInterpolator(), 1f, 0f
            )
            submitAnim = ViewAnimators.animateScale(
                vSubmit, 200, AnticipateInterpolator(), 1f, 0f
            )
        } else {
            speechAnim = ViewAnimators.animateScale(
                vSpeech, 200, OvershootInterpolator(), 0f, 1f
            )
            submitAnim = ViewAnimators.animateScale(
                vSubmit, 200, OvershootInterpolator(), 0f, 1f
            )
        }
        animSet.playTogether(speechAnim, submitAnim)
        val layoutAnim = speechLayout.getAnimSet(speechActive)
        val totalSet = AnimatorSet()
        if (speechActive) {
            totalSet.playSequentially(animSet, layoutAnim)
        } else {
            totalSet.playSequentially(layoutAnim, animSet)
        }
        totalSet.start()
        speechAnimating = true
        speechLayout.postDelayed({
            speechAnimating = false
            if (!speechActive) {
                speechLayout.visibility = View.GONE
            }
        }, 200)
        KeyboardUtils.clearFocusAndHideKeyboard(context, vSourceText)
    }

    /**
     * Shows the play button when the source is in TranslateConfig's list and has an origin audio
     * URL, or when the source is Chinese; the && binds before the ||. It never hides the button
     * itself. Selectable sources switch to the mask view with an edit button.
     */
    fun showResult(
        text: String,
        annotations: List<TranslationRspModel.TranslationModel.Annotation>? = null
    ) {
        val isSupported = TranslateConfig.getSupportedLanguages()
            .contains(from.shortName)
        val hasAudio = isSupported && !presenter.getOriginAudioUrl().isNullOrEmpty()
                || TranslateConfig.isChineseLanguage(from.shortName)
        if (hasAudio) {
            vVoice.visibility = View.VISIBLE
        }
        if (isSupportedLanguage(from.shortName)) {
            switchSourceMode(false)
            vEdit.visibility = View.VISIBLE
        }
        showGuideOrTips()
        showError(ErrorLayout.ErrorInfo.HIDE_LAYOUT)
        // Each result gets a new content fragment that shares this presenter and replaces whatever
        // the child area held.
        contentFragment = TranslationContentFragment.newInstance(text, annotations?.toTypedArray())
        contentFragment.presenter = presenter
        childFragmentManager.beginTransaction()
            .replace(R.id.translate_fragment_layout, contentFragment).commit()
    }

    /**
     * Does nothing once detached. HIDE_LAYOUT hides the area and reports nothing. Time-out,
     * no-network and server errors are reported, with the server error under the network-error
     * type. Any other info is only displayed.
     */
    fun showError(info: ErrorLayout.ErrorInfo, e: Throwable? = null) {
        if (!isAdded) {
            return
        }
        errorLayout.showErrorInfo(info)
        val errMsg = e?.message ?: ""
        when (info) {
            ErrorLayout.ErrorInfo.HIDE_LAYOUT -> {
                errorScroll.visibility = View.GONE
                return
            }
            ErrorLayout.ErrorInfo.ERROR_TIME_OUT -> BuriedPointReporter.reportError(
                context, BuriedPointErrorType.ERROR_TIME_OUT, errMsg, ""
            )
            ErrorLayout.ErrorInfo.ERROR_NO_NETWORK -> BuriedPointReporter.reportError(
                context, BuriedPointErrorType.ERROR_NO_NETWORK, errMsg, ""
            )
            ErrorLayout.ErrorInfo.ERROR_SERVER_ERROR -> BuriedPointReporter.reportError(
                context, BuriedPointErrorType.ERROR_NETWORK_ERROR, errMsg, ""
            )
            else -> {
            }
        }
        errorScroll.visibility = View.VISIBLE
    }

    /**
     * Writes the history item's pair and syncs, then refreshes; the target can still be replaced
     * if the pair is no longer supported. A null text becomes "", which startTranslate then
     * ignores.
     */
    override fun onHistoryClick(itemHistory: TranslationHistory) {
        detectionView?.visibility = View.GONE
        val hisFrom = LanguageFactory.findLanguageByCode(
            itemHistory.langFrom
        )
        val hisTo = LanguageFactory.findLanguageByCode(
            itemHistory.langTo
        )
        val config = ApplicationConfiguration.getInstance()
        config.setConfiguration(ApplicationConfiguration.ConfigFieldIds.TRANSLATION_FROM_LANG_ID, hisFrom.shortName)
        config.setConfiguration(ApplicationConfiguration.ConfigFieldIds.TRANSLATION_TO_LANG_ID, hisTo.shortName)
        config.sync()
        refreshLanguages()
        setSourceText(itemHistory.text ?: "")
        startTranslate()
        BuriedPointReporter.reportEvent(context, BuriedPointType.TRANS_HISTORY, null)
    }

    override fun isActive(): Boolean {
        return isAdded
    }

    /**
     * Clicks are dropped when DictAppUtils.isThrottled(200) returns true. Both pickers pass
     * from.shortName, with 0 for the source and 1 for the target, and turn their arrow up until
     * onResume turns it back down.
     */
    override fun onClick(v: View) {
        if (DictAppUtils.isThrottled(200)) {
            return
        }

        when (v.id) {
            R.id.translate_from_layout -> {
                langPickerOpened = true
                vFromIcon.setImageResource(R.drawable.translate_arrow_up)
                TranslationLangSelectActivity.start(
                    activity,
                    0,
                    from.shortName
                )
                activity?.overridePendingTransition(
                    R.anim.draw_in_from_bottom,
                    R.anim.anim_stay
                )
            }
            R.id.translate_to_layout -> {
                langPickerOpened = true
                vToIcon.setImageResource(R.drawable.translate_arrow_up)
                TranslationLangSelectActivity.start(
                    activity,
                    1,
                    from.shortName
                )
                activity?.overridePendingTransition(
                    R.anim.draw_in_from_bottom,
                    R.anim.anim_stay
                )
            }
            R.id.translate_submit -> startTranslate(true)
            R.id.translate_exchange -> exchangeLanguages()
            R.id.translate_voice -> {
                if (presenter.isPlaying()) {
                    presenter.stopAudio()
                } else {
                    presenter.playAudio(audioPlayListener, true)
                    val play = hashMapOf("lang" to from.shortName)
                    BuriedPointReporter.reportEvent(
                        context, BuriedPointType.TRANS_FROMTEXTPRON, play
                    )
                }
            }
            R.id.translate_edit -> {
                switchSourceMode(true)
                KeyboardUtils.showKeyboard(context, vSourceText)
            }
            R.id.translate_clear -> {
                vSourceText.setText("")
                switchSourceMode(true)
                showHistory()
                BuriedPointReporter.reportEvent(context, BuriedPointType.TRANS_TRANS_CLEAR, null)
            }
            // Pastes the cached clipboard text without translating; the text watcher then swaps in
            // the clear button.
            R.id.translate_paste -> {
                if (detectionView?.isShown == true) {
                    detectionView?.visibility = View.GONE
                }
                setSourceText(clipboardText)
                BuriedPointReporter.reportEvent(context, BuriedPointType.TRANS_TRANS_PASTE, null)
            }
            R.id.speech_close -> {
                BuriedPointReporter.reportEvent(context, BuriedPointType.RECORD_CLOSE, null)
                toggleSpeech()
            }
            R.id.translate_ocr_start -> {
                val params = HashMap<String, String>()
                params["fromlang"] = vFromLang.text.toString()
                params["tolang"] = vToLang.text.toString()
                BuriedPointReporter.reportEvent(
                    activity, BuriedPointType.TRANS_CAMERATRANS, params
                )
                OcrCameraActivity.startFromTranslate(activity)
            }
            else -> {
                // no-op
            }
        }
    }

    /**
     * Arguments set fromMain and the preset text. A language pair is written to config only when
     * both codes are non-empty; otherwise the stored pair is kept. With arguments but no fromMain
     * key, Bundle.getBoolean gives false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            val fromLang = it.getString(PARAM_FROM_LANG) ?: ""
            val toLang = it.getString(PARAM_TO_LANG) ?: ""
            fromMain = it.getBoolean(PARAM_FROM_MAIN)
            presenter.sourceText = it.getString(PARAM_TRANSLATE_TEXT) ?: ""
            if (fromLang.isNotEmpty() && toLang.isNotEmpty()) {
                val fLang = LanguageFactory.findLanguageByCode(fromLang)
                val tLang = LanguageFactory.findLanguageByCode(toLang)
                val config = ApplicationConfiguration.getInstance()
                config.setConfiguration(ApplicationConfiguration.ConfigFieldIds.TRANSLATION_FROM_LANG_ID, fLang.shortName)
                config.setConfiguration(ApplicationConfiguration.ConfigFieldIds.TRANSLATION_TO_LANG_ID, tLang.shortName)
                config.sync()
            }
        }
        TranslateConfig.fetchConfig()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.tab_frg2_translate, container, false)
        initView(view)
        return view
    }

    /**
     * Unregisters the clipboard listener before the views go away, so clipboard changes no longer
     * touch vPaste.
     */
    override fun onDestroyView() {
        clipChangedListener?.let { clipboardManager()?.removePrimaryClipChangedListener(it) }
        clipChangedListener = null
        super.onDestroyView()
    }

    /**
     * Hiding closes an open speech panel and stops audio. Showing rechecks the paste popup with
     * the cached clipboard text and tries the ad once.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            if (isSpeechActive) {
                toggleSpeech()
            }
            presenter.stopAudio()
        } else {
            showPasteDetection()
            loadAdIfNeeded()
        }
    }

    override fun onPause() {
        super.onPause()
        presenter.stopAudio()
    }

    /**
     * Rereads the clipboard only while visible. Every resume refreshes the languages and puts the
     * history list back in place of any earlier result; the source text itself is kept.
     */
    override fun onResume() {
        super.onResume()
        if (!isAdded) {
            return
        }
        if (!isHidden) {
            clipboardText = readClipboardText()
            showPasteDetection()
            vPaste.isEnabled = clipboardText.isNotBlank()
        }

        refreshLanguages()
        showHistory()
        vSourceText.isCursorVisible = true
        if (langPickerOpened) {
            vFromIcon.setImageResource(R.drawable.translate_arrow_down)
            vToIcon.setImageResource(R.drawable.translate_arrow_down)
            // 从语言选择返回后收起快捷翻译提示
            tipsLayout.visibility = View.GONE
        }
        langPickerOpened = false
    }

    /**
     * Cannot be dismissed by back or an outside touch; only the close view dismisses it.
     */
    class TranslateGuideDialog(context: Context) : Dialog(
        context, R.style.AlertDialogStyle
    ) {
        init {
            setContentView(R.layout.dialog_translate_guide)
            setCancelable(false)
            setCanceledOnTouchOutside(false)

            val closeView = findViewById<View>(R.id.translate_guide_close)
            closeView.setOnClickListener { this@TranslateGuideDialog.dismiss() }
        }
    }

    companion object {
        private const val PARAM_FROM_LANG = "fromLang"
        private const val PARAM_TO_LANG = "toLang"
        /** 跳转到 translate 页面时，预输入的文本 */
        private const val PARAM_TRANSLATE_TEXT = "translateText"
        private const val PARAM_FROM_MAIN = "fromMain"

        /**
         * Empty language strings leave the stored pair unchanged, because onCreate needs both to
         * be non-empty.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            fromLang: String = "",
            toLang: String = "",
            text: String = "",
            fromMain: Boolean = true
        ): TranslateFragment {
            val args = Bundle()
            args.putString(PARAM_FROM_LANG, fromLang)
            args.putString(PARAM_TO_LANG, toLang)
            args.putString(PARAM_TRANSLATE_TEXT, text)
            args.putBoolean(PARAM_FROM_MAIN, fromMain)

            return TranslateFragment().apply { arguments = args }
        }

        /**
         * Forces fromMain to true by writing into the supplied bundle, so the caller's bundle is
         * changed too.
         */
        @JvmStatic
        fun newInstance(args: Bundle? = null): TranslateFragment {
            val realArgs = args ?: Bundle()
            realArgs.putBoolean(PARAM_FROM_MAIN, true)
            return TranslateFragment().apply { arguments = realArgs }
        }

        /**
         * The same preferences name that shouldShowPasteDetection and showPasteDetection spell out
         * inline.
         */
        private const val STAT_CONFIG_NAME = "statistics_config"
        /** 是否显示过划词引导页 */
        private const val IS_GUIDE_SHOWED = "is_guide_supermenu_showed"
        /** 是否显示过划词提示 */
        private const val IS_TIPS_SHOWED = "is_tips_supermenu_showed"
        /**
         * Defaults used by refreshLanguages when nothing is stored yet.
         */
        private const val DEFAULT_FROM = "en"
        private const val DEFAULT_TO = "cn"
    }
}
