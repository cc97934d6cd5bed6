/*
 * Total-ranking settings row whose dot is shown by default and hidden once the row has been
 * tapped. A tap clears the stored flag, then, only from an Activity, reports the ranking event
 * with its source tag and starts the ranking screen.
 */
package com.quavivik.dict.ui.settings

import android.app.Activity
import android.content.Context
import android.view.View
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.ui.activity.VoiceEvaluateTotalRankActivity
import com.quavivik.dict.utils.DictAppUtils
import com.quavivik.dict.utils.getUnscopedBoolean
import com.quavivik.dict.utils.putUnscopedBoolean

class VoiceEvaluationTotalRankElement(
        context: Context,
        index: Int,
        type: String
) : ExpandableSettingsElement(context, index, type) {

    override fun getLeftIconID(): Int = R.drawable.icon_awardcup_my

    override fun getSettingName(): CharSequence = context.getText(R.string.total_ranking)

    override fun hasTopDivider(): Boolean = true

    override fun renderView(holder: SettingElement.Holder) {
        super.renderView(holder)
        holder as ExpandableHolder
        // The default is true, so on a fresh install, where the key is absent, showDot is true and
        // the dot appears.
        val showDot = context.getUnscopedBoolean("need_show_total_ranking", true)
        holder.mImageViewTips.visibility = if (showDot) {
            View.VISIBLE
        } else View.GONE
    }

    override fun startActivity(context: Context) {
        if (DictAppUtils.isThrottled(400)) {
            return
        }
        // The flag is cleared before the Activity check, so with a non-Activity context the dot
        // goes away although nothing is reported or opened.
        context.putUnscopedBoolean("need_show_total_ranking", false)
        if (context is Activity) {
            BuriedPointReporter.reportEvent(context,BuriedPointType.SPEAKING_RANKING, hashMapOf("source" to "my_speaking_wordranking"))
            VoiceEvaluateTotalRankActivity.start(context, 4083)
        }
    }
}
