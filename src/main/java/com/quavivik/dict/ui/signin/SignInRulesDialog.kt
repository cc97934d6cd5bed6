/*
 * Shows the sign-in rules in a dialog that the back key and outside taps cannot dismiss; it closes
 * only through its close button. That button also reports a close event. The five rule strings are
 * read once at construction and handed to the rules view on every show.
 */
package com.quavivik.dict.ui.signin

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.ui.widget.GrenericRulesView

class SignInRulesDialog(context: Context) : Dialog(context, R.style.AlertDialogStyle) {

    private val rules = listOf(context.getString(R.string.sign_in_rules_one),
            context.getString(R.string.sign_in_rules_two),
            context.getString(R.string.sign_in_rules_three),
            context.getString(R.string.sign_in_rules_four),
            context.getString(R.string.sign_in_rules_five))

    init {
        setCancelable(false)

        setContentView(R.layout.dialog_sign_in_rules)
        findViewById<ImageView>(R.id.dialogRulesClose).setOnClickListener {
            dismiss()
            BuriedPointReporter.cdpReportEvent(context, BuriedPointType.CHECKIN_RULE_CLOSE, null)
        }
    }

    override fun show() {
        // The rules are set before super.show, so the view is filled when the dialog appears.
        findViewById<GrenericRulesView>(R.id.signInDialogRulesView).setRules(context, rules)
        super.show()
    }
}
