/*
 * Settings row that opens the evaluation history, with a tip dot shown until a flag in the
 * "statistics_config" preferences reads true. Rendering fills the row's instruction text and sets
 * the dot. A tap always logs an analytics event first, then opens the records screen, or the login
 * flow when signed out.
 */
package com.quavivik.dict.ui.settings

import android.content.Context
import android.view.View
import android.widget.TextView
import com.quavivik.account.AccountManager
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.ui.activity.EvaluationRecordsEntryActivity
import com.quavivik.dict.utils.PreferenceHelper2
import com.quavivik.dict.utils.PrivacyPolicyHelper
import com.quavivik.dict.utils.findTypedView
import org.jetbrains.anko.internals.AnkoInternals

class EvaluationHistorySettingElement(context: Context, index: Int, type: String) : ExpandableSettingsElement(context, index, type) {

    override fun getSettingName(): CharSequence = context.getString(R.string.settings_element_evaluationHistory)

    override fun getLeftIconID(): Int = R.drawable.icon_medal_my

    override fun getLayoutID(): Int = R.layout.settings_element_text

    override fun renderView(holder: SettingElement.Holder) {
        super.renderView(holder)
        holder as ExpandableHolder
        holder.mRoot.findTypedView<TextView>(R.id.settings_element_instruction)
                .text = context.getText(R.string.settings_element_checkMyEmblem)

        // With a default of false, the dot is visible while the key has never been written; this
        // class only reads the flag and never sets it.
        val hasReaded = PreferenceHelper2.getBooleanWithDefault(context,
                "statistics_config", "is_evaluation_history_tip_showed", false)
        holder.mImageViewTips.visibility = if (hasReaded) View.GONE else View.VISIBLE

    }

    override fun startActivity(context: Context) {
        BuriedPointReporter.reportEvent(context, BuriedPointType.MY_WORDREADING_RECORD, null)

        // The screen is started with no extras, and a signed-out user gets the login flow instead
        // of the records.
        if (AccountManager.getInstance().isLogin) {
            AnkoInternals.internalStartActivity(context, EvaluationRecordsEntryActivity::class.java, arrayOf())
        } else {
            PrivacyPolicyHelper.openLogin(context)
        }
    }

}
