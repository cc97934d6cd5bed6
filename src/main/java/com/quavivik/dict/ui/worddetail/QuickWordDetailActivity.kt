/*
 * Opens the word detail screen in quick mode by setting isQuick before the inherited
 * initialization runs. Its start helper launches the screen without the usual word reports.
 */
package com.quavivik.dict.ui.worddetail

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * 单词详情页
 */
class QuickWordDetailActivity : WordDetailRenameActivity() {

    override fun customInitialize() {
        // Must be set before super.customInitialize(), so the base initialization already sees
        // quick mode.
        isQuick = true

        super.customInitialize()
    }

    companion object {

        /**
         * 跳转词详情
         *
         * @param context 上下文
         * @param word    查询的词
         * @param lexId   词库id
         */
        @JvmStatic
        fun start(context: Context, word: String, lexId: Int) {
            val intent = Intent(context, QuickWordDetailActivity::class.java)
            val bnd = Bundle()
            bnd.putString("word", word)
            // The lexicon id is stored under the key "lexType", not "lexId".
            bnd.putInt("lexType", lexId)
            intent.putExtras(bnd)
            // Cleared before launch, so the word reports that check this flag return early for
            // screens opened this way.
            sIsNeedBuryPoint = false
            context.startActivity(intent)
        }
    }
}
