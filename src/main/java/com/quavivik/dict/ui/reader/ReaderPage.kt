/*
 * Builds and runs one page of the article reader. It inflates a scroll layout, looks up the
 * header, article, quiz, keyword-card, recommendation and next-article preview views, and styles
 * them once during construction. Construction also adds five keyword cards and three
 * recommendation rows, and exposes their holders in lists for other code to fill; a tap on a
 * recommendation row reaches the optional listener with that row's index. Refresh-state changes
 * drive the header text and spinner, bindArticle fills the footer and the next-article preview,
 * and addOption appends quiz answers that mark themselves on the first tap. The font scale is
 * stored in preferences: scrollToProgress writes it and applyFontScale reads it back into text
 * sizes and line spacing.
 */
package com.quavivik.dict.ui.reader

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.facebook.drawee.view.SimpleDraweeView
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.source.model.ArticleInfo
import com.quavivik.dict.source.model.ArticleRspModel
import com.quavivik.dict.ui.material.ProgressView
import com.quavivik.dict.ui.popwindow.ReadFeedbackWindow
import com.quavivik.dict.ui.selectable.DictSelectTextView
import com.quavivik.dict.ui.widget.FlipLayout
import com.quavivik.dict.ui.widget.WordVoiceLayout
import com.quavivik.dict.utils.BitmapUtils.createRoundedDrawable
import com.quavivik.dict.utils.GradientShadowDrawables.createGradientDrawable
import com.quavivik.dict.utils.GradientShadowDrawables.createShadowDrawable
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.dpToPxFloat
import com.quavivik.dict.utils.findChildView
import com.quavivik.dict.utils.findView
import com.quavivik.dict.utils.getDrawableCompat
import com.quavivik.dict.utils.getResColor
import com.quavivik.dict.utils.getResColorValue
import com.quavivik.dict.utils.getResDrawable
import com.quavivik.dict.utils.getFloat
import com.quavivik.dict.utils.putFloat
import com.quavivik.dict.utils.inflate
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.screenWidth
import com.quavivik.dict.utils.setBackgroundCompat
import com.quavivik.dict.utils.setRightDrawable
import com.quavivik.dict.utils.setTextOrHide
import com.quavivik.dict.utils.toPx
import com.quavivik.dict.utils.toPxFloat
import com.quavivik.supermenu.view.client.CompoundSelectableTextView
import com.scwang.smartrefresh.layout.constant.RefreshState
import kotlin.math.roundToInt

@Suppress("MemberVisibilityCanPrivate", "unused")
class ReaderPage(private val activity: ReaderActivity) {
    /**
     * Receives taps on the three recommendation rows; position is the row index from 0 to 2,
     * matching the row's place in recommendHolders.
     */
    interface OnRecommendClickListener {
        fun onRecommendClick(holder: RecommendArticlesHolder, position: Int)
    }

    /**
     * Read at tap time rather than captured when the row is built, so it can be set or replaced
     * after construction; while it is null, taps on recommendation rows do nothing.
     */
    var listener: OnRecommendClickListener? = null

    /**
     * Root of the page; every view below is found inside it. It is declared before the init block,
     * and Kotlin runs initializers in text order, so it already exists when init starts its
     * lookups.
     */
    val scrollView =
        activity.inflateViewWithAttach(R.layout.layout_reader_page) as NestedScrollView

    /**
     * Filled in init with one holder per inflated card, in the same order the cards are added to
     * their parent layouts (five keyword holders, three recommendation holders).
     */
    val keywordHolders = ArrayList<KeywordViewHolder>()
    val recommendHolders = ArrayList<RecommendArticlesHolder>()

    /**
     * These private vals have no initializer, so Kotlin requires init to assign each of them
     * exactly once.
     */
    private val headText: TextView
    private val progress: ProgressView
    lateinit var difficulty: TextView
    lateinit var wordCount: TextView
    lateinit var category: TextView
    lateinit var title: DictSelectTextView
    lateinit var summary: TextView
    lateinit var feedback: TextView
    lateinit var sourceLayout: FrameLayout
    lateinit var question: TextView
    lateinit var todayFirst: ImageView
    lateinit var todaySecond: ImageView
    lateinit var todayThird: ImageView
    lateinit var todayRibbon: ImageView
    lateinit var todayFinished: TextView
    lateinit var todaySign: TextView
    lateinit var caramelViewStub: ViewStub
    lateinit var bottomLayout: LinearLayout
    lateinit var nextPagePreview: FrameLayout
    lateinit var nextDifficulty: TextView
    lateinit var nextWordCount: TextView
    lateinit var nextCategory: TextView
    lateinit var nextTitle: TextView
    lateinit var nextSummary: TextView
    lateinit var recommendLayout: LinearLayout
    lateinit var contentLayout: LinearLayout
    private val keywordLayout: LinearLayout
    private val practiceLayout: LinearLayout
    private val questionLayout: LinearLayout
    private val optionsLayout: LinearLayout
    lateinit var topShadow: TextView
    lateinit var bottomShadow: TextView

    init {
        headText = scrollView.findView(R.id.reading_page_head_text)
        progress = scrollView.findView(R.id.reading_page_progress)

        difficulty = scrollView.findView(R.id.reader_page_difficulty)
        wordCount = scrollView.findView(R.id.reader_page_word_count)
        category = scrollView.findView(R.id.reader_page_category)
        title = scrollView.findView(R.id.reader_page_title)
        summary = scrollView.findView(R.id.reader_page_summary)
        feedback = scrollView.findView(R.id.reader_page_feedback)
        sourceLayout = scrollView.findView(R.id.reader_page_source)
        question = scrollView.findView(R.id.reader_page_question)

        todayFirst = scrollView.findView(R.id.reader_page_today_first)
        todaySecond = scrollView.findView(R.id.reader_page_today_second)
        todayThird = scrollView.findView(R.id.reader_page_today_third)
        todayRibbon = scrollView.findView(R.id.reader_page_today_ribbon)
        todayFinished = scrollView.findView(R.id.reader_page_today_finished)
        todaySign = scrollView.findView(R.id.reader_page_today_sign)

        caramelViewStub = scrollView.findView(R.id.reader_caramel_viewstub)

        bottomLayout = scrollView.findView(R.id.reader_bottom_layout)
        nextPagePreview = scrollView.findView(R.id.reader_nextpage_preview)
        nextDifficulty = scrollView.findView(R.id.reader_nextpage_difficulty)
        nextWordCount = scrollView.findView(R.id.reader_nextpage_word_count)
        nextCategory = scrollView.findView(R.id.reader_nextpage_category)
        nextTitle = scrollView.findView(R.id.reader_nextpage_title)
        nextSummary = scrollView.findView(R.id.reader_nextpage_summary)

        recommendLayout = scrollView.findView(R.id.reader_page_recommend_layout)

        contentLayout = scrollView.findView(R.id.reader_page_content_layout)
        keywordLayout = scrollView.findView(R.id.reader_page_keyword_layout)

        practiceLayout = scrollView.findView(R.id.reader_page_practice_layout)
        questionLayout = scrollView.findView(R.id.reader_page_question_layout)
        optionsLayout = scrollView.findView(R.id.reader_page_options_layout)

        topShadow = scrollView.findView(R.id.reader_page_top_shadow)
        bottomShadow = scrollView.findView(R.id.reader_page_bottom_shadow)
        // Both shadow strips use the same shadow colour and differ only in the last size argument.
        // updateButtonVisibility later shows or hides the two strips together.
        topShadow.setBackgroundCompat(
            createGradientDrawable(
                scrollView.context.getResColorValue(R.color.reading_page_shadow),
                12, 48
            )
        )
        bottomShadow.setBackgroundCompat(
            createGradientDrawable(
                scrollView.context.getResColorValue(R.color.reading_page_shadow),
                12, 80
            )
        )

        // Stops this scroll view from taking part in nested scrolling, so its scrolls are not
        // passed to any nested-scrolling parent.
        scrollView.isNestedScrollingEnabled = false

        // Fake bold makes the paint thicken the glyphs, so these views look bold without a bold
        // typeface.
        title.paint.isFakeBoldText = true
        nextTitle.paint.isFakeBoldText = true
        todayFinished.paint.isFakeBoldText = true

        // The outline width is 0.5dp rounded to whole pixels, since setStroke takes an Int; at
        // density 3 that is 1.5, which rounds to 2 px.
        feedback.setBackgroundCompat(
            GradientDrawable().apply {
                setStroke(
                    activity.dpToPxFloat(0.5f).roundToInt(),
                    activity.getResColorValue(R.color.common_paragraph_information)
                )
                setColor(Color.TRANSPARENT)
                cornerRadius = activity.dpToPxFloat(2f)
            }
        )

        questionLayout.setBackgroundCompat(
            createShadowDrawable(
                activity.dpToPxFloat(4f),
                activity.dpToPxFloat(6f),
                activity.getResColorValue(R.color.reading_card_shadow),
                0.1f,
                Color.WHITE
            )
        )

        // Each tap creates a new feedback window. With NO_GRAVITY and offsets of 0, 0 it is placed
        // at the window's origin, not next to the tapped view.
        feedback.setOnClickListener {
            ReadFeedbackWindow(activity).showAtLocation(it, Gravity.NO_GRAVITY, 0, 0)
        }

        initKeywordViews()
        initRecommendViews()
    }

    /**
     * Clears the holder list first so it holds only the five holders created here. Each card is
     * inflated with attachToRoot false and then added by hand, so it gets layout params from
     * keywordLayout.
     */
    private fun initKeywordViews() {
        keywordHolders.clear()
        repeat(5) {
            val layout = keywordLayout.context
                .inflate(R.layout.item_reading_keyword, keywordLayout, false) as FlipLayout
            keywordHolders.add(KeywordViewHolder(layout))
            keywordLayout.addView(layout)
        }
    }

    private fun initRecommendViews() {
        recommendHolders.clear()
        // Each row's click lambda captures its own holder and its loop index, so row 0 always
        // reports position 0, and so on.
        repeat(3) { position ->
            val layout = recommendLayout.context
                .inflate(R.layout.item_reading_recommend, recommendLayout, false) as RelativeLayout
            val holder = RecommendArticlesHolder(layout)
            recommendHolders.add(holder)
            recommendLayout.addView(layout)
            layout.setOnClickListener {
                listener?.onRecommendClick(holder, position)
            }
        }
    }

    /**
     * The hide methods only change visibility. updateButtonVisibility reads keywordLayout and
     * practiceLayout, so call it after hiding either one for the shadows to follow.
     */
    fun hideKeywordLayout() {
        keywordLayout.visibility = View.GONE
    }

    fun hidePracticeLayout() {
        practiceLayout.visibility = View.GONE
    }

    fun hideRecommendLayout() {
        recommendLayout.visibility = View.GONE
    }

    /**
     * Maps the refresh header's state to the header text, arrow and spinner. isEnd chooses the "to
     * the beginning" text with no arrow instead of the pull or release prompt. For example,
     * ReleaseToRefresh with isEnd false shows the release text and the previous-page arrow, while
     * with isEnd true it shows the beginning text and no drawable. Refreshing with isEnd true
     * changes nothing, and states not listed are ignored.
     */
    fun onRefreshStateChanged(to: RefreshState, isEnd: Boolean) {
        when (to) {
            RefreshState.None, RefreshState.PullDownToRefresh -> {
                if (!isEnd) {
                    headText.setTextOrHide(activity.getString(R.string.reader_header_pull_down))
                    headText.setRightDrawable(activity.getResDrawable(R.drawable.icon_arrow_prevpage))
                } else {
                    headText.setTextOrHide(activity.getString(R.string.reader_header_to_the_beginning))
                    headText.setRightDrawable(null)
                }
                progress.visibility = View.GONE
            }
            RefreshState.ReleaseToRefresh -> {
                if (!isEnd) {
                    headText.setTextOrHide(activity.getString(R.string.reader_header_release))
                    headText.setRightDrawable(activity.getResDrawable(R.drawable.icon_arrow_prevpage))
                } else {
                    headText.setTextOrHide(activity.getString(R.string.reader_header_to_the_beginning))
                    headText.setRightDrawable(null)
                }
                progress.visibility = View.GONE
            }
            RefreshState.Refreshing, RefreshState.RefreshReleased -> {
                if (!isEnd) {
                    // The spinner takes the place of the header text while refreshing. Only the
                    // None and pull-down branches set the text again, through setTextOrHide.
                    progress.visibility = View.VISIBLE
                    headText.visibility = View.GONE
                }
            }
            RefreshState.RefreshFinish -> {
                progress.visibility = View.GONE
                headText.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    var reachedEnd: Boolean = false

    /**
     * Each call appends one more answer row, so callers add every option of a question in turn.
     * The first tap reveals every correct row, turns off clicks on all rows, and then marks the
     * tapped row if it is wrong. For options A (right), B and C, tapping B gives A the right icon
     * and background, gives B the wrong ones, and reports the "wrong" event. Tapping A marks only
     * A and reports "right".
     */
    fun addOption(option: ArticleRspModel.Option) {
        val optionLayout = optionsLayout.context
            .inflate(R.layout.item_reading_option, optionsLayout, false) as LinearLayout
        optionLayout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // toPx converts 10 to pixels, so rows are spaced evenly on any screen density.
            topMargin = optionLayout.toPx(10)
        }
        // The tag marks whether this option is the right answer
        optionLayout.tag = option.isRight
        optionLayout.findView<TextView>(R.id.reading_option_content).text = option.answer
        optionLayout.setOnClickListener {
            // Goes over every row under optionsLayout, not only this row, so all rows are graded
            // and locked together.
            repeat(optionsLayout.childCount) { index ->
                val child = optionsLayout.getChildAt(index)
                if (child != null) {
                    // tag is Any?, so only a tag equal to Boolean true passes; a null or false tag
                    // counts as a wrong answer.
                    if (child.tag == true) {
                        child.findView<ImageView>(R.id.reading_option_icon)
                            .setImageResource(R.drawable.icon_reading_option_right)
                        child.setBackgroundResource(R.drawable.bg_reading_option_right)
                    }
                    // Setting clickable to false after the listener was attached stops later taps
                    // from reaching it, so each question can be answered only once.
                    child.isClickable = false
                }
            }

            // it is the tapped view, which is this same optionLayout. Its correct styling was
            // already applied by the loop above, so only the wrong case needs more styling here.
            if (it.tag != true) {
                optionLayout.findView<ImageView>(R.id.reading_option_icon)
                    .setImageResource(R.drawable.icon_reading_option_wrong)
                optionLayout.setBackgroundCompat(optionLayout.context.getDrawableCompat(R.drawable.bg_reading_option_wrong))
                BuriedPointReporter.reportEvent(
                    optionLayout.context,
                    BuriedPointType.MORE_READ_READINGCHOICE, hashMapOf("wrong" to "错误答案")
                )
            } else {
                BuriedPointReporter.reportEvent(
                    optionLayout.context,
                    BuriedPointType.MORE_READ_READINGCHOICE, hashMapOf("right" to "正确答案")
                )
            }
        }
        optionsLayout.addView(optionLayout)
    }

    /**
     * Creates a detached, single-line tag label that ends with an ellipsis when too long. Its
     * LinearLayout params with a 16dp right margin mean the caller must add it to a LinearLayout.
     * setTextSize(14f) uses the default unit, sp.
     */
    fun createTagView(text: String): TextView {
        return TextView(activity).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            ).apply {
                rightMargin = activity.dpToPx(16)
            }
            setTextSize(14f)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            this.text = text
        }
    }

    /**
     * The shadows are hidden only when both the keyword and practice sections are GONE. An
     * INVISIBLE section still counts as shown.
     */
    fun updateButtonVisibility() {
        val visibility =
            if (keywordLayout.visibility == View.GONE && practiceLayout.visibility == View.GONE) {
                View.GONE
            } else {
                View.VISIBLE
            }
        topShadow.visibility = visibility
        bottomShadow.visibility = visibility
    }

    /**
     * Child views are looked up lazily on first access, so a holder costs nothing until its fields
     * are read.
     */
    class RecommendArticlesHolder(val layout: RelativeLayout) {
        val vArticleTitle: TextView by lazy { layout.findChildView(R.id.article_tweet_title) }
        val vArticlePick: TextView by lazy { layout.findChildView(R.id.article_tweet_pick) }
        val vArticlePic: SimpleDraweeView by lazy { layout.findChildView(R.id.article_tweet_pic) }
        val vArticleKeyContainer: LinearLayout by lazy { layout.findChildView(R.id.tweet_keyword_container) }
    }

    class KeywordViewHolder(val layout: FlipLayout) {
        val vWord: TextView by lazy { layout.findChildView(R.id.reading_keyword_word) }
        val vExplan: TextView by lazy { layout.findChildView(R.id.reading_keyword_explan) }
        val vVoiceLayout: WordVoiceLayout by lazy { layout.findChildView(R.id.reading_keyword_voice_layout) }
        val vJump: ImageView by lazy { layout.findChildView(R.id.reading_keyword_go_search) }
        val vEvalute: ImageView by lazy { layout.findChildView(R.id.reading_keyword_evalute) }
        val vCollect: ImageView by lazy { layout.findChildView(R.id.reading_keyword_collect) }

        /**
         * The shadow spread, in pixels, is converted from 6 the first time it is read, which
         * happens in init below.
         */
        private val shadowSpace by lazy { layout.toPx(6) }

        /**
         * Styles the card's back and front faces and its shadow once, when the holder is created.
         * Reading vVoiceLayout here forces its lazy lookup right away.
         */
        init {
            layout.findView<View>(R.id.reading_keyword_back).setBackgroundCompat(
                createRoundedDrawable(
                    layout.getResColor(R.color.colorPrimary),
                    layout.toPxFloat(4f)
                )
            )
            layout.findView<View>(R.id.reading_keyword_front).setBackgroundCompat(
                createRoundedDrawable(
                    layout.getResColor(R.color.white),
                    layout.toPxFloat(4f)
                )
            )

            layout.setBackgroundCompat(
                createShadowDrawable(
                    layout.toPxFloat(8f),
                    shadowSpace.toFloat(),
                    layout.getResColor(R.color.reading_card_shadow),
                    0.1f,
                    Color.WHITE
                )
            )

            layout.setEnable(true)
            layout.setOnClickListener {
                layout.flipAndResetTimer()
            }

            // The voice row's width is capped at the screen width minus 148 converted to pixels;
            // on a 1080 px screen at density 3 that leaves 1080 - 444 = 636 px.
            vVoiceLayout.setMaxWidth(layout.context.screenWidth() - layout.toPx(148))
        }

    }

    /**
     * article is the following article and fills only the next* preview views; the footer is
     * updated before the null check, so it changes even when there is no next article. isEnd picks
     * the end-of-list footer with no arrow. When startFrom is 1, the main variant of that text is
     * used.
     */
    fun bindArticle(article: ArticleInfo?, isEnd: Boolean) {
        val onlyOne = activity.startFrom == 1
        val next = scrollView.findView<TextView>(R.id.reader_page_next_page)
        if (isEnd) {
            next.text = next.context.getText(
                if (onlyOne) R.string.reader_footer_to_the_end_main else R.string.reader_footer_to_the_end
            )
            next.setRightDrawable(null)
        } else {
            next.text = next.context.getText(R.string.reader_footer_pull_up)
            next.setRightDrawable(next.context.getResDrawable(R.drawable.icon_arrow_nextpage))
        }

        // With no following article the preview is hidden and its views keep whatever was bound to
        // them before.
        if (article == null) {
            nextPagePreview.visibility = View.GONE
            return
        }

        nextPagePreview.visibility = View.VISIBLE
        nextDifficulty.setTextOrHide(
            article.difficulty?.let { activity.getString(R.string.reader_page_difficulty) + it }
        )

        // The language match ignores case, so "JP" or "jp" selects the CJK word-count label; for
        // example, wordCount 350 shows that label followed by 350.
        val isJapanese = "jp".equals(article.language, true)
        nextWordCount.text = (if (isJapanese) activity.getString(R.string.reader_page_word_count_cjk)
        else activity.getString(R.string.reader_page_word_count)) + article.wordCount

        nextCategory.setTextOrHide(
            article.category?.let { activity.getString(R.string.reader_page_category) + it }
        )
        nextTitle.text = article.title

        // The colour is set while the argument is being worked out, before setTextOrHide runs. An
        // empty or null summary falls back to the first paragraph in body-text colour; otherwise
        // the summary is shown in the information colour.
        nextSummary.setTextOrHide(
            if (article.summary.isNullOrEmpty()) {
                nextSummary.setTextColor(nextSummary.getResColor(R.color.reading_article_content))
                article.firstParagraph
            } else {
                nextSummary.setTextColor(nextSummary.getResColor(R.color.common_paragraph_information))
                article.summary
            }
        )
    }

    /**
     * Scales text and line spacing from the stored factor, which defaults to 1. At scale 1.2 and
     * density 3, titles get 24dp, which is 72 px, times 1.2, which is 86.4 px. Title spacing is
     * 6dp only when lang is "jp". Summary spacing is 13dp for "kr" and 9dp otherwise, and both are
     * multiplied by the scale.
     */
    fun applyFontScale() {
        val scale = activity.getFloat("READING_PAGE_FONT_SCALE", 1f)
        val textSize = activity.dpToPxFloat(24f) * scale
        val summaryTextSize = activity.dpToPxFloat(16f) * scale


        val spacingExtra = if ("jp" == activity.lang) 6f else 0f
        val summarySpacingExtra = if ("kr" == activity.lang) 13f else  9f

        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        nextTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        nextSummary.setTextSize(TypedValue.COMPLEX_UNIT_PX, summaryTextSize)
        summary.setTextSize(TypedValue.COMPLEX_UNIT_PX, summaryTextSize)

        title.setLineSpacing(activity.dpToPxFloat(spacingExtra) * scale, 1f)
        nextTitle.setLineSpacing(activity.dpToPxFloat(spacingExtra) * scale, 1f)
        nextSummary.setLineSpacing(activity.dpToPxFloat(summarySpacingExtra) * scale, 1f)
        summary.setLineSpacing(activity.dpToPxFloat(summarySpacingExtra) * scale, 1f)

        // Only direct children of contentLayout that are CompoundSelectableTextView get the
        // summary size and spacing; other children keep their sizes.
        for (index in 0 until contentLayout.childCount) {
            val child = contentLayout.getChildAt(index)
            if (child is CompoundSelectableTextView) {
                child.setTextSizeAndSpacing(TypedValue.COMPLEX_UNIT_PX, summaryTextSize, activity.dpToPxFloat(summarySpacingExtra) * scale)
            }

        }
    }

    /** The font scale window's value, in percent of the stored scale. */
    fun scrollToProgress(progress: Int) {
        // Stores the value divided by 100 as the factor, so 120 becomes 1.2f. It then reapplies
        // the scale at once, so the visible text follows every change.
        activity.putFloat("READING_PAGE_FONT_SCALE", progress / 100f)
        applyFontScale()
    }

    companion object {
        const val TEXT_SIZE_KEY = "ARTICLE_TEXT_SIZE"
        const val SPACING_EXTRA_KEY = "ARTICLE_SPACING_EXTRA"
    }
}
