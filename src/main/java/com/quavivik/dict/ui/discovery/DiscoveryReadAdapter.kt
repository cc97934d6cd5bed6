/*
 * Feeds a discovery list of articles per language into a RecyclerView, mixing in ad banner and ad
 * view slots. addArticles fills two parallel per-language lists: the display list of ArticleInfo,
 * id arrays and id strings, and an article-only list used for click positions and reader ids.
 * getItemViewType picks the holder from each item's runtime type, and onBindViewHolder fills it.
 * Only the current language's lists are shown; switchLanguage and addArticles change that
 * language. titleLimit and the dspViews cache are shared across all holders.
 */
package com.quavivik.dict.ui.discovery

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.quavivik.dict.R
import com.quavivik.dict.framework.AppApplication
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.source.model.ArticleInfo
import com.quavivik.dict.source.repository.ReaderLogRepository
import com.quavivik.dict.ui.reader.ReaderActivity
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.findViewOften
import com.quavivik.dict.utils.getColor
import com.quavivik.dict.utils.getColorValue
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.screenWidth
import com.quavivik.dict.utils.setPaddingBottom
import com.quavivik.dict.utils.setTextOrHide
import com.quavivik.dsp.views.banner.DSPBannerView
import com.quavivik.framework.app.AppConfig
import com.quavivik.framework.env.HJEnvironment
import java.util.LinkedList
import kotlin.math.max

class DiscoveryReadAdapter : RecyclerView.Adapter<DiscoveryReadAdapter.BaseViewHolder>() {
    companion object {
        /**
         * View types follow the item's class: ArticleInfo gives TYPE_ARTICLE, an Array gives
         * TYPE_DSP_BANNER and a String gives TYPE_DSP_VIEW.
         */
        const val TYPE_ARTICLE = 1
        const val TYPE_DSP_BANNER = 2
        const val TYPE_DSP_VIEW = 3
    }

    abstract inner class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class ArticleViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * The views are looked up lazily, once per holder, and reused on every later bind.
         */
        internal val vTitle by lazy { itemView.findViewOften<TextView>(R.id.article_info_title) }
        val vSummary by lazy { itemView.findViewOften<TextView>(R.id.article_info_summary) }
        val vPic by lazy { itemView.findViewOften<SimpleDraweeView>(R.id.article_info_pic) }
        val vPicSmall by lazy { itemView.findViewOften<SimpleDraweeView>(R.id.article_info_pic_small) }
        val vShadow by lazy { itemView.findViewOften<ImageView>(R.id.article_info_shadow) }
        val vPickLayout by lazy { itemView.findViewOften<View>(R.id.article_info_pick_layout) }
        val vPick by lazy { itemView.findViewOften<TextView>(R.id.article_info_pick) }
        val vKeyword1 by lazy { itemView.findViewOften<TextView>(R.id.article_info_keyword1) }
        val vKeyword2 by lazy { itemView.findViewOften<TextView>(R.id.article_info_keyword2) }
        val vKeyword3 by lazy { itemView.findViewOften<TextView>(R.id.article_info_keyword3) }

        /**
         * Shrinks the title's bottom padding so that a long title and a long summary fit next to
         * the small picture, caching the padding in the adapter-wide titleLimit.
         */
        fun adjustTitleLayout() {
            val paintTitle = vTitle.paint
            val titleString = vTitle.text?.toString() ?: ""
            val paintSummary = vSummary.paint
            val summaryString = vSummary.text?.toString() ?: ""
            val titleWidth = paintTitle.measureText(titleString)
            val summaryWidth = paintSummary.measureText(summaryString)
            val minWith = minTitleWidth
            // Only acts when both texts are wider than minTitleWidth, so each one likely wraps
            // past a single line.
            if (titleWidth > minWith && summaryWidth > minWith) {
                val limit = titleLimit
                if (limit < 0) {
                    // Example: title 60px, summary 40px and 82dp = 82px give diff 18, so a bottom
                    // padding of 8 becomes max(8 - 18, 0) = 0.
                    val diff = vTitle.height + vSummary.height - itemView.context.dpToPx(82)
                    // If the texts already fit, it returns without caching, so a later bind
                    // measures again.
                    if (diff <= 0) {
                        return
                    }
                    titleLimit = max(vTitle.paddingBottom - diff, 0)
                }
                // Once cached, the limit is applied to every later holder without measuring.
                vTitle.setPaddingBottom(titleLimit)
            }
        }

        /**
         * Read articles get the subhead color and unread ones alter_black, applied to the title,
         * the pick label and all three keywords.
         */
        fun applyReadState(article: ArticleInfo) {
            val isArticleRead = ReaderLogRepository.isArticleRead(article.id)
            val titleColor = itemView.getColor(if (isArticleRead) R.color.subhead_text_color else R.color.alter_black)
            vTitle.setTextColor(titleColor)
            vPick.setTextColor(titleColor)
            vKeyword1.setTextColor(titleColor)
            vKeyword2.setTextColor(titleColor)
            vKeyword3.setTextColor(titleColor)
        }
    }

    inner class DSPBannerHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Banner and ad-view holders are bare LinearLayouts built in onCreateViewHolder, so this
         * cast holds.
         */
        val vLayout: LinearLayout by lazy { itemView as LinearLayout }
    }

    inner class DSPViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val vLayout: LinearLayout by lazy { itemView as LinearLayout }
    }

    private val appContext: Context get() = AppApplication.sApplicationContext

    /**
     * Recomputed on each access and chosen by environment; each id marks one ad-view slot inserted
     * by addArticles.
     */
    private val dspViewIds: Array<String>
        get() = if (AppConfig.getInstance().environment == HJEnvironment.ENV_ALPHA) {
            arrayOf("1348", "1344", "1346")
        } else {
            arrayOf("598", "586", "588")
        }

    /**
     * The whole array is stored as a single list item and passed to setDspId together.
     */
    private val dspBannerIds: Array<String>
        get() = if (AppConfig.getInstance().environment == HJEnvironment.ENV_ALPHA) {
            arrayOf("1329", "1330")
        } else {
            arrayOf("578", "579")
        }

    /**
     * Title-width threshold: the screen width minus 128dp.
     */
    private val minTitleWidth by lazy { appContext.screenWidth() - appContext.dpToPx(128) }
    private val summaryColor by lazy { appContext.getColorValue(R.color.subhead_text_color) }
    private val whiteTextColor by lazy { appContext.getColorValue(R.color.white) }
    private val textSpace by lazy { appContext.dpToPx(8) }
    /**
     * -1 means no padding limit has been measured yet; adjustTitleLayout fills it in once.
     */
    @Volatile
    private var titleLimit = -1

    /**
     * Mixed display list per language, holding ArticleInfo, banner id arrays and ad id strings.
     */
    private var itemsByLang = mutableMapOf<LANG_ENUM, MutableList<Any>>()
    private var currentLanguage = LANG_ENUM.ENGLISH
    /**
     * Article-only list per language, kept in step with itemsByLang, used for reported positions
     * and reader ids.
     */
    private val articlesByLang = mutableMapOf<LANG_ENUM, MutableList<ArticleInfo>>()
    /**
     * Index of the last clicked article in the mixed display list.
     */
    private var clickedPosition = -1
    /**
     * Banner views cached by the banner item's toString() and reused across binds until the next
     * top insert.
     */
    private val dspViews = mutableMapOf<String, View>()

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A position past the current list binds nothing.
        val item = itemsByLang[currentLanguage]?.getOrNull(position) ?: return
        if (holder is ArticleViewHolder) {
            val article = item as ArticleInfo
            holder.vTitle.run {
                text = article.title
                setPaddingBottom(textSpace)
                paint.isFakeBoldText = true
            }
            holder.vSummary.setTextOrHide(article.summary)
            val url = article.pic?.url
            // A missing or small picture keeps the summary as plain text; a large picture puts the
            // summary over it in white, with padding and the shadow.
            if (url.isNullOrEmpty() || article.pic?.isSmall == true) {
                holder.vSummary.setPadding(0, 0, 0, 0)
                holder.vSummary.setTextColor(summaryColor)
                holder.vPic.visibility = View.GONE
                holder.vShadow.visibility = View.GONE
                // The title is only adjusted beside a small picture.
                if (!url.isNullOrEmpty()) {
                    holder.vPicSmall.visibility = View.VISIBLE
                    holder.vPicSmall.setImageURI(url)
                    holder.adjustTitleLayout()
                } else {
                    holder.vPicSmall.visibility = View.GONE
                }
            } else {
                holder.vSummary.setPadding(textSpace, textSpace, textSpace, textSpace)
                holder.vSummary.setTextColor(whiteTextColor)
                holder.vPicSmall.visibility = View.GONE
                holder.vPic.visibility = View.VISIBLE
                holder.vPic.setImageURI(url)
                holder.vShadow.visibility = View.VISIBLE
            }
            val pickList = article.keywords
            // Up to three keywords are shown, and a missing keyword hides its view through
            // setTextOrHide.
            if (!pickList.isNullOrEmpty()) {
                holder.vPickLayout.visibility = View.VISIBLE
                holder.vPick.run { paint.isFakeBoldText = true }
                holder.vKeyword1.setTextOrHide(pickList.getOrNull(0)?.word)
                holder.vKeyword2.setTextOrHide(pickList.getOrNull(1)?.word)
                holder.vKeyword3.setTextOrHide(pickList.getOrNull(2)?.word)
            } else {
                holder.vPickLayout.visibility = View.GONE
            }
            holder.applyReadState(article)
            // The position is taken from the article-only list, so ad items do not shift the
            // reported order; a null list falls back to 0.
            val articlePosition = articlesByLang[currentLanguage]?.indexOf(article) ?: 0
            holder.itemView.setOnClickListener { onArticleClick(article, articlePosition, it) }
        } else if (holder is DSPBannerHolder) {
            item as Array<out String>
            holder.vLayout.run {
                removeAllViews()
                // The banner view is inflated and set up only on a cache miss, so scrolling back
                // reuses the loaded banner.
                val dspView = dspViews[item.toString()]
                        ?: context.inflateViewWithAttach(R.layout.item_discovery_banner, this, false).also { view ->
                            view.findViewOften<DSPBannerView>(R.id.discovery_dsp_banner).run {
                                // Auto-scroll is turned off and the listener gets the container
                                // view.
                                setAutoScrollEnabled(false)
                                setDspId(*item)
                                setOnLoadListener(BannerVisibilityListener(view))
                            }
                            dspViews[item.toString()] = view
                        }
                // a cached banner view may still be attached to a recycled holder
                (dspView.parent as? ViewGroup)?.removeView(dspView)
                addView(dspView)
            }
        } else if (holder is DSPViewHolder) {
            // Ad-view slots are only emptied on bind; nothing is added to them here.
            item as String
            holder.vLayout.run {
                removeAllViews()
            }
        }
    }

    /**
     * Article rows come from a layout; both ad types get a full-width, wrap-height LinearLayout,
     * and any other type throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            TYPE_ARTICLE -> parent.context.inflateViewWithAttach(R.layout.item_discovery_article, parent, false).let { view ->
                ArticleViewHolder(view)
            }
            TYPE_DSP_BANNER -> {
                val view = LinearLayout(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                DSPBannerHolder(view)
            }
            TYPE_DSP_VIEW -> {
                val view = LinearLayout(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                DSPViewHolder(view)
            }
            else -> throw IllegalArgumentException("unknown item type : $viewType !")
        }
    }

    /**
     * Ad-view containers are emptied when recycled so a reused holder shows no stale child.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        if (holder is DSPViewHolder)
            holder.vLayout.removeAllViews()
    }

    override fun getItemCount() = itemsByLang[currentLanguage]?.size ?: 0

    /**
     * A list item of any other type throws, so only the three types above may be stored.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = itemsByLang[currentLanguage]?.get(position)) {
            is ArticleInfo -> TYPE_ARTICLE
            is Array<*> -> TYPE_DSP_BANNER
            is String -> TYPE_DSP_VIEW
            else -> throw IllegalArgumentException("unknown data source : ${itemsByLang[currentLanguage]?.get(position)}")
        }
    }

    /**
     * Records the click, reports the event with a 1-based order, then opens the reader on this
     * article and all the articles after it.
     */
    private fun onArticleClick(model: ArticleInfo, position: Int, view: View) {
        val ctx = view.context ?: return
        clickedPosition = itemsByLang[currentLanguage]?.indexOf(model) ?: 0
        BuriedPointReporter.reportEvent(ctx, BuriedPointType.DISCOVER_LIST_CLICK, hashMapOf(
                "category" to ctx.getString(R.string.discovery_title_read),
                "lang" to currentLanguage.shortName,
                "order" to (position + 1).toString()
        ))
        // Example: with five articles and position 2, the ids of articles 2 to 4 are passed and
        // the reader starts at index 0. The view's context must be an Activity or the cast throws.
        articlesByLang[currentLanguage]?.asSequence()?.drop(position)?.map { it.id }?.toList()?.toLongArray()?.let { ids ->
            ReaderActivity.startWithIds(ctx as Activity, currentLanguage.shortName, ids, 0)
        }
    }

    /**
     * Empties the lists but keeps the map entries, so each language keeps its list objects.
     */
    fun clearData() {
        articlesByLang.forEach { it.value.clear() }
        itemsByLang.forEach { it.value.clear() }
        notifyDataSetChanged()
    }

    /**
     * The language changes even when false is returned; the list is only refreshed when that
     * language already has items.
     */
    fun switchLanguage(language: LANG_ENUM): Boolean {
        currentLanguage = language
        return if (itemsByLang[currentLanguage]?.isNotEmpty() == true) {
            notifyDataSetChanged()
            true
        } else {
            false
        }
    }

    /**
     * Returns how many articles were added; an empty input returns 0 and leaves the current
     * language as it was.
     */
    fun addArticles(language: LANG_ENUM, articles: List<ArticleInfo>, insertTop: Boolean): Int {
        if (articles.isEmpty()) {
            return 0
        }
        currentLanguage = language
        var items = itemsByLang[currentLanguage]
        var models = articlesByLang[currentLanguage]
        // Both lists are created together when either one is missing.
        if (items == null || models == null) {
            items = LinkedList()
            itemsByLang[currentLanguage] = items
            models = LinkedList()
            articlesByLang[currentLanguage] = models
        }
        val insertCount = articles.size
        val originCount = items.size
        if (insertTop) {
            if (currentLanguage == LANG_ENUM.ENGLISH && originCount > 0) { // 去掉原来的DSPBanner
                // Ads sit at indexes 1, 5, 9 and 13. Removing index 1 shifts the rest to 4, 8 and
                // 12, and each later removal shifts them again, so checking 4, 7 and 10 finds each
                // one in turn.
                var position = 1
                if (items[position] !is ArticleInfo)
                    items.removeAt(position)
                dspViewIds.forEach { _ ->
                    position += 1 + 2
                    if (position < items.size && items[position] !is ArticleInfo)
                        items.removeAt(position)
                }
            }
            // New articles go in front of the display list and the article-only list.
            items.addAll(0, articles)
            models.addAll(0, articles)
            if (currentLanguage == LANG_ENUM.ENGLISH) {
                // The banner cache is cleared so banners are built again for the new layout.
                dspViews.clear()
                // The banner goes after the first article, then an ad view goes every fourth index
                // from there (5, 9, 13) while the index stays within the list size.
                items.add(1, dspBannerIds)
                var position = 1
                dspViewIds.forEach { id ->
                    position += 4
                    if (position <= items.size)
                        items.add(position, id)
                }
            }
            // Top inserts refresh the whole list because ad items move around.
            notifyDataSetChanged()
        } else {
            // Appended articles get no ad items, so only the new range is announced, starting at
            // the old size.
            items.addAll(articles)
            models.addAll(articles)
            notifyItemRangeInserted(originCount, articles.size)
        }
        return insertCount
    }
}
