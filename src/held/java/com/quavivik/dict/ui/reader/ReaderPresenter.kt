package com.quavivik.dict.ui.reader

import android.app.Activity
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.quavivik.account.AccountManager
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.db.dao.HistoryDaoImpl
import com.quavivik.dict.source.model.ArticleInfo
import com.quavivik.dict.source.model.ArticleRspModel
import com.quavivik.dict.source.repository.ArticleDataRepository
import com.quavivik.dict.source.repository.ReaderLogRepository
import com.quavivik.dict.utils.AppExecutors
import com.quavivik.dict.utils.GradientShadowDrawables
import com.quavivik.dict.utils.WordBookHelper
import com.quavivik.dict.utils.getColor
import com.quavivik.dict.utils.highlightArgument
import com.quavivik.dict.utils.requireViewById
import com.quavivik.dict.utils.setBackgroundDrawable
import com.quavivik.dsp.templates.TemplateView
import com.quavivik.supermenu.view.client.CompoundSelectableTextView
import com.quavivik.wordbook.agent.HJKitWordBookAgent
import com.quavivik.wordbook.agent.callback.ILoadWordListCallback
import com.quavivik.wordbook.db.table.RawWordTable

/**
 * Presenter for the reader screen. Handles annotation rendering and keyword resolution.
 */
class ReaderPresenter(
    articleId: Int,
    lexicon: LexiconTable,
    wordbookId: Long,
    private var prevArticleId: Int?,
    private var nextArticleId: Int?,
    private var order: Int,
    private var total: Int,
) : BasePresenter() {
    private class ReadingNoteBinder(
        private val parentView: CompoundSelectableTextView,
        private val presenter: ReaderPresenter,
        private val explains: ArrayList<ArticleInfo.Explain>
    ) : CompoundSelectableTextView.ExpandOperationListener {
        override fun onExpandChanged(position: Int, isExpanded: Boolean) {
            val page = presenter.view.currentPage() ?: return

            var bi = BuriedPointType.READ_CLOSENOTE
            if (!isExpanded) {
                if (page.scrollView.scrollY == 0) {
                    // When isExpanded is false this reports READ_OPENNOTE and sets reachedEnd. The
                    // K(0, 1) call runs only while scrollY is still 0.
                    page.scrollView.K(0, 1)
                }
                page.reachedEnd = true
                bi = BuriedPointType.READ_OPENNOTE
            }
            BuriedPointReporter.reportEvent(parentView.context, bi, null)
        }

        override fun onExpandViewAttached(position: Int, view: View) {
            setBackgroundDrawable(
                view.requireViewById<View>(R.id.reading_note_top_shadow),
                GradientShadowDrawables.createGradientDrawable(
                    getColor(parentView, R.color.reading_note_shadow), 12, 48
                )
            )
            setBackgroundDrawable(
                view.requireViewById<View>(R.id.reading_note_bottom_shadow),
                GradientShadowDrawables.createGradientDrawable(
                    getColor(parentView, R.color.reading_note_shadow), 12, 80
                )
            )

            val shareButton = view.requireViewById<FrameLayout>(R.id.reading_note_share)
            // Once noteArticleCount reaches 2 and notes are not unlocked, the unlock prompt
            // replaces the note. The early return leaves the explain text unbound and the share
            // button hidden.
            if (ReaderLogRepository.instance.noteArticleCount >= 2 && !presenter.isNoteUnlocked) {
                // Show unlock prompt.
                val unlock = view.requireViewById<TextView>(R.id.reading_note_unlock)
                unlock.visibility = View.VISIBLE
                val string = unlock.context.getString(R.string.reading_note_unlock1)
                val unlockContent = unlock.context.getString(R.string.reading_note_unlock2)
                highlightArgument(
                    unlock,
                    string,
                    unlockContent,
                    ForegroundColorSpan(getColor(unlock, R.color.colorPrimary))
                )
                unlock.setOnClickListener { showUnlockDialog(unlock, it) }
                // 分享按钮隐藏
                shareButton.visibility = View.GONE
                return
            }
            // Bind explain text
            val explainText = view.requireViewById<TextView>(R.id.reading_note_text)
            // A position outside explains returns early, leaving the text and the share button as
            // they were.
            val explain = explains.getOrNull(position)
            if (explain == null) {
                return
            }
            explainText.text = explain.text

            // This may be null if the article is not cached. shareNote then passes an empty title.
            val article = ArticleDataRepository.shared.getCachedArticle(presenter.articleId)

            shareButton.visibility = View.VISIBLE
            shareButton.setOnClickListener { shareNote(parentView, explain, article, presenter, it) }
        }

        private fun showUnlockDialog(view: View, anchor: View) {
            // 未解锁，弹框提示去学习
            NoteUnlockDialog(view.context).show()
        }

        private fun shareNote(
            view: View,
            explain: ArticleInfo.Explain,
            article: ArticleRspModel.ArticleData?,
            presenter: ReaderPresenter,
            shareView: View
        ) {
            AnnotationShareActivity.launch(
                view.context,
                explain,
                article?.title ?: "",
                presenter.lexicon.fromLangShortName
            )

            val context = shareView.context
            // overridePendingTransition exists only on Activity, so a non-Activity context
            // launches without the custom animation.
            if (context is Activity) {
                context.overridePendingTransition(R.anim.draw_in_from_right, R.anim.draw_out_to_left)
            }
        }
    }

    /**
     * Lexicon names come from presenter, while the chosen keywords are appended to
     * targetPresenter.
     */
    private class LoadKeywordsTask(
        private val keywords: List<ArticleInfo.Keyword>,
        private val presenter: ReaderPresenter,
        private val targetPresenter: ReaderPresenter
    ) : Runnable {
        override fun run() {
            // The list is presized to keywords.size, since exactly one model is built per keyword.
            val models = keywords.mapTo(ArrayList<RawWordTable.DbWordModel>(keywords.size)) {
                WordBookHelper.createWordModelWithServerId(
                    presenter.lexicon.fromLangShortName,
                    presenter.lexicon.toLangShortName,
                    it.word,
                    it.wordId,
                    it.firstPron,
                    it.firstExplan
                )
            }

            // The wordbook lookup is keyed by the current account's userId. Its result marks which
            // keywords are already collected.
            HJKitWordBookAgent.isAddWords(
                models,
                AccountManager.getInstance().userId,
                AppendKeywordsCallback(keywords, presenter, targetPresenter)
            )
        }

        private class AppendKeywordsCallback(
            private val keywords: List<ArticleInfo.Keyword>,
            private val presenter: ReaderPresenter,
            private val targetPresenter: ReaderPresenter
        ) : ILoadWordListCallback<List<RawWordTable.DbWordModel>> {
            override fun loadCallback(result: List<RawWordTable.DbWordModel>?, code: Int, extra: Int) {
                val collectedWords = result
                var keywordCount = 0
                if (collectedWords != null) {
                    val words = collectedWords.map { it.word }
                    keywords.forEach { keyword ->
                        if (words.contains(keyword.word)) {
                            keyword.isCollected = true
                            keywordCount++
                        }
                    }
                }

                // With fewer than two collected, every keyword found in history is marked queried
                // and counted. A keyword that is both collected and queried counts twice. For
                // example, 1 collected plus 2 in history gives a count of 3.
                if (keywordCount < 2) {
                    // 不够2个，优先以查过的词补足
                    keywords.forEach {
                        val history =
                            HistoryDaoImpl.instance().findHistory(it.word, it.firstPron, presenter.lexicon.lexiconId)
                        if (history != null) {
                            it.isQueried = true
                            keywordCount++
                        }
                    }
                }

                // The flags are set on the callback's thread, but the presenter's list and views
                // are only changed on the main thread.
                AppExecutors.mainThreadExecutor.execute(
                    AppendKeywordsRunnable(
                        keywordCount,
                        keywords,
                        targetPresenter
                    )
                )
            }

            private class AppendKeywordsRunnable(
                private val keywordCount: Int,
                private val keywords: List<ArticleInfo.Keyword>,
                private val presenter: ReaderPresenter
            ) : Runnable {
                override fun run() {
                    // With a count of 0 the first two keywords are kept in their original order.
                    // Otherwise the whole list is shuffled, not just the collected or queried
                    // words. For example, with 5 keywords and a count of 1, any 2 of the 5 may be
                    // picked.
                    val targetKeywords = if (keywordCount == 0) keywords else keywords.shuffled()
                    // This appends to the existing spotlight list. take(2) yields fewer than two
                    // when keywords has fewer entries.
                    presenter.spotlightKeywords.addAll(targetKeywords.take(2))
                    presenter.bindKeywordViews()
                }
            }
        }
    }

    /**
     * This has the same selection rules as LoadKeywordsTask, but the chosen keywords (at most two)
     * go to callback on the main thread instead of being appended to a presenter.
     */
    private class CollectKeywordsTask(
        private val keywords: List<ArticleInfo.Keyword>,
        private val presenter: ReaderPresenter,
        private val callback: (List<ArticleInfo.Keyword>) -> Unit
    ) : Runnable {

        override fun run() {
            val models = keywords.mapTo(ArrayList<RawWordTable.DbWordModel>(keywords.size)) {
                WordBookHelper.createWordModelWithServerId(
                    presenter.lexicon.fromLangShortName,
                    presenter.lexicon.toLangShortName,
                    it.word,
                    it.wordId,
                    it.firstPron,
                    it.firstExplan
                )
            }

            HJKitWordBookAgent.isAddWords(
                models,
                AccountManager.getInstance().userId,
                CollectedWordCallback(keywords, presenter, callback)
            )
        }

        private class CollectedWordCallback(
            private val keywords: List<ArticleInfo.Keyword>,
            private val presenter: ReaderPresenter,
            private val callback: (List<ArticleInfo.Keyword>) -> Unit
        ) : ILoadWordListCallback<List<RawWordTable.DbWordModel>> {
            override fun loadCallback(result: List<RawWordTable.DbWordModel>?, code: Int, extra: Int) {
                val collectedWords = result
                var keywordCount = 0
                if (collectedWords != null) {
                    val words = collectedWords.map { it.word }
                    keywords.forEach {
                        if (words.contains(it.word)) {
                            it.isCollected = true
                            keywordCount++
                        }
                    }
                }
                // This is the same fallback as AppendKeywordsCallback. Keywords with history are
                // marked queried and added to the count, even if already collected.
                if (keywordCount < 2) {
                    // 不够2个，优先以查过的词补足
                    keywords.forEach {
                        val history = HistoryDaoImpl.instance()
                            .findHistory(it.word, it.firstPron, presenter.lexicon.lexiconId)
                        if (history != null) {
                            it.isQueried = true
                            keywordCount++
                        }
                    }
                }

                AppExecutors.mainThreadExecutor.execute(
                    CollectedResultRunnable(
                        keywordCount,
                        callback,
                        keywords
                    )
                )
            }

            private class CollectedResultRunnable(
                private val keywordCount: Int,
                private val callback: (List<ArticleInfo.Keyword>) -> Unit,
                private val keywords: List<ArticleInfo.Keyword>
            ) : Runnable {
                override fun run() {
                    // A count of 0 keeps the original order. Any other count picks two at random
                    // from all keywords.
                    val targetKeywords = if (keywordCount == 0) {
                        keywords
                    } else {
                        keywords.shuffled()
                    }
                    callback(targetKeywords.take(2))
                }
            }
        }
    }

    private class HideTemplateViewCallback(
        private val view: TemplateView
    ) : TemplateView.RenderCallback {
        override fun onRenderSuccess() {}

        /**
         * Only a failed render hides the template view. A successful render leaves its visibility
         * unchanged.
         */
        override fun onRenderFailed() {
            view.visibility = View.GONE
        }
    }

    private class BackgroundLoadSubscriber(
        private val presenter: ReaderPresenter,
        private val shareUrl: String
    ) : BaseDataSubscriber<Void>() {
        override fun onNewResultImpl(dataSource: DataSource<Void>) {
            // shareUrl is assigned only after the resource loads successfully. A failure keeps
            // whatever value shareUrl already had.
            presenter.shareUrl = shareUrl
        }

        override fun onFailureImpl(dataSource: DataSource<Void>) {}
    }

    /**
     * articleId, lexicon and wordbookId are plain constructor parameters, not declared properties
     * here, so they are assigned in init.
     */
    init {
        this.articleId = articleId
        this.lexicon = lexicon
        this.wordbookId = wordbookId
    }
}
