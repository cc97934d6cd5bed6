/*
 * Builds the detail card for one dictionary entry inside a vertical LinearLayout: an optional
 * source badge, a row of difficulty tags, then parts of speech with their definitions,
 * collocations, example sentences, notes and related or opposite words. The constructor scans the
 * entry once to pick the badge source and collect difficulty tags. Each getInfo call first works
 * out the collapsed-view limits in checkShowMore, then renders with those limits. Korean entries
 * are first regrouped by each definition's orderTag, and each group gets its own title. Japanese
 * entries with source 10 get a title line that wraps its word-source and tag labels to fit the
 * screen.
 */
package com.quavivik.dict.ui.worddetail.delegate

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import com.quavivik.dict.R
import com.quavivik.dict.bean.FallbackTagHandler
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.Definition
import com.quavivik.dict.framework.http.RspModel.DictEntry
import com.quavivik.dict.framework.http.RspModel.PartOfSpeech
import com.quavivik.dict.framework.http.RspModel.Tags
import com.quavivik.dict.ui.selectable.DictSelectTextView
import com.quavivik.dict.ui.worddetail.model.DetailCommentModel
import com.quavivik.dict.ui.worddetail.model.generateFullValue
import com.quavivik.dict.utils.FontUtils
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.getColor
import com.quavivik.dict.utils.getDimensionPixelSize
import com.quavivik.dict.utils.setLeftDrawable
import com.quavivik.dict.utils.setPaddingBottom
import com.quavivik.dict.utils.setPaddingLeft
import com.quavivik.dict.utils.setPaddingTop
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.getColorValue
import com.quavivik.dict.utils.getDrawableCompat
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.screenWidth
import com.quavivik.dict.utils.toSpanned

/**
 * Renders a DictEntry as the comment section of the word detail page; the IWordDetailExpandable
 * state (showMore, showMoreButton) decides how much of the entry is drawn and whether an expand
 * button follows it.
 */
class WordEntryDetailComment(context: Context, model: DetailCommentModel) : WordDetailSentence<DictEntry>(context, model), IWordDetailExpandable {

    /**
     * Badge source code taken from the first part of speech or definition whose source is 6, 7, 10
     * or 12; 0 means none was found, and then no badge view is added.
     */
    private var source = 0

    /**
     * Short difficulty labels, in reverse of the entry's tag order; filled once by checkSourceTag.
     */
    private val difficultTags = ArrayList<String>()

    /**
     * Korean grouping, keyed by definition orderTag in first-seen order; each value holds copies
     * of parts of speech that carry only that group's definitions. It is filled lazily and reused
     * on later renders.
     */
    private var wordSources = LinkedHashMap<String, MutableList<PartOfSpeech>>()

    /**
     * All three limits use -1 as "no limit". The counters they are compared with start at 0 and
     * only go up, so they never equal -1.
     */
    private var maxPosSize = MAX_SHOW_NO_LIMIT
    private var maxDefSize = MAX_SHOW_NO_LIMIT
    private var maxSenSize = MAX_SHOW_NO_LIMIT
    /**
     * Lets only the first Korean title written in a render get the tighter padding; addKrDetails
     * resets it at the start of every render.
     */
    private var isFirstWordSource = true
    private var isKorean = false

    /**
     * When true, checkShowMore lifts the part-of-speech and definition limits. This class only
     * ever sets showMoreButton to true, and it never clears it.
     */
    override var showMore = false
    override var showMoreButton = false
    override var onExpandListener: IWordDetailExpandable.OnExpandListener? = null

    companion object {
        private const val MAX_SHOW_NO_LIMIT = -1
        /**
         * At most this many orderTag groups appear in a collapsed Korean entry.
         */
        private const val MAX_SHOW_WORDSOURCE = 2

        private const val MAX_SHOW_POS = 2
        /**
         * Collapsed definition limit when the entry has exactly one part of speech;
         * MAX_SHOW_DEF_MULTI_POS applies when it has more than one.
         */
        private const val MAX_SHOW_DEF_SINGLE_POS = 4
        private const val MAX_SHOW_DEF_MULTI_POS = 2
        private const val MAX_SHOW_DEF_SENTENCE = 3

        private const val MAX_SHOW_DEF_SENTENCE_KR = 2
    }

    /**
     * checkSourceTag must run here, before any render, because getInfo reads source and
     * difficultTags.
     */
    init {
        checkSourceTag()
        isKorean = LANG_ENUM.KOREAN.shortName == lex.targetLanguage.shortName
    }

    /**
     * Reports the show-more event, using the parameters the model builds.
     */
    override fun expandBI() {
        val params = model.injectParams()
        BuriedPointReporter.reportEvent(context, BuriedPointType.WORD_DETAIL_SHOWMORE, params)
    }

    /**
     * Order matters: checkShowMore sets maxPosSize, maxDefSize and maxSenSize before addWordDetail
     * reads them, and addMoreButton comes last so it sits below the content.
     */
    override fun getInfo(layout: LinearLayout) {
        if (source != 0) {
            // The badge container is added whenever a source was found, even if no image below
            // matches it.
            val view = layout.context.inflateViewWithAttach(R.layout.dash_info_view, layout, false) as LinearLayout
            val imageView = view.findViewById<ImageView>(R.id.dash_info_content)

            val sourceRes = when (source) {
                6 -> R.drawable.pic_longchao_mark
                7 -> {
                    // For source 7, the image depends on whether the target language is Chinese.
                    if (LANG_ENUM.CHINESE.shortName == lex.targetLanguage.shortName) R.drawable.pic_collinsmark_ce else R.drawable.pic_collinsmark
                }
                10 -> R.drawable.pic_rihanshuangjie_mark
                12 -> R.drawable.pic_pekingmark
                else -> 0
            }

            if (sourceRes != 0) {
                imageView.setImageResource(sourceRes)
            }

            layout.addView(view)
        }

        if (difficultTags.size > 0) {
            addDifficultTags(layout)
        }

        // Recomputed on every render so that expanding (showMore = true) lifts the limits on the
        // next getInfo.
        checkShowMore()
        addWordDetail(layout)
        addMoreButton(layout)
    }

    /**
     * 词汇分级
     */
    private fun addDifficultTags(layout: LinearLayout) {
        // These numbers go through getDimensionPixelSize; text size is passed straight to
        // setTextSize.
        val tagPaddingLeft = 4
        val tagPaddingRight = 4
        val tagPaddingTop = 1
        val tagPaddingBottom = 1
        val margin = 6
        val margin_top = 4
        val margin_bottom = 16
        val textSize = 12

        val context = layout.context
        // A single horizontal row with no wrapping, so every tag shares one line.
        val tagsLayout = LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(-1, -2)
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, getDimensionPixelSize(margin_top), 0, getDimensionPixelSize(margin_bottom))
        }

        // One map holding the headword is shared by every tag's click report, so the report does
        // not say which tag was tapped.
        val msg = hashMapOf("word" to headword)

        difficultTags.forEachIndexed { index, s ->
            val tagView = TextView(tagsLayout.context).apply {
                val lp = LinearLayout.LayoutParams(-2, -2)
                if (index != 0) {
                    lp.leftMargin = getDimensionPixelSize(margin)
                }
                layoutParams = lp
                setPadding(getDimensionPixelSize(tagPaddingLeft), getDimensionPixelSize(tagPaddingTop), getDimensionPixelSize(tagPaddingRight), getDimensionPixelSize(tagPaddingBottom))
                includeFontPadding = false
                setBackgroundResource(R.drawable.round_corner_gray_bg_01)
                setTextSize(textSize.toFloat())
                setTextColor(getColor(R.color.subhead_text_color))
                text = s
                setOnClickListener {
                    BuriedPointReporter.reportEvent(tagsLayout.context, BuriedPointType.WORD_DETAIL_TAG, msg)
                }
            }

            tagsLayout.addView(tagView)
        }

        layout.addView(tagsLayout)
    }

    /**
     * 日语标题：单词后附词源和标签，超出屏幕宽度时换行
     */
    private fun addJpTitleWord(layout: LinearLayout) {
        // The title TextView is added to the layout first and filled below; its paint is used to
        // measure the text.
        val tvTitle = TextView(layout.context).apply {
            layoutParams = LinearLayout.LayoutParams(-1, -2)
            TextViewCompat.setTextAppearance(this, R.style.normalText_black)
            setPadding(0, getDimensionPixelSize(4), 0, 0)
        }
        layout.addView(tvTitle)

        // Tags are scanned only when present. For each of the two tag types, the last non-null
        // match wins, and both labels start with two spaces.
        val tags = (data as DictEntry).tags ?: ArrayList()
        val needCheckScreenWidth = tags.isNotEmpty()

        var wordSourceString = ""
        var wordTagString = ""
        if (needCheckScreenWidth) {
            for (tag in tags) {
                val tagType = tag.type?.trim() ?: continue
                val tagValue = tag.value?.trim() ?: continue
                if (tagType == "Sflep_WordSource") {
                    wordSourceString = String.format("  [%s]", tagValue)
                } else if (tagType == "Sflep_WordTag") {
                    wordTagString = String.format("  <%s>", tagValue)
                }
            }
        }

        // Available width is the screen width minus 24dp. For example, with 300px available, a
        // 200px headword, an 80px source and a 90px tag, the total of 370 overflows, but headword
        // plus source (280) fits. The line breaks after the source, and the tag moves to the next
        // line.
        val contentWidth = context.screenWidth() - context.dpToPx(24)
        val textPaint = tvTitle.paint
        val titleBuilder = StringBuilder(headword)
        val rawTotalWidth = textPaint.measureText(headword + wordSourceString + wordTagString)
        // A break is added only when the full line overflows and the headword alone fits. If
        // headword plus source already overflows, the source moves down instead; the tag is always
        // appended last.
        if (rawTotalWidth > contentWidth && textPaint.measureText(headword) < contentWidth) {
            if (textPaint.measureText(headword + wordSourceString) > contentWidth) {
                titleBuilder.append("\n").append(wordSourceString)
            } else {
                titleBuilder.append(wordSourceString).append("\n")
            }
        } else {
            titleBuilder.append(wordSourceString)
        }
        titleBuilder.append(wordTagString)

        val sp = SpannableStringBuilder(titleBuilder)
        // The colour span covers everything after the headword, including any inserted newline.
        sp.setSpan(ForegroundColorSpan(context.getColorValue(R.color.common_word_information)), headword.length, titleBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvTitle.text = sp
    }

    private fun addKrDetails(layout: LinearLayout, partOfSpeeches: List<PartOfSpeech>) {
        isFirstWordSource = true
        // The grouping is built only on the first render, so later renders (for example after
        // expanding) reuse the same groups.
        if (wordSources.isEmpty()) {
            extractWordSource(partOfSpeeches)
        }

        var size = wordSources.size
        // When collapsed with more than two groups, the button is requested and only two groups
        // are drawn; with two or fewer groups this code leaves showMoreButton as it was.
        if (!showMore && size > MAX_SHOW_WORDSOURCE) {
            showMoreButton = true
            size = MAX_SHOW_WORDSOURCE
        }

        // The group keyed "WORDSOURCE_NULL" is always drawn first, and it uses up one of the
        // allowed slots. For example, with groups A, WORDSOURCE_NULL and B while collapsed, the
        // null group is drawn, then A, and the loop stops before B.
        val nullWordSource = wordSources["WORDSOURCE_NULL"] ?: ArrayList()
        if (nullWordSource.isNotEmpty()) {
            addKrTitleWord(layout, "WORDSOURCE_NULL")
            addPartOfSpeechLayout(layout, nullWordSource)
            size -= 1
        }

        for ((key, value) in wordSources) {
            if ((size <= 0)) {
                break
            } else if ("WORDSOURCE_NULL" == key) {
                continue
            } else {
                addKrTitleWord(layout, key)
                // maxPosSize and maxDefSize from checkShowMore still apply inside each group.
                addPartOfSpeechLayout(layout, value)
                size -= 1
            }
        }
    }

    // 韩语单词的标题栏：单词与词源
    private fun addKrTitleWord(layout: LinearLayout, wordSource: String) {
        // An empty orderTag key gets no title, but its parts of speech are still drawn by the
        // caller.
        if (wordSource.isEmpty()) {
            return
        }

        val view = layout.context.inflateViewWithAttach(R.layout.view_kr_detail_title, layout, false) as LinearLayout
        val tvTitle = view.findViewById<TextView>(R.id.kr_headword)
        val tvWordSource = view.findViewById<TextView>(R.id.kr_wordsource)

        tvTitle.text = headword
        // The null group shows only the headword, with no bracketed source.
        if ("WORDSOURCE_NULL" != wordSource) {
            tvWordSource.text = " ($wordSource)"
        }
        // Only the first title drawn in this render loses its padding and gets 12dp bottom padding
        // instead.
        if (isFirstWordSource) {
            isFirstWordSource = false
            view.setPaddingBottom(context.dpToPx(12))
            tvTitle.setPadding(0, 0, 0, 0)
            tvWordSource.setPadding(0, 0, 0, 0)
        }
        layout.addView(view)
    }

    /**
     * 每个词性块添加声音和定义
     */
    private fun addPartOfSpeechLayout(layout: LinearLayout, partOfSpeeches: List<PartOfSpeech>) {
        val parePadding = 30
        val pdingRight = 5
        val typeSize = 18
        val typeMargin = 6
        val type_headerSize = 12

        var posSize = 0
        val typeface = FontUtils.getTypeface()
        for (partOfSpeech in partOfSpeeches) {
            val typeString = partOfSpeech.typeString
            val definitions = partOfSpeech.definitions
            val pronounceList = partOfSpeech.pronounces
            // posSize counts only parts of speech that have definitions, so empty ones neither
            // render nor use up the maxPosSize limit.
            if (posSize == maxPosSize) break

            if (definitions.isNullOrEmpty()) continue
            posSize++

            val type = typeString?.trim() ?: ""
            // A blank typeString means no type pill and no pronunciation row; the definitions are
            // still added.
            val needTypeLayout = type.isNotEmpty()
            if (needTypeLayout) {
                val context = layout.context
                val paintView = LinearLayout(context).apply {
                    layoutParams = LinearLayout.LayoutParams(-1, -2)
                    orientation = LinearLayout.HORIZONTAL
                    // Parts of speech after the first counted one get extra top spacing to
                    // separate them.
                    if (posSize != 1) {
                        setPaddingTop(getDimensionPixelSize(parePadding))
                    }
                }

                val paint_type = TextView(paintView.context).apply {
                    layoutParams = LinearLayout.LayoutParams(-2, context.dpToPx(typeSize))
                    (layoutParams as LinearLayout.LayoutParams).gravity = Gravity.CENTER_VERTICAL
                    setPadding(getDimensionPixelSize(pdingRight), 0, getDimensionPixelSize(pdingRight), 0)
                    setBackgroundResource(R.drawable.bg_word_detail_type)
                    gravity = Gravity.CENTER
                    setTextSize(type_headerSize.toFloat())
                    setTextColor(Color.WHITE)
                    setTypeface(typeface)
                    text = type
                }

                paintView.addView(paint_type)

                // Uses the first pronunciation whose value is non-empty, shown between slashes.
                val pronounceString = pronounceList?.firstOrNull { !it.value.isNullOrEmpty() }?.value

                val pronounce = pronounceString ?: ""
                if (pronounce.isNotEmpty()) {
                    val paint_pronounce = TextView(paintView.context).apply {
                        setPaddingLeft(getDimensionPixelSize(typeMargin))
                        TextViewCompat.setTextAppearance(this, R.style.normalText_gray3)
                        setTypeface(typeface)
                        text = "/" + pronounce + "/"
                    }
                    paintView.addView(paint_pronounce)
                }

                layout.addView(paintView)
            }

            // Numbering restarts at 1 for each part of speech, because addDefinitions keeps its
            // own counter.
            addDefinitions(layout, definitions, needTypeLayout)
        }
    }

    /**
     * Draws each definition and its extras, up to maxDefSize. It also builds a plain-text copy of
     * everything drawn (numbers, definitions, collocations, sentence pairs) and returns it.
     */
    private fun addDefinitions(layout: LinearLayout, definitions: List<Definition>, needTypeLine: Boolean): String {
        var index = 0
        val defs = StringBuilder()
        for (definition in definitions) {
            // index has already been incremented for every definition drawn, so with maxDefSize 2
            // the third definition stops the loop.
            if (index == maxDefSize) {
                break
            }
            val paddingLeft = 30
            val firstPadding = 16
            val initialPadding = 8
            val middlePadding = 24
            val transMargin = 12

            val defView = layout.context.inflateViewWithAttach(R.layout.word_detail_definition_layout, layout, false) as LinearLayout
            val defNumber = "${++index}."
            defView.findViewById<TextView>(R.id.word_detail_definition_number).text = defNumber
            val defContent = defView.findViewById<DictSelectTextView>(R.id.word_detail_definition_content)
            // lex.isReversed decides how generateFullValue builds the definition text.
            val partialValue = definition.generateFullValue(lex.isReversed)
            defContent.text = partialValue.toSpanned({ context.getDrawableCompat(R.drawable.blank) }, FallbackTagHandler(null))
            defs.append(defNumber).append(partialValue).append("\n")

            // Definitions with source 12, or those under a type line, get an explicit top margin;
            // others use the inflated layout's own spacing.
            if (!needTypeLine && definition.source != 12) {
                layout.addView(defView)
            } else {
                val lp = LinearLayout.LayoutParams(-1, -2)
                // index already counts the current definition here
                lp.topMargin = context.dpToPx((if (index == 1) firstPadding else middlePadding))
                layout.addView(defView, lp)
            }

            val definitionTags = definition.tags ?: ArrayList()

            // Only tags of the collocation type with a non-null value become collocation rows; the
            // remaining tags are handled by addTags after the sentences.
            for (tag in definitionTags) {
                tag.type ?: continue
                if (tag.value != null && "collins_lbcoll" == tag.type) {
                    val lbcollView = layout.context.inflateViewWithAttach(R.layout.view_detail_collocation, layout, false) as LinearLayout
                    lbcollView.setPadding(context.dpToPx(paddingLeft), context.dpToPx(initialPadding), 0, 0)

                    val tvCollocation = lbcollView.findViewById<DictSelectTextView>(R.id.tv_collocation)
                    val collocation = String.format(context.getString(R.string.word_detail_collocation), tag.value)
                    tvCollocation.text = collocation
                    defs.append(collocation).append("\n")

                    layout.addView(lbcollView)
                }
            }

            val orginalSentences = definition.sentences ?: ArrayList()
            var dex = 0
            // dex counts only sentences actually drawn, so a sentence for which createSentenceView
            // returns null is skipped without using up the maxSenSize limit.
            for (sentence in orginalSentences) {
                if (dex == maxSenSize) {
                    break
                }

                val senView = createSentenceView(sentence, 0) ?: continue
                val tvOrigin = sentence.origin ?: ""
                val tvTrans = sentence.translate ?: ""
                val origin = tvOrigin.trim()
                val trans = tvTrans.trim()
                defs.append(origin).append("\n").append(trans).append("\n")

                val lp = LinearLayout.LayoutParams(-1, -2)
                lp.topMargin = context.dpToPx(transMargin)
                layout.addView(senView, lp)
                dex++
            }

            if (definitionTags.isNotEmpty()) {
                addTags(layout, definitionTags)
            }
        }
        return defs.toString()
    }

    /**
     * Collects related-word and antonym values across all tags, so each becomes a single row. Note
     * tags are drawn as they appear, with one note header before the first note. Tags with a blank
     * type or value are ignored.
     */
    private fun addTags(layout: LinearLayout, tags: List<Tags>) {
        var pdLayout = false
        var synonym = ""
        var antonon = ""
        for (tag in tags) {
            val type = tag.type?.trim()?.takeIf { it.isNotEmpty() } ?: continue
            val value = tag.value?.trim()?.takeIf { it.isNotEmpty() } ?: continue
            when (type) {
                "Sflep_RelateWord" -> {
                    // Multiple values are joined with " · ", and any "|" inside a value (with the
                    // whitespace around it) becomes " · " too. For example, "a | b" followed by
                    // "c" gives "a · b · c".
                    synonym += if (synonym.isEmpty()) "" else " · "
                    value.replace("\\s*\\|\\s*".toRegex(), " · ").also {
                        synonym += it
                    }
                }
                "Sflep_Antonym" -> {
                    antonon += if (antonon.isEmpty()) "" else " · "
                    value.replace("\\s*\\|\\s*".toRegex(), " · ").also {
                        antonon += it
                    }
                }
                "collins_note" -> {
                    // The note header is inflated only once, however many note tags follow.
                    if (!pdLayout) {
                        pdLayout = true
                        val view = layout.context.inflateViewWithAttach(R.layout.word_detail_note_layout, layout, false) as RelativeLayout
                        val lparams = LinearLayout.LayoutParams(-1, -2)
                        lparams.topMargin = context.dpToPx(6)
                        layout.addView(view, lparams)
                    }
                    (DictSelectTextView(layout.context).apply {
                        layoutParams = LinearLayout.LayoutParams(-1, -2).apply {
                            leftMargin = context.dpToPx(30)
                        }

                        setTextIsSelectable(true)
                        TextViewCompat.setTextAppearance(this, R.style.noteText)
                        text = value
                    }).also {
                        layout.addView(it)
                    }
                }
            }
        }
        // Synonyms are always placed above antonyms, whatever order the tags came in, and each is
        // skipped when empty.
        addSynonyms(layout, synonym)
        addAntonyms(layout, antonon)
    }

    private fun addAntonyms(layout: LinearLayout, antonyms: String) {
        if (antonyms.isEmpty()) {
            return
        }

        val view = layout.context.inflateViewWithAttach(R.layout.view_detail_collocation, layout, false) as LinearLayout
        // Antonyms get 10dp top padding; the synonym row below uses 18dp.
        view.setPadding(context.dpToPx(30), context.dpToPx(10), 0, 0)

        TextView::class.java.cast(view.findViewById<TextView>(R.id.tv_icon)).setLeftDrawable(context.getDrawableCompat(R.drawable.pic_label_jc_opposite))

        val tvSyno = view.findViewById<DictSelectTextView>(R.id.tv_collocation)
        TextViewCompat.setTextAppearance(tvSyno, R.style.normalText_gray3)
        // Dictionary selection is turned off on these joined word lists.
        tvSyno.isDictSelectable = false
        tvSyno.text = antonyms

        view.layoutParams = LinearLayout.LayoutParams(-1, -2).apply {
            topMargin = context.dpToPx(6)
        }
        layout.addView(view)
    }

    private fun addSynonyms(layout: LinearLayout, synonyms: String) {
        if (synonyms.isEmpty()) {
            return
        }
        val view = layout.context.inflateViewWithAttach(R.layout.view_detail_collocation, layout, false) as LinearLayout
        view.setPadding(context.dpToPx(30), context.dpToPx(18), 0, 0)

        TextView::class.java.cast(view.findViewById<TextView>(R.id.tv_icon)).setLeftDrawable(context.getDrawableCompat(R.drawable.pic_label_jc_reference))

        val tvAnto = view.findViewById<DictSelectTextView>(R.id.tv_collocation)
        TextViewCompat.setTextAppearance(tvAnto, R.style.normalText_gray3)
        tvAnto.isDictSelectable = false
        tvAnto.text = synonyms

        view.layoutParams = LinearLayout.LayoutParams(-1, -2).apply {
            topMargin = context.dpToPx(6)
        }
        layout.addView(view)
    }

    private fun addWordDetail(layout: LinearLayout) {
        val partOfSpeeches = (data as DictEntry).partOfSpeeches
        if (partOfSpeeches.isNullOrEmpty()) {
            return
        }

        // Korean entries are drawn grouped by orderTag. Other languages draw parts of speech
        // straight from the entry, with the extra title line only for Japanese with source 10.
        if (isKorean) {
            addKrDetails(layout, partOfSpeeches)
        } else {
            if (LANG_ENUM.JAPANESE.shortName == lex.targetLanguage.shortName && source == 10) {
                addJpTitleWord(layout)
            }
            addPartOfSpeechLayout(layout, partOfSpeeches)
        }
    }

    /**
     * 折叠状态下最多显示2个词性。如果只有1个词性，最多显示4个义项；
     * 如果有多个词性，每个词性下面只显示2个义项，超出时显示展开按钮
     */
    private fun checkShowMore() {
        // While collapsed, the first of the visible parts of speech whose definition count is over
        // the limit sets a single maxDefSize, which then applies to every part of speech, and
        // requests the button. For example, with three parts of speech holding 3, 1 and 5
        // definitions, maxPosSize becomes 2 and maxDefSize 2.
        if (!showMore) {
            val posList = (data as DictEntry).partOfSpeeches
            // With no parts of speech this returns early, leaving maxSenSize unchanged.
            if (posList.isNullOrEmpty()) {
                return
            }

            val size = posList.size
            if (size > MAX_SHOW_POS) {
                showMoreButton = true
                maxPosSize = MAX_SHOW_POS
            } else {
                maxPosSize = MAX_SHOW_NO_LIMIT
            }

            for ((index, pos) in posList.withIndex()) {
                if (index == maxPosSize) {
                    break
                }
                // Parts of speech that are null or have null definitions are skipped, and
                // maxDefSize keeps its previous value.
                val defSize = pos?.definitions?.size ?: continue
                // wordSources is filled by addKrDetails, which getInfo calls after this method, so
                // on the first render its size here is 0.
                if (isKorean && wordSources.size > 1 && defSize > MAX_SHOW_DEF_MULTI_POS) {
                    maxDefSize = MAX_SHOW_DEF_MULTI_POS
                } else if (size == 1 && defSize > MAX_SHOW_DEF_SINGLE_POS) {
                    maxDefSize = MAX_SHOW_DEF_SINGLE_POS
                } else if (size != 1 && defSize > MAX_SHOW_DEF_MULTI_POS) {
                    maxDefSize = MAX_SHOW_DEF_MULTI_POS
                } else {
                    maxDefSize = MAX_SHOW_NO_LIMIT
                    continue
                }
                showMoreButton = true
                break
            }
        } else {
            maxPosSize = MAX_SHOW_NO_LIMIT
            maxDefSize = MAX_SHOW_NO_LIMIT
        }

        // The sentence limit is set on every render, whether or not the entry is expanded.
        maxSenSize = if (!isKorean) {
            MAX_SHOW_DEF_SENTENCE
        } else {
            MAX_SHOW_DEF_SENTENCE_KR
        }

        // Japanese entries that need no expand button show all of their example sentences.
        if (!showMoreButton && LANG_ENUM.JAPANESE.shortName == lex.targetLanguage.shortName) {
            maxSenSize = MAX_SHOW_NO_LIMIT
        }
    }

    /**
     * PartOfSpeeches 和每个 definition 的 source 里面只要取第一个即可；
     * DictEntry 的 Tags 倒序后收集词汇分级标签
     */
    private fun checkSourceTag() {
        val partOfSpeeches = (data as DictEntry).partOfSpeeches
        if (partOfSpeeches.isNullOrEmpty()) {
            return
        }

        // Checks each part of speech's own source before its definitions, and stops at the first
        // match. For example, if the first part of speech has source 0 and its first definition
        // has source 7, then source becomes 7.
        for (pos in partOfSpeeches) {
            if (source != 0) {
                break
            }
            if (pos.source == 6 || pos.source == 7 || pos.source == 10 || pos.source == 12) {
                source = pos.source
            }
            val definitions = pos.definitions
            if (definitions.isNullOrEmpty()) {
                continue
            }
            for (def in definitions) {
                if (source != 0) {
                    break
                }
                if (def.source == 6 || def.source == 7 || def.source == 10 || def.source == 12) {
                    source = def.source
                }
            }
        }

        val tags = (data as DictEntry).tags
        if (tags.isNullOrEmpty()) {
            return
        }
        // Reversing first means difficultTags comes out last-to-first compared with the entry's
        // tag order.
        tags.reverse()

        tags.forEach {
            val diffTag = it.difficultTagShortName
            if (diffTag.isNotEmpty()) {
                difficultTags.add(diffTag.toString())
            }
        }
    }

    /**
     * 每个单词里面词性、定义都是孤立来源，在扎堆儿根据来源分类聚合
     */
    private fun extractWordSource(partOfSpeeches: List<PartOfSpeech>) {
        // LinkedHashMap keeps orderTags in first-seen order, and addKrDetails uses that order for
        // display. For example, noun definitions d1 (tag A) and d2 (tag B) followed by verb
        // definition d3 (tag A) give A: [noun: d1, verb: d3] and B: [noun: d2].
        for (pos in partOfSpeeches) {
            val defList = pos.definitions
            if (defList.isNullOrEmpty()) {
                continue
            }
            for (definition in defList) {
                if (wordSources.containsKey(definition.orderTag)) {
                    val posList = wordSources[definition.orderTag] ?: continue
                    var isAdd = false
                    // A definition joins an existing copy only when the type strings match, where
                    // null matches only null. Otherwise a new copy of the source part of speech is
                    // added to the group.
                    for (posIt in posList) {
                        // A copy whose definitions are null gets an empty list, so later adds into
                        // it take effect.
                        if (posIt.definitions == null) {
                            posIt.definitions = ArrayList<Definition>()
                        }
                        if (posIt.typeString == null) {
                            if (pos.typeString != null) {
                                continue
                            }
                            posIt.definitions?.add(definition)
                            isAdd = true
                            break
                        } else {
                            if (pos.typeString == null || posIt.typeString != pos.typeString) {
                                continue
                            }
                            posIt.definitions?.add(definition)
                            isAdd = true
                            break
                        }
                    }
                    if (!isAdd) {
                        val newPos = pos.copyWithoutDefinitions
                        newPos.definitions?.add(definition)
                        posList.add(newPos)
                    }
                } else {
                    val newPos = pos.copyWithoutDefinitions
                    newPos.definitions?.add(definition)
                    val posList = ArrayList<PartOfSpeech>()
                    posList.add(newPos)
                    wordSources[definition.orderTag] = posList
                }
            }
        }
    }

}
