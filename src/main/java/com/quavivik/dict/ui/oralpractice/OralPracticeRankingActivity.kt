/*
 * Shows the ranking list for one oral practice item, which arrives as a serialized
 * OralPracticeInfo extra put there by start. customInitialize builds a RecyclerView whose wrapper
 * adapter has a header holding the practice sentence, an error/empty view and the user's own rank
 * row. It then wires events and requests the list. Results come back through onNewResult and
 * onFailure. Two one-shot layout listeners size the sentence area and the error view, and a scroll
 * listener changes the title background's alpha.
 */
package com.quavivik.dict.ui.oralpractice

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quavivik.dict.R
import com.quavivik.dict.framework.BasicActivity
import com.quavivik.dict.network.DataResultCallback
import com.quavivik.dict.network.OralPracticeApi
import com.quavivik.dict.source.model.OralPracticeInfo
import com.quavivik.dict.source.model.OralPracticeRankRspModel
import com.quavivik.dict.ui.adapter.HeaderFooterWrapperAdapter
import com.quavivik.dict.ui.widget.ErrorLayout
import com.quavivik.dict.ui.widget.RecyclerDividerDecoration
import com.quavivik.dict.utils.GradientShadowDrawables
import com.quavivik.dict.utils.NetworkUtils
import com.quavivik.dict.utils.dpToPxFloat
import com.quavivik.dict.utils.getColorValue
import com.quavivik.dict.utils.getDimensionPixelSize
import com.quavivik.dict.utils.inflateViewWithAttach
// aliased so the extensions are used instead of the View members of the same name
import com.quavivik.dict.utils.requireViewById as requireViewByIdCompat
import com.quavivik.dict.utils.setBackgroundDrawable as setBackgroundDrawableCompat

import callback.ResultCallback

import kotlin.math.abs

/**
 * @desc: Oral practice rank List
 */
class OralPracticeRankingActivity : BasicActivity(), ResultCallback<OralPracticeRankRspModel.OralPracticeRankListInfo> {
    override fun lightStatusBar(): Boolean = true

    /**
     * The cast is non-null, so first access throws if the extra is missing; start is the launch
     * path that stores it under EXTRA_PRACTICE_INFO.
     */
    private val practiceInfo by lazy {
        intent?.extras?.getSerializable(EXTRA_PRACTICE_INFO) as OralPracticeInfo
    }
    /**
     * Inflated once and passed to HeaderFooterWrapperAdapter as the header, so the error view,
     * sentence and own-rank row are looked up through headLayout.
     */
    private val headLayout by lazy {
        inflateViewWithAttach(R.layout.layout_oral_ranking_list_header)
    }
    private val adapter by lazy {
        OralPracticeRankAdapter(this)
    }

    private val layoutManager by lazy { LinearLayoutManager(this) }

    private fun onBackClicked(v: View) {
        onBackPressed()
    }

    private fun onReloadClicked() {
        loadRanking()
    }

    /**
     * Shows the loading state and then requests the list; the DataResultCallback reports back to
     * this activity's onNewResult or onFailure. It runs on startup and again from the error view's
     * reload action.
     */
    private fun loadRanking() {
        headLayout.findViewById<ErrorLayout>(R.id.oralRankingEmptyView).run {
            setLoading(true)
        }
        val ranks = DataResultCallback<OralPracticeRankRspModel, OralPracticeRankRspModel.OralPracticeRankListInfo>().apply {
            this.setListener(this@OralPracticeRankingActivity)
        }
        OralPracticeApi.getRankList(practiceInfo.tid, ranks)

    }

    private fun initEvent() {

        findViewById<ImageView>(R.id.oralRankingBack).setOnClickListener { onBackClicked(it) }
        headLayout.findViewById<ErrorLayout>(R.id.oralRankingEmptyView).run {
            setReloadHelper { onReloadClicked() }
        }
        // The title picture height sets the scroll distance over which the title background alpha
        // changes.
        val offset = resources.getDimensionPixelOffset(R.dimen.ranking_list_title_pic_height)
        findViewById<RecyclerView>(R.id.oralRankingRecycler).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The alpha only varies while the header at position 0 is the first visible item;
                // in every other case it stays 1.
                val firstItem = layoutManager.findFirstVisibleItemPosition()
                val firstVisibleView = layoutManager.findViewByPosition(firstItem)
                val bg = findViewById<ImageView>(R.id.oralRankingTitleBg)
                var alpha = 1f
                if (firstItem == 0 && null != firstVisibleView) {
                    val item: View = firstVisibleView
                    val scrollY = item.top
                    val scrollRange = offset - findViewById<FrameLayout>(R.id.oralRankingTitle).height
                    // For example, offset 200 and title height 56 give a range of 144, and a
                    // header top of -72 gives ratio 0.5 and alpha 0.5. A top of -10 gives about
                    // 0.07, which is below 0.1 and yields alpha 0.
                    val ratio = abs(scrollY) * 1f / scrollRange
                    alpha = when {
                        ratio < 0.1f -> 0f
                        ratio < 1f -> ratio
                        else -> 1f
                    }
                }
                bg.alpha = alpha
            }
        })
        headLayout.findViewById<TextView>(R.id.oralRankingSentence).apply {
            viewTreeObserver.addOnGlobalLayoutListener(SentenceLayoutListener(this,this@OralPracticeRankingActivity))
        }
        headLayout.viewTreeObserver.addOnGlobalLayoutListener(EmptyViewLayoutListener(headLayout,this))
    }

    /**
     * Non-empty items hide the error view and fill the adapter; null or empty items show the
     * MAIN_TIMEOUT state instead. The own-rank row is handled separately.
     */
    override fun onNewResult(data: OralPracticeRankRspModel.OralPracticeRankListInfo) {
        val items = data.items
        if (!items.isNullOrEmpty()) {
            headLayout.findViewById<ErrorLayout>(R.id.oralRankingEmptyView).showErrorInfo(ErrorLayout.ErrorInfo.HIDE_LAYOUT)
            adapter.setRankList(items)
        } else headLayout.findViewById<ErrorLayout>(R.id.oralRankingEmptyView).showErrorInfo(ErrorLayout.ErrorInfo.MAIN_TIMEOUT)

        data.myInfo?.let {
            headLayout.findViewById<View>(R.id.oralRankingMine).visibility = View.VISIBLE
            // Reuses the list's row holder so the header's own-rank row is bound the same way as
            // list rows, with the user's rank taken from myInfo.
            OralPracticeRankAdapter.RankViewHolder(headLayout.findViewById(R.id.oralRankingMine))
                    .bindData(OralPracticeRankAdapter.RankItem(1, it.rank, it))
        }
    }

    override fun customInitialize() {

        setContentView(R.layout.activity_oral_ranking_list)
        window.setBackgroundDrawable(null)

        findViewById<RecyclerView>(R.id.oralRankingRecycler).layoutManager = layoutManager
        val decoration = RecyclerDividerDecoration(dpToPxFloat(0.5f).toInt(), getColorValue(R.color.break_line))
        findViewById<RecyclerView>(R.id.oralRankingRecycler).addItemDecoration(decoration)
        // A null sentence becomes an empty string; surrounding whitespace is trimmed.
        headLayout.findViewById<TextView>(R.id.oralRankingSentence).text = practiceInfo.sentence?.trim() ?: ""
        val wrapperAdapter = HeaderFooterWrapperAdapter(adapter, headLayout, null)
        findViewById<RecyclerView>(R.id.oralRankingRecycler).adapter = wrapperAdapter
        // The layout manager and adapter must be set before initEvent, because the scroll listener
        // reads layoutManager and results are pushed into adapter.
        initEvent()
        loadRanking()
    }

    /**
     * The throwable is not inspected; only current connectivity decides between the no-network
     * state and the timeout state.
     */
    override fun onFailure(e: Throwable?) {
        headLayout.findViewById<ErrorLayout>(R.id.oralRankingEmptyView).showErrorInfo(
                if (!NetworkUtils.isNetworkAvailable(this)) ErrorLayout.ErrorInfo.MAIN_NO_NETWORK
                else ErrorLayout.ErrorInfo.MAIN_TIMEOUT)

    }

    override fun statusBarColor(): Int = 0

    companion object {
        private const val EXTRA_PRACTICE_INFO = "PRACTICE_INFO"

        fun start(context: Context, info: OralPracticeInfo) {
            val starter = Intent(context, OralPracticeRankingActivity::class.java)
            val bundle = Bundle().apply {
                putSerializable(EXTRA_PRACTICE_INFO, info)
            }
            starter.putExtras(bundle)
            context.startActivity(starter)
        }
    }

    /**
     * The line count is only known after layout, so this runs on the first global layout. Two or
     * more lines give the scroll area height getDimensionPixelSize(44) and a white bottom gradient
     * on the shadow view; one line gives getDimensionPixelSize(24).
     */
    private class SentenceLayoutListener(private val view: View ,private val activity: com.quavivik.dict.ui.oralpractice.OralPracticeRankingActivity) : ViewTreeObserver.OnGlobalLayoutListener{
        override fun onGlobalLayout() {
            // Removing the listener first keeps it one-shot, because assigning layoutParams below
            // triggers another layout pass that would otherwise call it again.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val textView = view as TextView
            val scrollView = activity.headLayout.requireViewByIdCompat<ScrollView>(R.id.oralRankingScroll)

            val layoutParams = scrollView.layoutParams


                if (textView.lineCount > 1) {
                    layoutParams.height = scrollView.getDimensionPixelSize(44)
                    val shadow =  activity.headLayout.findViewById<View>(R.id.oralRankingShadow)

                    shadow.setBackgroundDrawableCompat( GradientShadowDrawables.createGradientDrawable(Color.WHITE, 12, Gravity.BOTTOM))

                } else {
                    layoutParams.height = scrollView.getDimensionPixelSize(24)
                }
                scrollView.layoutParams = layoutParams

        }
    }

    /**
     * After the header's first layout, sets the error view height to the recycler height minus the
     * header height. For example, a 1600 px recycler and a 500 px header give 1100 px.
     */
    private class EmptyViewLayoutListener(private val view: View,private val activity: com.quavivik.dict.ui.oralpractice.OralPracticeRankingActivity):ViewTreeObserver.OnGlobalLayoutListener{
        override fun onGlobalLayout() {
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val errorLayout = activity.headLayout.findViewById<ErrorLayout>(R.id.oralRankingEmptyView)
            errorLayout.run {
                layoutParams.height = activity.findViewById<RecyclerView>(R.id.oralRankingRecycler).height-view.height
            }
            // The height was changed on the existing layoutParams object, so it does not take
            // effect until a layout is requested.
            activity.headLayout.findViewById<ErrorLayout>(R.id.oralRankingEmptyView).requestLayout()

        }
    }
}
