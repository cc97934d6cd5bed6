/*
 * Drives the home feed list: an optional celebration banner occupies row 0, followed by up to
 * seven daily entries. Each entry shows a date and weekday, a hot word, up to three articles, an
 * oral practice card, up to three DSP template slots and, on the first entry only, a sign-in
 * badge. Data arrives through updateData and updateCelebration, which both trigger notifications.
 * onBindViewHolder shifts every adapter position by the celebration row count before indexing
 * items. DSP views are requested at most once per id; DspLoadListener caches a view in dspViews
 * only after it renders, so later binds reuse it. Taps open reader, hot word, word detail,
 * practice, sign-in or web screens and report events through BuriedPointReporter.
 */
package com.quavivik.dict.ui.home

import android.app.Activity
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.quavivik.browser.WebBrowserManager
import com.quavivik.dict.R
import com.quavivik.dict.framework.AppApplication
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.lexicon.LexiconEntry
import com.quavivik.dict.framework.lexicon.LexiconLoader
import com.quavivik.dict.framework.manager.HotWordCache
import com.quavivik.dict.framework.manager.LanguageManager
import com.quavivik.dict.source.model.ArticleInfo
import com.quavivik.dict.source.model.CelebrationInfo
import com.quavivik.dict.source.model.HomePageItemData
import com.quavivik.dict.source.model.OralPracticeInfo
import com.quavivik.dict.source.repository.HomeDataRepository
import com.quavivik.dict.source.repository.ReaderLogRepository
import com.quavivik.dict.ui.activity.HotWordsActivity
import com.quavivik.dict.ui.oralpractice.OralPracticeActivity
import com.quavivik.dict.ui.reader.ReaderActivity
import com.quavivik.dict.ui.signin.SignInActivity
import com.quavivik.dict.ui.signin.getContinuousDays
import com.quavivik.dict.ui.worddetail.WordDetailRenameActivity
import com.quavivik.dict.utils.DictAppUtils
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.LanguageCodes
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.PreferenceHelper2
import com.quavivik.dict.utils.StringUtils2
import com.quavivik.dict.utils.displayDayName
import com.quavivik.dict.utils.findView
import com.quavivik.dict.utils.findViewOrNull
import com.quavivik.dict.utils.formatDateWithFormat
import com.quavivik.dict.utils.getUnscopedBoolean
import com.quavivik.dict.utils.getColorValue
import com.quavivik.dict.utils.getDimensionPixelSize
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.putUnscopedBoolean
import com.quavivik.dict.utils.requireView
import com.quavivik.dict.utils.setPaddingBottom
import com.quavivik.dict.utils.setPaddingTop
import com.quavivik.dict.utils.setTextOrHide
import com.quavivik.dict.utils.simpleNameOf
import com.quavivik.dsp.templates.TemplateView
import com.quavivik.silence.SilenceModeManager
import java.util.Calendar

class HomePageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced as a whole by updateData and never edited in place; article taps look up their day
     * here with indexOf.
     */
    private var items = listOf<HomePageItemData>()
    /**
     * When set, each bind applies silence-mode styling to adapter position 0 and restores the
     * original look on every other row. Position 0 is the celebration row if one exists, otherwise
     * the first day.
     */
    var silenceMode = false
    /**
     * Set only by updateData and read by weekday names, tracking parameters, lexicon selection and
     * every screen launch.
     */
    private var curLang = LANG_ENUM.ENGLISH
    /**
     * A non-null value adds exactly one row at position 0; bindCelebration reads this field when
     * it binds.
     */
    private var celebrationInfo: CelebrationInfo? = null
    /**
     * Rendered DSP views keyed by DSP id, filled only by DspLoadListener.onRenderSuccess. A cached
     * view can be moved from one slot to another on later binds.
     */
    private val dspViews = linkedMapOf<String, View>()
    /**
     * Ids that have already been requested. The list is never cleared, so an id whose render
     * failed is not requested again by this adapter.
     */
    private val loadedDspIds = arrayListOf<String>()
    /**
     * Index in items of the day whose article was last tapped; -1 until the first tap.
     */
    private var clickedPosition = -1
    /**
     * Skips the refresh only when both icon and action are non-null and equal to the stored ones.
     * For example, the same icon with a null action still replaces the data and redraws the whole
     * list.
     */
    fun updateCelebration(info: CelebrationInfo) {
        val current = celebrationInfo
        if (current?.icon != null && current.icon == info.icon
            && current.action != null && current.action == info.action
        ) {
            return
        }
        celebrationInfo = info
        //有新的祝贺数据，刷新UI
        notifyDataSetChanged()
    }

    /**
     * Row offset used everywhere adapter positions and item indexes are converted.
     */
    private fun getCelebrationItemCount() = if (celebrationInfo == null) 0 else 1

    override fun getItemCount() = items.size + getCelebrationItemCount()

    /**
     * Position 0 is the celebration type only while celebration data exists; every other position
     * is a day entry.
     */
    override fun getItemViewType(position: Int) = if (getCelebrationItemCount() > 0 && position == 0) TYPE_CELEBRATION else TYPE_ITEM

    @Synchronized
    fun updateData(lang: LANG_ENUM, list: List<HomePageItemData>) {
        this.curLang = lang
        val originCount = items.size
        items = (if (list.size > 7) list.take(7).filter { !it.isInvalid() } else list.filter { !it.isInvalid() }).toMutableList()
        if (items.size == originCount && originCount > 0) {
            notifyItemRangeChanged(getCelebrationItemCount(), items.size)
        } else {
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (silenceMode) {
            if (position < 1) {
                SilenceModeManager.INSTANCE.checkAndSwitchViewToSilenceMode(holder.itemView)
            } else {
                SilenceModeManager.INSTANCE.switchViewToOriginMode(holder.itemView)
            }
        }
        // With a celebration row, position 0 maps to -1 here. That value passes the guard below
        // and reaches the celebration branch. The guard only stops positions past the end of
        // items.
        val itemPosition = position - getCelebrationItemCount()
        if (itemPosition >= items.size) {
            return
        }
        if (holder is CelebrationViewHolder) {
            holder.bindCelebration()
        } else if (holder is HomeItemHolder) {
            val bindData = items[itemPosition]
            holder.itemView.apply {
                // The first day gets the smaller top padding (16 against 22), resolved through
                // getDimensionPixelSize.
                setPaddingTop(getDimensionPixelSize(if (itemPosition == 0) 16 else 22))
            }
            holder.vDate.text = bindData.date.formatDateWithFormat(DATE_PATTERN)
            // The weekday comes from the entry's own date and is named in the current language.
            val calendar = Calendar.getInstance()
            calendar.time = bindData.date
            holder.vWeek.apply {
                setTextOrHide(calendar.displayDayName(curLang.shortName))
            }
            // Inside apply, word, explan and detail belong to the hot word object, and this is
            // that object, which is passed to HotWordsActivity.
            bindData.hotWord?.apply {
                holder.vHotLayout.visibility = View.VISIBLE
                holder.vHotWord.text = word
                holder.vHotExplan.apply {
                    setTextOrHide(explan)
                }
                holder.vHotLayout.setOnClickListener {
                    // Passing -1 as the article position leaves out the order parameter in
                    // trackArticleClick.
                    trackArticleClick(BuriedPointType.TODAY_HOTWORD, itemPosition, -1)
                    val activity = it.context as? Activity ?: return@setOnClickListener
                    // The hot words screen opens only for a supported language when detail is
                    // present. Otherwise the word detail screen opens with the lexicon chosen by
                    // findLexiconItem. Nothing opens if the word is null or no lexicon matches.
                    if (HotWordCache.isSupportedLang(curLang.shortName) && detail != null) {
                        HotWordsActivity.start(activity, this)
                    } else {
                        val w = word ?: return@setOnClickListener
                        val lexiconItem = findLexiconItem(w)
                        if (lexiconItem != null) {
                            WordDetailRenameActivity.start(activity, w, lexiconItem.type)
                        }
                    }
                }
            } ?: run {
                holder.vHotLayout.visibility = View.GONE
            }

            bindArticles(holder, bindData, itemPosition)

            bindData.practiceInfo?.let {
                holder.vPracticeLayout.visibility = View.VISIBLE
                holder.bindPractice(it, itemPosition)
            } ?: run {
                holder.vPracticeLayout.visibility = View.GONE
            }

            bindDspViews(holder, bindData)

            // bindSignIn hides the badge for every day except index 0.
            holder.bindSignIn(itemPosition)
        }
    }

    /**
     * Slots 1 to 3 show articleInfos[0] to [2]; any articles after the third are not shown. Every
     * bind clears the slot and inflates it again, choosing the small or big picture layout from
     * pic.isSmall.
     */
    private fun bindArticles(holder: HomeItemHolder, itemData: HomePageItemData, itemPosition: Int) {
        (1..3).forEach { articleIndex ->
            val articleLayout = holder.getArticleLayout(articleIndex)

            if (articleIndex - 1 >= itemData.articleInfos.size) {
                articleLayout.visibility = View.GONE
                return@forEach
            } else {
                articleLayout.visibility = View.VISIBLE
            }

            val itemContext = holder.itemView.context
            itemData.articleInfos.getOrNull(articleIndex - 1)?.apply {
                val isSmall = pic?.isSmall ?: false
                val isRead = ReaderLogRepository.isArticleRead(id)
                val readColor = itemContext.getColorValue(R.color.subhead_text_color)
                // Titles on big pictures are always white to sit over the image. Small-picture
                // titles use the read or unread color.
                val titleColor = if (isSmall) {
                    if (isRead) readColor else itemContext.getColorValue(R.color.alter_black)
                } else {
                    Color.WHITE
                }
                // Used for the summary and for titles shown without a picture: the read color once
                // ReaderLogRepository marks the article read.
                val unReadColor = if (isRead) readColor else itemContext.getColorValue(R.color.alter_black)
                val imgUrl = pic?.url

                val articleViewRes = if (isSmall) {
                    R.layout.item_article_layout_small_pic
                } else {
                    R.layout.item_article_layout_big_pic
                }

                articleLayout.removeAllViews()
                inflateViewWithAttach(itemContext, articleViewRes, articleLayout, true)

                val vTitle = articleLayout.requireView<TextView>(R.id.article_info_title)
                val vSummary = articleLayout.requireView<TextView>(R.id.article_info_summary)
                val picView = articleLayout.requireView<SimpleDraweeView>(R.id.article_info_pic)
                val maskView = articleLayout.findViewOrNull<View>(R.id.article_info_mask)
                vTitle.paint.isFakeBoldText = true
                vTitle.text = title
                // The first article of the first day never shows a picture even when a URL exists.
                // Its title then takes the read or unread color, and its bottom padding is
                // removed.
                if (imgUrl.isNullOrEmpty() || (articleIndex == 1 && itemPosition == 0)) {
                    picView.visibility = View.GONE
                    maskView?.visibility = View.GONE
                    vTitle.setTextColor(unReadColor)
                    vTitle.setPaddingBottom(0)
                } else {
                    picView.visibility = View.VISIBLE
                    picView.setImageURI(imgUrl)
                    maskView?.visibility = View.VISIBLE
                    vTitle.setTextColor(titleColor)
                }
                vSummary.apply {
                    setTextColor(unReadColor)
                    setTextOrHide(summary)
                }

                articleLayout.findViewOrNull<TextView>(R.id.article_info_content)?.apply {
                    // Japanese paragraphs use a smaller size, 14 against 16.
                    textSize = if (LANG_ENUM.JAPANESE == curLang) 14f else 16f
                    setTextOrHide((firstParagraph))
                    setTextColor(if (isRead) readColor else itemContext.getColorValue(R.color.common_paragraph_information))
                }

                articleLayout.setOnClickListener {
                    // Rapid repeated taps are dropped by the throttle check before any tracking or
                    // navigation.
                    if (DictAppUtils.isThrottled(800)) {
                        return@setOnClickListener
                    }
                    clickedPosition = items.indexOf(itemData)
                    trackArticleClick(BuriedPointType.TODAY_READ, itemPosition, articleIndex - 1, this)
                    // The reader receives the articles from the tapped one onward. If the tapped
                    // article is in the repository's list for the current language, the rest of
                    // that list is passed. If not, only the rest of this day's articles are
                    // passed. Example: tapping slot 3 with the article missing from the repository
                    // list passes drop(2), which leaves one article.
                    val articleList = HomeDataRepository.getArticleList(curLang)
                    val articlePosition = articleList.indexOf(this)
                    val articles = if (articlePosition >= 0) {
                        articleList.drop(articlePosition).toTypedArray()
                    } else {
                        itemData.articleInfos.drop(articleIndex - 1).toTypedArray()
                    }
                    val activity = it.context as? Activity ?: return@setOnClickListener
                    // Title and summary are shared elements, so the reader screen animates them
                    // from this row.
                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        activity,
                        Pair(vTitle, itemContext.getString(R.string.shared_element_article_title)),
                        Pair(vSummary, itemContext.getString(R.string.shared_element_article_summary))
                    )
                    ReaderActivity.startWithArticleInfos(activity, curLang.shortName, articles, 1, 0L, options.toBundle())
                }
            }
        }
    }

    /**
     * Position and order are sent 1-based. Example: day index 0 and article index 1 send position
     * "1" and order "2". The id is added only when an article is supplied.
     */
    private fun trackArticleClick(type: BuriedPointType, position: Int, artilePosition: Int, articleInfo: ArticleInfo? = null) {
        val params = hashMapOf("lang" to curLang.shortName, "position" to (position + 1).toString())
        if (artilePosition >= 0) {
            params["order"] = (artilePosition + 1).toString()
        }
        articleInfo?.also {
            params["id"] = it.id.toString()
        }
        BuriedPointReporter.reportEvent(AppApplication.appContext, type, params)
    }


    /**
     * Slots 1 to 3 read dspIdMap keys 0 to 2; a missing or empty id clears the slot.
     */
    private fun bindDspViews(holder: HomeItemHolder, bindData: HomePageItemData) {
        (1..3).forEach {dspViewIndex->
            val dspViewLayout = holder.getDspLayout(dspViewIndex)
            val dspId = bindData.dspIdMap[dspViewIndex - 1] ?: ""
            if (dspId.isEmpty()) {
                dspViewLayout.removeAllViews()
            } else {
                var dspView : View? = if (dspViews.containsKey(dspId)) {
                    dspViews[dspId]
                }  else null
                // Each id is requested at most once per adapter, and never when the preference
                // flag is set. If the id was already requested but has not rendered yet, dspView
                // stays null and the slot is cleared.
                if (!loadedDspIds.contains(dspId)
                    && !PreferenceHelper2.getBooleanWithDefault(dspViewLayout.context, "NATIVE_INDEX_AD_SCREEN", "native_index_is_qq_gdt", false)
                ) {
                    // Inflated without attaching, and the load starts at once. The view is added
                    // to the slot below before rendering finishes, but it enters dspViews only
                    // when rendering succeeds.
                    dspView =
                        inflateViewWithAttach(dspViewLayout.context, R.layout.item_homepage_list_dsp, dspViewLayout, false).also {
                            it.requireView<TemplateView>(R.id.homepage_dsp_view).loadDspWithCallback(dspId, DspLoadListener(it, this@HomePageAdapter, dspId))
                        }
                    loadedDspIds.add(dspId)
                }
                // Clearing first keeps the slot from ending up with a stale view or with two
                // views.
                dspViewLayout.removeAllViews()
                if (dspView != null) {
                    dspView?.let {
                        (it.parent as? ViewGroup)?.removeView(it)
                        dspViewLayout.addView(dspView)
                    }
                }
            }
        }
    }

    /**
     * Any view type other than TYPE_ITEM produces a celebration holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_ITEM) {
            HomeItemHolder(
                inflateViewWithAttach(parent.context, R.layout.item_homepage_list_layout, parent, false)
            )
        } else {
            CelebrationViewHolder(
                inflateViewWithAttach(parent.context, R.layout.item_homepage_list_celebration, parent, false)
            )
        }
    }

    /**
     * An inner class so the click handlers can read curLang. Child views are looked up lazily,
     * once per holder, and reused across binds.
     */
    inner class HomeItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val vDate: TextView by lazy { itemView.findView(R.id.homepage_list_item_date) }
        val vWeek: TextView by lazy { itemView.findView(R.id.homepage_list_item_week) }
        private val signInLayout: FrameLayout by lazy {
            itemView.findView(R.id.homepage_sign_in_layout)
        }
        private val vSignIn: TextView by lazy {
            itemView.findView(R.id.homepage_sign_in)
        }
        val vHotLayout: FrameLayout by lazy { itemView.findView(R.id.item_hotword_layout) }
        val vHotWord: TextView by lazy {
            itemView.findView(R.id.homepage_list_banner_item_hotword)
        }
        val vHotExplan: TextView by lazy {
            itemView.findView(R.id.homepage_list_banner_item_hotword_des)
        }
        private val vArticle1: ViewGroup by lazy {
            itemView.findView(R.id.item_article_layout_01)
        }
        private val vArticle2: ViewGroup by lazy {
            itemView.findView(R.id.item_article_layout_02)
        }
        private val vArticle3: ViewGroup by lazy {
            itemView.findView(R.id.item_article_layout_03)
        }
        private val dsp1Layout: LinearLayout by lazy {
            itemView.findView(R.id.item_dsp_layout_01)
        }
        private val dsp2Layout: LinearLayout by lazy {
            itemView.findView(R.id.item_dsp_layout_02)
        }
        private val dsp3Layout: LinearLayout by lazy {
            itemView.findView(R.id.item_dsp_layout_03)
        }
        val vPracticeLayout: View by lazy { itemView.findView(R.id.item_practice_layout) }
        private val vPracticeContent: TextView by lazy {
            itemView.findView(R.id.oral_practice_content)
        }
        private val vpracticeSummary: TextView by lazy {
            itemView.findView(R.id.article_practice_summary)
        }
        private val vPracticePic: SimpleDraweeView by lazy {
            itemView.findView(R.id.oral_practice_pic)
        }

        /**
         * Line breaks are removed from the sentence so it shows on one line. The practice screen
         * is always opened at index 0 with the source "home".
         */
        fun bindPractice(practiceInfo: OralPracticeInfo, position: Int) {
            vPracticeLayout.setBackgroundResource(R.drawable.bg_home_artical)
            vPracticeContent.apply {
                text = practiceInfo.sentence?.replace("\n", "")
            }
            vpracticeSummary.apply {
                text = practiceInfo.trans
            }
            vPracticePic.setImageURI(practiceInfo.imageUrl)
            vPracticeLayout.setOnClickListener {
                if (DictAppUtils.isThrottled(800)) {
                    return@setOnClickListener
                }
                val activity = itemView.context as Activity
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, vPracticePic,
                    activity.getString(R.string.shared_element_oral_practice_image))
                val langenum = LanguageCodes.fromCode(curLang.shortName)
                val pos = 0

                OralPracticeActivity.start(activity, practiceInfo, pos, langenum, "home", options.toBundle())
            }
        }

        /**
         * Any index other than 1 or 2 maps to the third slot; getArticleLayout follows the same
         * rule.
         */
        fun getDspLayout(index: Int) = when (index) {
            1 -> dsp1Layout
            2 -> dsp2Layout
            else -> dsp3Layout
        }

        fun getArticleLayout(index: Int) = when (index) {
            1 -> vArticle1
            2 -> vArticle2
            else -> vArticle3
        }

        /**
         * Zero continuous days shows the unfinished background and passes an empty text. Any other
         * count shows the finished background and the formatted day count.
         */
        fun bindSignIn(position: Int) {
            if (position != 0) {
                signInLayout.visibility = View.GONE
                return
            }
            signInLayout.visibility = View.VISIBLE
            val days = getContinuousDays(itemView.context)
            if (days == 0) {
                signInLayout.setBackgroundResource(R.drawable.icon_dailybonus_home_unfinish)
                vSignIn.setTextOrHide("")
            } else {
                signInLayout.setBackgroundResource(R.drawable.icon_dailybonus_home_finished)
                vSignIn.apply {
                    setTextOrHide(String.format(itemView.context.getString(R.string.sign_in_continuation), days))
                }
            }
            // Each tap launches sign-in and reports a check-in event with the current language.
            signInLayout.setOnClickListener {
                val activity = itemView.context as Activity
                SignInActivity.Launcher.launch(activity, 515)
                val params = hashMapOf("lang" to curLang.shortName)
                BuriedPointReporter.reportEvent(itemView.context, BuriedPointType.HOME_CHECKIN, params)
            }
        }
    }

    /**
     * Binds from the adapter's current celebrationInfo, so a refresh after updateCelebration shows
     * the new data.
     */
    inner class CelebrationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val celebrateImage: SimpleDraweeView by lazy { itemView.requireView(R.id.celebrateImage) }
        fun bindCelebration() {
            celebrationInfo?.apply {
                val celeInfo = this
                icon?.apply {
                    // The icon string is parsed as a URI, and animated images play automatically.
                    val controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(this)).setAutoPlayAnimations(true).build()
                    celebrateImage.controller = controller
                    val context = itemView.context
                    // The key joins the date with the icon's hash, so the show event is reported
                    // once per date and icon pair. That flag is stored persistently, so it holds
                    // across sessions.
                    val showKey = "celebration_show_${celeInfo.date}_${celeInfo.icon?.hashCode()}"
                    if (!context.getUnscopedBoolean(showKey, false)) {
                        context.putUnscopedBoolean(showKey, true)
                        BuriedPointReporter.reportEvent(context, BuriedPointType.CELEBRATION_SHOW, null)
                    }

                    // An empty action clears the listener so that a reused holder does not keep
                    // the previous click target.
                    if (!celeInfo.action.isNullOrEmpty()) {
                        celebrateImage.setOnClickListener {
                            WebBrowserManager.getInstance().openWeb(context, celeInfo.action)
                            val params = hashMapOf("lang" to curLang.shortName)
                            BuriedPointReporter.reportEvent(context, BuriedPointType.CELEBRATION_CLICK, params)
                        }
                    } else {
                        celebrateImage.setOnClickListener(null)
                    }
                }
            }
        }
    }



    /**
     * 查找默认查询词典
     */
    private fun findLexiconItem(def: String?): LexiconEntry? {
        // Japanese always looks up from "jp" to the device's default language. For other
        // languages, a word containing Chinese looks up from the device language to the current
        // one; any other word looks up from the current language to the device language. Example:
        // with English selected, "apple" looks up from English to the device language.
        var fromLang: String
        var toLang: String

        val localLang = LanguageManager.getInstance().defaultLanguage.code
        if (curLang == LANG_ENUM.JAPANESE) {
            fromLang = "jp"
            toLang = localLang
        } else {
            val isChinese = StringUtils2.containsChinese(def)
            if (isChinese) {
                fromLang = localLang
                toLang = curLang.shortName
            } else {
                fromLang = curLang.shortName
                toLang = localLang
            }
        }
        LogUtils2.logInfo(this.simpleNameOf(), "from --> $fromLang , to --> $toLang")
        return LexiconLoader.getLexiconByLangPair(fromLang, toLang)
    }

    companion object {
        /**
         * Values returned by getItemViewType and checked in onCreateViewHolder.
         */
        private const val TYPE_CELEBRATION = 1
        private const val TYPE_ITEM = 2

        /**
         * Month and day only, for example 03/07.
         */
        private const val DATE_PATTERN = "MM/dd"
    }

    /**
     * Success gives the view the card background and caches it under its id, so later binds reuse
     * it instead of loading again. Failure only hides the view; the id stays in loadedDspIds, so
     * it is not requested again.
     */
    class DspLoadListener(private val view: View, private val adapter: HomePageAdapter, private val key: String) : TemplateView.RenderCallback {
        override fun onRenderSuccess() {
            view.setBackgroundResource(R.drawable.bg_home_artical)
            adapter.dspViews[key] = view
        }

        override fun onRenderFailed() {
            view.visibility = View.GONE
        }

    }
}
