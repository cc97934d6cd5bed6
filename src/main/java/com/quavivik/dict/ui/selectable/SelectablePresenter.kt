/*
 * Handles the selection float window's events. When a translated word is to be added, it builds a
 * word-book model from the first dictionary entry and toggles that word in the user's book. When a
 * word is chosen, it shows when the word was collected or how often it was looked up. Context and
 * menu controller are read through the view on every access.
 */
package com.quavivik.dict.ui.selectable

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.quavivik.account.AccountManager
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.db.dao.HistoryDaoImpl
import com.quavivik.dict.framework.db.userdb.ReviewWordHelper
import com.quavivik.dict.framework.lexicon.LexiconLoader
import com.quavivik.dict.ui.popwindow.SelectBookWindow
import com.quavivik.dict.utils.ToastUtils
import com.quavivik.dict.utils.WordBookHelper
import com.quavivik.dict.utils.friendlyTime
import com.quavivik.dict.utils.getUnscopedBoolean
import com.quavivik.dict.utils.showToast
import com.quavivik.dict.utils.showToastRes
import com.quavivik.supermenu.SuperMenuController
import com.quavivik.supermenu.client.TranslateInfo
import com.quavivik.supermenu.interf.TranslationListeners
import com.quavivik.wordbook.agent.HJKitWordBookAgent
import com.quavivik.wordbook.db.table.RawWordTable
import com.quavivik.wordbook.logic.sync.SyncQueueManager
import ui.view.ViewController
import java.util.Date

class SelectablePresenter(override var view: SelectableView) : ViewController<SelectableView>(),
        TranslationListeners.OnTranslateResultListener, TranslationListeners.OnWordChosenListener {

    private val context: Context
    get() = view.cxt

    private val menuManager: SuperMenuController
    get() = view.menuManager

    override fun start() {
    }

    override fun onTranslateResult(word: String?, info: TranslateInfo?, index: Int) {
        if (!word.isNullOrEmpty() && info != null && info.data != null) {
            // When true (the default), the description view closes after adding; the same
            // preference later decides whether the book picker window opens.
            val canShow = context.getUnscopedBoolean("SELECT_BOOK_CAN_SHOW", true, "statistics_config")
            if (canShow) {
                menuManager.floatWindow.readDescriptionView.setCloseAfterAdd(true)
            } else {
                menuManager.floatWindow.readDescriptionView.setCloseAfterAdd(false)
            }
            val data = info.data
            // If there is no lexicon for the from/to language pair, the call ends with nothing
            // saved.
            val lexicon = LexiconLoader.getLexiconByLangPair(data.fromLang, data.toLang) ?: return
            // Only the first entry is used. A missing entry or field gives empty pronunciation and
            // part-of-speech text, and audio stays null when there are no entries.
            val dbWordModel = WordBookHelper.createWordModelFromLexicon(lexicon.type, word,
                    data.entries?.firstOrNull()?.getPronunciationValue() ?: "",
                    data.entries?.firstOrNull()?.getPartOfSpeechText() ?: "")
            dbWordModel.audio =  data.entries?.firstOrNull()?.getPronounceAudio()
            saveWordToBook(dbWordModel)
        }
    }

    override fun onWordChosen(word: String?) {
        queryWordStatus(word)
        BuriedPointReporter.reportEvent(context, BuriedPointType.MORE_READ_SEARCH, null)
    }

    /**
     * 保存单词到词本
     */
    private fun saveWordToBook(model: RawWordTable.DbWordModel) {
        // Adding is refused with a toast while a sync is running, before any word-book change is
        // made.
        if (SyncQueueManager.isSyncing()) {
            context.showToastRes(R.string.rwb_add_word_syncing)
            return
        }
        // The first callback handles an add and the second a removal. On the add path, only a zero
        // code with a non-empty book list counts as success; anything else shows the error toast
        // for that code.
        WordBookHelper.toggleWordAuto(model, { wordModel, bookInfoModelList, errorCode ->
            if (errorCode == 0 && bookInfoModelList != null && !bookInfoModelList.isEmpty()) {
                val canShow = context.getUnscopedBoolean("SELECT_BOOK_CAN_SHOW", true, "statistics_config")
                val book = bookInfoModelList[0]
                wordModel.bookId = book.id
                // The picker opens only for an Activity context that is not finishing and only
                // when the preference allows it; otherwise a toast names the first book.
                if (context is Activity && canShow) {
                    val act = context as Activity
                    if (!act.isFinishing) {
                        val selectBookPW = SelectBookWindow(act,
                                wordModel, "历史查词记录")
                        selectBookPW.setBookList(bookInfoModelList)
                        selectBookPW.showInCenter(act.window.decorView, 0, 0)
                    }
                } else {
                    var word_book_name = book.bookName
                    var tips = String.format(context.getString(R.string.raw_word_window_moveToBook), word_book_name)
                    context.showToast(tips)
                }
                ReviewWordHelper().insertOrReplaceDBRawword2ReviewWord(wordModel, true)
                menuManager.floatWindow.readDescriptionView.setAddButtonIcon(R.drawable.sword_icon_reading_collected1)
            } else {
                ToastUtils.showError(context, errorCode)
            }
        }, { wordModel, errorCode ->
            if (errorCode == 0) {
                context.showToastRes(R.string.word_info_glossary_delete)
                val reviewWord = ReviewWordHelper().getReviewWordWithOutMd5(wordModel)
                if (reviewWord != null) {
                    ReviewWordHelper().deleteReviewWordsByWordMD5(reviewWord.word_md5, true)
                }
                menuManager.floatWindow.readDescriptionView.setAddButtonIcon(R.drawable.sword_icon_reading_collect1)
                menuManager.floatWindow.readDescriptionView.dismiss()
            }
        })
    }

    private fun queryWordStatus(word: String?) {
        // Words are matched by exact text; the first match's add time drives the label.
        HJKitWordBookAgent.loadAllWords(AccountManager.getInstance().getUserId(), { words, errorCode, errorMessage ->
            var tipString = ""
            if (words != null) {
                words.find { it.word == word }?.let {
                    // addTime is the local add time in milliseconds
                    tipString = "${Date(it.addTime).friendlyTime()}添加到生词本"
                }
            }
            // If no collected word matched, history is scanned for the first record of this exact
            // text searched at least twice; for example, a count of 3 fills the %d with 3.
            if (!TextUtils.isEmpty(tipString)) {
                menuManager.floatWindow.readDescriptionView.setBookTimeText(tipString)
                menuManager.floatWindow.readDescriptionView.setAddButtonIcon(R.drawable.sword_icon_reading_collected1)
            } else {
                // A null or empty history leaves the label as it was, while a non-empty history
                // with no match clears it to empty text. Either way the icon is reset to
                // uncollected.
                val historyList = HistoryDaoImpl.instance().findAll()
                if (historyList != null && historyList.isNotEmpty()) {
                    val iterator = historyList.iterator()
                    while (iterator.hasNext()) {
                        var history = iterator.next()
                        if (history.searchCount.toInt() >= 2 && history.translatedText == word) {
                            tipString = "你已经查询过该单词%d次".format(history.searchCount)
                            break
                        }
                    }
                    menuManager.floatWindow.readDescriptionView.setBookTimeText(tipString)
                }
                menuManager.floatWindow.readDescriptionView.setAddButtonIcon(R.drawable.sword_icon_reading_collect1)
            }
        })
    }
}
