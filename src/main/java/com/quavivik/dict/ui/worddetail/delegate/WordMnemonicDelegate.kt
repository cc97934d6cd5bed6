/*
 * Builds the mnemonic panel that sits in a BottomDrawerLayout. Construction inflates the layout
 * and fills the type label, title and explanation from the Mnemonic. Later, bindMnemonicInfo
 * overwrites the title and explanation with loaded data and fills the word list.
 * onOpenDrawerLayout waits for the first layout pass, then sizes and opens the drawer. Root,
 * titleLayout and the text views are shared by all three steps, and the view lookups in the field
 * initializers inflate root during construction.
 */
package com.quavivik.dict.ui.worddetail.delegate

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.Mnemonic
import com.quavivik.dict.framework.http.RspModel.MnemonicRspModel
import com.quavivik.dict.framework.lexicon.LexiconEntry
import com.quavivik.dict.ui.adapter.MnemonicWordAdapter
import com.quavivik.dict.ui.widget.BottomDrawerLayout
import com.quavivik.dict.ui.worddetail.WordDetailRenameActivity
import com.quavivik.dict.utils.findTypedView
import com.quavivik.dict.utils.inflateViewWithAttach
import com.quavivik.dict.utils.setTextOrHide
import ui.view.ViewProvider

class WordMnemonicDelegate(
    private val context: Context,
    mnemonic: Mnemonic,
    private val lexicon: LexiconEntry
) : ViewProvider {

    /**
     * Lazy, but the findTypedView initializers below read it while the object is being built, so
     * inflation still happens in the constructor.
     */
    private val root: View by lazy {
        context.inflateViewWithAttach(R.layout.word_detail_mnemonic)
    }
    /**
     * Captures the constructor's mnemonic and converts its id to a string on first read only.
     */
    internal val mnemonicId: String by lazy {
        mnemonic.mnemonicID.toString()
    }

    internal val titleLayout: LinearLayout = root.findTypedView(R.id.word_root_affix_titleLayout)
    private val vTitle: TextView = root.findTypedView(R.id.word_root_affix_value)
    private val vExplan: TextView = root.findTypedView(R.id.word_root_affix_explanation)
    private val vWordList: ListView = root.findTypedView(R.id.word_root_affix_wordList)

    /**
     * Set on every call to bindMnemonicInfo, even when the loaded model has no items, words or
     * description; nothing here resets it.
     */
    internal var isDataLoaded = false

    init {
        // With an empty type name the label keeps whatever text the layout gives it.
        if (mnemonic.getNameByTypeCode().isNotEmpty()) {
            root.findTypedView<TextView>(R.id.word_root_affix_type).text =
                String.format(context.getString(R.string.word_entry_mnemonicWords), mnemonic.getNameByTypeCode())
        }
        vTitle.setTextOrHide(mnemonic.title)
        vExplan.setTextOrHide(mnemonic.desc)
    }

    internal fun bindMnemonicInfo(mnemonic: MnemonicRspModel.MnemonicModel) {
        isDataLoaded = true
        // Only a non-null, non-empty item list replaces the title. For items titled "a", null and
        // "b" the title becomes "a, b". If every title is empty, the title becomes an empty
        // string.
        mnemonic.mnemonicItems?.takeIf { it.isNotEmpty() }
            ?.run {
                // Join the non-empty item titles with ", "
                vTitle.text = buildString {
                    this@run.forEach {
                        if (!it.title.isNullOrEmpty()) {
                            // This checks the StringBuilder, so the separator goes only before the
                            // second and later titles.
                            if (isNotEmpty()) {
                                append(", ")
                            }
                            append(it.title)
                        }
                    }
                }
            }
        // A null or empty loaded description keeps the text set in init.
        if (!mnemonic.desc.isNullOrEmpty()) {
            vExplan.text = mnemonic.desc
        }

        // Null words leaves the list without an adapter or click listener.
        mnemonic.words?.also { words ->
            vWordList.adapter = MnemonicWordAdapter(
                context,
                words,
                mnemonic.shortNameByTypeCode
            )
            vWordList.setOnItemClickListener { _, _, position, _ ->
                val wordText = words.getOrNull(position)?.wordText ?: ""
                if (wordText.isNotEmpty()) {
                    WordDetailRenameActivity.start(context, wordText, lexicon.type)
                }
                BuriedPointReporter.reportEvent(context, BuriedPointType.WORD_AFFIXES_POPUPLIST_MORE, null)
            }
        }
    }

    override fun getView(): View {
        return root
    }

    /**
     * Must run after root is attached to drawerLayout, since the listener below reads the heights
     * of both.
     */
    internal fun onOpenDrawerLayout(drawerLayout: BottomDrawerLayout) {
        root.findTypedView<View>(R.id.word_root_affix_fold).setOnClickListener {
            drawerLayout.close()
        }
        root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed first so the sizing and open run once, not on every later layout pass.
                root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                drawerLayout.setDraggingAreaSize(titleLayout.height)
                drawerLayout.setDrawerCallback(object : BottomDrawerLayout.EmptyDrawerCallback() {
                    override fun onStartOpen() {
                        // Recomputed on each open start. For example, a drawer 1800 px tall
                        // holding a panel 1200 px tall gets an empty size of 600 px.
                        drawerLayout.setEmptySize(drawerLayout.height - root.height)
                    }
                })
                // Called only after the dragging size and callback are set.
                drawerLayout.open()
            }
        })
    }
}
