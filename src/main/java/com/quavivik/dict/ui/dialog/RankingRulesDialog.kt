/*
 * Non-cancelable dialog that shows five ranking rule strings and closes only through its close
 * icon, which reports a tracking event before dismissing. The rule texts are read once at
 * construction and are handed to the rules view in show, so every show sets them again before the
 * dialog appears.
 */
package com.quavivik.dict.ui.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.ui.widget.GrenericRulesView

class RankingRulesDialog constructor(context: Context): Dialog(context, R.style.AlertDialogStyle) {
    private val rules =  arrayListOf<String>(context.getString(R.string.total_ranking_rules1) ,
            context.getString(R.string.total_ranking_rules2),
            context.getString(R.string.total_ranking_rules3),
            context.getString(R.string.total_ranking_rules4),
            context.getString(R.string.total_ranking_rules5))
    init {
        setCancelable(false)
        setContentView(R.layout.dialog_total_ranking)
        findViewById<ImageView>(R.id.rankingRulesClose).setOnClickListener {
            BuriedPointReporter.reportEvent(context, BuriedPointType.SPEAKING_RANKING_CLOSERULE, null)
            dismiss()
        }
    }

    override fun show() {
        val dialogrulesView = findViewById<GrenericRulesView>(R.id.dialogRulesView)
        dialogrulesView.setRules(context, rules)
        super.show()
    }

}
