/*
 * Shows a monospace text with small annotation labels above chosen words, built in a fixed order
 * of steps. setAnnotatedText stores the text and a word-to-annotation map, removes old views and
 * registers a one-shot global layout listener. The next onMeasure estimates character widths and
 * pads each word whose annotation is wider than the word with ideographic spaces. It then inserts
 * its own line breaks so that no annotated word is split, and adds the main TextView. Once that
 * TextView is laid out, the listener finds each word again and adds an annotation TextView at its
 * position.
 */
package com.quavivik.dict.ui.translate

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavivik.dict.R

class AnnotationTextView : RelativeLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Property initializers run before this body, so baseTextSize 64 and annotationTextSize 48 act
     * as pixel defaults and lineSpacingExtra defaults to 0. Attributes are read by raw position in
     * the R.styleable.AnnotationTextView array.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        with(context.obtainStyledAttributes(attrs, R.styleable.AnnotationTextView)) {
            baseTextSize = getDimensionPixelSize(0, baseTextSize)
            textColor = getColor(1, Color.BLACK)
            lineSpacingExtra = getDimensionPixelSize(2, lineSpacingExtra.toInt()).toFloat()
            annotationTextSize = getDimensionPixelSize(4, annotationTextSize)
            annotationColor = getColor(3, annotationColor)
            recycle()
        }
    }

    private val mainTextView = TextView(context)
    /**
     * Working copy of the text. onMeasure inserts padding spaces and '\n' breaks into it, and the
     * layout listener searches it again, so it holds the text as displayed.
     */
    private var displayText = StringBuilder()
    /**
     * Iteration order matters: each word is searched only after the previous match, so entries
     * must follow the order in which the words occur in the text. An entry that is not found is
     * skipped.
     */
    private var annotationMap: Map<String, String> = LinkedHashMap()
    /**
     * Ranges of annotated words in the padded text, start inclusive and end exclusive including
     * padding. They are not shifted by the later '\n' inserts and only serve to keep line breaks
     * out of words.
     */
    private val offsets = mutableListOf<AnnotationOffset>()

    private var baseTextSize: Int = 64
    private var annotationTextSize: Int = 48
    private var textColor: Int = 0
    private var lineSpacingExtra: Float = 0f
    private var annotationColor: Int = 0
    /**
     * Per-character width estimates in px for the base and annotation sizes. Zero means not
     * measured yet, and setAnnotatedText does not reset them.
     */
    private var spaceWidth: Int = 0
    private var ideographicSpaceWidth: Int = 0
    private var smallSpaceWidth: Int = 0
    private var smallIdeographicSpaceWidth: Int = 0
    /**
     * Set once onMeasure has reflowed the current text, so padding and breaks are inserted only
     * once per setAnnotatedText call.
     */
    private var laidOut = false

    /**
     * The listener removes itself on its first call, so annotations are added once per text. The
     * SDK check picks the removal method that exists on the running API level.
     */
    private fun addLayoutListener() {
        mainTextView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mainTextView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                } else {
                    mainTextView.viewTreeObserver.removeGlobalOnLayoutListener(this)
                }
                val layout = mainTextView.layout
                var searchFrom = 0
                annotationMap.forEach {
                    val (wordToAnnotate, annotationStr) = it
                    // This search runs over the padded, line-broken text with the same order rule
                    // as onMeasure, so it matches the same words.
                    val wordIndex = displayText.indexOf(wordToAnnotate, searchFrom)
                    if (wordIndex < 0 || wordIndex >= displayText.length) {
                        return@forEach
                    }
                    searchFrom = wordIndex + wordToAnnotate.length
                    // x and the line top are in mainTextView's coordinates. mainTextView sits
                    // lower by baseTextSize + lineSpacingExtra, so using them as margins in this
                    // layout places the annotation above the word.
                    val x = layout.getPrimaryHorizontal(wordIndex).toInt()
                    val line = layout.getLineForOffset(wordIndex)
                    val y = layout.getLineTop(line)
                    val annotationView = TextView(context)
                    annotationView.text = annotationStr
                    layoutAnnotation(annotationView, x, y)
                }
            }
        })
    }

    private fun layoutAnnotation(annotationView: TextView, x: Int, y: Int) {
        annotationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, annotationTextSize.toFloat())
        annotationView.setTextColor(annotationColor)
        annotationView.setSingleLine(true)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // Example: a word on the first line with lineSpacingExtra 20 gets margins (x, 12).
        // Single-line mode keeps a long annotation from wrapping.
        params.setMargins(x, y + (lineSpacingExtra * 0.6f).toInt(), 0, 2)
        addView(annotationView, params)
    }

    private fun initMainTextView() {
        var params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // The top margin leaves a band of baseTextSize + lineSpacingExtra above the first line for
        // its annotations, and the doubled line-spacing multiplier leaves room between later
        // lines.
        params.setMargins(0, (baseTextSize + lineSpacingExtra).toInt(), 0, 0)
        mainTextView.typeface = Typeface.MONOSPACE
        mainTextView.setLineSpacing(lineSpacingExtra, 2f)
        mainTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize.toFloat())
        mainTextView.setTextColor(textColor)
        addView(mainTextView, params)
    }

    private fun selectCharWidth(char: Char, halfWidth: Int, fullWidth: Int): Int {
        return when (char.isHalfWidth()) {
            true -> halfWidth
            false -> fullWidth
        }
    }

    /**
     * Unspecified specs give the text's natural single-line width at a text size of sp pixels.
     */
    private fun measureTextWidth(str: CharSequence, sp: Int, typeface: Typeface): Int {
        val textView = TextView(context)
        textView.setTypeface(typeface)
        textView.setText(str, TextView.BufferType.NORMAL)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp.toFloat())
        textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        return textView.measuredWidth
    }

    private fun measureString(str: String, isAnnotation: Boolean): Int {
        // Estimates width as a sum of per-character widths. For example, annotation "abc" with
        // smallSpaceWidth 15 gives 45, and two full-width characters with ideographicSpaceWidth 40
        // give 80.
        val (wordWidth, ideographicWidth) = when (isAnnotation) {
            true -> Pair(smallSpaceWidth, smallIdeographicSpaceWidth)
            false -> Pair(spaceWidth, ideographicSpaceWidth)
        }
        return str.toCharArray().map { selectCharWidth(it, wordWidth, ideographicWidth) }.sum()
    }

    // Half-width katakana or printable ASCII
    private fun Char.isHalfWidth(): Boolean {
        // Every other character, including '\n', Latin-1 letters and the U+3000 padding space, is
        // counted at the full width.
        return (this.toInt() in (0xFF61..0xFF9F)) || (this.toInt() in (0x20..0x7E))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (!laidOut) {
            // super.onMeasure runs first so that measuredWidth is known before the text is broken
            // into lines.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            // Zero means not yet measured. Annotations are estimated at annotationTextSize and main
            // text at baseTextSize.
            if (smallSpaceWidth == 0)
                smallSpaceWidth = measureTextWidth(SPACE, annotationTextSize, Typeface.MONOSPACE)
            if (smallIdeographicSpaceWidth == 0)
                smallIdeographicSpaceWidth = measureTextWidth(IDEOGRAPHIC_SPACE, annotationTextSize, Typeface.MONOSPACE)
            if (spaceWidth == 0)
                spaceWidth = measureTextWidth(StringBuilder(SPACE), baseTextSize, Typeface.MONOSPACE)
            if (ideographicSpaceWidth == 0)
                ideographicSpaceWidth = measureTextWidth(StringBuilder(IDEOGRAPHIC_SPACE), baseTextSize, Typeface.MONOSPACE)
            // Pad words whose annotation is wider than the word itself with ideographic spaces
            var searchFrom = 0
            annotationMap.forEach {
                val (wordToAnnotate, annotationStr) = it
                val wordIndex: Int = displayText.indexOf(wordToAnnotate, searchFrom)
                if (wordIndex < 0 || wordIndex >= displayText.length) {
                    return@forEach
                }
                searchFrom = wordIndex + wordToAnnotate.length
                val annotationWidth = measureString(annotationStr, true)
                val originalWidth = measureString(wordToAnnotate, false)
                if (annotationWidth > originalWidth) {
                    val spaceToInsert = annotationWidth - originalWidth
                    // Rounds up. Example: with ideographicSpaceWidth 40, an annotation of 105 px
                    // over an 80 px word needs 25 px; 25 / 40 is 0 with remainder 25, so one space
                    // is inserted.
                    var spaceCount = spaceToInsert / ideographicSpaceWidth
                    if (spaceToInsert % ideographicSpaceWidth > 0) spaceCount += 1
                    repeat(spaceCount) {
                        // Padding goes right after the word at searchFrom, so earlier offsets keep
                        // their positions and the next search starts at the padding.
                        displayText.insert(searchFrom, IDEOGRAPHIC_SPACE_CHAR)
                    }
                    offsets.add(AnnotationOffset(wordIndex, wordIndex + wordToAnnotate.length + spaceCount, wordToAnnotate))
                } else {
                    offsets.add(AnnotationOffset(wordIndex, wordIndex + wordToAnnotate.length, wordToAnnotate))
                }
            }
            // Find line breaks; a break inside an annotated word moves to the word's start
            val availWidth = measuredWidth
            val breakPoints = mutableListOf<Int>()
            var index = 0
            while (index < displayText.length) {
                val lineStart = index
                var lineWidth = 0
                // Greedy fill: characters are added until the line passes availWidth, and the
                // character that overflowed is then pushed back to start the next line.
                while (lineWidth <= availWidth && index < displayText.length) {
                    val charAt = displayText[index]
                    val charWidth = selectCharWidth(charAt, spaceWidth, ideographicSpaceWidth)
                    lineWidth += charWidth
                    index++
                }
                if (lineWidth > availWidth) {
                    index--
                    // A character wider than the whole line still takes a line of its own.
                    if (index == lineStart) index++
                    var doubleCheck = false
                    for (offset in offsets) {
                        // A break strictly inside a padded word moves to the word's start. This is
                        // skipped when the word itself begins the line, because moving there would
                        // give an empty line and no progress.
                        if (index > offset.start && index < offset.end && offset.start > lineStart) {
                            breakPoints.add(offset.start)
                            index = offset.start
                            doubleCheck = true
                            break
                        }
                    }
                    if (!doubleCheck)
                        breakPoints.add(index)
                }
            }
            // Break positions refer to the text before any '\n' is added, and each earlier insert
            // shifts later ones by one; breaks 10 and 20 become inserts at 10 and 21. A break at
            // the very end adds no trailing newline.
            breakPoints.forEachIndexed { i, position ->
                if (position + i < displayText.length) {
                    displayText.insert(position + i, '\n')
                }
            }
            // The main view is added only after its text is final, and the super.onMeasure call
            // below then measures it.
            mainTextView.text = displayText
            initMainTextView()
            laidOut = true
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    companion object {
        private const val SPACE = " "
        private const val IDEOGRAPHIC_SPACE = "\u3000"
        private const val IDEOGRAPHIC_SPACE_CHAR = '\u3000'
    }

    /**
     * Resets all per-text state. removeAllViews also detaches mainTextView, which the next
     * onMeasure adds back, while the width estimates are kept.
     */
    fun setAnnotatedText(text: String, map: Map<String, String>) {
        displayText = StringBuilder(text)
        annotationMap = map
        offsets.clear()
        laidOut = false
        removeAllViews()
        addLayoutListener()
    }

    /**
     * start and end index into the padded text, with end exclusive; key is the annotated word.
     */
    data class AnnotationOffset(var start: Int, var end: Int, var key: String)
}
