/*
 * Drives the article reader screen. It picks an article id from an ordered id list, binds cached
 * article detail into the current ReaderPage, and builds a separate layout with fixed pixel sizes
 * for share images. The index currentIndex selects the article for start(), loadArticle() and
 * every bind step. Bind steps and background callbacks fill keywords, recommendList and shareUrl,
 * which the page views and createCaptureLayout() read later. Keyword lookups, word-book checks and
 * image loads run off the main thread and return their results through the main-thread executor or
 * Fresco subscribers, while body annotation notes are wired through ReadingNoteBinder, which gates
 * them behind login or a stored unlock flag.
 */
package com.quavivik.dict.ui.reader

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import callback.ListResultCallback
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.quavivik.account.AccountManager
import com.quavivik.browser.WebBrowserManager
import com.quavivik.common.concurrent.PoolTaskRunner
import com.quavivik.dict.R
import com.quavivik.dict.bean.WordPronounce
import com.quavivik.dict.data.UpdateMode
import com.quavivik.dict.framework.AppApplication
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.db.userdb.ReviewWordHelper
import com.quavivik.dict.framework.lexicon.LexiconEntry
import com.quavivik.dict.framework.manager.AudioPlayManager
import com.quavivik.dict.framework.word.WordServiceCache
import com.quavivik.dict.media.FrescoUtil
import com.quavivik.dict.network.postConfigParam
import com.quavivik.dict.source.model.ArticleInfo
import com.quavivik.dict.source.model.ArticleRspModel
import com.quavivik.dict.source.model.ConfigParamRspModel
import com.quavivik.dict.source.model.ConfigReqModel
import com.quavivik.dict.source.repository.ArticleDataRepository
import com.quavivik.dict.source.repository.HomeDataRepository
import com.quavivik.dict.source.repository.ReaderLogRepository
import com.quavivik.dict.ui.activity.VoiceEvaluateActivity
import com.quavivik.dict.ui.selectable.applyLanguage
import com.quavivik.dict.ui.share.ShareCapture
import com.quavivik.dict.ui.widget.WordVoiceShareLayout
import com.quavivik.dict.ui.worddetail.WordDetailRenameActivity
import com.quavivik.dict.utils.BitmapUtils
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.WordBookHelper
import com.quavivik.dict.utils.dimensionPixelSize
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.dpToPxFloat
import com.quavivik.dict.utils.findActivityView
import com.quavivik.dict.utils.findChildView
import com.quavivik.dict.utils.getColor
import com.quavivik.dict.utils.getFloat
import com.quavivik.dict.utils.getScopedBoolean
import com.quavivik.dict.utils.highlightArgument
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.isAllChinese
import com.quavivik.dict.utils.screenWidth
import com.quavivik.dict.utils.setTextOrHide
import com.quavivik.dict.utils.showToastDuration
import com.quavivik.dict.utils.showToastError
import com.quavivik.dict.utils.showToastResDuration
import com.quavivik.dict.utils.simpleNameOf
import com.quavivik.dict.wxapi.WXEntryActivity
import com.quavivik.dsp.templates.TemplateView
import com.quavivik.framework.app.AppConfig
import com.quavivik.framework.env.HJEnvironment
import com.quavivik.restvolley.webapi.ResponseCallback
import com.quavivik.restvolley.webapi.RestVolleyCallback
import com.quavivik.supermenu.view.client.CompoundSelectableTextView
import com.quavivik.wordbook.db.table.RawWordTable
import ui.view.ViewController
import note.NoteRange
import java.util.Arrays
import android.app.Activity
import com.quavivik.dict.framework.db.dao.HistoryDaoImpl
import com.quavivik.dict.utils.AppExecutors
import com.quavivik.dict.utils.GradientShadowDrawables
import com.quavivik.dict.utils.requireViewById
import com.quavivik.dict.utils.setBackgroundDrawable
import com.quavivik.wordbook.agent.HJKitWordBookAgent
import com.quavivik.wordbook.agent.callback.ILoadWordListCallback

/**
 * Presenter for ReaderActivity that also supplies the share capture layout and receives
 * recommendation taps from the page. initialize() fills articles when none were passed in; start()
 * and the keyword and header binds read that list, and treat null as having no list metadata.
 */
class ReaderPresenter(
    override var view: ReaderActivity,
    private var articleIds: List<Long>,
    private var lexicon: LexiconEntry,
    articles: List<ArticleInfo>?,
    private val source: Int
) : ViewController<ReaderActivity>(), ShareCapture,
        ReaderPage.OnRecommendClickListener {

    /**
     * Index into articleIds for the article on screen. currentArticleId reads through it, so it
     * must stay within articleIds.indices; loadArticle() puts it back in range after stepping past
     * either end. recordedIndex below copies it in start(), so recordReading() saves the article
     * that was started even if currentIndex has moved since.
     */
    private var currentIndex = 0

    /* 当前阅读的 Index */
    private var recordedIndex = 0

    /**
     * Id of the most recently bound article. bindArticle() writes it as its final step, so during
     * a bind it still holds the previous article, which bindSimilarArticles() keeps out of the
     * recommendations. Zero is treated as none and is not excluded.
     */
    private var lastArticleId = 0L

    /**
     * List metadata (keywords and header fields) looked up by id. It stays null when no list was
     * passed and initialize() finds none for the source.
     */
    private var articles: List<ArticleInfo>? = articles

    /**
     * A plain list index, so it throws whenever currentIndex is outside articleIds.
     */
    private val currentArticleId: Long
        get() = articleIds[currentIndex]

    /**
     * Keyword cards for the current article. bindKeywordList() clears it and refills it from the
     * list entry, the fetch result is appended later on the main thread, bindKeywordViews() shows
     * it, and createCaptureLayout() draws every entry.
     */
    private val keywords = ArrayList<ArticleInfo.Keyword>()

    /**
     * Similar articles for the current page, at most pageSize, rebuilt on each bind;
     * onRecommendClick() reads it by holder position.
     */
    private val recommendList = ArrayList<ArticleInfo>()

    /**
     * Image URL passed to the share QR code; only BackgroundLoadSubscriber writes it, once the
     * configured image has loaded while the activity is active.
     */
    private var shareUrl = ""

    // 阅读模式 share 专用
    override val imagePrefix: String = "readingshare"

    /**
     * RGB_565 keeps no alpha and uses two bytes per pixel, half of ARGB_8888, for the captured
     * share bitmap.
     */
    override val config: Bitmap.Config = Bitmap.Config.RGB_565

    /**
     * Lazy, so the string resource is read through the activity only when a share first needs it.
     */
    override val shareContent: String by lazy { view.getString(R.string.share_info_description_article) }

    /**
     * Computed once on first use from the lexicon's source language; it decides text margins, the
     * ad slot id and the language reported for link taps.
     */
    private val isJapanese by lazy { "jp" == lexicon.fromShortName }

    /**
     * Applies the reader language, then fills articles only when none were passed. Source 0 reads
     * the cached article list, source 1 reads the home list for the language, and any other source
     * leaves it null.
     */
    fun initialize() {
        applyLanguage(lexicon.fromShortName)
        if (articles == null) {
            this.articles = when (source) {
                0 -> ArticleDataRepository.getCachedArticleList(lexicon.fromShortName)
                1 -> HomeDataRepository.getArticleList(LANG_ENUM.get(lexicon.fromShortName))
                else -> null
            }
        }
    }

    /**
     * Binds the current page and logs the read; it does nothing when the activity is inactive or
     * has no current page. The steps run in this order: capture recordedIndex, log the read for
     * the id and language, bind cached detail if there is any, bind the next article's list info,
     * register this object as the recommend listener, and request the share config.
     */
    override fun start() {
        val activity = view
        if (!activity.isActive) return
        val page = activity.currentPage ?: return
        recordedIndex = currentIndex
        // These calls are logged before any bind and whether or not cached detail exists.
        ReaderLogRepository.addReadArticleId(currentArticleId)
        ReaderLogRepository.recordArticleRead(currentArticleId, lexicon.fromShortName)

        // 本地数据先绑定
        ArticleDataRepository.getCachedArticle(currentArticleId)?.let { data ->
            bindArticle(page, data)
        }

        // 下一篇的信息需要绑定
        val nextId = articleIds.getOrNull(currentIndex + 1) ?: 0L
        // nextId falls back to 0 when the current article is the last one, so firstOrNull normally
        // finds nothing and the page gets null. Example: ids [7, 9] at index 0 give nextId 9, and
        // the list entry for 9 is bound.
        page.bindArticle(articles?.firstOrNull { it.id == nextId }, isLastArticle)
        page.listener = this

        // Requests the whole-text share config. Its parameter value is treated as an image URL and
        // preloaded, and shareUrl takes the URL only after the image loads.
        postConfigParam(
            ConfigReqModel("ShareConfig", "WholeText"),
            object : RestVolleyCallback<ConfigParamRspModel>() {
                override fun onFail(
                    statusCode: Int,
                    model: ConfigParamRspModel?,
                    headers: MutableMap<String, String>?,
                    fromCache: Boolean,
                    requestTime: Long,
                    requestId: String?
                ) {
                    if ("".isNotEmpty()) {
                        FrescoUtil.fetchBitmap(
                            Uri.parse(""),
                            BackgroundLoadSubscriber(this@ReaderPresenter, "")
                        )
                    }
                    // On failure the callback only logs, and shareUrl keeps whatever value it
                    // already had.
                    LogUtils2.logErrorWithStack(
                        "TAG_NET_FAIL",
                        "onFail ... statusCode $statusCode , $model",
                        exception
                    )
                }

                override fun onSuccess(
                    statusCode: Int,
                    model: ConfigParamRspModel?,
                    headers: MutableMap<String, String>?,
                    fromCache: Boolean,
                    requestTime: Long,
                    requestId: String?
                ) {
                    // A missing model, data or parameter value all become an empty string, which
                    // skips the fetch below.
                    val content = model?.data?.parameterValue ?: ""
                    if (content.isNotEmpty()) {
                        // The subscriber holds the presenter and sets shareUrl from its result
                        // callback, not here.
                        FrescoUtil.fetchBitmap(
                            Uri.parse(content),
                            BackgroundLoadSubscriber(this@ReaderPresenter, content)
                        )
                    }
                    LogUtils2.logWarn(this.simpleNameOf(), "onSuccess ... statusCode $statusCode , $model")
                }
            }
        )
    }

    /**
     * Notes count as unlocked when the user is logged in or the scoped flag has been stored; the
     * default is locked. recordReading() and ReadingNoteBinder both read this.
     */
    private fun isNoteUnlocked(): Boolean =
            AccountManager.getInstance().isLogin ||
                AppApplication.sApplicationContext.getScopedBoolean("READ_NOTE_IS_UNLOCKED", false)

    /**
     * Fills the page with one article's detail and returns early if the activity is inactive. Body
     * content is added before the question, keyword, recommendation and reading-today sections.
     * The font scale is applied after all text exists, and lastArticleId is written last so
     * bindSimilarArticles() still sees the previous id.
     */
    private fun bindArticle(page: ReaderPage, data: ArticleRspModel.ArticleData) {
        val activity = view
        if (!activity.isActive) return

        // The label is joined to the value; a null difficulty passes null, so the view is hidden.
        page.difficulty.setTextOrHide(data.difficulty?.let {
            view.getString(R.string.reader_page_difficulty) + it
        })

        // Stores the detail word count for the session; bindArticleInfo() and
        // createCaptureLayout() also store a count from their own data.
        ReaderLogRepository.setSessionWordCount(data.wordCount)

        // Japanese and Korean use the CJK label variant; every other language, including a Chinese
        // source, uses the default label.
        page.wordCount.text = view.getString(
            if (lexicon.fromShortName != "jp" && lexicon.fromShortName != "kr") {
                R.string.reader_page_word_count
            } else {
                R.string.reader_page_word_count_cjk
            }
        ) + data.wordCount

        page.category.setTextOrHide(data.category?.let {
            view.getString(R.string.reader_page_category) + it
        })

        page.title.text = data.title
        // Writing "!= true" keeps a null title selectable; only an all-Chinese title turns off
        // dictionary selection.
        page.title.isDictSelectable = data.title?.isAllChinese() != true
        page.summary.setTextOrHide(data.summary)
        bindSource(page.sourceLayout, data)

        // Opens today's reading screen for the source language. bindReadingToday() shows this
        // button only once three articles have been read today.
        page.todaySign.setOnClickListener {
            ReadingTodayActivity.start(view, lexicon.fromShortName)
        }

        // 每一条微课信息
        data.links?.let { link ->
            link.items?.let { items ->
                for (info in items.reversed()) {
                    // Items are scanned from the end, so the last item of type 0 or 1 wins. The
                    // break stops after the first match, so the stub is inflated at most once per
                    // bind. The local view here is the inflated stub and shadows the activity.
                    if (info.type == 1 || info.type == 0) {
                        val stub = page.caramelViewStub
                        val view = stub.inflate()
                        // Type 1 opens as a mini program and type 0 as a web page, through
                        // openLink().
                        view.findChildView<FrameLayout>(R.id.btn_caramel).setOnClickListener {
                            openLink(info, it)
                        }
                        break
                    }
                }
            }
        }

        // Null or empty values are dropped first. Parts of type "img" become image views, and
        // every other type becomes selectable text with notes, kept in server order.
        data.contents?.filter {
            !it.value.isNullOrEmpty()
        }?.forEach { content ->
            if ("img" == content.type) {
                addImageContent(page.contentLayout, content)
            } else {
                addTextContent(page.contentLayout, content)
            }
        }

        // Each of these can hide its own section when the data gives nothing to show.
        bindQuestion(page, data)
        bindKeywordList(page, data)
        bindSimilarArticles(page, data)

        page.updateButtonVisibility()

        bindReadingToday()

        // Runs after every text view above has been added.
        page.applyFontScale()

        // Written last, because bindSimilarArticles() above has already used the previous value.
        lastArticleId = currentArticleId
    }

    /**
     * 收集关键词
     */
    private inline fun fetchKeywords(
        keywords: List<ArticleInfo.Keyword>,
        crossinline callback: (List<ArticleInfo.Keyword>) -> Unit
    ) {
        // With exactly pageSize keywords, they are passed on unchanged and synchronously, with no
        // lexicon lookup. The only caller comes here with at least pageSize keywords, so the other
        // branch handles larger lists.
        if (keywords.size == pageSize) {
            callback(keywords)
        } else {
            // Larger lists go to a pool thread. Two keywords are picked at random, and each is
            // kept only if it has a reading, the offline lexicon finds the word with that reading,
            // and the entry has an explanation. The callback therefore runs on a pool thread with
            // zero to two keywords; for example, five candidates where one pick has no reading
            // yield one keyword.
            PoolTaskRunner.executeRunnable(object : Runnable {
                override fun run() {
                    val keywordList = arrayListOf<ArticleInfo.Keyword>()
                    // take(pageSize) runs before the filter, so a rejected pick is not replaced by
                    // another candidate.
                    keywords.shuffled().take(pageSize).forEach { keyword ->
                        if (!keyword.firstPron.isNullOrEmpty()) {
                            // The offline lexicon's entry for the word with this reading.
                            WordServiceCache.getInstance().getWordService(lexicon, true).findWord(keyword.word, keyword.firstPron)?.let { entry ->
                                if (!entry.explan.isNullOrEmpty()) {
                                    // Copies the keyword, putting the lexicon's explanation and
                                    // extension in place of the server's.
                                    keywordList.add(
                                        ArticleInfo.Keyword(
                                            keyword.entries,
                                            keyword.firstPron,
                                            keyword.word,
                                            keyword.wordId,
                                            entry.explan,
                                            entry.wordExt
                                        )
                                    )
                                }
                            }
                        }
                    }
                    // Runs even when nothing survived; the caller then appends an empty list.
                    callback(keywordList)
                }
            })
        }
    }

    /**
     * 正文设置长按监听
     */
    private fun setExpandListener(view: CompoundSelectableTextView, explains: ArrayList<ArticleInfo.Explain>) {
        // Each body paragraph gets its own binder holding the explains that passed the filter in
        // addTextContent(), so expand positions index that list.
        view.setExpandOperationListener(ReadingNoteBinder(view, this, explains))
    }

    /**
     * 词汇卡片
     */
    private fun bindKeywordList(page: ReaderPage, data: ArticleRspModel.ArticleData) {
        // Cleared before the rebuild so that keywords from the previous article do not carry over.
        keywords.clear()
        // Keywords from the list entry come first and get no lexicon check.
        val existingList = articles?.firstOrNull { it.id == currentArticleId }?.keywords

        existingList?.let {
            keywords.addAll(it)
        }

        // New keywords must have entries and a non-empty word, and must not repeat a word taken
        // from the list entry. Example: the list holds "apple" and the detail has "apple", "pear",
        // "plum", which gives "pear" and "plum".
        val existKeywords = keywords.map { it.word }
        val newKeywordList =
            data.keywords?.filter { it.entries != null && !it.word.isNullOrEmpty() && !existKeywords.contains(it.word) }
                ?: arrayListOf()

        // With fewer than pageSize new keywords, the card section is hidden even if list keywords
        // were added above; those still reach the share capture. Otherwise the fetch result is
        // appended on the main thread and the cards are rebound.
        if (newKeywordList.size >= pageSize) {
            fetchKeywords(newKeywordList) { keywords ->
                AppExecutors.mainThreadExecutor.execute(Runnable {
                    this.keywords.addAll(keywords)
                    bindKeywordViews()
                })
            }
        } else {
            page.hideKeywordLayout()
        }
    }

    /**
     * Fills one holder per keyword in order and hides holders past the end of the list; keywords
     * beyond the holder count are not shown. It returns when there is no page, the activity is
     * inactive, or the page has no holders.
     */
    fun bindKeywordViews() {
        val page = this.view.currentPage ?: return

        if (!this.view.isActive || page.keywordHolders.isEmpty()) return
        page.keywordHolders.forEachIndexed { index, holder ->
            if (index < this.keywords.size) {
                holder.layout.visibility = View.VISIBLE
                bindKeyword(holder, this.keywords[index])
            } else {
                holder.layout.visibility = View.GONE
            }
        }
    }

    private fun bindKeyword(
        holder: ReaderPage.KeywordViewHolder,
        keyword: ArticleInfo.Keyword
    ) {
        // A keyword with no word leaves the holder as it was last bound.
        val word = keyword.word ?: return
        holder.vWord.text = word
        holder.vExplan.text = keyword.firstExplan

        // Pronunciations come only from the first entry. With none, the voice layout is not set up
        // and a tap on the card plays nothing.
        val wordPronounce = keyword.entries?.firstOrNull()
            ?.pronounces?.takeIf { pronounces -> pronounces.isNotEmpty() }
            ?.let { pronounces -> WordPronounce(word, null, lexicon, pronounces) }
        wordPronounce?.let {
            holder.vVoiceLayout.setup(it)
        }
        // The detail screen opens only while the activity is active, using the keyword's first
        // reading.
        holder.vJump.setOnClickListener {
            if (view.isActive) {
                WordDetailRenameActivity.start(it.context, word, lexicon.type, keyword.firstPron, true, false)
            }
        }

        holder.vEvalute.apply {
            // Pronunciation evaluation is offered only for English; every other language hides the
            // button.
            if ("en" == lexicon.fromShortName) {
                visibility = View.VISIBLE
                setOnClickListener {
                    if (view.isActive) {
                        // 单词评测
                        VoiceEvaluateActivity.start(it.context, word)
                        BuriedPointReporter.reportEvent(it.context, BuriedPointType.MORE_READ_MAINWORDS_PRACTICESOUND, null)
                    }
                }
            } else {
                visibility = View.GONE
            }
        }
        bindCollectButton(holder.vCollect, keyword)

        // A tap plays the audio and still reports the event when wordPronounce is null.
        holder.layout.setPlayAudioListener {
            playWordAudio(wordPronounce)
        }
    }

    /**
     * The icon state comes from an asynchronous word-book check. The click toggles the same model,
     * so the server id set here goes with every later tap.
     */
    private fun bindCollectButton(button: ImageView, keyword: ArticleInfo.Keyword) {
        val model: RawWordTable.DbWordModel =
            WordBookHelper.createWordModelFromLexicon(lexicon.type, keyword.word, null, keyword.firstExplan)
        model.wordServerId = keyword.wordId

        WordBookHelper.checkIsAddWord(model) {
            updateCollectIcon(button, it)
        }
        button.setOnClickListener {
            onCollectClick(model, button, it)
        }
    }

    /**
     * 语义联系
     */
    private fun bindSimilarArticles(
        page: ReaderPage,
        data: ArticleRspModel.ArticleData
    ) {
        // Rebuilt on each bind. currentIds holds the next pageSize distinct ids starting at
        // currentIndex, plus the last bound id. Example: ids [10, 11, 12, 13] at index 1 with
        // lastArticleId 10 give [11, 12, 10]; similarities [12, 14, 15, 16] then yield [14, 15].
        recommendList.clear()

        // 已经显示过的就别再推荐了
        val currentIds = articleIds.distinct().drop(currentIndex).take(pageSize).toMutableList().apply {
            if (lastArticleId != 0L) {
                add(lastArticleId)
            }
        }

        data.similarityList?.filter { it.id !in currentIds }?.let {
            recommendList.addAll(it.take(pageSize))
        }

        // The ad is added only when at least one recommendation exists; otherwise the whole
        // section is hidden.
        if (recommendList.size > 0) {
            bindRecommendViews()
            bindDspAd()
        } else {
            page.hideRecommendLayout()
        }
    }

    /**
     * Uses the same holder pattern as bindKeywordViews(): one article per holder, and extra
     * holders hidden.
     */
    private fun bindRecommendViews() {
        val page = this.view.currentPage ?: return

        if (!this.view.isActive || page.recommendHolders.isEmpty()) return
        page.recommendHolders.forEachIndexed { index, holder ->
            if (index < this.recommendList.size) {
                holder.layout.visibility = View.VISIBLE
                bindRecommendArticle(holder, this.recommendList[index])
            } else {
                holder.layout.visibility = View.GONE
            }
        }
    }

    /**
     * Returns without binding anything, not even the title, when the activity has no current page.
     */
    private fun bindRecommendArticle(holder: ReaderPage.RecommendArticlesHolder, info: ArticleInfo) {
        val page = this.view.currentPage ?: return

        // 绑定文章信息
        holder.vArticleTitle.text = info.title
        holder.vArticlePic.setImageURI(info.pic?.url)
        // A keyword without a word adds nothing, and the tag row stays as inflated when no keyword
        // qualifies.
        info.keywords?.forEach { keyword ->
            val word = keyword.word
            if (word != null) {
                holder.vArticlePick.visibility = View.VISIBLE
                holder.vArticleKeyContainer.addView(page.createTagView(word))
            }
        }
    }

    private fun bindQuestion(
        page: ReaderPage,
        data: ArticleRspModel.ArticleData
    ) {
        // Only the first question is used, and options without an answer are dropped.
        val question = data.questions?.getOrNull(0)
        val options = question?.options?.filter { !it.answer.isNullOrEmpty() }?.toList()
        // A missing question or option list hides the practice section. An empty filtered list is
        // not null, so the question text still shows with no options.
        if (question == null || options == null) {
            page.hidePracticeLayout()
            return
        }
        page.question.text = question.content

        options.forEach {
            page.addOption(it)
        }
    }

    /**
     * Opens the reader on the tapped recommendation and every one after it, with the title as a
     * shared element. Example: index 1 of [A, B] passes only [B]. The call passes source 2 and the
     * current article id.
     */
    override fun onRecommendClick(holder: ReaderPage.RecommendArticlesHolder, index: Int) {
        val infos = recommendList.drop(index).toTypedArray()
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
            view,
            holder.vArticleTitle,
            view.getString(R.string.shared_element_article_title)
        )
        ReaderActivity.startWithArticleInfos(
            view,
            lexicon.fromShortName,
            infos,
            2,
            currentArticleId,
            options.toBundle()
        )
        // order is 1-based; ID becomes the text "null" when there is no info.
        BuriedPointReporter.reportEvent(
            view, BuriedPointType.READ_RECOMMENDATION_CLICK, hashMapOf(
            "order" to (index + 1).toString(),
            "ID" to infos.firstOrNull()?.id.toString(),
            "lang" to lexicon.fromShortName
        )
        )
    }

    /**
     * Each call adds one more ad container to the recommendation layout.
     */
    private fun bindDspAd() {
        val page = this.view.currentPage ?: return

        val dspView = view.inflateViewWithAttach(R.layout.item_reding_recommend_dsp) as LinearLayout
        val dspTemplate = dspView.findChildView<TemplateView>(R.id.dsp_item)
        page.recommendLayout.addView(dspView, LinearLayout.LayoutParams.MATCH_PARENT)

        // The slot id depends on whether the lexicon is Japanese and whether the environment is
        // alpha, which gives four possible ids.
        val id = if (isJapanese) if (AppConfig.getInstance().environment == HJEnvironment.ENV_ALPHA) "1461" else "738" else if (AppConfig.getInstance().environment == HJEnvironment.ENV_ALPHA) "1459" else "736"
        dspTemplate.loadDspWithCallback(
            id,
            // A failed render hides the ad template; the container added above remains.
            HideTemplateViewCallback(dspTemplate)
        )
    }

    /**
     * Adds nothing when the article has no source info. Without a logo, it shows the source label
     * plus the name; with a logo, it loads the logo into a bounded image. Share mode uses raw
     * pixel values (36, 72, 540) like the other pixel sizes in the capture code, while screen mode
     * converts from dp.
     */
    @SuppressLint("SetTextI18n")
    private fun bindSource(layout: FrameLayout, data: ArticleRspModel.ArticleData, isShare: Boolean = false) {
        data.sourceInfo?.let { sourceInfo ->
            val sourceView = if (sourceInfo.logo.isNullOrEmpty()) {
                TextView(view).apply {
                    if (!isShare) {
                        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                    } else {
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, 36f)
                    }
                    setTextColor(getColor(R.color.common_paragraph_information))
                    text = view.getString(R.string.reader_page_article_source) + sourceInfo.name
                }
            } else {
                ImageView(view).apply {
                    adjustViewBounds = true
                    // adjustViewBounds with a fixed height and maxWidth lets the width follow the
                    // logo's aspect ratio up to the cap. Example: a 3:1 logo at 24dp tall wants
                    // 72dp, which is under the 180dp cap.
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        if (!isShare) {
                            height = view.dpToPx(24)
                        } else {
                            height = 72
                        }
                    }
                    if (!isShare) {
                        maxWidth = view.dpToPx(180)
                    } else {
                        maxWidth = 540
                    }
                    FrescoUtil.setImageFromUri(this, Uri.parse(sourceInfo.logo))
                }
            }
            layout.addView(sourceView)
        }
    }

    /**
     * Shows how many articles were read today in the language and lights one medal per article, up
     * to three. Example: a count of 2 lights the first two medals, dims the third, hides the sign
     * and ribbon, and uses the default text.
     */
    fun bindReadingToday() {
        if (!view.isActive) return
        val page = this.view.currentPage ?: return

        val count = ReaderLogRepository.getArticlesReadToday(lexicon.fromShortName).size
        val countSpan = ForegroundColorSpan(Color.parseColor("#151515"))
        // The true argument makes the 30 a dip size, not pixels.
        val countSpanSize = AbsoluteSizeSpan(30, true)

        val target = lexicon.targetLanguage.shortName
        // The congratulation text appears only at exactly three. Four or more use the default text
        // while all three medals stay lit.
        val text = if (count == 3) {
            view.getString(R.string.reading_today_count_congrat) + target + view.getString(R.string.reading_today_article_congrat)
        } else {
            view.getString(R.string.reading_today_count) + target + view.getString(R.string.reading_today_article)
        }
        // The count is padded with spaces and passed as the argument to highlight with the dark
        // color and the size span.
        page.todayFinished.highlightArgument(text, " $count ", countSpan, countSpanSize)
        page.todayFirst.setImageResource(
            if (count < 1) {
                R.drawable.pic_award_reading_first_dis
            } else {
                R.drawable.pic_award_reading_first
            }
        )
        page.todaySecond.setImageResource(
            if (count < 2) {
                R.drawable.pic_award_reading_second_dis
            } else {
                R.drawable.pic_award_reading_second
            }
        )
        page.todayThird.setImageResource(
            if (count < 3) {
                R.drawable.pic_award_reading_third_dis
            } else {
                R.drawable.pic_award_reading_third
            }
        )

        // Reaching three shows both the sign button and the ribbon.
        page.todaySign.visibility = if (count < 3) { View.GONE } else { View.VISIBLE }
        page.todayRibbon.visibility = if (count < 3) { View.GONE } else { View.VISIBLE }
    }

    /**
     * Fills the header views found in the activity from the article list entry, not from detail.
     * It returns when there is no list or no entry for the current id.
     */
    fun bindArticleInfo() {
        if (articles.isNullOrEmpty()) return
        val info = articles?.firstOrNull { it.id == currentArticleId } ?: return
        val difficulty = view.findActivityView<TextView>(R.id.reader_page_difficulty)
        val wordCount = view.findActivityView<TextView>(R.id.reader_page_word_count)
        val category = view.findActivityView<TextView>(R.id.reader_page_category)
        val title = view.findActivityView<TextView>(R.id.reader_page_title)
        val summary = view.findActivityView<TextView>(R.id.reader_page_summary)
        difficulty.setTextOrHide(info.difficulty?.let {
            view.getString(R.string.reader_page_difficulty) + it
        })

        // Stores the list word count; bindArticle() stores the detail count when it runs.
        ReaderLogRepository.setSessionWordCount(info.wordCount)

        wordCount.text = view.getString(
            if (lexicon.fromShortName != "jp" && lexicon.fromShortName != "kr") {
                R.string.reader_page_word_count
            } else {
                R.string.reader_page_word_count_cjk
            }
        ) + info.wordCount

        category.setTextOrHide(info.category?.let {
            view.getString(R.string.reader_page_category) + it
        })
        title.setTextOrHide(info.title)
        // Fake bold makes the paint draw the title bold.
        title.paint.isFakeBoldText = true
        summary.setTextOrHide(info.summary)

        // 最后绑定字号大小
        val scale = view.getFloat("READING_PAGE_FONT_SCALE", 1f)
        // Sizes scale with the stored font scale, which defaults to 1. Example: scale 1.2 at
        // density 2 gives 24 × 2 × 1.2 = 57.6 px for the title and 38.4 px for the summary.
        val titleSize = scale * view.dpToPxFloat(24f)
        val summarySize = scale * view.dpToPxFloat(16f)
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
        summary.setTextSize(TypedValue.COMPLEX_UNIT_PX, summarySize)
        // Extra spacing reads view.lang, not the lexicon: 6dp for a "jp" title and 13dp for a "kr"
        // summary (9dp otherwise), multiplied by the same scale.
        val titleLineSize = if (view.lang == "jp") 6f else 0f
        val summaryLineSize = if (view.lang == "kr") 13f else 9f
        val titleLineSizePx = scale * view.dpToPxFloat(titleLineSize)
        val summaryLineSizePx = scale * view.dpToPxFloat(summaryLineSize)
        title.setLineSpacing(titleLineSizePx, 1f)
        summary.setLineSpacing(summaryLineSizePx, 1f)
    }

    /**
     * For an empty id list, lastIndex is -1, so isLastArticle below is false unless currentIndex
     * is -1.
     */
    fun isFirstArticle() = currentIndex == 0

    val isLastArticle: Boolean
        get() = currentIndex == articleIds.lastIndex

    /**
     * Moves currentIndex for PREV and NEXT (other modes reload the current article) and loads
     * detail for the new id. Stepping outside the list clamps the index back and reports no more
     * results. Example: three ids at index 2 with NEXT reach 3, reset to 2, and call
     * onNoMoreResult().
     */
    fun loadArticle(subscriber: ListResultCallback<ArticleRspModel.ArticleData>, updateMode: UpdateMode) {
        if (updateMode == UpdateMode.PREV) {
            --currentIndex
        } else if (updateMode == UpdateMode.NEXT) {
            ++currentIndex
        }
        if (currentIndex in articleIds.indices) {
            ArticleDataRepository.loadArticleDetail(currentArticleId, subscriber)
        } else {
            currentIndex = if (currentIndex < 0) 0 else articleIds.lastIndex
            subscriber.onNoMoreResult()
        }
    }

    /**
     * Builds the share image layout apart from the page. It returns the bare inflated layout when
     * no cached detail exists; otherwise it fills the header, the source in share mode, the body
     * as plain text, the keyword cards and the QR code.
     */
    override fun createCaptureLayout(parent: ViewGroup): View {
        val context = parent.context
        val shareView = context.inflateViewWithAttach(R.layout.layout_reader_page_share, parent, false)
        val data =
            ArticleDataRepository.getCachedArticle(currentArticleId) ?: return shareView

        ReaderLogRepository.setSessionWordCount(data.wordCount)

        val wordCount = shareView.context.getString(
            if (lexicon.fromShortName != "jp" && lexicon.fromShortName != "kr") {
                R.string.reader_page_word_count
            } else {
                R.string.reader_page_word_count_cjk
            }
        ) + data.wordCount
        val displayCategory =
            data.category?.let { category ->
                shareView.context.getString(R.string.reader_page_category) + category
            }
        val keywordLayout =
            shareView.findChildView<LinearLayout>(R.id.reader_page_keyword_layout)

        val difficulty = data.difficulty?.let { difficulty ->
            shareView.context.getString(R.string.reader_page_difficulty) + difficulty
        }
        shareView.findChildView<TextView>(R.id.reader_page_difficulty)
            .setTextOrHide(difficulty)
        shareView.findChildView<TextView>(R.id.reader_page_word_count).text =
            wordCount
        shareView.findChildView<TextView>(R.id.reader_page_category)
            .setTextOrHide(displayCategory)
        shareView.findChildView<TextView>(R.id.reader_page_title).text = data.title
        shareView.findChildView<TextView>(R.id.reader_page_summary)
            .setTextOrHide(data.summary)
        // Passing true selects the pixel sizes meant for the share image.
        bindSource(shareView.findChildView(R.id.reader_page_source), data, true)

        val contentLayout =
            shareView.findChildView<LinearLayout>(R.id.reader_page_content_layout)

        // Uses the same filter as the page, but text parts become plain text without note ranges.
        data.contents?.filter {
            !it.value.isNullOrEmpty()
        }?.forEach { content ->
            if ("img" == content.type) {
                addImageContent(contentLayout, content)
            } else {
                addPlainText(contentLayout, content)
            }
        }

        // Draws every keyword in the list, including any beyond the page's holder count.
        keywords.forEachIndexed { _, keyword ->
            val keywordView =
                keywordLayout.context.inflateViewWithAttach(
                    R.layout.item_reading_keyword_share,
                    keywordLayout,
                    false
                )
            keywordView.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = 60
            }
            val word = keyword.word ?: ""
            keywordView.findChildView<TextView>(R.id.reading_keyword_word).setTextOrHide(word)

            val alphabetLayout = keywordView.findChildView<WordVoiceShareLayout>(
                R.id.reading_keyword_alphabet
            )

            keyword.entries?.firstOrNull()?.pronounces?.takeIf { pronounces -> pronounces.isNotEmpty() }
                ?.let { pronounces -> WordPronounce(word, null, lexicon, pronounces) }?.let {
                    // Caps the pronunciation row at 936 px in the share layout.
                    alphabetLayout.setMaxWidth(936)
                    alphabetLayout.setup(it)
                }

            // Korean shows the Korean explanation field; every other language shows the default
            // explanation.
            if ("kr" == lexicon.fromShortName) {
                keywordView.findChildView<TextView>(R.id.reading_keyword_interpretation).setTextOrHide(
                    keyword.firstExplanKr
                )
            } else {
                keywordView.findChildView<TextView>(R.id.reading_keyword_interpretation).setTextOrHide(
                    keyword.firstExplan
                )
            }

            keywordLayout.addView(keywordView)
        }

        shareView.findChildView<TextView>(R.id.share_qr_code_slogan)
            .paint.isFakeBoldText = true

        // Uses shareUrl as it stands, so the QR content depends on whether the configured image
        // has loaded yet.
        showReadingQRCode(
            shareView,
            shareUrl,
            "readingshare"
        )

        return shareView
    }

    /**
     * Share body text uses fixed pixels: 48 px margins and text size, and extra line spacing of 39
     * px for Korean or 27 px otherwise.
     */
    private fun addPlainText(layout: LinearLayout, content: ArticleInfo.Content) {
        layout.addView(TextView(layout.context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = 48
                leftMargin = 48
                rightMargin = 48
            }
            setTextColor(getColor(R.color._333))
            setLineSpacing(
                if ("kr" == lexicon.fromShortName) 39f else 27f,
                1f
            )
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 48f)
            setTextOrHide(content.value?.trim())
        })
    }

    /**
     * picSize is read at indices 0 and 1, so it must have at least two elements. The view is added
     * right away; its aspect ratio is set now when the size is known, or later by BitmapLoader.
     */
    private fun addImageContent(layout: LinearLayout, content: ArticleInfo.Content) {
        val picSize = content.picSize
        LogUtils2.logInfo(simpleNameOf(), "pic size -> ${Arrays.toString(picSize)}")
        val imageView = layout.context.inflateViewWithAttach(R.layout.layout_article_image, layout, false) as SimpleDraweeView
        // Example: [1080, 720] gives an aspect ratio of 1.5 without any fetch.
        if (picSize[0] > 0 && picSize[1] > 0) {
            // 走数据已知尺寸策略
            imageView.aspectRatio = picSize[0].toFloat() / picSize[1]
            imageView.setImageURI(content.value)
        } else {
            // 无效走网络加载播取
            FrescoUtil.fetchBitmap(Uri.parse(content.value), BitmapLoader(imageView, content.value))
        }
        layout.addView(imageView)
    }

    /**
     * Fetches the bitmap only to measure it, then sets the drawee's aspect ratio and loads the
     * same URL through the drawee.
     */
    private class BitmapLoader(private val imageView: SimpleDraweeView, private val imageUrl: String?) : BaseBitmapDataSubscriber() {

        /**
         * Closing the data source releases it on failure; the view is left without an image.
         */
        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            dataSource.close()
        }

        /**
         * A null or recycled bitmap leaves the view unchanged.
         */
        override fun onNewResultImpl(bitmap: Bitmap?) {
            if (bitmap != null && !bitmap.isRecycled) {
                val imageView = imageView
                val screenWidth = imageView.context.screenWidth()
                // The target width is the screen width minus imageView.dimensionPixelSize(32), and
                // the ratio comes from the sizes returned for the bitmap.
                val sizes = BitmapUtils.getViewSizeForRatio(bitmap, screenWidth - imageView.dimensionPixelSize(32))
                imageView.aspectRatio = sizes[0].toFloat() / sizes[1]
                // The URL is set after the aspect ratio, so the drawee lays out at the measured
                // ratio.
                imageView.setImageURI(this.imageUrl)
            }
        }
    }

    /**
     * Returns when the value is null; callers have already dropped empty values.
     */
    private fun addTextContent(layout: LinearLayout, content: ArticleInfo.Content) {
        val text = content.value?.trim() ?: return
        val view = layout.context.inflateViewWithAttach(R.layout.layout_compound_text_view, layout, false) as CompoundSelectableTextView
        view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // The top margin is 24 for Japanese and 16 otherwise, converted through
            // dimensionPixelSize.
            topMargin = view.dimensionPixelSize(if (isJapanese) 24 else 16)
        }
        // ranges and validExplains grow together, so index i in one matches index i in the other;
        // ReadingNoteBinder looks up the explain for an expanded note by that position.
        val ranges = ArrayList<NoteRange>()
        val explains = content.explains ?: ArrayList()
        val validExplains = arrayListOf<ArticleInfo.Explain>()
        explains.forEach {
            if (it.text.isNullOrEmpty() || it.item.isNullOrEmpty()) return@forEach
            // Only the first item of each explain is used.
            val item = it.item!!.first()
            // Skips explains whose range would cover fewer than two characters. Example: start 3
            // and end 4 gives 3 >= 3, so it is skipped; start 3 and end 6 becomes NoteRange(3, 5).
            if (item.startIndex >= item.endIndex - 1) return@forEach
            validExplains.add(it)
            ranges.add(NoteRange(item.startIndex, item.endIndex - 1))
        }

        // The listener is attached before the ranges are applied.
        setExpandListener(view, validExplains)
        try {
            view.setNoteRanges(text, ranges)
        } catch (e: Exception) {
            LogUtils2.logErrorWithStack(view.simpleNameOf(), "setTextWithNotes failed, articleId: $currentArticleId", e)
            // If the ranges cannot be applied, the text is set without them, so the paragraph
            // still shows but has no notes to open.
            view.setNoteRanges(text, null)
        }
        layout.addView(view)
    }

    private fun updateCollectIcon(iv: ImageView, isCollected: Boolean) {
        iv.setImageResource(if (isCollected) R.drawable.vd_reading_collected else R.drawable.vd_reading_collect)
    }

    /**
     * Saves the read record for the article captured at the last start(). When notes are locked
     * and the caller asks, it also adds the current article to the note article list.
     */
    fun recordReading(currentShouldAddNote: Boolean) {
        ReaderLogRepository.saveReadRecord(articleIds[recordedIndex])

        if (!isNoteUnlocked() && currentShouldAddNote) {
            ReaderLogRepository.addNoteArticleId(currentArticleId)
        }
    }

    /**
     * Lets the activity set the id that the next bindSimilarArticles() keeps out of the
     * recommendations.
     */
    fun setLastArticleId(lastArticleId: Long) {
        this.lastArticleId = lastArticleId
    }

    fun getLastArticleId(): Long = lastArticleId

    /**
     * Connects one paragraph's expandable notes to the presenter: it reports open and close
     * events, draws the note shadows, and fills in either the note or the unlock prompt.
     */
    class ReadingNoteBinder(
        private val view: CompoundSelectableTextView,
        private val presenter: ReaderPresenter,
        private val explains: List<ArticleInfo.Explain>
    ) : CompoundSelectableTextView.ExpandOperationListener {

        override fun onExpandChanged(position: Int, isExpanded: Boolean) {
            val page = presenter.view.currentPage ?: return

            // This default covers the isExpanded == true case.
            var bi = BuriedPointType.READ_CLOSENOTE
            if (!isExpanded) {
                if (page.scrollView.scrollY == 0) {
                    // When isExpanded is false this reports READ_OPENNOTE and sets reachedEnd. The
                    // scrollBy(0, 1) call runs only while scrollY is still 0.
                    page.scrollView.scrollBy(0, 1)
                }
                page.reachedEnd = true
                bi = BuriedPointType.READ_OPENNOTE
            }
            BuriedPointReporter.reportEvent(view.context, bi, null)
        }

        /**
         * Runs each time a note view is attached. While locked with two or more note articles, the
         * note shows the unlock prompt instead of its content.
         */
        override fun onExpandViewAttached(position: Int, view: View) {
            ViewCompat.setBackground(
                view.requireViewById<View>(R.id.reading_note_top_shadow),
                GradientShadowDrawables.createGradientDrawable(
                    view.getColor(R.color.reading_note_shadow), 12, 48
                )
            )
            ViewCompat.setBackground(
                view.requireViewById<View>(R.id.reading_note_bottom_shadow),
                GradientShadowDrawables.createGradientDrawable(
                    view.getColor(R.color.reading_note_shadow), 12, 80
                )
            )

            val shareButton = view.requireViewById<FrameLayout>(R.id.reading_note_share)
            // Example: logged out with no flag and a count of 2 shows the prompt; a count of 1
            // shows the note.
            if (ReaderLogRepository.getNoteArticleCount() >= 2 && !presenter.isNoteUnlocked()) {
                // Show unlock prompt.
                val unlock = view.requireViewById<TextView>(R.id.reading_note_unlock)
                unlock.visibility = View.VISIBLE
                val string = unlock.context.getString(R.string.reading_note_unlock1)
                val unlockContent = unlock.context.getString(R.string.reading_note_unlock2)
                unlock.highlightArgument(
                    string,
                    unlockContent,
                    ForegroundColorSpan(unlock.getColor(R.color.colorPrimary))
                )
                unlock.setOnClickListener { showUnlockDialog(unlock, it) }
                // 分享按钮隐藏
                shareButton.visibility = View.GONE
                // Returns before the explanation is bound, so a locked note shows only the prompt.
                return
            }
            // Bind explain text
            val explainText = view.requireViewById<TextView>(R.id.reading_note_text)
            // position indexes the filtered explains; an index out of range leaves the text and
            // the share button as they were.
            val explain = explains.getOrNull(position)
            if (explain == null) {
                return
            }
            explainText.text = explain.text

            // Cached detail is read at attach time and may be null; sharing then passes an empty
            // title.
            val article = ArticleDataRepository.getCachedArticle(presenter.currentArticleId)

            shareButton.visibility = View.VISIBLE
            shareButton.setOnClickListener { shareNote(view, explain, article, presenter, it) }
        }

        /**
         * Shows the unlock dialog in the note view's context; the anchor is not read.
         */
        private fun showUnlockDialog(view: View, anchor: View) {
            // 未解锁，弹框提示去学习
            NoteUnlockDialog(view.context).show()
        }

        private fun shareNote(
            view: View,
            explain: ArticleInfo.Explain,
            article: ArticleRspModel.ArticleData?,
            presenter: ReaderPresenter,
            shareView: View
        ) {
            // The transition is overridden right after the start call, and only when the context
            // is an Activity; otherwise the default animation runs.
            AnnotationShareActivity.start(
                view.context,
                explain,
                article?.title ?: "",
                presenter.lexicon.fromShortName
            )

            val context = shareView.context
            if (context is Activity) {
                context.overridePendingTransition(R.anim.draw_in_from_right, R.anim.draw_out_to_left)
            }
        }
    }

    /**
     * Picks two keywords to append to targetPresenter's list based on word-book and search-history
     * state, using presenter only for the lexicon.
     */
    private class LoadKeywordsTask(
        private val keywords: List<ArticleInfo.Keyword>,
        private val presenter: ReaderPresenter,
        private val targetPresenter: ReaderPresenter
    ) : Runnable {
        override fun run() {
            val models = keywords.mapTo(ArrayList<RawWordTable.DbWordModel>(keywords.size)) {
                WordBookHelper.createWordModelWithServerId(
                    presenter.lexicon.fromShortName,
                    presenter.lexicon.toShortName,
                    it.word,
                    it.wordId,
                    it.firstPron,
                    it.firstExplan
                )
            }

            // The callback receives the words already in the current user's word book.
            HJKitWordBookAgent.isAddWords(
                models,
                AccountManager.getInstance().userId,
                AppendKeywordsCallback(keywords, presenter, targetPresenter)
            )
        }

        private class AppendKeywordsCallback(
            private val keywords: List<ArticleInfo.Keyword>,
            private val presenter: ReaderPresenter,
            private val targetPresenter: ReaderPresenter
        ) : ILoadWordListCallback<List<RawWordTable.DbWordModel>> {
            /**
             * Marks and counts the keywords found in the result. If fewer than two were found, it
             * also marks and counts every keyword that has search history, so a keyword that is
             * both collected and queried counts twice.
             */
            override fun loadCallback(result: List<RawWordTable.DbWordModel>?, code: Int, extra: Int) {
                val collectedWords = result
                var keywordCount = 0
                if (collectedWords != null) {
                    val words = collectedWords.map { it.word }
                    keywords.forEach { keyword ->
                        if (words.contains(keyword.word)) {
                            keyword.isCollected = true
                            keywordCount++
                        }
                    }
                }

                if (keywordCount < 2) {
                    // 不够2个，优先以查过的词补足
                    keywords.forEach {
                        val history =
                            HistoryDaoImpl.instance().findHistory(it.word, it.firstPron, presenter.lexicon.type)
                        if (history != null) {
                            it.isQueried = true
                            keywordCount++
                        }
                    }
                }

                // The result is posted to the main thread because it changes the presenter's
                // keyword list and views.
                AppExecutors.mainThreadExecutor.execute(
                    AppendKeywordsRunnable(
                        keywordCount,
                        keywords,
                        targetPresenter
                    )
                )
            }

            private class AppendKeywordsRunnable(
                private val keywordCount: Int,
                private val keywords: List<ArticleInfo.Keyword>,
                private val presenter: ReaderPresenter
            ) : Runnable {
                override fun run() {
                    // The count only decides whether to shuffle: zero keeps server order, and
                    // anything else picks randomly. The isCollected and isQueried flags do not
                    // steer which two are taken.
                    val targetKeywords = if (keywordCount == 0) keywords else keywords.shuffled()
                    presenter.keywords.addAll(targetKeywords.take(2))
                    presenter.bindKeywordViews()
                }
            }
        }
    }

    /**
     * Runs the same collected-and-history check as LoadKeywordsTask, but hands the two picked
     * keywords to callback on the main thread.
     */
    private class CollectKeywordsTask(
        private val keywords: List<ArticleInfo.Keyword>,
        private val presenter: ReaderPresenter,
        private val callback: (List<ArticleInfo.Keyword>) -> Unit
    ) : Runnable {

        override fun run() {
            val models = keywords.mapTo(ArrayList<RawWordTable.DbWordModel>(keywords.size)) {
                WordBookHelper.createWordModelWithServerId(
                    presenter.lexicon.fromShortName,
                    presenter.lexicon.toShortName,
                    it.word,
                    it.wordId,
                    it.firstPron,
                    it.firstExplan
                )
            }

            HJKitWordBookAgent.isAddWords(
                models,
                AccountManager.getInstance().userId,
                CollectedWordCallback(keywords, presenter, callback)
            )
        }

        private class CollectedWordCallback(
            private val keywords: List<ArticleInfo.Keyword>,
            private val presenter: ReaderPresenter,
            private val callback: (List<ArticleInfo.Keyword>) -> Unit
        ) : ILoadWordListCallback<List<RawWordTable.DbWordModel>> {
            override fun loadCallback(result: List<RawWordTable.DbWordModel>?, code: Int, extra: Int) {
                val collectedWords = result
                var keywordCount = 0
                if (collectedWords != null) {
                    val words = collectedWords.map { it.word }
                    keywords.forEach {
                        if (words.contains(it.word)) {
                            it.isCollected = true
                            keywordCount++
                        }
                    }
                }
                // Fills the count from search history in the same way, so a keyword can be counted
                // twice.
                if (keywordCount < 2) {
                    // 不够2个，优先以查过的词补足
                    keywords.forEach {
                        val history = HistoryDaoImpl.instance()
                            .findHistory(it.word, it.firstPron, presenter.lexicon.type)
                        if (history != null) {
                            it.isQueried = true
                            keywordCount++
                        }
                    }
                }

                AppExecutors.mainThreadExecutor.execute(
                    CollectedResultRunnable(
                        keywordCount,
                        callback,
                        keywords
                    )
                )
            }

            private class CollectedResultRunnable(
                private val keywordCount: Int,
                private val callback: (List<ArticleInfo.Keyword>) -> Unit,
                private val keywords: List<ArticleInfo.Keyword>
            ) : Runnable {
                override fun run() {
                    // Example: with nothing collected or queried, the first two keywords in server
                    // order are returned.
                    val targetKeywords = if (keywordCount == 0) {
                        keywords
                    } else {
                        keywords.shuffled()
                    }
                    callback(targetKeywords.take(2))
                }
            }
        }
    }

    /**
     * Hides the ad template when rendering fails; a successful render changes nothing.
     */
    private class HideTemplateViewCallback(
        private val view: TemplateView
    ) : TemplateView.RenderCallback {
        override fun onRenderSuccess() {}

        override fun onRenderFailed() {
            view.visibility = View.GONE
        }
    }

    /**
     * Preloads the configured share image and keeps only its URL, not the bitmap.
     */
    class BackgroundLoadSubscriber(
        private val presenter: ReaderPresenter,
        private val imageUrl: String
    ) : BaseBitmapDataSubscriber() {

        override fun onNewResultImpl(bitmap: Bitmap?) {
            val presenter = presenter
            // A result that arrives after the activity becomes inactive, or a null or recycled
            // bitmap, leaves shareUrl unchanged.
            if (presenter.view.isActive && bitmap != null && !bitmap.isRecycled) {
                presenter.shareUrl = imageUrl
            }
        }

        /**
         * Closes the data source on failure; shareUrl is not touched.
         */
        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            dataSource.close()
        }
    }

    /**
     * Toggles the word in the word book. When adding succeeds with at least one book, it assigns
     * the first book, shows the book chooser or a toast, saves a review-word copy and lights the
     * icon; when removal succeeds, it deletes the review copy and resets the icon.
     */
    private fun onCollectClick(model: RawWordTable.DbWordModel, button: ImageView, view: View) {
        WordBookHelper.toggleWordAuto(model, { addModel, books, error ->
            if (error == 0 && !books.isNullOrEmpty()) {
                // The flag lives in the "statistics_config" scope and defaults to true.
                val canShowSelectBook =
                    button.context.getScopedBoolean("SELECT_BOOK_CAN_SHOW", true, "statistics_config")
                val book = books[0]
                addModel.bookId = book.id
                // The chooser needs an active activity; otherwise the toast names the book the
                // word went to.
                if (canShowSelectBook && this.view.isActive) {
                    this.view.moveWordToBook(view, addModel, books)
                } else {
                    button.context.showToastDuration(
                        String.format(
                            button.context.getString(R.string.raw_word_window_moveToBook),
                            book.bookName
                        )
                    )
                }
                ReviewWordHelper().insertOrReplaceDBRawword2ReviewWord(addModel, true)
                button.setImageResource(R.drawable.vd_reading_collected)
            } else {
                // Also reached when the error is 0 but the book list is null or empty.
                button.context.showToastError(error)
            }
            // Reported after every add outcome, success or failure.
            BuriedPointReporter.reportEvent(button.context, BuriedPointType.MORE_READ_MAINWORDS_COLLECT, null)
        }) { removedModel, code ->
            if (code == 0) {
                button.context.showToastResDuration(R.string.word_info_glossary_delete)
            } else {
                // On a failed removal, the return keeps the collected icon and the review copy.
                button.context.showToastError(code)
                return@toggleWordAuto
            }
            // The review copy is deleted only when one is found.
            val delModel = ReviewWordHelper().getReviewWordWithOutMd5(removedModel)
            delModel?.let {
                ReviewWordHelper().deleteReviewWordsByWordMD5(delModel.word_md5, true)
            }
            button.setImageResource(R.drawable.vd_reading_collect)
        }
    }

    /**
     * Type 1 opens a mini program; any other type opens a web page in the activity. The event
     * reports Japanese for a Japanese lexicon and English for every other language.
     */
    private fun openLink(model: ArticleRspModel.Links, view: View) {
        if (model.type == 1) {
            // 小程序
            WXEntryActivity.startMiniProgram(view.context, model.url)
        } else {
            // 普通页面
            WebBrowserManager.getInstance().openWeb(this.view, model.url)
        }
        BuriedPointReporter.reportEvent(this.view, BuriedPointType.READING_JIAOTANG, hashMapOf(
            "lang" to (if (isJapanese) LANG_ENUM.JAPANESE else LANG_ENUM.ENGLISH).getShortName()
        ))
    }

    private fun playWordAudio(wordPronounce: WordPronounce?) {
        // 播放音频
        wordPronounce?.let {
            // Only a non-empty primary audio URL is played; the event below is reported either
            // way.
            if (it.primaryAudio.isNotEmpty()) {
                AudioPlayManager.getInstance().playUrl(it.primaryAudio, null)
            }
        }
        BuriedPointReporter.reportEvent(this.view, BuriedPointType.MORE_READ_MAINWORDS_FLIP, null)
    }

    /**
     * pageSize caps the keyword picks, the recommendations and the window of upcoming ids;
     * fetchKeywords() also compares against it for equality.
     */
    companion object {
        // 词汇卡最大量
        private const val pageSize = 2
    }
}
