/*
 * Shows one ranked user's practiced words under a collapsing app bar, with a header for that user
 * and a paged list below it. The caller sends a VoiceEvalRankInfo through start().
 * customInitialize wires the toolbar, list, header, load-more and retry, then requests the first
 * page. loadUserWords fills the adapter, advances page and records the outcome in loadSuccess,
 * which dragCallback reads to allow or block dragging the app bar. Meanwhile the app bar offset
 * drives the toolbar's fade and colors.
 */
package com.quavivik.dict.ui.activity

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.TimeoutError
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor
import com.google.android.material.appbar.AppBarLayout
import com.quavivik.common.util.ToastUtils
import com.quavivik.dict.R
import com.quavivik.dict.framework.BasicActivity
import com.quavivik.dict.media.FrescoUtil
import com.quavivik.dict.network.getVoiceEvalUserWords
import com.quavivik.dict.source.model.VoiceEvalRankInfo
import com.quavivik.dict.source.model.VoiceEvalUserWordsRspModel
import com.quavivik.dict.ui.adapter.VoiceEvaluationUserWordsAdapter
import com.quavivik.dict.ui.widget.ErrorLayout
import com.quavivik.dict.ui.widget.RecyclerDividerDecoration
import com.quavivik.dict.utils.NetworkUtils
import com.quavivik.dict.utils.addStatusBarTopPadding
import com.quavivik.dict.utils.backgroundDrawable
import com.quavivik.dict.utils.blendColors
import com.quavivik.dict.utils.dpToPxFloat
import com.quavivik.dict.utils.getColorValue
import com.quavivik.dict.utils.log_error
import com.quavivik.dict.utils.simpleNameOf
import com.quavivik.restvolley.webapi.ResponseCallback
import kotlinx.android.synthetic.main.activity_voice_evaluation_user_words.*
import kotlin.math.abs
import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * 发音练习排行榜用户单词列表页
 */
class VoiceEvaluateUserWordsActivity : BasicActivity() {

    companion object {
        /**
         * The extra key must match the one rankInfo reads back.
         */
        fun start(context: Context, rankInfo: VoiceEvalRankInfo?) {
            context.startActivity(Intent(context, VoiceEvaluateUserWordsActivity::class.java).apply {
                putExtra("RANK_INFO", rankInfo)
            })
        }

        /**
         * Serves both as the request size and as the end test: a response with fewer than 100
         * items means there are no more pages.
         */
        const val PAGE_SIZE = 100

        /**
         * A failure while page still equals this value shows the full error view instead of a
         * toast.
         */
        const val FIRST_PAGE = 1
    }

    /**
     * The non-null cast needs the extra to be present when this lazy value is first read.
     */
    private val rankInfo by lazy {
        intent.getSerializableExtra("RANK_INFO") as VoiceEvalRankInfo
    }

    private val wordsAdapter by lazy { VoiceEvaluationUserWordsAdapter(this, rankInfo.userId) }
    private val layoutManager by lazy { LinearLayoutManager(this) }
    private var lastVisibleItem = 0
    /**
     * Holds the next page to request and only advances in onSuccess, so a failed page is requested
     * again on retry.
     */
    private var page = FIRST_PAGE
    /**
     * Starts true so the app bar can be dragged before any response arrives; a failure sets it
     * false and dragCallback then blocks dragging.
     */
    private var loadSuccess = true

    override fun customInitialize() {
        super.customInitialize()
        setContentView(R.layout.activity_voice_evaluation_user_words)
        addStatusBarTopPadding(this, evaluationToolbarLayout)

        // The toolbar's measured height is only known after layout, which includes the status-bar
        // padding. The listener then copies that height into the collapsing toolbar's minimum
        // height.
        evaluationToolbar.viewTreeObserver.addOnGlobalLayoutListener(ToolbarMinHeightListener(evaluationToolbar, this@VoiceEvaluateUserWordsActivity))

        evaluationBack.setOnClickListener { onBackClicked(it) }

        initAppBarListener()

        setupRecyclerView()

        bindUserInfo()

        // Pull-to-refresh is off; the only paging gesture is load-more at the bottom.
        wordsRefreshLayout.setEnableRefresh(false)
        wordsRefreshLayout.setOnLoadMoreListener {
            onLoadMore(it)
        }

        refreshFooter.run {
            setTextAllLoaded(getString(R.string.total_ranking_no_more))
        }

        // Starts the first request; the offline check below shows the error view at once rather
        // than waiting for onFail.
        reloadWords()

        wordsErrorLayout.run {
            setReloadHelper {
                retryLoad()
            }
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            showError()
        }

        // Runs last and installs the drag callback that reads loadSuccess.
        setupBehavior()
    }

    override fun statusBarColor(): Int = Color.TRANSPARENT

    override fun lightStatusBar(): Boolean = true

    private fun initAppBarListener() {
        // mutate() lets the alpha changes below stay on this toolbar's drawable instead of a
        // shared drawable state; the result is null when the toolbar has no background.
        val toolbarBg: Drawable? = evaluationToolbar.backgroundDrawable()?.mutate()
        evaluationAppBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            // Drawable alpha and color change
            val absOffset: Float = abs(verticalOffset).toFloat()
            val totalOffset: Float = evaluationAppBar.totalScrollRange.toFloat()
            // Fraction of the scroll range scrolled away. For example, an offset of -120 with a
            // 300px range gives 0.4, so the toolbar background alpha is 102.
            val alphaValue = absOffset / totalOffset

            // Elevation appears once the bar is at least 80% collapsed, for example an offset of
            // -240 in a 300px range.
            ViewCompat.setElevation(evaluationToolbarLayout, if (alphaValue >= 0.8f) 5f else 0f)

            // The same fraction blends the title color here and the back icon below, so both
            // change along with the background alpha.
            evaluationTitle.setTextColor(blendColors(alphaValue, getColorValue(R.color.white), getColorValue(R.color.black)))
            toolbarBg?.alpha = (alphaValue * 255).toInt()

            // imageTintList exists from API 21; older devices get an equivalent color filter.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                evaluationBack.imageTintList = ColorStateList.valueOf(blendColors(alphaValue, getColorValue(R.color.white), getColorValue(R.color.black)))
            } else {
                evaluationBack.setColorFilter(
                        blendColors(alphaValue, getColorValue(R.color.white),
                                getColorValue(R.color.black)), PorterDuff.Mode.SRC_ATOP)
            }
        })
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        // Too few items for a full page means the last response was already short, so no request
        // is sent. For example, 60 items is less than 100 and ends loading.
        if (wordsAdapter.itemCount < PAGE_SIZE) {
            wordsRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            loadUserWords()
        }
    }

    private fun retryLoad() {
        reloadWords()
    }

    private fun bindUserInfo() {
        wordsNickName.text = rankInfo.nickName

        rankInfo.userAvatar.let {
            if (it.isNullOrEmpty()) {
                return@let
            }

            // The avatar URI goes straight to the small image. The blurred background is only set
            // when Fresco already holds the bitmap in cache; otherwise wordsBg stays unchanged.
            wordsPic.setImageURI(it)
            FrescoUtil.getCachedBitmap(Uri.parse(it))?.apply {
                IterativeBoxBlurPostProcessor(20, 8).process(this)
                wordsBg.setImageBitmap(this)
            }
        }
    }

    private fun setupRecyclerView() {
        evaluationRecyclerView.layoutManager = layoutManager

        evaluationRecyclerView.addItemDecoration(RecyclerDividerDecoration(dpToPxFloat(0.5f).toInt()))
        evaluationRecyclerView.adapter = wordsAdapter
        evaluationRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
            }
        })
    }
    private fun loadUserWords() {
        getVoiceEvalUserWords(rankInfo.userId, page, PAGE_SIZE, object : ResponseCallback<VoiceEvalUserWordsRspModel>() {
            override fun onSuccess(statusCode: Int, model: VoiceEvalUserWordsRspModel?, headers: Map<String, String>?, cached: Boolean, timeInMills: Long, rawData: String?) {
                // Drops responses that arrive after the activity is finishing or destroyed, so
                // views are not touched.
                if (isFinishing || isDestroyed) {
                    return
                }
                loadSuccess = true
                // Undoes the black filter that showError puts on the back icon.
                evaluationBack.clearColorFilter()
                wordsErrorLayout.showErrorInfo(ErrorLayout.ErrorInfo.HIDE_LAYOUT)
                val data = model?.data
                if (data != null) {
                    // Totals come from each response and overwrite the previous page's values.
                    wordsNum.text = "${data.count}"
                    wordsLikeNum.text = "${data.likesTotal}"
                    data.list?.let {
                        wordsAdapter.appendWords(it)

                        // Arguments are delay 0, success, and no more data. A page of 37 items
                        // ends loading; a full page of 100 keeps it open.
                        if (it.size < PAGE_SIZE) {
                            wordsRefreshLayout.finishLoadMore(0, true, true)
                        } else {
                            wordsRefreshLayout.finishLoadMore()
                        }
                    } ?: run {
                        wordsRefreshLayout.finishLoadMoreWithNoMoreData()
                    }
                } else {
                    // With no data the spinner stops without marking the end, and page still
                    // advances below.
                    wordsRefreshLayout.finishLoadMore()
                }

                // Every successful response moves to the next page, even an empty one.
                ++page
            }

            override fun onFail(
                statusCode: Int,
                model: VoiceEvalUserWordsRspModel?,
                headers: Map<String, String>?,
                fromCache: Boolean,
                timeInMills: Long,
                rawError: String?
            ) {
                if (isFinishing || isDestroyed) {
                    return
                }

                // Offline: a toast appears and both spinners stop. Online on the first page: the
                // full error view appears. Online on a later page: a toast appears and the loaded
                // list stays.
                loadSuccess = false
                if (!NetworkUtils.isNetworkAvailable(this@VoiceEvaluateUserWordsActivity)) {
                    wordsRefreshLayout.finishLoadMore(0, false)
                    ToastUtils.showToastRes(this@VoiceEvaluateUserWordsActivity, R.string.network_error_check)
                    wordsErrorLayout.setLoading(false)
                } else {
                    if (page == FIRST_PAGE) {
                        showError()
                    } else {
                        ToastUtils.showToastRes(this@VoiceEvaluateUserWordsActivity, R.string.word_mnemonic_timeOut)
                        wordsRefreshLayout.finishLoadMore(0, false)
                    }
                }
                log_error(simpleNameOf(), "getUserEvaluateForSuperListForMaxValue fail!!!")
            }
        })
    }

    private fun reloadWords() {
        wordsErrorLayout.setLoading(true)
        loadUserWords()
    }

    private class ToolbarMinHeightListener(private val view: View, private val activity: VoiceEvaluateUserWordsActivity) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removes itself so the height is copied once, after the first layout.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            view as Toolbar
            activity.evalationCollapsingToolbar.setMinimumHeight(activity.evaluationToolbar.measuredHeight)
        }
    }

    private fun setupBehavior() {
        (evaluationAppBar.layoutParams as CoordinatorLayout.LayoutParams).run {
            setBehavior(AppBarLayout.Behavior())
            (getBehavior() as AppBarLayout.Behavior?)?.apply {
                setDragCallback(dragCallback)
            }
        }
    }

    private val dragCallback = object : AppBarLayout.Behavior.DragCallback() {
        override fun canDrag(appBarLayout: AppBarLayout): Boolean {
            // Dragging the app bar is allowed only while the last load succeeded.
            return loadSuccess
        }
    }

    /**
     * The shown callers pass no Throwable, so they only reach the no-network or server-error
     * cases; the timeout case needs a TimeoutError argument.
     */
    fun showError(e: Throwable? = null) {
        loadSuccess = false
        // Title and back icon are forced to black whatever the current app bar offset is.
        evaluationTitle.setTextColor(getColorValue(R.color.black))
        evaluationBack.setColorFilter(getColorValue(R.color.black))
        when {
            !NetworkUtils.isNetworkAvailable(this@VoiceEvaluateUserWordsActivity) -> {
                wordsErrorLayout.showErrorInfo(ErrorLayout.ErrorInfo.MAIN_NO_NETWORK)
            }
            e is TimeoutError -> {
                wordsErrorLayout.showErrorInfo(ErrorLayout.ErrorInfo.MAIN_TIMEOUT)
            }
            else -> {
                wordsErrorLayout.showErrorInfo(ErrorLayout.ErrorInfo.MAIN_SERVER_ERROR)
            }
        }
    }
}
