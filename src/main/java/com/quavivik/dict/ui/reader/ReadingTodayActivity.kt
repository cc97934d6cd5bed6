/*
 * Builds a "today's reading" page for one language. It shows a date header, the number of articles
 * read today, and each cached article title with a source label or logo under it. customInitialize
 * renders the page and wires the back and share listeners. It then requests a share config, and
 * the response's parameterValue becomes qrCodeContent for the QR code. createCaptureLayout reuses
 * renderContent with isShare=true to build a share image: it shows at most five titles, uses fixed
 * pixel sizes and takes the stored qrCodeContent. articleCount is set during rendering and is
 * reported by onSaveStart; onDestroy resets the ShareHelper listener set in setupListeners.
 */
package com.quavivik.dict.ui.reader

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.dict.R
import com.quavivik.dict.framework.BasicActivity
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.manager.LanguageManager
import com.quavivik.dict.media.FrescoUtil
import com.quavivik.dict.network.postConfigParam
import com.quavivik.dict.source.model.ConfigParamRspModel
import com.quavivik.dict.source.model.ConfigReqModel
import com.quavivik.dict.source.repository.ArticleDataRepository
import com.quavivik.dict.source.repository.ReaderLogRepository
import com.quavivik.dict.ui.listener.DefaultShareListener
import com.quavivik.dict.ui.share.ShareCapture
import com.quavivik.dict.ui.share.ShareCaptureManager
import com.quavivik.dict.ui.share.getChannelName
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.GradientShadowDrawables
import com.quavivik.dict.utils.RomUtils
import com.quavivik.dict.utils.findViewById2
import com.quavivik.dict.utils.setBackgroundCompat
import com.quavivik.dict.utils.requireView
import com.quavivik.dict.utils.setBottomDrawable
import com.quavivik.dict.utils.highlightArgument
import com.quavivik.dict.utils.getDimensionPixelSize
import com.quavivik.dict.utils.getColor
import com.quavivik.dict.utils.setPaddingRight
import com.quavivik.dict.utils.formatDateWithPattern
import com.quavivik.dict.utils.weekdayName
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.dpToPxFloat
import com.quavivik.dict.utils.getColorValue
import com.quavivik.dict.utils.getDrawableCompat
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.simpleNameOf
import com.quavivik.dict.widget.ShareOrSaveGroup
import com.quavivik.restvolley.webapi.ResponseCallback
import com.quavivik.restvolley.webapi.RestVolleyCallback
import com.quavivik.share.ShareChannel
import com.quavivik.share.ShareHelper
import java.util.Calendar
import kotlin.jvm.JvmStatic

/**
 * Description : 今日新读页
 */
class ReadingTodayActivity : BasicActivity(), ShareCapture, ShareCaptureManager.SaveListener {

    /**
     * Stays empty until the config request answers. A capture made before that answer draws its QR
     * code from "".
     */
    private var qrCodeContent = ""

    /**
     * Read from the "LANGUAGE_SHORT_NAME" extra that start() puts in the intent. If that extra is
     * missing, English's short name is used.
     */
    private val langShortName by lazy {
        intent?.extras?.getString("LANGUAGE_SHORT_NAME") ?: LANG_ENUM.ENGLISH.shortName
    }

    /**
     * Only its localeShortName is used here, placed between the two strings of the article-count
     * sentence.
     */
    private val language by lazy {
        LanguageManager.getInstance().findByName(langShortName)
    }

    /**
     * Every renderContent call overwrites this, the share capture included, so it holds the list
     * size from the latest render.
     */
    private var articleCount = 0

    /**
     * Passed to both showReadingQRCode calls as the image prefix.
     */
    override val imagePrefix: String = "todayreadingshare"

    override fun customInitialize() {
        setContentView(R.layout.activity_reading_today)

        findViewById2<View>(R.id.reading_today_shadow).setBackgroundCompat(
            GradientShadowDrawables.createGradientDrawable(
                Color.parseColor("#7FE4F1FA"),
                12, 80
            )
        )

        // ShareCaptureManager receives this activity twice: once as the ShareCapture that supplies
        // the layout and text, and once as the SaveListener that gets onSaveStart.
        findViewById2<ShareOrSaveGroup>(R.id.reading_today_sosgroup).setHelper(ShareCaptureManager(this, this))

        val rootView = findViewById2<View>(R.id.reading_today_root)
        // The page is rendered before the network request, so content shows at once and only the
        // QR code waits for the callback.
        renderContent(rootView)

        setupListeners()

        // 访问网络获取二维码
        postConfigParam(
            ConfigReqModel("ShareConfig", "ReadIngrecord"),
            object : RestVolleyCallback<ConfigParamRspModel>() {

                // On failure the QR code is still drawn at 80dp, with empty content, and the error
                // is logged with the callback's exception.
                override fun onFail(
                    statusCode: Int,
                    model: ConfigParamRspModel?,
                    headers: MutableMap<String, String>?,
                    isLogicError: Boolean,
                    contentLength: Long,
                    originResponse: String?
                ) {
                    // Resetting the field makes later share captures use empty content as well.
                    qrCodeContent = ""
                    // 显示二维码
                    showReadingQRCode(
                        rootView,
                        qrCodeContent,
                        imagePrefix,
                        this@ReadingTodayActivity.dpToPx(80)
                    )
                    LogUtils2.logErrorWithStack(
                        "TAG_NET_FAIL", "onFail ..."
                                + " statusCode $statusCode , $model", exception
                    )
                }

                // A null model, or a missing data or parameterValue, also gives "", the same
                // result as the failure path.
                override fun onSuccess(
                    statusCode: Int, model: ConfigParamRspModel?,
                    headers: MutableMap<String, String>?, isOnlyCache: Boolean,
                    contentLength: Long, originResponse: String?
                ) {
                    qrCodeContent = model?.data?.parameterValue ?: ""
                    // 显示二维码
                    showReadingQRCode(
                        rootView,
                        qrCodeContent,
                        imagePrefix,
                        this@ReadingTodayActivity.dpToPx(80)
                    )
                    LogUtils2.logWarn(simpleNameOf(), "onSuccess ..."
                            + " statusCode $statusCode , $model")
                }
            })

    }

    private fun setupListeners() {
        findViewById2<View>(R.id.reading_today_back).setOnClickListener {
            // The no-op animation after finish replaces the default exit transition; onBackPressed
            // does the same.
            finish()
            overridePendingTransition(R.anim.anim_nothing, R.anim.anim_nothing)
        }

        // 分享
        ShareHelper.getInstance(this).setListener(
            DefaultShareListener(
                this,
                DefaultShareListener.ShareContext.TODAY_READING
            )
        )
    }


    /**
     * Fills either the activity's root or the inflated share layout from the current time and a
     * fresh read of today's article ids. isShare only changes sizing and the five-title cap in
     * addArticleViews.
     */
    private fun renderContent(rootView: View, isShare: Boolean = false) {
        val now = Calendar.getInstance()

        // year+month
        rootView.requireView<TextView>(R.id.day_month).text =
            now.formatDateWithPattern("yyyy/MM")

        // day of month
        val dayView = rootView.requireView<TextView>(R.id.day_active)
        // The day is shown without zero padding, so the 7th appears as "7". The icon counts hours
        // 6 through 17 as day, so 17:59 gets the day icon and 18:00 the night icon.
        dayView.text = now[Calendar.DAY_OF_MONTH].toString()

        // icon of day/night
        dayView.setBottomDrawable(
            this.getDrawableCompat(
                when (now[Calendar.HOUR_OF_DAY]) {
                    in 6..17 -> R.drawable.icon_time_day
                    else -> R.drawable.icon_time_night
                }
            )
        )

        // day of week in Chinese
        val chinese = LANG_ENUM.CHINESE.shortName
        // The weekday name is always taken in Chinese, whatever langShortName is, and placed into
        // the week_vertical format string.
        rootView.requireView<TextView>(R.id.day_weekday).text =
            String.format(getString(R.string.week_vertical), now.weekdayName(chinese))

        // 今日文章
        val articles = ReaderLogRepository.getArticlesReadToday(langShortName)

        // The count is padded with spaces, so 3 articles gives " 3 ". The size, bold and color
        // spans are passed with it as the argument's styling.
        rootView.requireView<TextView>(R.id.reading_today_count).highlightArgument(
            format = "${getString(R.string.reading_today_count)}" +
                    "${language.localeShortName}${getString(R.string.reading_today_article)}",
            arg = " ${articles.size} ",
            AbsoluteSizeSpan(dpToPx(48)),
            StyleSpan(Typeface.BOLD),
            ForegroundColorSpan(getColorValue(R.color.colorPrimary))
        )

        // This is the full id list size, even when uncached articles are skipped or share mode
        // shows only five.
        articleCount = articles.size
        addArticleViews(rootView.requireView(R.id.reading_today_article_layout), articles, isShare)

        rootView.requireView<TextView>(R.id.share_qr_code_slogan)
            .paint.isFakeBoldText = true
    }

    private fun addArticleViews(
        articleParent: LinearLayout,
        articles: List<String>,
        isShare: Boolean
    ) {
        // index counts only articles that produced a view, because continue skips the increment.
        // With ids [a uncached, b, c], b gets index 0 and no top margin, and the cap of five
        // counts shown titles.
        var index = 0
        for (cid in articles) {

            if (isShare && index == 5) {
                // 分享时只需要显示五条
                break
            }
            // Each id string is converted with toLong(). An article missing from the cache adds no
            // view and does not advance index.
            val article = ArticleDataRepository.getCachedArticle(cid.toLong())
                ?: continue

            TextView(articleParent.context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).also {
                    it.topMargin = if (index == 0) 0 else getDimensionPixelSize(32)
                }

                minHeight = getDimensionPixelSize(24)
                gravity = Gravity.CENTER_VERTICAL
                // The size is given in pixels, so TextView applies no font-scale factor to it,
                // unlike the 12sp source label.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(16f))
                setTextColor(getColor(R.color.alter_black))

                setLineSpacing(dpToPxFloat(5f), 1f)
                setIncludeFontPadding(false)

                // English titles are drawn with a negative skew, a right-leaning faux italic. Oppo
                // and Vivo ROMs also get a small right padding.
                if (LANG_ENUM.ENGLISH.shortName == langShortName) {
                    if (RomUtils.isOppo() || RomUtils.isVivo()) {
                        setPaddingRight(getDimensionPixelSize(2))
                    }
                    paint.textSkewX = -0.25f
                }

                text = article.title

                // The title is added before its source view, so the source always sits directly
                // below its title.
                articleParent.addView(this)

                // 添加文章来源
                val source = article.sourceInfo
                // When sourceInfo is null, only the title is shown. When the logo is null or
                // empty, a right-aligned text label is added; otherwise a logo image is added.
                if (source != null) {
                    if (source.logo.isNullOrEmpty()) {
                        TextView(articleParent.context).also {
                            it.layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            ).also {
                                it.gravity = Gravity.END
                            }
                            // Share mode uses a fixed 36px. The page uses 12sp, which follows the
                            // system font scale.
                            if (isShare) {
                                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36f)
                            } else {
                                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                            }
                            it.setTextColor(it.getColor(R.color.common_paragraph_information))

                            it.setIncludeFontPadding(false)
                            // The label text comes from article.source, not from sourceInfo.
                            it.text = getString(R.string.reader_page_article_source) + article.source
                            articleParent.addView(it)
                        }
                    } else {
                        ImageView(this@ReadingTodayActivity).apply {
                            adjustViewBounds = true
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            ).also {
                                // In share mode the height is a fixed 72px and the max width
                                // 540px; on the page they are 24dp and 180dp. adjustViewBounds
                                // keeps the logo's aspect ratio within these bounds.
                                if (isShare) {
                                    it.height = 72
                                } else {
                                    it.height = this@ReadingTodayActivity.dpToPx(24)
                                }
                                it.gravity = Gravity.END
                            }
                            if (isShare) {
                                maxWidth = 540
                            } else {
                                maxWidth = this@ReadingTodayActivity.dpToPx(180)
                            }

                            FrescoUtil.setImageFromUri(this, Uri.parse(source.logo))

                            articleParent.addView(this)
                        }
                    }
                }
            }
            // This is reached only when a title view was added.
            index++
        }
    }

    /**
     * The repository is queried again at read time instead of using articleCount, so the shared
     * text uses the list size at that moment.
     */
    override val shareContent: String get() =
        getString(
            R.string.share_info_description_reading,
            ReaderLogRepository.getArticlesReadToday(langShortName).size
        )

    /**
     * The share layout is inflated without being attached and rendered in share mode. Its QR code
     * gets no size argument, unlike the 80dp page version.
     */
    override fun createCaptureLayout(parent: ViewGroup): View {
        return parent.context
            .inflateViewWithAttach(R.layout.layout_reading_today_share, parent, false)
            .also {
                renderContent(it, true)
                // 显示二维码
                showReadingQRCode(
                    it,
                    qrCodeContent,
                    imagePrefix
                )
            }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.anim_nothing, R.anim.anim_nothing)
    }

    /**
     * Reports the channel name, the language and the article count from the latest render.
     */
    override fun onSaveStart(shareChannel: ShareChannel?, isShare: Boolean) {
        val params = hashMapOf(
            "channel" to getChannelName(shareChannel),
            "language" to langShortName,
            "number" to articleCount.toString()
        )
        BuriedPointReporter.reportEvent(
            this,
            BuriedPointType.READDING_RECORDSHARE,
            params
        )
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clears the ShareHelper instance whose listener was set in setupListeners.
        ShareHelper.getInstance(this).reset()
    }

    companion object {
        /**
         * 启动
         */
        @JvmStatic
        fun start(context: Context, lang: String) =
            Intent(context, ReadingTodayActivity::class.java).apply {
                // The key must match the one langShortName reads, or the page falls back to
                // English.
                Bundle().let {
                    it.putString("LANGUAGE_SHORT_NAME", lang)
                    putExtras(it)
                }
            }.let {
                context.startActivity(it)
            }
    }
}
