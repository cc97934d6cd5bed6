/*
 * Runs the word detail screen. start reads the word, lexicon and optional offline WordData from
 * the launching intent. It decodes any local dictionary JSON, merging several local matches into
 * one result, and hands that result to bindWordData, which installs or reuses the tagged info
 * fragment. Network lookups go out through loadFromNet and come back in onNewResult,
 * onNoMoreResult or onFailure. These either render the entry models, draw the
 * translation/suggestion view, or set an ErrorLayout state. Most methods first check that the
 * fragment is added or the activity is active, because callbacks can arrive after the screen is
 * gone. Word-book collecting, pronunciation, history rows and BI events all read the shared word,
 * wordExt, lexicon, wordResult and modelList state.
 */
package com.quavivik.dict.ui.worddetail

import android.database.sqlite.SQLiteException
import android.os.Build
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import ui.view.ViewController
import callback.ResultCallback
import com.android.volley.TimeoutError
import com.quavivik.account.AccountManager
import com.quavivik.dict.R
import com.quavivik.dict.bean.WordPronounce
import com.quavivik.dict.configuration.ApplicationConfiguration
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.db.dao.HistoryDaoImpl
import com.quavivik.dict.framework.db.userdb.ReviewWordHelper
import com.quavivik.dict.framework.http.RspModel.FeminineMasccline
import com.quavivik.dict.framework.http.RspModel.MnemonicRspModel
import com.quavivik.dict.framework.http.RspModel.WordEntry
import com.quavivik.dict.framework.http.RspModel.WordEntryResultDict
import com.quavivik.dict.framework.lexicon.LexiconEntry
import com.quavivik.dict.framework.lexicon.LexiconLoader
import com.quavivik.dict.framework.lexicon.worddb.LexiconDownloadCache
import com.quavivik.dict.framework.manager.WordDetailStatusManager
import com.quavivik.dict.framework.word.WordServiceCache
import com.quavivik.dict.source.remote.AccountRemoteSource
import com.quavivik.dict.source.remote.WordRemoteSource
import com.quavivik.dict.ui.activity.VoiceEvaluateActivity
import com.quavivik.dict.ui.activity.WordListSortActivity
import com.quavivik.dict.ui.adapter.WordListAdapter
import com.quavivik.dict.ui.dialog.WordErrorFeedbackDialog
import com.quavivik.dict.ui.dialog.WordTellUsDialog
import com.quavivik.dict.ui.popwindow.SelectBookWindow
import com.quavivik.dict.ui.selectable.DictSelectTextView
import com.quavivik.dict.ui.selectable.applyLanguage
import com.quavivik.dict.ui.share.ShareCaptureManager
import com.quavivik.dict.ui.share.getChannelTitle
import com.quavivik.dict.ui.widget.ErrorLayout
import com.quavivik.dict.ui.widget.MonitorableScrollView
import com.quavivik.dict.ui.worddetail.delegate.IWordDetailExpandable
import com.quavivik.dict.ui.worddetail.delegate.WordEntryDetailPUPress
import com.quavivik.dict.ui.worddetail.delegate.WordEntryRootAffix
import com.quavivik.dict.ui.worddetail.delegate.WordMnemonicDelegate
import com.quavivik.dict.ui.worddetail.model.DetailExplainModel
import com.quavivik.dict.ui.worddetail.model.DetailPUPressModel
import com.quavivik.dict.ui.worddetail.model.SimpleExplainModel
import com.quavivik.dict.ui.worddetail.model.WordModel
import com.quavivik.dict.ui.worddetail.model.WordMultiModel
import com.quavivik.dict.ui.worddetail.model.buildDelegateWithModel
import com.quavivik.dict.ui.worddetail.model.extractFeminines
import com.quavivik.dict.ui.worddetail.model.generateDetailMeanings
import com.quavivik.dict.ui.worddetail.model.generateSimpleMeanings
import com.quavivik.dict.ui.worddetail.model.isCurrentWord
import com.quavivik.dict.ui.worddetail.model.newWordData
import com.quavivik.dict.ui.worddetail.model.parseModelList
import com.quavivik.dict.ui.worddetail.model.parseMultiModelList
import com.quavivik.dict.utils.DictAppUtils
import com.quavivik.dict.utils.JsonUtils
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.LanguageCodes
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.NetworkUtils
import com.quavivik.dict.utils.ToastUtils
import com.quavivik.dict.utils.WordBookHelper
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.getBoolean
import com.quavivik.dict.utils.getColorValue
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.doOnGlobalLayout
import com.quavivik.dict.utils.putBoolean
import com.quavivik.dict.utils.requireViewById
import com.quavivik.dict.utils.screenHeight
import com.quavivik.dict.utils.screenWidth
import com.quavivik.dict.utils.setTextOrHide
import com.quavivik.dict.utils.showToast
import com.quavivik.dict.utils.showToastRes
import com.quavivik.dict.utils.simpleNameOf
import com.quavivik.offlineword.WordData
import com.quavivik.share.ShareChannel
import com.quavivik.supermenu.SuperMenuController
import com.quavivik.wordbook.db.table.RawWordTable
import com.quavivik.wordbook.logic.sync.SyncQueueManager

/**
 * Serves as the callback for the main lookup, for share-capture start, for the error layout's
 * reload and contact buttons, and for root/affix mnemonic requests. view is the hosting activity.
 * isQuick only decides whether sWordJustSearched is recorded.
 */
class WordDetailPresenter(override var view: WordDetailRenameActivity, private val isQuick: Boolean) : ViewController<WordDetailRenameActivity>(), ResultCallback<WordEntryResultDict>, ShareCaptureManager.SaveListener, ErrorLayout.ReloadListener, ErrorLayout.ContactListener, WordEntryRootAffix.OnMnemonicStartListener {

    /**
     * Assigned in bindWordData, so any method that touches it before start has bound data throws.
     * After that, most callers guard on isAdded.
     */
    private lateinit var infoFragment: WordDetailInfoFragment
    /**
     * Extension that tells apart same-spelt words. It is cleared when a server result becomes
     * multi-entry, and it is only sent in BI params when the lexicon supports extensions.
     */
    private var wordExt: String? = null
    private var word: String = ""
    /**
     * When non-empty, loadFromNet sends this to the server instead of word.
     */
    private var searchWord: String = ""
    /**
     * Filled from the result's networkEntry when the server returns no dictionary entries. A
     * non-empty value makes bindTranslation show it and makes updateHistory store it.
     */
    private var translation: String = ""
    private var source: String = ""
    /**
     * Set true by failures and by a blocked loadFromNet, and set false by onNewResult and
     * onNoMoreResult. Callers read it through getNeedReloadData.
     */
    private var needReloadData: Boolean = false
    /**
     * Gate for doCollectAndChangeBtn: a new collect round starts only while this is true. It is
     * set false when a round starts and set back to true by doCollect and its callbacks.
     */
    private var isCollectFinished: Boolean = true
    /**
     * True when more than one entry exists and the lexicon supports word extensions. It switches
     * to the multi adapter, hides the sticky bar and footer, and makes currentWordEntry return
     * null.
     */
    internal var isMultiEntry: Boolean = false

    /**
     * Used for word lookups and mnemonic lookups; stop clears it together with unlockSource.
     */
    private val wordDetailSource = WordRemoteSource()
    private val unlockSource = AccountRemoteSource()

    /**
     * Lexicon id taken from the intent; it keys history rows, evaluation scores, the word book
     * model and new detail launches.
     */
    private var lexType: Int = 0
    /**
     * Section models of a single entry in their sorted order. toggleItem, changeItemStatus and
     * screenshotBI index into this list, and updateStickyBar reads it one position behind the list
     * top.
     */
    private val modelList = arrayListOf<WordModel<*>>()
    private val multiModelList = arrayListOf<WordMultiModel>()
    private var wordPronounce: WordPronounce? = null
    /**
     * Word-book model built from the first entry by makeRawWord. doCollect does nothing while it
     * is null.
     */
    private var rawWord: RawWordTable.DbWordModel? = null

    // 仅在详情页已显示、无错误提示且非多词条时返回首个词条
    private var currentWordEntry: WordEntry? = null
        get() {
            // Checks run in order: fragment attached, error layout hidden, single entry. Only then
            // is the first entry exposed.
            if (!infoFragment.isAdded) {
                return null
            }
            if (infoFragment.errorLayout.errorInfo != ErrorLayout.ErrorInfo.HIDE_LAYOUT) {
                return null
            }
            if (isMultiEntry) {
                return null
            }
            // The value is computed from wordResult on every read.
            return wordResult?.wordEntries?.firstOrNull()
        }
    /**
     * Set in start before bindWordData; methods reached afterwards rely on it being initialised.
     */
    internal lateinit var lexicon: LexiconEntry
    private var wordResult: WordEntryResultDict? = null
    /**
     * True when start decoded local dictionary JSON. It picks gentler error states in onFailure,
     * checkNetStatus and onNoMoreResult, and it disables insertWordData.
     */
    private var hasLocalData: Boolean = false
    /**
     * Makes insertWordData run at most once per loaded word; restart resets it.
     */
    private var hasInsert: Boolean = false

    /**
     * Resets the header, pronunciations and floating views, stores the result and attaches the
     * info fragment with this presenter. The entries themselves are drawn later through the
     * fragment and changeDetailInfo.
     */
    private fun bindWordData(wordResult: WordEntryResultDict?) {
        SuperMenuController.hideFloatWindow()
        applyLanguage(lexicon.targetLanguage.shortName)
        view.vFloatingButton.visibility = View.GONE
        view.clearPronounces()
        view.resetFloatViews()
        view.recover()
        view.setHeadWord(word)

        // Quick mode records no just-searched word, so the static is cleared.
        WordDetailRenameActivity.sWordJustSearched = if (isQuick) null else word
        try {
            this.wordResult = wordResult
            // Reusing a fragment found by tag, after recreation for example, keeps a single
            // instance. replace with the same tag lets restart find and remove it.
            val itf = view.supportFragmentManager.findFragmentByTag("InfoFragment")
            infoFragment = (itf as? WordDetailInfoFragment)
                    ?: WordDetailInfoFragment.newInstance()
            infoFragment.presenter = this
            view.supportFragmentManager.beginTransaction().apply {
                // A transition of 0 swaps the fragment without animation.
                setTransition(0)
                replace(R.id.word_detail_information, infoFragment, "InfoFragment")
            }.commit()
        } catch (e: Exception) {
            LogUtils2.logErrorWithStack(this.simpleNameOf(), "bindWordData failed.", e)
        }

    }

    /**
     * Called from onNewResult once wordResult is set. It draws the entry list when there are
     * entries and the recommend/translation view otherwise.
     */
    private fun changeDetailInfo() {
        SuperMenuController.hideFloatWindow()
        if (!infoFragment.isAdded || !view.isActive) {
            return
        }
        // Any earlier error or loading state is hidden before the new content is drawn.
        infoFragment.refreshErrorLayout(ErrorLayout.ErrorInfo.HIDE_LAYOUT)
        val wordEntries = wordResult?.wordEntries
        if (wordEntries != null && wordEntries.size > 0) {
            infoFragment.sortLayout.visibility = View.VISIBLE
            // addFeminines and addRedirection append to extraLayout, so it is emptied first to
            // avoid duplicated rows.
            infoFragment.extraLayout.removeAllViews()
            initDetailInfo()
            insertWordData(wordResult)
            buryWordPoint(word, lexType, true)

            // The footer only makes sense for a single entry with network, so it is hidden
            // otherwise.
            infoFragment.vFooter.visibility = if (NetworkUtils.isNetworkAvailable(view) && !isMultiEntry) View.VISIBLE else View.GONE
            // 首次显示排序功能提示
            if (!view.getBoolean("is_guide_list_sort_showed", false, "statistics_config") && !isMultiEntry && !WordDetailRenameActivity.sIsWordBook) {
                // The sort guide bounce plays once after 500 ms. The flag is written immediately,
                // so later lookups and word-book mode never show it.
                infoFragment.bounceLayout.run {
                    postDelayed({ toggle() }, 500)
                }
                view.putBoolean("is_guide_list_sort_showed", true, "statistics_config")
            }
        } else {
            drawRecommendView()
        }

    }

    /**
     * Adds an inflection row when the entry is a redirect. For type "BaseForm" the text names the
     * headword as the base form of word. Any other type is split on commas, each part goes through
     * convertRedirectionType, and the parts are rejoined with commas.
     */
    private fun addRedirection(entry: WordEntry) {
        val layout = infoFragment.extraLayout ?: return
        val type = entry.redirectionType?.trim() ?: return

        // A type that is empty after trimming adds nothing.
        if (type.isNotEmpty()) {
            val context = layout.context
            val holder = (context.inflateViewWithAttach(R.layout.word_detail_extra_info, layout, false) as LinearLayout)
            val vTitle = holder.requireViewById<TextView>(R.id.extra_type)
            val vContent = holder.requireViewById<TextView>(R.id.extra_info)
            vTitle.setText(R.string.word_entry_inflectionWords)
            val stringBuilder: StringBuilder = run {
                if ("BaseForm" == type) {
                    val sb = StringBuilder("• [")
                            .append(entry.headword)
                            .append("] 是 [")
                            .append(word)
                            .append("] 的")
                    val red = infoFragment.getString(R.string.word_entry_redirect_baseform)
                    sb.append(red.orEmpty())
                } else {
                    // dropLastWhile strips trailing empty pieces, so "a,b," yields two parts, not
                    // three.
                    val spRes = type.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val sb = StringBuilder("[")
                            .append(word)
                            .append("]是[")
                            .append(entry.headword)
                            .append("]的")
                    for (i in spRes.indices) {
                        if (i != 0) {
                            sb.append(',')
                        }
                        val spItem = spRes[i]
                        sb.append(WordEntry.convertRedirectionType(spItem))
                    }
                    sb
                }
            }
            vContent.text = stringBuilder
            // A separator line goes in before the new block.
            infoFragment.addBreakLine(layout, true)
            layout.addView(holder)
        }

    }

    /**
     * Only French-target lexicons show gender forms. Each non-empty group from extractFeminines
     * gets its own row after a separator.
     */
    private fun addFeminines(entry: WordEntry) {
        val shortName = LANG_ENUM.FRENCH.shortName
        if (shortName != lexicon.targetLanguage.shortName) {
            return
        }

        val entries = entry.dictEntrys ?: return
        // extractFeminines returns lists keyed by the two literal keys read below; a key that is
        // absent adds no row.
        val feminines = extractFeminines(entries)
        if (feminines.isNotEmpty()) {
            val layout = infoFragment.extraLayout ?: return

            feminines["Feminine"]?.let {
                infoFragment.addBreakLine(layout, true)
                generateFeminineView(layout, it, true)
            }

            feminines["NOT_Feminine"]?.let {
                infoFragment.addBreakLine(layout, true)
                generateFeminineView(layout, it, false)
            }

        }

    }

    /**
     * Inflates one extra-info row. Its label depends on isFeminine and its text joins the words.
     */
    private fun generateFeminineView(layout: LinearLayout, feminines: List<FeminineMasccline>, isFeminine: Boolean) {
        val inflated = (layout.context.inflateViewWithAttach(R.layout.word_detail_extra_info, layout, false) as LinearLayout)

        val typeView: TextView = inflated.requireViewById(R.id.extra_type)
        val infoView: TextView = inflated.requireViewById(R.id.extra_info)

        typeView.setText(if (isFeminine) R.string.word_entry_feminine else R.string.word_entry_unfeminine)
        val builder = StringBuilder()
        // Every word except the last gets a comma, then each gets a space: [a, b, c] becomes "a,
        // b, c ".
        feminines.forEachIndexed { index, mn ->
            builder.append(if (index == feminines.lastIndex) mn.word else "${mn.word},")
                    .append(' ')
        }
        infoView.text = builder

        layout.addView(inflated)
    }

    /**
     * Sorts the models, which also rebuilds navigation, then builds one delegate per model and
     * installs a fresh adapter.
     */
    private fun mapModelList() {
        resortModelList()
        val entries = modelList.map {
            buildDelegateWithModel(view, it).apply {
                // when takes the first matching branch, so a delegate that matches
                // IWordDetailExpandable never reaches the later branches.
                when (this) {
                    is IWordDetailExpandable -> this.onExpandListener = this@WordDetailPresenter.onExpandListener
                    is WordEntryDetailPUPress -> {
                        this.onExpandListener = this@WordDetailPresenter.onExpandListener
                        // Each pronunciation-practice delegate built triggers an unlock check
                        // against the account.
                        checkPUPressUnlock()
                    }
                    is WordEntryRootAffix -> mnemonicListener = this@WordDetailPresenter
                    else -> {
                    }
                }
            }
        }.toMutableList()
        // A new adapter replaces any previous one each time the list is rebuilt.
        val adapter = WordDetailInfoAdapter(view, entries)
        infoFragment.setAdapter(adapter)
    }

    /**
     * Shows the floating navigation button only when there are at least three section titles.
     * Picking a title scrolls to its section and reports an event.
     */
    private fun initNavigation(titles: List<String>) {
        if (!view.isActive) {
            return
        }
        if (titles.size >= 3) {
            view.vFloatingButton.visibility = View.VISIBLE
            val navigationWindow: NavigationListWindow = view.navigationWindow
            navigationWindow.setDatas(titles)

            // Caps the window at two thirds of the screen minus 128dp. For a 1920 px screen at
            // density 3: 1280 - 384 = 896 px.
            val maxHeight = view.screenHeight() * 0.6666666f - view.dpToPx(128)
            navigationWindow.setMaxHeight(maxHeight.toInt())
            navigationWindow.setOnItemClickListener(object : NavigationListWindow.OnItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    // Title 0 maps to adapter position 0, and any other title n maps to n + 1.
                    // Tapping the third title (2), for example, scrolls to position 3.
                    val wPosition = if (position != 0) position + 1 else position
                    scrollToViewByPosition(wPosition)
                    val title = v.tag as String
                    // biParams builds a new map per read, so adding keys here leaves other reports
                    // untouched.
                    val map = biParams.apply {
                        put("fromLang", lexicon.fromLanguage.name + "语")
                        put("toLang", lexicon.toLanguage.name + "语")
                        put("title", title)
                    }
                    BuriedPointReporter.reportEvent(view, BuriedPointType.WORD_POPUPMENU_ITEM, map)
                }
            })
        } else {
            view.vFloatingButton.visibility = View.GONE
        }
    }

    /**
     * Positions the voice bar and back area around the evaluate button. When layout params are
     * missing or of another type, defaults are made: -1 is match_parent and -2 is wrap_content.
     */
    private fun initVoiceEvaluation() {
        val voiceLayout = view.voiceLayout
        val params = voiceLayout.layoutParams as? FrameLayout.LayoutParams
                ?: FrameLayout.LayoutParams(-1, -2)
                        .apply {
                            leftMargin = view.dpToPx(12)
                            bottomMargin = view.dpToPx(18)
                            gravity = Gravity.BOTTOM
                        }

        val emptyMargin = view.resources.getDimensionPixelSize(R.dimen.action_width)

        val returnLayout = view.returnLayout
        val layoutParams = returnLayout.layoutParams as? RelativeLayout.LayoutParams
                ?: RelativeLayout.LayoutParams(-1, view.resources.getDimensionPixelSize(R.dimen.action_bar_height)).apply {
                    leftMargin = emptyMargin
                }

        // Only English source words share their pronunciation with the evaluation screen.
        val isEnglish = LANG_ENUM.ENGLISH.shortName == lexicon.fromShortName
        if (isEnglish) {
            VoiceEvaluateActivity.pronounce = wordPronounce
        }
        // With valid English audio, the evaluate button appears and both right margins widen to
        // leave room for it: 86dp instead of 45dp for the voice bar, and 82dp instead of 36dp
        // (plus action_width) for the back area.
        if (hasValidAudio && isEnglish) {
            updateScore()
            view.vActionEvaluate.visibility = View.VISIBLE
            params.rightMargin = view.dpToPx(86)
            layoutParams.rightMargin = view.dpToPx(82) + emptyMargin
        } else {
            view.vActionEvaluate.visibility = View.GONE
            params.rightMargin = view.dpToPx(45)
            layoutParams.rightMargin = view.dpToPx(36) + emptyMargin
        }
        // Reassigning the params applies the changed margins to the layout.
        voiceLayout.layoutParams = params
        returnLayout.layoutParams = layoutParams
    }

    /**
     * Audio counts as valid when the primary audio is non-empty or when any local pronunciation
     * carries audio info.
     */
    private val hasValidAudio: Boolean
        get() {
            if (!wordPronounce?.primaryAudio.isNullOrEmpty()) {
                return true
            }
            wordPronounce?.localPronounces?.forEach {
                if (it.audioInfo != null) {
                    return true
                }
            }
            return false
        }

    /**
     * Stores the display mode for the lexicon being switched to: "japan" when its source language
     * is Japanese, otherwise "chinese". It then reports the switch.
     */
    private fun changeJpMode(a: LexiconEntry) {
        val shortName = LANG_ENUM.JAPANESE.shortName
        val value = if (shortName == a.fromShortName) "japan" else "chinese"
        ApplicationConfiguration.getInstance().setConfiguration(ApplicationConfiguration.ConfigFieldIds.JAPAN_MODE_ID, value)

        val map = hashMapOf(
                "fromLang" to a.fromShortName,
                "toLang" to a.toShortName
        )
        BuriedPointReporter.reportEvent(view, BuriedPointType.WORD_NOT_EXIST_SWITCH, map)
    }

    /**
     * Returns true only when the network is allowed. Otherwise it shows a matching error and a BI
     * event, then returns false.
     */
    private fun checkNetStatus(): Boolean {
        if (!infoFragment.isAdded) {
            return false
        }

        // 网络状态错误
        if (!NetworkUtils.isNetworkAllowed(view)) {

            // Without local data there are three cases: network available but not allowed gives
            // WORD_NODATA_WIFI_ONLY; no network with every local dictionary downloaded gives
            // WORD_NO_DATA; anything else gives WORD_NO_DATA_NOR_LOCALDICT.
            if (!hasLocalData) {
                val errorInfo = if (NetworkUtils.isNetworkAvailable(view)) ErrorLayout.ErrorInfo.WORD_NODATA_WIFI_ONLY
                else if (LexiconDownloadCache.getInstance().isAllDownloaded(lexicon.fromShortName, lexicon.toShortName))
                    ErrorLayout.ErrorInfo.WORD_NO_DATA
                else ErrorLayout.ErrorInfo.WORD_NO_DATA_NOR_LOCALDICT
                infoFragment.refreshErrorLayout(errorInfo)
                buryNoWordPoint(word, lexType, false)
            } else {
                // With local data, the error only tells why the online part is missing. That is
                // why the event still counts as a found word.
                val errorInfo = if (NetworkUtils.isNetworkAvailable(view)) ErrorLayout.ErrorInfo.WORD_WIFI_ONLY
                else ErrorLayout.ErrorInfo.WORD_NO_NETWORK
                infoFragment.refreshErrorLayout(errorInfo)

                buryWordPoint(word, lexType, false)
            }

            return false
        }

        return true
    }

    /**
     * Rebuilds the detail content from wordResult. Multi-entry results go to
     * WordMultiDetailAdapter. A single entry is parsed into modelList after pronunciation, gender
     * and redirect rows are added. The word-book model is built last.
     */
    internal fun initDetailInfo() {
        if (!infoFragment.isAdded) {
            return
        }

        val entries = wordResult?.wordEntries ?: arrayListOf()
        infoFragment.emptyLayout.visibility = View.GONE

        // 全拼显示
        if (view.isTitleOverlength) {
            infoFragment.addFullSpelling(word)
        }

        // Cleared so the collect button cannot act on the previous word before makeRawWord runs
        // again.
        rawWord = null

        // 内容解析
        modelList.clear()
        multiModelList.clear()

        val firstEntry = entries.firstOrNull()
        if (isMultiEntry) {
            // The full spelling is limited to one line in multi mode.
            infoFragment.vFullSpelling?.maxLines = 1
            // The title suffix compares the first two headwords: equal headwords pick one literal
            // and differing ones pick the other. The count is formatted in, so three entries give
            // a title showing 3.
            val head = if (entries.getOrNull(0)?.headword == entries.getOrNull(1)?.headword) "读" else "写"
            view.changeTitleProsWord(view.getString(R.string.word_info_formats_size).format(entries.size, head))
            val list = parseMultiModelList(wordResult, lexicon)
            multiModelList.addAll(list)
            infoFragment.setAdapter(WordMultiDetailAdapter(view, multiModelList, lexType))
        } else {
            // Only the first entry is shown in single mode. Pronunciation, gender and redirect
            // rows are added before its models are parsed.
            firstEntry?.let {
                this.currentWordEntry = it
                achievePronounces(it)
                addFeminines(it)
                addRedirection(it)
                val list = parseModelList(wordResult, it, lexicon)
                modelList.addAll(list)
            }
            // Runs even without an entry, which installs an empty adapter.
            mapModelList()
        }

        // 单词本入口
        val itemExplain: String? = wordResult?.generateSimpleMeanings()?.toString()
        itemExplain ?: return

        firstEntry?.let {
            makeRawWord(it, itemExplain)
        }

    }

    /**
     * Adds a search-history row, except in word-book mode. Local JSON content is stored only when
     * a single-entry result exists and local data was found; otherwise the literal "NULL" is
     * stored.
     */
    private fun insertHistory(data: WordData?) {
        if (WordDetailRenameActivity.sIsWordBook) {
            return
        }
        try {
            val translate = wordResult?.generateSimpleMeanings()?.toString() ?: ""
            val contents = if (wordResult?.generateSingleEntryResult() != null && data != null) {
                data.content ?: "NULL"
            } else {
                "NULL"
            }

            HistoryDaoImpl.instance().newWordSearched(word, wordExt, translate, contents, lexType)
            DictAppUtils.recordNewcomerLookup(view, lexicon)
        } catch (se: SQLiteException) {
            LogUtils2.logError(this.simpleNameOf(), " SqliteException!!! ${se.message}")
            LogUtils2.reportMessage("SQLiteException")
        }

    }

    private fun insertWord(headword: String?, explain: String?, ext: String?, result: WordEntryResultDict?, l: LexiconEntry) {}

    /**
     * Inserts the word once, and only for an online single-entry result whose headword equals the
     * searched word, outside word-book mode.
     */
    private fun insertWordData(dict: WordEntryResultDict?) {
        val entry = currentWordEntry ?: return
        val canInsert = !hasLocalData && !WordDetailRenameActivity.sIsWordBook && !isMultiEntry && word == entry.headword
        if (dict != null && canInsert && !hasInsert) {
            hasInsert = true
            // hasInsert is already true here, so a missing dict entry also stops later attempts
            // for this word.
            val dictEntry = entry.getDict(0) ?: entry.simpleDetail ?: return
            val singleResult = dict.generateSingleEntryResult(dictEntry)
            val explain = dict.generateSimpleMeanings().toString()
            // The stored extension prefers the primary pronunciation value and falls back to the
            // dict's extension. It is null when the lexicon has no extensions.
            val ext = if (LexiconLoader.isWordExtSupported(lexicon)) {
                wordPronounce?.primaryPron?.value ?: dict.getWordExt()
            } else {
                null
            }
            insertWord(entry.headword, explain, ext, singleResult, lexicon)
        }
    }

    /**
     * Adds or removes rawWord in the word book. The lambda labelled add receives add results and
     * the one labelled delete receives removal results. Both may run after the lock is released.
     */
    @Synchronized
    private fun doCollect() {
        val dbWordModel = rawWord
        if (!view.isActive || dbWordModel == null) {
            isCollectFinished = true
            return
        }

        val map = hashMapOf("language" to lexicon.targetLanguage.name + view.getString(R.string.langues))

        WordBookHelper.toggleWordAuto(dbWordModel, add@{ model, bookList, code ->
            if (!view.isActive) {
                return@add
            }
            // A successful add means code 0 with at least one book. The word is assigned to the
            // first book returned.
            if (code == 0 && bookList?.isNotEmpty() == true) {
                // The book picker pops up at the top-start of the screen unless
                // SELECT_BOOK_CAN_SHOW is false, in which case a toast names the book.
                val showBookWindow = view.getBoolean("SELECT_BOOK_CAN_SHOW", true, "statistics_config")
                val book = bookList.firstOrNull() ?: return@add
                model.bookId = book.id

                if (showBookWindow) {
                    view.selectBookWindow = SelectBookWindow(view, model, "查词详情页").apply {
                        setBookList(bookList)
                    }
                    view.selectBookWindow?.showAtLocation(view.vActionCollect, Gravity.START or Gravity.TOP, 0, 0)
                } else {
                    val format = view.getString(R.string.raw_word_window_moveToBook).format(book.bookName)
                    view.showToast(format)
                }
                // Added words are also written to the review list.
                ReviewWordHelper().insertOrReplaceDBRawword2ReviewWord(model, true)
                view.vCollectIcon.setImageResource(R.drawable.icon_collect_selected)
                BuriedPointReporter.reportEvent(view, BuriedPointType.WORD_ADD, map)
            } else {
                ToastUtils.showErrorCode(view, code)
            }
            isCollectFinished = true
        }, delete@{ model, code ->
            if (!view.isActive) {
                return@delete
            }
            // A failed removal only shows the error code. A successful one also deletes the
            // matching review word, looked up by its MD5.
            if (code == 0) {
                view.showToastRes(R.string.word_info_glossary_delete)
            } else {
                ToastUtils.showErrorCode(view, code)
                isCollectFinished = true
                return@delete
            }

            val reviewWord = ReviewWordHelper().getReviewWordWithOutMd5(model)
            if (reviewWord != null) {
                ReviewWordHelper().deleteReviewWordsByWordMD5(reviewWord.word_md5, true)
            }
            view.vCollectIcon.setImageResource(R.drawable.icon_collect_normal)
            BuriedPointReporter.reportEvent(view, BuriedPointType.WORD_ADD_CANCEL, map)
            isCollectFinished = true
        })
    }

    /**
     * Shown when the result has no entries. It fills emptyLayout with machine translation,
     * suggestions and, for Japanese, a direction switch.
     */
    private fun drawRecommendView() {
        if (!infoFragment.isAdded) {
            return
        }
        view.clearPronounces()

        // A local copy keeps the fragment reference stable inside the listeners created below.
        val infoFragment = this.infoFragment
        val emptyLayout = infoFragment.emptyLayout
        val recommendLayout = (emptyLayout.context.inflateViewWithAttach(R.layout.word_detail_recommend, emptyLayout, false) as LinearLayout)

        val map = hashMapOf("language" to "${lexicon.fromShortName}-${lexicon.toShortName}",
                "wordQuery" to word)

        // 日语词典时，提供中日切换
        if (isJapanese) {
            val layoutMode: FrameLayout = recommendLayout.requireViewById(R.id.word_detail_switchJC)
            layoutMode.visibility = View.VISIBLE
            layoutMode.setOnClickListener {
                reloadData()
            }
            val iv: ImageView = recommendLayout.requireViewById(R.id.word_detail_switch_btn)
            try {
                val err: ErrorLayout.ErrorInfo
                val resid: Int
                // A reversed lexicon marks the J2C state and icon; otherwise the C2J state and
                // icon are used.
                if (lexicon.isReversed) {
                    err = ErrorLayout.ErrorInfo.WORD_NOT_INCLUDE_J2C
                    resid = R.drawable.icon_cnjn_switch
                } else {
                    err = ErrorLayout.ErrorInfo.WORD_NOT_INCLUDE_C2J
                    resid = R.drawable.icon_jncn_switch
                }
                infoFragment.errorLayout.errorInfo = err
                iv.setImageResource(resid)
            } catch (e: IllegalAccessException) {
            }
        }

        // 显示机译及相关搜索返回
        bindTranslation(recommendLayout, map)
        bindSuggestions(recommendLayout, map)

        // -1 makes the recommendation fill the empty layout in both directions.
        val params = LinearLayout.LayoutParams(-1, -1)
        emptyLayout.removeAllViews()
        emptyLayout.addView(recommendLayout, params)
        emptyLayout.visibility = View.VISIBLE


    }

    private val isJapanese: Boolean
        get() {
            val shortName = LANG_ENUM.JAPANESE.shortName
            return shortName == lexicon.targetLanguage.shortName
        }

    /**
     * 机译
     */
    private fun bindTranslation(recommendLayout: LinearLayout, map: HashMap<String, String>) {
        val translationText: DictSelectTextView = recommendLayout.requireViewById(R.id.word_detail_translation_text)

        // On API 16 and below the text view gets a scrolling movement method.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            translationText.movementMethod = ScrollingMovementMethod.getInstance()
        }
        val forReference: TextView = recommendLayout.requireViewById(R.id.word_detail_forReference)

        // A translation takes priority. Without one, Japanese targets show a no-result text, and
        // other lexicons leave the section as inflated.
        when {
        // 显示翻译
            translation.isNotEmpty() -> {
                // Unforced history update: the translation is stored but online content is kept.
                updateHistory(false)

                // A translation identical to the word is counted as a missing word, not as a
                // translation.
                if (translation == word) {
                    buryNoWordPoint(word, lexType, true)
                } else {
                    BuriedPointReporter.reportEvent(view, BuriedPointType.WORD_TRANSLATION, map)
                }

                recommendLayout.requireViewById<View>(R.id.word_detail_translation).visibility = View.VISIBLE
                recommendLayout.requireViewById<View>(R.id.word_detail_noResult).visibility = View.GONE

                val translationScrollView = recommendLayout.findViewById<View>(R.id.word_translation_scroll) as MonitorableScrollView
                translationText.text = translation
                translationText.setTextColor(view.getColorValue(R.color.alter_black))
                // The scrollbar is enabled after layout, and only when the text is taller than its
                // scroll view.
                translationText.doOnGlobalLayout {
                    translationScrollView.isVerticalScrollBarEnabled = translationText.height > translationScrollView.height
                }

                // Word selection inside the translation is turned off for the "cn" target.
                if ("cn" == lexicon.toShortName) {
                    translationText.isDictSelectable = false
                }
                forReference.setTextOrHide(source)
            }

        // 显示 “查无此词”
            isJapanese -> {
                recommendLayout.requireViewById<View>(R.id.word_detail_translation).visibility = View.VISIBLE
                recommendLayout.requireViewById<View>(R.id.word_detail_noResult).visibility = View.GONE

                translationText.setText(R.string.word_empty_noResult)
                translationText.isDictSelectable = false

                forReference.visibility = View.GONE
            }
        }
    }

    /**
     * 相近词
     */
    private fun bindSuggestions(recommendLayout: LinearLayout, map: HashMap<String, String>) {
        // Lists close matches. Each non-empty suggestion is looked up offline so the list can show
        // stored data; unknown ones get a bare WordData with id 0.
        val suggestions = wordResult?.suggestions ?: return
        if (suggestions.isEmpty()) {
            return
        }

        val vSuggestLayout: View = recommendLayout.requireViewById(R.id.word_detail_suggestion_layout)
        vSuggestLayout.visibility = View.VISIBLE
        val listView: ListView = recommendLayout.requireViewById(R.id.word_detail_suggestion_list)
        val suggestList = arrayListOf<WordData>()
        val offlineWordService = WordServiceCache.getInstance().getService(lexicon, true)
        suggestions.forEach {
            // A null value maps to -1 and an empty one to 0, so both are skipped.
            val key = it.value.takeIf { it?.length ?: -1 > 0 } ?: return@forEach
            val find = offlineWordService.findFirstWord(key)?.apply {
                // The found record's word is overwritten with the suggestion text, so the list and
                // the click show the suggested spelling.
                word = key
            } ?: newWordData(0L, key)
            suggestList.add(find)
        }
        val adapter = WordListAdapter(view, suggestList, true, false)
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ ->
            val data = suggestList.getOrNull(position) ?: return@setOnItemClickListener
            WordDetailRenameActivity.start(view, data.word, lexType)
            // orderNumber is 1-based: tapping the first row sends "1".
            map["orderNumber"] = (position + 1).toString()
            map["wordCorrection"] = data.word
            BuriedPointReporter.reportEvent(view, BuriedPointType.WORD_NOT_EXIST_SUG, map)
        }
    }

    /**
     * Updates an existing history row and never creates one. onNewResult forces a refresh;
     * bindTranslation does not.
     */
    private fun updateHistory(isForce: Boolean) {
        if (WordDetailRenameActivity.sIsWordBook || this.wordResult == null) {
            return
        }
        try {
            val history = HistoryDaoImpl.instance().findHistory(word, wordExt, lexType)
                    ?: return
            val singleResult = wordResult?.generateSingleEntryResult()
            if (singleResult != null) {
                history.toTranslateText = singleResult.generateSimpleMeanings().toString()
                // Online content, pronunciation and audio overwrite the row when forced or when
                // the row is not yet online.
                if (isForce || !history.isOnline()) {
                    history.content = JsonUtils.toJson(singleResult)
                    history.pronounce = wordPronounce?.primaryPron?.value
                            ?: wordResult?.getWordExt()
                    history.audioUrl = wordPronounce?.primaryAudio
                    history.setIsOnline(true)
                }
                HistoryDaoImpl.instance().saveOrUpdate(history)
            } else {
                // Without a single-entry result, only a translation is worth saving.
                if (translation.isEmpty()) {
                    return
                }
                history.toTranslateText = translation
                if (history.content == null) {
                    history.content = "NULL"
                }
                HistoryDaoImpl.instance().saveOrUpdate(history)
            }
        } catch (se: SQLiteException) {
            LogUtils2.logError("WordDetailInfoFragment updateHistory", " SqliteException!!! ${se.message}")
            LogUtils2.reportMessage("SQLiteException")
        }

    }

    // 解析发音
    private fun achievePronounces(entry: WordEntry) {
        if (!view.isActive) {
            return
        }
        wordPronounce = WordPronounce(entry, wordExt, lexicon)
        initVoiceEvaluation()
        val screenWidth = view.screenWidth()
        view.voiceLayout.apply {
            val params = layoutParams as? FrameLayout.LayoutParams
            // The margins come from initVoiceEvaluation. On a 1080 px screen with 36 px left and
            // 258 px right, the bar may use 786 px.
            setMaxWidth(if (params != null) screenWidth - params.leftMargin - params.rightMargin else screenWidth)
            // wordPronounce was assigned a few lines above.
            setup(wordPronounce!!)
            putParams(biParams)
        }
        view.adjustHeadText()
    }

    internal fun updateScore() {
        val score = HistoryDaoImpl.instance().getEvaluateScore(word, wordExt, lexType)
        // A score of 0 means none is stored, so the previous text is left as it is.
        if (score != 0) {
            view.vEvaluateText.text = "$score"
        }
    }

    internal fun getNeedReloadData(): Boolean {
        return needReloadData
    }

    private val onExpandListener = object : IWordDetailExpandable.OnExpandListener {
        override fun onExpand(title: String) {
            scrollToViewByTag(title)
        }
    }

    /**
     * Stores the unlocked flag and marks the pronunciation-practice model for redraw. Any pending
     * account request is cancelled first.
     */
    internal fun updateLockStatus() {
        unlockSource.cancelAccount()
        if (!infoFragment.isAdded) {
            return
        }
        view.putBoolean("IS_PUPRESS_UNLOCK", true, "statistics_config")
        val wordModel = modelList.firstOrNull { it is DetailPUPressModel } ?: return
        wordModel.needRefresh = true
        infoFragment.wrapperAdapter?.notifyDataSetChanged()
    }

    private fun checkPUPressUnlock() {
        // The account is only asked when the device has no stored unlock and a user is logged in;
        // a failure leaves the lock shown.
        val unlock = view.getBoolean("IS_PUPRESS_UNLOCK", false, "statistics_config")
        if (!unlock && AccountManager.getInstance().isLogin) {
            unlockSource.loadAccount(object : ResultCallback<String> {
                override fun onNewResult(data: String) {
                    updateLockStatus()
                }

                override fun onFailure(e: Throwable?) {
                }

            })
        }
    }

    /**
     * Shows the title of the section at the list top. Top positions 0 and 1 both map to model 0,
     * and 4 maps to model 3.
     */
    internal fun updateStickyBar(topPosition: Int) {
        if (!infoFragment.isAdded) {
            return
        }
        if (isMultiEntry) {
            infoFragment.vStickyBar.visibility = View.GONE
            return
        }
        val position = if (topPosition >= 1) topPosition - 1 else 0
        if (position < modelList.size) {
            val model = modelList.getOrNull(position) ?: return
            infoFragment.vStickyTitle.text = model.title
            // Plain explanation sections have no toggle. DetailExplainModel is excluded from this
            // branch, so it keeps its toggle.
            if (model is SimpleExplainModel && model !is DetailExplainModel) {
                infoFragment.vStickyToggle.visibility = View.GONE
                infoFragment.vStickyBar.isEnabled = false
            } else {
                infoFragment.vStickyToggle.visibility = View.VISIBLE
                infoFragment.vStickyBar.isEnabled = true
                infoFragment.vStickyToggle.setImageResource(
                        if (model.isOpen) R.drawable.arrow_up else R.drawable.arrow_down)
            }
        }
    }

    override fun onSaveStart(channel: ShareChannel?, isFullScreen: Boolean) {
        // Channels without a title are not reported.
        val channelTitle = getChannelTitle(channel) ?: return
        val map = biParams.apply {
            put("platform", channelTitle)
        }
        BuriedPointReporter.reportEvent(view, BuriedPointType.WORD_SCREENSHOT_SHARE, map)
    }

    override fun onContact() {
        // An absent extension is passed to the dialog as "".
        val wordExt = this.wordExt ?: ""
        val sourceLang = lexicon.fromLanguage.shortName
        val targetLang = lexicon.toLanguage.shortName
        WordTellUsDialog(view, sourceLang, targetLang, word, wordExt).show()
        BuriedPointReporter.reportEvent(view, BuriedPointType.WORD_NOT_EXIST_FEEDBACK, null)
    }

    /**
     * Moves through the word-book list and reopens the word. At either end the index stays the
     * same but the current word is still reloaded: with 5 items at index 4, next reloads item 4.
     */
    internal fun changePage(isNext: Boolean) {
        if (!view.isActive) {
            return
        }
        val size = sDataList.size
        if (sCurrentPosition in 0..(size - 1)) {
            if (isNext) {
                if (sCurrentPosition < sDataList.lastIndex) {
                    sCurrentPosition++
                    BuriedPointReporter.reportEvent(view, BuriedPointType.WORDLIST_DETAIL_NEXT, null)
                }
            } else if (sCurrentPosition >= 1) {
                sCurrentPosition--
                BuriedPointReporter.reportEvent(view, BuriedPointType.WORDLIST_DETAIL_LAST, null)
            }
            word = sDataList[sCurrentPosition].word
            wordExt = sDataList[sCurrentPosition].symbol
            // The lexicon comes from the stored language pair; if the pair is unknown, a toast
            // shows and nothing opens.
            val lexicon = LexiconLoader.getLexiconByLangPair(sDataList[sCurrentPosition].fromLang, sDataList[sCurrentPosition].toLang)
            if (lexicon != null) {
                WordDetailRenameActivity.changeWord(view, word, lexicon.type, wordExt)
            } else {
                view.showToastRes(R.string.cannot_search)
            }
        }
    }

    internal fun changeTitleStatus(titleScaleStatus: WordDetailRenameActivity.TitleScaleStatus) {
        if (!view.isActive) {
            return
        }
        // BIG expands the title and SMALL collapses it; other states change nothing.
        when (titleScaleStatus) {
            WordDetailRenameActivity.TitleScaleStatus.BIG -> view.recover()
            WordDetailRenameActivity.TitleScaleStatus.SMALL -> view.screeze()
            else -> {
            }
        }

    }

    internal fun resortModelList() {
        // Sorting uses the models' natural order, and the navigation titles follow that order.
        modelList.sort()
        initNavigation(modelList.map { it.title })
    }

    /**
     * Loads the word for the current intent. A parcelled WordData wins over the plain extras.
     * Without one, the offline service is searched, and the decoded local JSON, if any, is bound
     * before history is written.
     */
    override fun start() {
        if (!view.isActive) {
            return
        }

        rawWord = null

        var wordData: WordData? = null
        view.intent.apply {
            // The extras are re-read on every start, so restart picks up a changed intent.
            lexType = getIntExtra("lexType", 0)
            word = getStringExtra("word").orEmpty()
            searchWord = getStringExtra("searchWord").orEmpty()
            wordExt = getStringExtra("wordExt")

            wordData = getParcelableExtra<WordData>("wordData")
            wordData?.let { data ->
                word = data.word
                wordExt = data.wordExt
            }
        }

        val lexicon = LexiconLoader.getLexiconById(lexType)
        // An unknown lexicon id or an empty word ends the screen.
        if (lexicon == null || word.isEmpty()) {
            view.showToastRes(R.string.cannot_search)
            view.finish()
            return
        }

        this.lexicon = lexicon

        var dict: WordEntryResultDict? = null
        if (wordData == null) {
            val service = WordServiceCache.getInstance().getService(lexicon, true)
            // Without an extension, one match is used directly and several are merged into one
            // result, which can turn on multi-entry mode. With an extension, the exact word is
            // fetched.
            if (wordExt.isNullOrEmpty()) {
                service.findWordDetails(word)?.let { tmp ->
                    when {
                        tmp.size == 1 -> wordData = tmp.first()
                        tmp.size > 1 -> dict = mergeWordData(tmp)
                    }
                }
            } else {
                wordData = service.findWordByExt(word, wordExt)
            }
        }

        val find = wordData
        if (find != null) {
            // Content that cannot be decoded is logged and treated as no local data.
            dict = try {
                JsonUtils.fromJson(find.content, WordEntryResultDict::class.java)
            } catch (e: Exception) {
                LogUtils2.logErrorWithStack("FindWordException", "WordData content -> ${find.content}", e)
                null
            }
        }

        hasLocalData = dict != null

        bindWordData(dict)

        // Merged results leave find null, so their history row stores "NULL" content.
        insertHistory(find)
    }

    /**
     * Clearing the sources stops pending callbacks from reaching a stopped screen.
     */
    override fun stop() {
        wordDetailSource.clear()
        unlockSource.clear()
    }

    /**
     * Resets per-word state and removes the fragment before calling start. commitNow makes the
     * removal synchronous, so bindWordData does not find and reuse the old fragment.
     */
    internal fun restart() {
        wordPronounce = null
        currentWordEntry = null
        translation = ""
        hasInsert = false
        view.supportFragmentManager.findFragmentByTag("InfoFragment")?.let {
            view.supportFragmentManager.beginTransaction().apply {
                remove(it)
                commitNow()
            }
        }
        start()
    }

    internal fun getFirstPosition(): Int {
        return infoFragment.firstPosition
    }

    /**
     * A new map per read holds word and, for lexicons with extensions, a non-empty wordExt.
     * Callers may add keys freely.
     */
    internal val biParams: HashMap<String, String>
        get() {
            val params = hashMapOf("word" to word)
            if (LexiconLoader.isWordExtSupported(lexicon)) {
                wordExt?.takeIf { it.isNotEmpty() }?.let {
                    params["wordExt"] = it
                }
            }
            return params
        }

    /**
     * position is a modelList index; the adapter item at the same index is refreshed.
     */
    internal fun toggleItem(position: Int) {
        if (!infoFragment.isAdded) {
            return
        }
        val model = modelList.getOrNull(position) ?: return
        model.changeStatus(view)
        infoFragment.infoAdapter?.notifyItemChanged(position)
    }

    internal fun getTitleStatus(): WordDetailRenameActivity.TitleScaleStatus {
        return view.titleStatus
    }

    /**
     * Sets a retry flag and picks an error. A timeout shows WORD_TIME_OUT_MORE with local data and
     * ERROR_TIME_OUT without. Other errors let checkNetStatus report network problems first. Local
     * data simply stays visible, and otherwise a server error is shown.
     */
    override fun onFailure(e: Throwable?) {
        if (!infoFragment.isAdded) {
            return
        }
        needReloadData = true
        val err: ErrorLayout.ErrorInfo = when(e){
            is TimeoutError -> {
                if (hasLocalData) {
                    ErrorLayout.ErrorInfo.WORD_TIME_OUT_MORE
                } else {
                    ErrorLayout.ErrorInfo.ERROR_TIME_OUT
                }
            }
            else -> {
                if (!checkNetStatus()) {
                    return
                }
                if (hasLocalData) {
                    infoFragment.refreshErrorLayout(ErrorLayout.ErrorInfo.HIDE_LAYOUT)
                    return
                }
                ErrorLayout.ErrorInfo.ERROR_SERVER_ERROR
            }
        }
        infoFragment.refreshErrorLayout(err, e)
    }

    /**
     * Takes a server result, sets the title and redraws. Multi-entry mode is recomputed here from
     * the entries.
     */
    override fun onNewResult(entry: WordEntryResultDict) {
        needReloadData = false
        isMultiEntry = false

        // 在单词本查词界面，接口返回的查词word与提交的不一致时，丢弃请求结果
        if (WordDetailRenameActivity.sIsWordBook && !entry.isCurrentWord(word)) {
            if (infoFragment.isAdded) {
                infoFragment.refreshErrorLayout(ErrorLayout.ErrorInfo.WORD_NOT_INCLUDE)
            }
            return
        }

        val entries = entry.wordEntries ?: arrayListOf()
        // Counts dictionary sections over all entries: entries with 2 and 3 sections give 5.
        val resultSize = entries.sumBy { it.dictEntrys?.size ?: 0 }
        val wordTitle = when {
            resultSize > 0 -> {
                // Several entries in an extension-capable lexicon switch to multi mode. The
                // extension and pronunciations are dropped because they belong to one entry.
                if (entries.size > 1 && LexiconLoader.isWordExtSupported(lexicon)) {
                    isMultiEntry = true
                    wordExt = null

                    view.clearPronounces()
                    word
                } else {
                    entries.firstOrNull()?.headword ?: word
                }
            }
            else -> {
                // With no sections, the network translation and its source are kept for the
                // recommend view.
                word.also {
                    translation = entry.networkEntry?.content ?: ""
                    source = entry.networkEntry?.source ?: ""
                }
            }
        }
        view.setHeadWord(wordTitle)

        wordResult = entry
        changeDetailInfo()
        // Forced so that the row gets the online content, pronunciation and audio.
        updateHistory(true)
    }

    /**
     * Retry action of the error layout. In the Japanese not-included states it reopens the word
     * with the reversed language pair. Otherwise it loads again when the network is allowed or the
     * state is wifi-only; if not, it re-checks the network status after 400 ms.
     */
    override fun reloadData() {
        if (!infoFragment.isAdded) {
            return
        }
        infoFragment.errorLayout.setLoading(true)
        val errorInfo = infoFragment.errorLayout.errorInfo
        when (errorInfo) {
            ErrorLayout.ErrorInfo.WORD_NOT_INCLUDE_J2C, ErrorLayout.ErrorInfo.WORD_NOT_INCLUDE_C2J -> {
                val opLexicon = LexiconLoader.getLexiconByLangPair(lexicon.toShortName, lexicon.fromShortName) ?: return
                changeJpMode(opLexicon)
                WordDetailRenameActivity.changeWord(view, word, opLexicon.type, wordExt)
            }
            else ->
                // 检查网络状态
                if (NetworkUtils.isNetworkAllowed(view) || errorInfo == ErrorLayout.ErrorInfo.WORD_WIFI_ONLY || errorInfo == ErrorLayout.ErrorInfo.WORD_NODATA_WIFI_ONLY) {
                    loadFromNet(false)
                } else {
                    infoFragment.errorLayout.postDelayed({ checkNetStatus() }, 400)
                }
        }

    }

    /**
     * No entry exists online. Local data stays visible; otherwise a not-included state is shown,
     * direction-specific for Japanese.
     */
    override fun onNoMoreResult() {
        if (!infoFragment.isAdded) {
            return
        }
        needReloadData = false
        if (hasLocalData) {
            infoFragment.refreshErrorLayout(ErrorLayout.ErrorInfo.HIDE_LAYOUT)
        } else {
            val err: ErrorLayout.ErrorInfo
            if (isJapanese) {
                err = if (lexicon.isReversed) {
                    ErrorLayout.ErrorInfo.WORD_NOT_INCLUDE_J2C
                } else {
                    ErrorLayout.ErrorInfo.WORD_NOT_INCLUDE_C2J
                }
            } else {
                err = ErrorLayout.ErrorInfo.WORD_NOT_INCLUDE
            }
            infoFragment.refreshErrorLayout(err)
            buryNoWordPoint(word, lexType, true)
        }
    }

    /**
     * Starts the server lookup. isThrowDialog true checks the network first and marks a reload
     * when blocked; reloadData passes false to skip that check.
     */
    internal fun loadFromNet(isThrowDialog: Boolean = true) {
        if (!infoFragment.isAdded) {
            return
        }
        if (isThrowDialog && !checkNetStatus()) {
            needReloadData = true
            return
        }

        infoFragment.errorLayout.setLoading(true)
        wordDetailSource.lookupWord(lexicon.fromShortName, lexicon.toShortName, if (searchWord.isNotEmpty()) searchWord else word, wordExt, this@WordDetailPresenter)
    }

    // 详情项排序入口
    internal fun jumpToListSortActivity() {
        if (!view.isActive) {
            return
        }
        val map = biParams.apply {
            put("language", lexicon.targetLanguage.shortName)
        }
        val itemDatas = WordDetailStatusManager.getInstance().getItemDatas(lexicon)
        if (itemDatas.isNotEmpty()) {
            val orderValue = StringBuilder()
            itemDatas.forEach { order ->
                orderValue.append(order.text).append(",")
            }
            map.put("position", orderValue.substring(0, orderValue.length))
        }
        WordListSortActivity.start(view, lexType, map, 0x1001)
        view.overridePendingTransition(R.anim.draw_in_from_bottom, R.anim.anim_stay)
        BuriedPointReporter.reportEvent(view, BuriedPointType.WORD_REORDER, map)
    }

    // 点击相应item定位
    internal fun scrollToViewByPosition(position: Int, smoothScroll: Boolean = true, offset: Int = 0) {
        if (!infoFragment.isAdded) {
            return
        }
        infoFragment.scrollToViewByPosition(position, smoothScroll, offset)
    }

    /**
     * Unlike toggleItem, this sets an explicit open state on the model at index i.
     */
    internal fun changeItemStatus(i: Int, status: Boolean) {
        if (!infoFragment.isAdded) {
            return
        }
        val model = modelList.getOrNull(i) ?: return

        model.changeStatus(view, status)
        infoFragment.infoAdapter?.notifyItemChanged(i)
    }

    internal fun showFeedbackDialog() {
        if (!view.isActive) {
            return
        }
        BuriedPointReporter.reportEvent(view, BuriedPointType.WORD_ERROR, null)
        val sFrom = lexicon.fromShortName
        val sTo = lexicon.toShortName
        WordErrorFeedbackDialog(view, sFrom, sTo, word, wordExt).show()
    }

    /**
     * Collecting is refused while the word book syncs. While a round is still running, taps are
     * ignored.
     */
    internal fun doCollectAndChangeBtn() {
        if (SyncQueueManager.isSyncing()) {
            view.showToastRes(R.string.rwb_add_word_syncing)
            return
        }
        if (isCollectFinished) {
            isCollectFinished = false
            doCollect()
        }
    }

    /**
     * Single entry only. It pushes BI params into every section model, then builds the word-book
     * model.
     */
    private fun makeRawWord(entry: WordEntry, itemExplain: String) {
        if (!isMultiEntry) {
            if (modelList.size > 0) {
                val map = biParams
                modelList.forEach {
                    it.putBuryParams(map)
                }
            }

            // An empty short explanation falls back to the detailed meanings of the entry.
            val explain = itemExplain.takeIf { it.isNotEmpty() }
                    ?: entry.generateDetailMeanings(lexicon)

            // The pattern needs a whitespace after "br", so "a<br />b" becomes "a b".
            newRawWord(entry, explain.replace("<br\\s/*?>".toRegex(), " "))
        }
    }

    /**
     * Builds the word-book model. Japanese words use the entry headword. A non-empty primary
     * pronunciation replaces wordExt as the symbol, and non-empty audio and secondary
     * pronunciation are attached.
     */
    private fun newRawWord(entry: WordEntry, explain: String) {
        var input = word
        if (isJapanese) {
            input = entry.headword
        }
        var symbol = wordExt

        var audio: String? = null
        var symbol2: String? = null
        wordPronounce?.let {
            it.primaryPron?.let {
                if (!it.value.isNullOrEmpty()) {
                    symbol = it.value
                }
                audio = it.audioUrl?.takeIf { it.isNotEmpty() }
            }
            it.secondaryPron?.value?.takeIf { it.isNotEmpty() }?.let {
                symbol2 = it
            }
        }
        rawWord = WordBookHelper.createWordModelFromLexicon(lexType, input, symbol, explain).apply {
            wordServerId = entry.wordLegacyId.toLong()
            this.audio = audio
            this.symbol2 = symbol2
        }
        showWordAddedOrNot()

    }

    /**
     * Shows the collect button. The icon is set when the check callback reports whether the word
     * is already in a book.
     */
    private fun showWordAddedOrNot() {
        val rawWord = rawWord ?: return
        WordBookHelper.checkIsAddWord(rawWord) {
            view.vCollectIcon.setImageResource(if (it) R.drawable.icon_collect_selected else R.drawable.icon_collect_normal)
        }

        view.vActionCollect.visibility = View.VISIBLE
    }

    /**
     * Merges several local records into one result. Records that fail to decode are skipped, the
     * first decoded one becomes the target, and later entry lists are appended to it. Records with
     * 1, 2 and 0 entries give 3 entries.
     */
    private fun mergeWordData(list: List<WordData>): WordEntryResultDict? = list.fold<WordData, WordEntryResultDict?>(null) { dict, data ->
        val tmp: WordEntryResultDict = try {
            JsonUtils.fromJson(data.content, WordEntryResultDict::class.java)
        } catch (e: Exception) {
            LogUtils2.logErrorWithStack("FindWordException", "findWordAll failed, word -> $word", e)
            null
        } ?: return@fold dict
        val desDict = dict ?: return@fold tmp
        if (desDict.wordEntries == null) {
            desDict.wordEntries = arrayListOf()
        }
        val entries = tmp.wordEntries
        if (entries.isNullOrEmpty()) {
            return@fold desDict
        }
        (desDict.wordEntries as MutableList).addAll(entries)
        desDict
    }.apply {
        val size = this?.wordEntries?.size ?: 0
        // Also sets multi-entry mode, using the same rule as onNewResult.
        isMultiEntry = size > 1 && LexiconLoader.isWordExtSupported(lexicon)
    }

    // 截屏BI
    internal fun screenshotBI() {
        currentWordEntry ?: return
        if (!infoFragment.isAdded) {
            return
        }
        val visibleItems = infoFragment.collectVisibleItems()
        if (visibleItems.isEmpty()) {
            return
        }
        val stringBuilder = StringBuilder()
        for (position in visibleItems) {
            val title = modelList.getOrNull(position)?.title ?: continue
            stringBuilder.append(title)
            if (position != visibleItems.last()) {
                stringBuilder.append("，")
            }
        }
        val string = stringBuilder.toString()
        val map = biParams
        map["item"] = string
        BuriedPointReporter.reportEvent(view, BuriedPointType.WORD_SCREENSHOT, map)
    }

    /**
     * Opens voice evaluation with request code 0x1003, sharing the pronunciation through the
     * activity's static field.
     */
    internal fun jumpToEvaluateActivity() {
        if (!view.isActive) {
            return
        }
        VoiceEvaluateActivity.apply {
            pronounce = wordPronounce
            start(view, word, wordExt, currentWordEntry, 0x1003)
        }
        val map = biParams
        map["source"] = "0"
        BuriedPointReporter.reportEvent(view, BuriedPointType.WORD_READING, map)
    }

    internal fun scrollToViewByTag(tag: Any) {
        if (!infoFragment.isAdded) {
            return
        }
        infoFragment.scrollToViewByTag(tag)
    }

    /**
     * Adds the mnemonic view to the drawer. Loaded data opens it at once. Otherwise the data is
     * fetched when the network is available; the callback binds it and opens the drawer, or shows
     * a timeout or server message.
     */
    override fun startMnemonic(delegate: WordMnemonicDelegate) {
        if (!view.isActive) {
            return
        }
        val layoutParams = FrameLayout.LayoutParams(-1, -2)
        view.drawerLayout.addContentView(delegate.view, layoutParams)

        if (delegate.isDataLoaded) {
            view.apply {
                setMnemonicLoading(false)
                drawerLayout.open()
            }
        } else {
            if (NetworkUtils.isNetworkAvailable(view)) {
                view.setMnemonicLoading(true)

                val callback = object : ResultCallback<MnemonicRspModel.MnemonicModel> {
                    override fun onFailure(e: Throwable?) {
                        if (!view.isActive) {
                            return
                        }
                        view.setMnemonicLoading(false)
                        val msg = if (e is TimeoutError) {
                            R.string.word_mnemonic_timeOut
                        } else {
                            R.string.word_mnemonic_serverError
                        }
                        view.showToastRes(msg)
                    }

                    override fun onNewResult(entry: MnemonicRspModel.MnemonicModel) {
                        if (!view.isActive) {
                            return
                        }
                        view.setMnemonicLoading(false)
                        delegate.bindMnemonicInfo(entry)
                        delegate.onOpenDrawerLayout(view.drawerLayout)
                    }
                }
                wordDetailSource.lookupMnemonic(delegate.mnemonicId, callback)
            } else {
                view.setMnemonicLoading(false)
                view.showToastRes(R.string.word_mnemonic_noNetwork)
            }
        }
    }

    companion object {
        /**
         * Index of the current word in sDataList, shared by every presenter through changePage.
         */
        @JvmField
        var sCurrentPosition = 0

        /**
         * Word-book list for paging, shared across screens as a static.
         */
        @JvmField
        var sDataList: MutableList<RawWordTable.DbWordModel> = mutableListOf()

        /**
         * Keeps only words whose source language code is known (a null code counts as ""). It then
         * maps the clicked index of the unfiltered list into the filtered one: [A(other), B, C]
         * clicked at 2 gives index 1. A clicked word that was filtered out leaves the index at 0.
         */
        @JvmStatic
        internal fun initDataList(dataList: List<RawWordTable.DbWordModel>, position: Int) {
            sCurrentPosition = 0
            sDataList.clear()
            val filter = dataList.filter {
                val code = it.fromLang?.lowercase() ?: ""
                LanguageCodes.fromCode(code) != LANG_ENUM.OTHER
            }
            sDataList.addAll(filter)
            val clickPosition = dataList.getOrNull(position) ?: return
            val index = sDataList.indexOf(clickPosition)
            if (index != -1) {
                sCurrentPosition = index
            }
        }
    }
}
