/*
 * Renders a word entry's derivatives as an indented tree of rows inside a vertical LinearLayout.
 * getInfo adds a level-0 header row, then addDerivatives walks data.derivatives recursively. For
 * each derivative that has children, it adds a second clickable holder one level deeper and a
 * hidden child list for the nested rows. Those second holders collect in holderList. The header
 * toggle opens or closes all of them, while a click opens or closes one, and both paths keep
 * isAllOpen and the header label in step. HIERARCHY_LEFT_MARGIN lives in the companion object, so
 * every instance shares it.
 */
package com.quavivik.dict.ui.worddetail.delegate

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.http.RspModel.Derivative
import com.quavivik.dict.framework.http.RspModel.WordEntry
import com.quavivik.dict.ui.worddetail.WordDetailRenameActivity
import com.quavivik.dict.ui.worddetail.model.DerivativeModel
import com.quavivik.dict.utils.dpToPx
import com.quavivik.dict.utils.getColor
import com.quavivik.dict.utils.getDimensionPixelSize
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.requireViewById

class WordEntryDerivative(context: Context, model: DerivativeModel)
    : WordDetail<WordEntry>(context, model) {

    /**
     * True only when every holder in holderList is open. The header toggle flips it and any single
     * row click recomputes it, and it picks the header's fold or expand label.
     */
    private var isAllOpen = false

    /**
     * Created lazily on first use in getInfo, so data and simpleExplain are read then, not at
     * construction. Its toggle stays hidden until some derivative with children is found.
     */
    private val headViewHolder by lazy {
        DerivativeViewHolder(data.headword, simpleExplain, 0, lex.type)
    }

    //用于保存全展开
    private val holderList = mutableListOf<DerivativeViewHolder>()

    /**
     * Rewrites the shared indent step on every construction: 8dp converted to pixels.
     */
    init {
        HIERARCHY_LEFT_MARGIN = context.dpToPx(8)
    }

    /**
     * Padding is cleared so rows set their own spacing. If data.derivatives is null, only the
     * header and its divider appear. Top-level derivatives start at level 1.
     */
    override fun getInfo(layout: LinearLayout) {
        layout.setPadding(0, 0, 0, 0)

        layout.addView(headViewHolder.onCreateView(layout))
        addBreakLine(layout)
        val list = data.derivatives
        if (list == null) {
            return
        }
        addDerivatives(layout, list, 1)
    }

    /**
     * Full-width divider 0.5dp tall, converted by dpToPx and truncated to whole pixels by toInt.
     */
    private fun addBreakLine(infoLayout: LinearLayout) {
        val line = View(infoLayout.context)
        line.setBackgroundResource(R.color.break_line_derivative)
        line.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                line.dpToPx(0.5f).toInt())
        infoLayout.addView(line)
    }

    /**
     * Appends one row per derivative at the given level and recurses into nested derivatives at
     * level + 1, so depth is bounded only by the data.
     */
    private fun addDerivatives(infoLayout: LinearLayout, list: List<Derivative>, level: Int) {
        for (index in list.indices) {
            val (_, headword, definitions, derivatives) = list[index]
            // Entries without a headword produce no row and no divider.
            if (headword.isNullOrEmpty()) {
                continue
            }
            // Only the first definition is used: part of speech, two spaces, then the definition.
            // For example, "adj." and "quick" give "adj.  quick". With no definitions the text is
            // empty.
            val explain: String
            val stringBuilder = StringBuilder()
            if (definitions.isNullOrEmpty()) {
                explain = stringBuilder.toString()
            } else {
                val item = definitions[0]
                val (definition, partOfSpeech) = item
                if (!partOfSpeech.isNullOrEmpty()) {
                    stringBuilder.append(partOfSpeech).append("  ")
                }
                if (!definition.isNullOrEmpty()) {
                    stringBuilder.append(definition)
                }
                explain = stringBuilder.toString()
            }

            val holder = DerivativeViewHolder(headword, explain, level, lex.type)
            val hasChildren = !(derivatives == null || derivatives.isEmpty())
            val itemView = holder.onCreateView(infoLayout, hasChildren)
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            // Top margin starts at zero here, so level-2 rows get a negative 14dp margin that
            // pulls them up against the row above.
            if (level == 2) {
                params.topMargin -= context.dpToPx(14)
            }
            infoLayout.addView(itemView, params)

            // For a level-1 row, bindData hides the word area. The second holder built below then
            // shows the word with an arrow and owns the collapsible child list.
            if (hasChildren) {
                headViewHolder.vToggleLayout.visibility = View.VISIBLE
                // Reassigned for each derivative with children, but every copy does the same: flip
                // isAllOpen, relabel, report expand or collapse, and push the state to all of
                // holderList.
                headViewHolder.vToggleLayout.setOnClickListener {
                    isAllOpen = !isAllOpen
                    if (isAllOpen) {
                        headViewHolder.vToggleAll.setText(R.string.word_detail_derivative_fold)
                        BuriedPointReporter.report(context, BuriedPointType.WORD_DERIVATION_EXPAND, null)
                    } else {
                        headViewHolder.vToggleAll.setText(R.string.word_detail_derivative_expand)
                        BuriedPointReporter.report(context, BuriedPointType.WORD_DERIVATION_COLLAPSE, null)
                    }
                    if (holderList.isNotEmpty()) {
                        for (tempHolder in holderList) {
                            tempHolder.changeStatus(isAllOpen)
                        }
                    }
                }

                val tempLayout = LinearLayout(itemView.context)
                tempLayout.orientation = LinearLayout.VERTICAL
                tempLayout.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                itemView.addView(tempLayout)

                // Same headword and text, one level deeper. Only holders made here join
                // holderList, so the header toggle reaches just rows with children.
                val derivativeHolder = DerivativeViewHolder(headword, stringBuilder.toString(), level + 1, lex.type)
                holderList.add(derivativeHolder)
                val secondItemView = derivativeHolder.onCreateView(tempLayout)
                tempLayout.addView(secondItemView)

                val childLayout = LinearLayout(tempLayout.context)
                childLayout.orientation = LinearLayout.VERTICAL
                childLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                tempLayout.addView(childLayout)
                // Nested rows are built before the list is hidden, so opening only changes
                // visibility.
                if (derivatives != null) {
                    addDerivatives(childLayout, derivatives, level + 1)
                }

                derivativeHolder.secondLayout = childLayout
                childLayout.visibility = View.GONE
                // Toggles this holder alone, then sets isAllOpen true only if no holder in
                // holderList is still closed. A cascade event carrying the holder's level as tier
                // is reported only when opening.
                secondItemView.setOnClickListener {
                    derivativeHolder.changeStatus(!derivativeHolder.isOpen)
                    isAllOpen = true
                    if (holderList.isNotEmpty()) {
                        if (holderList.any { !it.isOpen }) {
                            isAllOpen = false
                        }
                    }
                    val textResId = if (isAllOpen) R.string.word_detail_derivative_fold else R.string.word_detail_derivative_expand
                    headViewHolder.vToggleAll.setText(textResId)
                    if (derivativeHolder.isOpen) {
                        val map = HashMap<String, String>()
                        map["tier"] = derivativeHolder.level.toString()
                        BuriedPointReporter.report(context, BuriedPointType.WORD_DERIVATION_CASCADE, map)
                    }
                }
            }

            // The last row of each list hides its bottom line. Other rows are followed by a
            // divider, except at level 2, where rows sit tight.
            if (index == list.size - 1) {
                holder.vBottomLine.visibility = View.GONE
            } else {
                if (level != 2) {
                    addBreakLine(infoLayout)
                }
            }
        }
    }

    /**
     * First explanation of the first dictionary, or empty when getDict(0) or its firstExplain is
     * null.
     */
    private val simpleExplain: String
        get() {
            val firstExplain = data.getDict(0)?.firstExplain
            if (firstExplain != null) {
                return firstExplain
            }
            return ""
        }

    /**
     * Inflates and binds one row, styled by level (0 is the header) and by hasChildren. The views
     * are lateinit, so onCreateView must run before changeStatus or any view field is used.
     */
    class DerivativeViewHolder(
            private val word: String,
            private val explain: String,
            internal val level: Int,
            private val lexType: Int
    ) {
        internal lateinit var itemView: FrameLayout
        private lateinit var vDot: ImageView
        internal lateinit var vBottomLine: View
        private lateinit var vWordLayout: LinearLayout
        private lateinit var vArrow: ImageView
        internal lateinit var vToggleAll: TextView
        internal lateinit var vToggleLayout: FrameLayout

        /**
         * Child list that changeStatus shows or hides; null for holders without children.
         */
        internal var secondLayout: LinearLayout? = null
        internal var isOpen = false

        /**
         * Inflates without attaching, so the caller adds the row with its own params. hasChildren
         * defaults to true, as used for the header and second holders.
         */
        internal fun onCreateView(parent: ViewGroup, hasChildren: Boolean = true): FrameLayout {
            itemView = inflateViewWithAttach(parent.context, R.layout.word_detail_derivative, parent, false) as FrameLayout
            vDot = itemView.requireViewById(R.id.derivative_dot)
            vBottomLine = itemView.requireViewById(R.id.derivative_line_bottom)
            vWordLayout = itemView.requireViewById(R.id.derivative_word_layout)
            vArrow = itemView.requireViewById(R.id.derivative_fold_arrow)
            vToggleAll = itemView.requireViewById(R.id.derivative_toggle_all)
            vToggleLayout = itemView.requireViewById(R.id.derivative_toggle_layout)
            bindData(hasChildren)
            return itemView
        }

        /**
         * A row with children at level 1 hides its word area. At other levels a row with children
         * hides its top line and shows its dot. At level 2 it also shows the arrow, indents the
         * dot and hides the bottom line until opened.
         */
        private fun bindData(hasChildren: Boolean) {
            var bindWord = true
            if (hasChildren) {
                if (level != 1) {
                    itemView.requireViewById<View>(R.id.derivative_line_top).visibility = View.GONE
                    vDot.visibility = View.VISIBLE
                    if (level == 2) {
                        var params = vDot.layoutParams as FrameLayout.LayoutParams
                        params.leftMargin += HIERARCHY_LEFT_MARGIN

                        vArrow.visibility = View.VISIBLE
                        vBottomLine.visibility = View.GONE
                    }
                    var params = vBottomLine.layoutParams as FrameLayout.LayoutParams
                    params.topMargin += itemView.getDimensionPixelSize(4)
                } else {
                    bindWord = false
                }
            }

            if (bindWord) {
                val vHeadword = itemView.requireViewById<TextView>(R.id.derivative_headword)
                vHeadword.text = word

                val vExplain = itemView.requireViewById<TextView>(R.id.derivative_explain)
                if (!TextUtils.isEmpty(explain)) {
                    // Multi-line text shows only its first non-blank line. If there is none, the
                    // view keeps its layout default.
                    if (explain.contains("\n")) {
                        explain.split("\n".toRegex()).dropLastWhile { it.isEmpty() }.firstOrNull { (!TextUtils.isEmpty(it)) }?.let {
                            vExplain.setText(it)
                        }
                    } else {
                        vExplain.setText(explain)
                    }
                }

                var params = vWordLayout.layoutParams as FrameLayout.LayoutParams
                // Rows with children indent one step, and leaf rows indent one step per level. For
                // example, with an 8dp step a level-3 leaf moves 24dp. Only non-header headwords
                // open WordDetailRenameActivity on tap.
                if (level != 0) {
                    val leftMargin = if (hasChildren) HIERARCHY_LEFT_MARGIN else HIERARCHY_LEFT_MARGIN * level
                    params.leftMargin += leftMargin
                    vHeadword.setOnClickListener { view ->
                        BuriedPointReporter.report(view.context, BuriedPointType.WORD_DERIVATION_MORE, null)
                        WordDetailRenameActivity.start(view.context, word, lexType)
                    }
                }

                when (level) {
                    0 -> {
                        // Header: setTextSize with a float uses sp, the dot moves down, and the
                        // headword's right margin is replaced rather than added to.
                        vHeadword.setTextColor(vHeadword.getColor(R.color.alter_black))
                        vHeadword.setTextSize(18F)

                        val params = vDot.layoutParams as FrameLayout.LayoutParams
                        params.topMargin += itemView.getDimensionPixelSize(1)

                        val textParams = vHeadword.layoutParams as LinearLayout.LayoutParams
                        textParams.rightMargin = itemView.getDimensionPixelSize(58)
                    }
                    2 -> {
                        // Level-2 rows also shift derivative_line by one indent step.
                        val params = itemView.findViewById<FrameLayout>(R.id.derivative_line).layoutParams as FrameLayout.LayoutParams
                        params.leftMargin += HIERARCHY_LEFT_MARGIN
                    }
                }
            } else {
                vWordLayout.visibility = View.GONE
            }
        }

        /**
         * The only place open state is applied: the arrow icon, bottom line and child list all
         * follow isOpen.
         */
        fun changeStatus(isOpen: Boolean) {
            this.isOpen = isOpen
            vArrow.setImageResource(if (isOpen) R.drawable.ic_arrow_fold else R.drawable.ic_arrow_expand)
            vBottomLine.visibility = if (isOpen) View.VISIBLE else View.GONE
            if (secondLayout != null) {
                secondLayout?.visibility = if (isOpen) View.VISIBLE else View.GONE
            }
        }
    }

    companion object {
        /**
         * Indent step in pixels; zero until an instance's init runs.
         */
        private var HIERARCHY_LEFT_MARGIN = 0
    }
}
