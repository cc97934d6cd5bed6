/*
 * Shows the ranking list for one word. The launcher packs a word ID, the word, its extra text and
 * a RankingContent into the intent, and onCreate unpacks them before building the list.
 * setupRecyclerView attaches the shared layout manager and the RankingListAdapter, and shows
 * either a loading state or a no-network error. loadRankingData then requests the list for wordId,
 * and its callback updates the ErrorLayout and feeds the adapter. A scroll listener fades the
 * title bar in as the first row passes under it, and the total-ranking button opens the total
 * ranking screen and turns off the dot animation for later visits.
 */
package com.quavivik.dict.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quavivik.dict.R
import com.quavivik.dict.framework.BasicActivity
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.EvaluateRankingListRspModel
import com.quavivik.dict.framework.http.RspModel.EvaluateSyncRspModel
import com.quavivik.dict.framework.http.remote.DictApiRequests
import com.quavivik.dict.ui.adapter.RankingListAdapter
import com.quavivik.dict.ui.widget.ErrorLayout
import com.quavivik.dict.utils.DictAppUtils
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.PreferenceHelper2
import com.quavivik.dict.utils.findChildViewById
import com.quavivik.dict.utils.simpleNameOf
import com.quavivik.restvolley.webapi.ResponseCallback

import divider.ListDividerDecoration

class SuperUserListActivity : BasicActivity() {

    companion object Launcher {
        private const val TAG = "SuperUserListActivity"

        const val EXTRA_RANKING = "ranking"
        const val EXTRA_WORD_LID = "wordlid"
        const val EXTRA_WORD = "word"
        const val EXTRA_WORD_EXT = "wordExt"

        /**
         * Builds an explicit intent whose extras use the EXTRA_* keys that onCreate reads back. A
         * null content, word or wordExt is stored as null.
         */
        fun start(
            context: Context,
            content: EvaluateSyncRspModel.RankingContent?,
            wordId: Int,
            word: String?,
            wordExt: String?
        ) {
            val intent = Intent()
            intent.setClass(context, SuperUserListActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(EXTRA_WORD_LID, wordId)
            bundle.putString(EXTRA_WORD, word)
            bundle.putString(EXTRA_WORD_EXT, wordExt)
            bundle.putParcelable(EXTRA_RANKING, content)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * Stays 0 when the intent has no extras; only a negative value makes onCreate finish the
     * activity.
     */
    private var wordId = 0
    private var rankingContent: EvaluateSyncRspModel.RankingContent? = null
    /**
     * Null unless onCreate inflated the ViewStub, so it is only touched through safe calls.
     */
    private var dotAnimationView: View? = null
    private var word: String? = ""
    private var wordExt: String? = ""
    /**
     * The same instance is set on the RecyclerView and read by the scroll listener to find the
     * first visible row.
     */
    private val layoutManager: LinearLayoutManager by lazy { LinearLayoutManager(this) }
    private val rankingAdapter: RankingListAdapter by lazy { RankingListAdapter(this) }

    private fun setupListeners() {
        findViewById<View>(R.id.exitImage).setOnClickListener {
            finishActivity()
        }

        findViewById<View>(R.id.superEvalTotalRanking).setOnClickListener {
            BuriedPointReporter.reportEvent(
                this@SuperUserListActivity,
                BuriedPointType.SPEAKING_RANKING,
                hashMapOf("source" to "wordreading_ranks")
            )
            // Writes false to the same preference that onCreate reads, so the dot animation is not
            // inflated on later launches. The next line hides the one already shown.
            PreferenceHelper2.putBoolean(this@SuperUserListActivity, "statistics_config", "DOTANIMATION_CAN_SHOW", false)
            VoiceEvaluateTotalRankActivity.start(this@SuperUserListActivity, 4082)
            dotAnimationView?.visibility = View.GONE
        }

        // The header starts fully transparent until the scroll handler sets its alpha. mutate()
        // keeps this alpha change from reaching other views that share the same drawable state.
        findViewById<RelativeLayout>(R.id.titleContainer).background.mutate().alpha = 0

        findViewById<RecyclerView>(R.id.superUserRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                val firstVisibleItemPosition: Int = layoutManager.findFirstVisibleItemPosition()
                val firstVisibleView = layoutManager.findViewByPosition(firstVisibleItemPosition)
                LogUtils2.logDebug(simpleNameOf(this), "position :$firstVisibleItemPosition")
                // While row 0 is visible, viewTop is its top plus the title picture height. When
                // viewTop is at or under the header, the bar is opaque and the title shows the
                // word, faded by 1 - viewTop / headerHeight. For example, with headerHeight 200
                // and viewTop 50, the title alpha is 0.75. Above the header, the bar is
                // transparent and shows the generic title string.
                if (firstVisibleItemPosition == 0 && firstVisibleView != null) {
                    LogUtils2.logDebug(simpleNameOf(this), "top : ${firstVisibleView.top}")
                    val viewTop =
                        firstVisibleView.top + resources.getDimensionPixelOffset(R.dimen.ranking_list_title_pic_height)
                    val headerHeight: Int =
                        findViewById<RelativeLayout>(R.id.titleContainer).height
                    if (viewTop <= headerHeight) {
                        findViewById<RelativeLayout>(R.id.titleContainer).background.mutate().alpha =
                            255
                        findViewById<TextView>(R.id.listTitle).setText(word)
                        findViewById<TextView>(R.id.listTitle).alpha =
                            1.0f - viewTop / 1.0f / headerHeight
                    } else {
                        findViewById<RelativeLayout>(R.id.titleContainer).background.mutate().alpha =
                            0
                        findViewById<TextView>(R.id.listTitle).setText(R.string.top_user_rank_title_by_word)
                        findViewById<TextView>(R.id.listTitle).alpha = 1.0f
                    }
                } else {
                    findViewById<RelativeLayout>(R.id.titleContainer).background.mutate().alpha =
                        255
                    findViewById<TextView>(R.id.listTitle).setText(word)
                    findViewById<TextView>(R.id.listTitle).alpha = 1.0f
                }
            }
        })
    }

    /**
     * Requests the ranking list for wordId. The same path serves the first load and each reload
     * from the error layout.
     */
    private fun loadRankingData() {
        LogUtils2.logError("RankingList", "initRankingData ")
        DictApiRequests.fetchEvaluateRankingList(
            wordId,
            object :
                ResponseCallback<EvaluateRankingListRspModel>() {
                override fun onFail(
                    code: Int,
                    model: EvaluateRankingListRspModel?,
                    headers: MutableMap<String, String>?,
                    flag: Boolean,
                    duration: Long,
                    message: String?
                ) {
                    // Any failure, whatever its code, is shown as the no-network ranking error.
                    findViewById<ErrorLayout>(R.id.errorLayout).showErrorInfo(ErrorLayout.ErrorInfo.SUPER_RANKING_ERROR_NO_NETWORK)
                    findViewById<ErrorLayout>(R.id.errorLayout).setLoading(false)
                }

                override fun onSuccess(
                    code: Int,
                    model: EvaluateRankingListRspModel?,
                    headers: MutableMap<String, String>?,
                    flag: Boolean,
                    duration: Long,
                    message: String?
                ) {
                    findViewById<ErrorLayout>(R.id.errorLayout).setLoading(false)
                    findViewById<ErrorLayout>(R.id.errorLayout).showErrorInfo(ErrorLayout.ErrorInfo.HIDE_LAYOUT)
                    // A null model or null data leaves the adapter's current list unchanged, even
                    // though the error layout has already been hidden.
                    model?.data?.let { rankingAdapter.updateRankingList(it, rankingContent) }
                }
            }
        )
    }

    private fun setupRecyclerView() {
        findViewById<ErrorLayout>(R.id.errorLayout).setReloadHelper(object :
            ErrorLayout.ReloadListener {
            override fun reloadData() {
                reloadRankingData()
            }
        })

        // Only the initial UI state depends on connectivity. onCreate still calls loadRankingData
        // either way, and its callback updates the error layout.
        if (DictAppUtils.isNetworkConnected(this)) {
            findViewById<ErrorLayout>(R.id.errorLayout).findChildViewById<View>(R.id.error_loading)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            findViewById<ErrorLayout>(R.id.errorLayout).setLoading(true)
        } else {
            findViewById<ErrorLayout>(R.id.errorLayout).showErrorInfo(ErrorLayout.ErrorInfo.SUPER_RANKING_ERROR_NO_NETWORK)
        }

        layoutManager.setSmoothScrollbarEnabled(true)
        layoutManager.setItemPrefetchEnabled(true)
        findViewById<RecyclerView>(R.id.superUserRecyclerView).setLayoutManager(layoutManager)
        findViewById<RecyclerView>(R.id.superUserRecyclerView).setItemAnimator(DefaultItemAnimator())
        val itemDecoration =
            ListDividerDecoration(ContextCompat.getDrawable(this, R.drawable.list_divider_cccccc), true)
        findViewById<RecyclerView>(R.id.superUserRecyclerView).addItemDecoration(
            itemDecoration
        )

        // The adapter gets the word, ID and extra text before it is attached, so rows it binds can
        // use them.
        rankingAdapter.setWord(word)
        rankingAdapter.setUserRank(wordId)
        rankingAdapter.setWordExt(wordExt)
        findViewById<RecyclerView>(R.id.superUserRecyclerView).setAdapter(rankingAdapter)
    }

    override fun statusBarColor(): Int {
        return Color.TRANSPARENT
    }

    override fun lightStatusBar(): Boolean {
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.draw_in_from_left, R.anim.draw_out_to_right)
    }

    /**
     * The views are configured before the request is issued, so the callback finds the adapter
     * attached and the loading state set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_super_user_list)
        val bundle = intent.extras
        if (bundle != null) {
            rankingContent = bundle.getParcelable(EXTRA_RANKING)
            wordId = bundle.getInt(EXTRA_WORD_LID)
            word = bundle.getString(EXTRA_WORD)
            wordExt = bundle.getString(EXTRA_WORD_EXT)
        }
        // A missing bundle leaves wordId at 0, which passes this check.
        if (wordId < 0) {
            finishActivity()
            return
        }

        setupRecyclerView()
        setupListeners()
        loadRankingData()

        // Defaults to true, so the dot animation is inflated until the total-ranking button has
        // been clicked once.
        if (PreferenceHelper2.getBooleanWithDefault(
                this,
                "statistics_config",
                "DOTANIMATION_CAN_SHOW",
                true
            )
        ) {
            dotAnimationView = findViewById<ViewStub>(R.id.superDotAnnimation).inflate()
        }
    }

    /**
     * Turns the loading indicator back on before reissuing the request, since the callbacks turn
     * it off.
     */
    private fun reloadRankingData() {
        findViewById<ErrorLayout>(R.id.errorLayout).setLoading(true)
        loadRankingData()
    }
}
