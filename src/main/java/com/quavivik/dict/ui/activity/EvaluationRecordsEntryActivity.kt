/*
 * Shows two medal boards, one for word evaluation and one for oral-practice sentences, filled by
 * two independent requests that loadRecords starts. Each success callback passes the response data
 * to showWordMedals or showOralMedals. These write an "unlocked of total" caption, set three medal
 * icons and make the board open its history screen for a result while reporting a badge event.
 * When a history screen returns with the shared requestCode, onActivityResult calls loadRecords
 * again so both boards refresh.
 */
package com.quavivik.dict.ui.activity

import android.content.Intent
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.quavivik.common.util.ToastUtils
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.EvaluationHistoryRspModel
import com.quavivik.dict.framework.http.remote.DictApiRequests
import com.quavivik.dict.network.OralPracticeApi
import com.quavivik.dict.source.model.OralPracticeUserRecordsRspModel
import com.quavivik.dict.ui.oralpractice.OralPracticeHistoryActivity
import com.quavivik.dict.ui.oralpractice.OralPracticeMedal
import com.quavivik.dict.ui.voiceval.VoiceEvaluateMedal
import com.quavivik.dict.utils.PreferenceHelper2
import com.quavivik.dict.utils.highlightArgument
import com.quavivik.restvolley.webapi.ResponseCallback
import kotlinx.android.synthetic.main.activity_evaluation_records_entry.*
import org.jetbrains.anko.internals.AnkoInternals

class EvaluationRecordsEntryActivity : BaseActionBarActivity() {

    private fun showOralMedals(records: OralPracticeUserRecordsRspModel.OralPracticeUserRecords) {
        // One span is built per call and handed to highlightArgument together with the total
        // string it should mark.
        val color = ForegroundColorSpan(ContextCompat.getColor(this, R.color.white_opacity_75))
        // medalCount is the formatted total. It is used both as a format argument of the
        // description and as the text passed to highlightArgument, so the highlighted text matches
        // what appears in the caption.
        val medalCount = getString(R.string.rank_medal_total, OralPracticeMedal.getMedalCount())
        val medalCountDescription = getString(
            R.string.rank_medal_description,
            OralPracticeMedal.countUnlocked(records.totalCount),
            medalCount
        )
        oralMedalCount.highlightArgument(
            medalCountDescription,
            medalCount, color
        )
        oralMedalCount.visibility = View.VISIBLE
        // Indices 0 to 2 are read directly, so the icon list must have at least three entries or
        // this throws IndexOutOfBoundsException.
        val medals = OralPracticeMedal.getMedalIcons(records.totalCount)
        oralMedal1.setImageResource(medals[0])
        oralMedal2.setImageResource(medals[1])
        oralMedal3.setImageResource(medals[2])
        // setOnClickListener replaces any earlier listener, so calling this again after a reload
        // does not stack clicks.
        oralBoard.setOnClickListener {
            val activity = this@EvaluationRecordsEntryActivity
            // The screen is started for a result with the companion requestCode and no extras,
            // which lets onActivityResult know it should reload.
            AnkoInternals.internalStartActivityForResult(
                activity, OralPracticeHistoryActivity::class.java, requestCode, arrayOf()
            )
            // The "type" value separates this sentence board from the word board, which reports
            // "word" under the same event.
            BuriedPointReporter.reportEvent(
                activity,
                 BuriedPointType.MY_BADGE_DETAIL,
                hashMapOf("type" to "sentence")
            )
        }
    }

    private fun showWordMedals(history: EvaluationHistoryRspModel.EvaluationHistory) {
        val color = ForegroundColorSpan(ContextCompat.getColor(this, R.color.white_opacity_75))
        // On the word board, history.count drives both the unlocked count here and the icon choice
        // below.
        val medalCount = getString(R.string.rank_medal_total, VoiceEvaluateMedal.count())
        val medalCountDescription = getString(
            R.string.rank_medal_description, VoiceEvaluateMedal.countReached(
                history.count
            ), medalCount
        )
        wordMedalCount.highlightArgument(
            medalCountDescription,
            medalCount, color
        )
        wordMedalCount.visibility = View.VISIBLE

        val medals = VoiceEvaluateMedal.iconsForScore(history.count)
        wordMedal1.setImageResource(medals[0])
        wordMedal2.setImageResource(medals[1])
        wordMedal3.setImageResource(medals[2])

        wordBoard.setOnClickListener {
            val activity = this@EvaluationRecordsEntryActivity
            AnkoInternals.internalStartActivityForResult(
                activity, EvaluationHistoryActivity::class.java, requestCode, arrayOf()
            )
            BuriedPointReporter.reportEvent(
                activity,
                BuriedPointType.MY_BADGE_DETAIL,
                hashMapOf("type" to "word")
            )
        }
    }

    private fun loadRecords() {
        // The two requests are not ordered or joined. Each board becomes visible only when its own
        // response succeeds, so one board can appear while the other shows an error toast.
        DictApiRequests.fetchEvaluationHistory(-1,
            object : ResponseCallback<EvaluationHistoryRspModel>() {
                override fun onSuccess(
                    i: Int,
                    evaluationHistoryRspModel: EvaluationHistoryRspModel?,
                    map: MutableMap<String, String>?,
                    b: Boolean,
                    l: Long,
                    s: String?
                ) {
                    // The toast after ?: runs only when the response or its data is null. The also
                    // block returns the non-null data, so a successful display never falls through
                    // to the toast.
                    evaluationHistoryRspModel?.data
                        ?.also {
                            showWordMedals(it)
                        } ?: ToastUtils.show(
                        this@EvaluationRecordsEntryActivity,
                        getString(R.string.word_empty_server_error)
                    )
                }

                override fun onFail(
                    i: Int,
                    evaluationHistoryRspModel: EvaluationHistoryRspModel?,
                    map: MutableMap<String, String>?,
                    b: Boolean,
                    l: Long,
                    s: String?
                ) {
                    // Every failure, whatever its cause, shows the time-out message.
                    ToastUtils.show(
                        this@EvaluationRecordsEntryActivity,
                        getString(R.string.main_error_time_out)
                    )
                }

            })
        OralPracticeApi.getUserRecords(
            object : ResponseCallback<OralPracticeUserRecordsRspModel>() {
                override fun onSuccess(
                    i: Int,
                    rspModel: OralPracticeUserRecordsRspModel?,
                    h: MutableMap<String, String>?,
                    s: Boolean,
                    l: Long,
                    s1: String?
                ) {
                    // The oral board follows the same rule as the word board: null data shows the
                    // server-error toast and never calls showOralMedals.
                    val records = rspModel?.run { data }
                    if (records != null) {
                        showOralMedals(records)
                    } else {
                        ToastUtils.show(
                            this@EvaluationRecordsEntryActivity,
                            getString(R.string.word_empty_server_error)
                        )
                    }
                }

                override fun onFail(
                    i: Int,
                    rspModel: OralPracticeUserRecordsRspModel?,
                    h: MutableMap<String, String>?,
                    s: Boolean,
                    l: Long,
                    s1: String?
                ) {
                    ToastUtils.show(
                        this@EvaluationRecordsEntryActivity,
                        getString(R.string.main_error_time_out)
                    )
                }

            })
    }

    override fun customInitialize() {
        super.customInitialize()
        loadRecords()
        // The flag is written each time this screen initializes, in the "statistics_config"
        // preferences, marking the history tip as shown.
        PreferenceHelper2.putBoolean(
            this,
            "statistics_config",
            "is_evaluation_history_tip_showed",
            true
        )
    }

    /**
     * This layout provides the synthetic views used above, such as oralBoard and wordMedal1.
     */
    override val layoutId get() = R.layout.activity_evaluation_records_entry

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Refresh the medals after returning from a history screen
        if (requestCode == EvaluationRecordsEntryActivity.requestCode) {
            loadRecords()
        }
    }

    companion object {
        /**
         * Both boards share the value 100, so returning from either history screen reloads both.
         */
        const val requestCode = 100
    }

}
