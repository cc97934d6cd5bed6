/*
 * Base class for one word-detail section, holding its data, its lexicon and its item type. Open
 * state and display order are read from and written to the WordDetailStatusManager singleton,
 * keyed by item type and lexicon. Models sort by that order. Toggling a section reports a
 * buried-point event whose parameters start from the lexicon's language pair.
 */
package com.quavivik.dict.ui.worddetail.model

import android.content.Context
import com.quavivik.dict.R
import com.quavivik.dict.framework.AppApplication
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.lexicon.LexiconEntry
import com.quavivik.dict.framework.manager.WordDetailStatusManager
import kotlin.jvm.JvmOverloads

abstract class WordModel<DATA>(
        internal val data:DATA,
        internal val lex:LexiconEntry,
    open val itemType: WordDetailStatusManager.WordItemType
) : Comparable<WordModel<*>> {


    protected val manager: WordDetailStatusManager = WordDetailStatusManager.getInstance()

    open val title:String
        get() = AppApplication.sApplicationContext.getString(itemType.titleResId)
    /**
     * 该模块是否处于打开状态
     */
    open val isOpen:Boolean
        get() {
            return manager.getItemStatus(itemType, lex)
        }
    // 部分模块该值发生改变后需要刷新其他数据
    internal var needRefresh = true;

    abstract val statusBuriedType:BuriedPointType?

    internal val params:HashMap<String,String> by lazy {
        injectParams()
    }

    open fun getPriority():Int{
        return manager.getItemOrder(itemType, lex)
    }


    internal fun injectParams(): HashMap<String, String> {

        // Example: from "EN" and to "ZH" give language "en-zh"; a missing short name leaves its
        // side empty, as in "-zh".
        val fromLang = lex.fromShortName?.lowercase() ?: ""
        val toLang = lex.toShortName?.lowercase() ?: ""

        return HashMap<String, String>().apply {
            put("language","$fromLang-$toLang")
        }


    }

    internal fun putBuryParams(map: HashMap<String, String>) {
        this.params.putAll(map)
    }

    /**
     * Called without arguments it flips the current open state. The state label stays in params
     * afterward, and no event is sent when statusBuriedType is null.
     */
    @JvmOverloads
    internal fun changeStatus(
            context: Context = AppApplication.sApplicationContext,
            status: Boolean = !isOpen
    ){
        if(status){
            manager.setItemStatus(itemType, lex, true)
            params["state"] = AppApplication.sApplicationContext.getString(R.string.bi_detail_comment_open)
        }else{
            manager.setItemStatus(itemType, lex, false)
            params["state"] = AppApplication.sApplicationContext.getString(R.string.bi_detail_comment_close)
        }
        statusBuriedType?.let {
            BuriedPointReporter.reportEvent(context, it, params)
        }
    }


    /**
     * A lower priority sorts first.
     */
    override fun compareTo(other: WordModel<*>): Int {
        return getPriority() - other.getPriority()
    }
}
