/*
 * Builds the view for one example sentence on a word detail page: an inflated layout with the
 * original text, an optional translation, an optional index label and an optional audio button. In
 * the original text, the headword and its inflections are colored differently from the rest. The
 * inflection list is built lazily from the model's word entry, headword first and without exact
 * duplicates. wrap picks substring search for CJK target languages or multi-word headwords, and
 * matching of space-separated tokens otherwise. Audio clicks share one AudioPlayManager: they
 * either end the current playback or report an event and start this sentence's URL.
 */
package com.quavivik.dict.ui.worddetail.delegate

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.quavivik.dict.R
import com.quavivik.dict.bean.WordTagHandler
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.Sentence
import com.quavivik.dict.framework.http.RspModel.WordEntry
import com.quavivik.dict.framework.manager.AudioPlayManager
import com.quavivik.dict.ui.listener.DefaultAudioListener
import com.quavivik.dict.ui.material.ProgressView
import com.quavivik.dict.ui.widget.AudioPlayView
import com.quavivik.dict.ui.worddetail.HIGHLIGHT_WORD_COLOR
import com.quavivik.dict.ui.worddetail.LANGUAGES_CJK
import com.quavivik.dict.ui.worddetail.model.WordSentenceModel
import com.quavivik.dict.utils.LANG_ENUM
import com.quavivik.dict.utils.NetworkUtils
import com.quavivik.dict.utils.StringHelper
import com.quavivik.dict.utils.findRequiredView
import com.quavivik.dict.utils.getColorValue
import com.quavivik.dict.utils.inflateViewWithAttach

/**
 * 句子基类
 */
abstract class WordDetailSentence<T>(
        context: Context,
        override val model: WordSentenceModel<T>) : WordDetail<T>(context, model) {
    /**
     * Open so subclasses can change the base color, which is used for unmatched text in wrap and
     * as the text color of HTML-marked originals.
     */
    open val originalColor: Int = context.getColorValue(R.color.common_word_information)

    private val player: AudioPlayManager by lazy {
        return@lazy AudioPlayManager.getInstance()
    }

    /**
     * Computed on first use by wrap or inflectionContains; reading headword inside
     * injectInflections triggers that lazy value first.
     */
    private val inflections: List<String> by lazy {
        injectInflections(wordEntry)
    }

    protected val headword: String by lazy {
        wordEntry.headword
    }

    private val wordEntry: WordEntry
        get() = model.wordEntry

    // 截取第一个到最后一个字母之间的部分，没有字母时返回 null
    private fun getValidStr(str: String): String? {
        // The two scans find the first and last letter. For example, "(hello)," gives min=1 and
        // max=6, which returns "hello". A string with no letters, or an empty one, leaves
        // min=length and max=0, so the result is null. The third range takes in accented Latin
        // letters as well as other characters in that span.
        val length = str.length
        var min = length
        var max = 0
        for (index in 0 until length) {
            if (str[index] in 'a'..'z'
                    || str[index] in 'A'..'Z'
                    || str[index] in '\u00A0'..'ɏ'
            ) {
                min = index
                break
            }
        }
        // Scans backwards with index-1, so max ends up as the exclusive end offset that substring
        // needs.
        for (index in length downTo 1) {
            if (str[index - 1] in 'a'..'z'
                    || str[index - 1] in 'A'..'Z'
                    || str[index - 1] in '\u00A0'..'ɏ'
            ) {
                max = index
                break
            }
        }


        return if (min < max) {
            str.substring(min, max)
        } else {
            null
        }
    }

    /**
     * Returns false for null or empty input, so callers may pass the nullable result of
     * getValidStr directly.
     */
    private fun inflectionContains(word: String?): Boolean {
        if (word.isNullOrEmpty()) {
            return false
        }
        // An exact match is case-sensitive. The fallback accepts any inflection equal to word,
        // ignoring case, so "Run" matches "run".
        if (inflections.contains(word)) {
            return true
        }
        inflections.forEach {
            if (it.equals(word, true)) {
                return true
            }
        }
        return false
    }

    /**
     * The headword is always first when non-empty. A null or empty dictEntrys leaves the headword
     * alone. Null inflection lists or values are skipped, and duplicates are removed
     * case-sensitively, so "Run" and "run" both stay.
     */
    private fun injectInflections(res: WordEntry): List<String> {
        val list: MutableList<String> = ArrayList()

        if (headword.isNotEmpty()) {
            list.add(headword)
        }

        if (res.dictEntrys.isNullOrEmpty()) {
            return list
        }

        for (entry in res.dictEntrys!!) {
            for (infl in entry.inflections ?: continue) {
                val value: String = infl.value ?: continue
                if (value.isEmpty() || list.contains(value)) {
                    continue
                }
                list.add(value)
            }
        }
        return list
    }

    private fun wrap(text: String, color: Int): SpannableStringBuilder {
        // CJK text has no spaces between words, and a headword with a space would be split across
        // tokens, so both cases use substring search over the whole text.
        if (LANGUAGES_CJK.contains(lex.targetLanguage.shortName) || this.headword.contains(" ")) {
            val span = SpannableStringBuilder(text)
            // The base color covers the whole text first; highlight spans are then added on top of
            // it for each match.
            span.setSpan(ForegroundColorSpan(color),
                    0, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            val infls: MutableList<String> = mutableListOf()

            infls.addAll(inflections)
            // Longest first, so a form like "running" is handled before "run". The inner check
            // then skips "run" because an already processed form contains it.
            infls.sortWith(Comparator { left, right -> right.length - left.length })

            val inflFound: MutableSet<String> = HashSet()

            outer@ for (i in infls) {
                if (TextUtils.isEmpty(i)) {
                    continue@outer
                }
                for (f in inflFound) {
                    if (f.contains(i)) {
                        continue@outer
                    }
                }

                // The text and the inflection are both lowercased, so matching ignores case. The
                // found offsets are applied to the original text.
                val src: String = StringHelper.toLowerCase(text)

                val locations: MutableList<Int?> = ArrayList()
                var prevIndex = 0
                var j = 0
                // Finds non-overlapping matches, because prevIndex jumps past each hit. For
                // example, "run" in "run, run" gives offsets 0 and 5.
                while (prevIndex < src.length
                        && src.indexOf(
                                StringHelper.toLowerCase(i),
                                prevIndex
                        ).also { j = it } >= 0) {
                    locations.add(j)
                    prevIndex = j + i.length
                }

                var index = 0
                while (index < locations.size) {
                    val start = locations[index]!!
                    val end = start + i.length

                    span.setSpan(
                            ForegroundColorSpan(HIGHLIGHT_WORD_COLOR),
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ++index
                }

                inflFound.add(i)
            }
            return span
        }

        val builder = SpannableStringBuilder()
        // Splits on single spaces and drops only trailing empty pieces. Runs of spaces give empty
        // tokens, which are later rejoined, so inner spacing is kept.
        val strs = text.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        for (index in strs.indices) {
            val validStr = getValidStr(strs[index])
            var cur = strs[index]
            val insectBuilder = SpannableStringBuilder()
            // A token is matched by its letter core. For example, "Running!" gives "Running",
            // which matches "running" through the case-insensitive fallback, so offsets 0..7 are
            // highlighted.
            if (inflectionContains(validStr)) {
                var start = 0
                var end = 0
                // inflectionContains returns false for null, so validStr is non-null in this
                // branch.
                if (validStr != null) {

                    start = cur.indexOf(validStr)
                    end = start + validStr.length
                }
                // Punctuation before and after the core is appended without any color span.
                insectBuilder.append(cur.substring(0, start)).append(SpannableStringBuilder(cur.substring(start, end)).apply {
                    setSpan(
                            ForegroundColorSpan(HIGHLIGHT_WORD_COLOR),
                            0,
                            this.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                })?.append(cur.substring(end, cur.length))
            } else {
                insectBuilder.append(cur)
                insectBuilder.setSpan(
                        ForegroundColorSpan(color),
                        0,
                        cur.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            }

            // Tokens are rejoined with a single space, so no space is added before the first one.
            if (index != 0) {
                builder.append(' ')
            }
            builder.append(insectBuilder)
        }

        return builder
    }

    @SuppressLint("SetTextI18n")
    internal fun createSentenceView(exam: Sentence?, idx: Int): View? {
        // A null sentence or missing fields become empty strings. An empty origin makes the method
        // return null, so callers must handle a null view.
        val origin: String = exam?.origin?.trim() ?: ""
        val trans: String = exam?.translate?.trim() ?: ""
        val sound: String = exam?.audioUrl ?: ""

        if (exam == null || origin.isEmpty()) {
            return null
        }

        val isJp = LANG_ENUM.JAPANESE.shortName == lex.targetLanguage.shortName

        // 为日语或译文不含中文时，使用 cn 布局 (nothing in the program disables Chinese for a lexicon)
        val view: View = if (isJp || !StringHelper.containsChinese(trans)) {
            context.inflateViewWithAttach(R.layout.word_detail_sentence_layout_cn)
        } else {
            context.inflateViewWithAttach(R.layout.word_detail_sentence_layout)
        }

        // Only a positive idx shows a numbered label such as "3.".
        if (idx > 0) {
            val index: TextView = view.findRequiredView(R.id.word_detail_sentence_index)
            index.text = "${idx}."
            index.visibility = View.VISIBLE
        }

        val originView: TextView = view.findRequiredView(R.id.word_detail_sentence_origin)
        // Text containing <em> markup is rendered as HTML, with the tags renamed to <word> for
        // WordTagHandler. wrap's inflection highlighting is not applied to it.
        if (origin.contains("<em>")) {
            originView.setTextColor(originalColor)
            NetworkUtils.setHtmlTextAsync(
                originView,
                origin.replace("<em>", "<word>").replace("</em>", "</word>"),
                WordTagHandler(context)
            )
        } else {
            originView.text = wrap(origin, originalColor)
        }

        val originalTranslate: TextView = view.findRequiredView(R.id.word_detail_sentence_translate)
        // The translation always goes through the HTML path; an empty one hides its view.
        if (trans.isNotEmpty()) {
            NetworkUtils.setHtmlTextAsync(
                originalTranslate,
                trans.replace("<em>", "<word>").replace("</em>", "</word>"),
                WordTagHandler(context)
            )
        } else {
            originalTranslate.visibility = View.GONE
        }

        // Without an audio URL, the audio frame is not touched.
        if (sound.isNotEmpty()) {
            val audioFrame: FrameLayout = view.findRequiredView(R.id.word_detail_sentence_audio)
            val button: AudioPlayView = audioFrame.findRequiredView(R.id.word_detail_sentence_audio_btn)
            val progressbar: ProgressView = audioFrame.findRequiredView(R.id.word_detail_sentence_audio_pb)

            // Each sentence gets its own listener bound to its button and progress view, so
            // isPlaying tells whether this sentence is the one playing.
            val listener = DefaultAudioListener(button, progressbar)
            audioFrame.visibility = View.VISIBLE

            audioFrame.setOnClickListener {
                // Clicking while this sentence plays ends playback. Otherwise, whether the player
                // is idle or playing another sentence, the click reports an event and plays this
                // URL. The language parameter joins the target language's short name with a string
                // resource.
                if (this.player.isBusy() && listener.isPlaying()) {
                    this.player.onPlaybackComplete()
                } else {
                    val params = HashMap<String, String>().apply {
                        this["language"] = "${this@WordDetailSentence.lex.targetLanguage.shortName}${context.getString(R.string.langues)}"
                        this["source"] = this@WordDetailSentence.model.title
                    }
                    BuriedPointReporter.reportEvent(context, BuriedPointType.WORD_SENTENCE_AUDIO, params)

                    this.player.playUrl(sound, listener)
                }
            }
        }

        return view
    }


}
