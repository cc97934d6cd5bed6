/*
 * Shows a settings-style screen with the report info layout and a white drawable as the window
 * background; start launches it with no extras.
 */
package com.quavivik.dict.ui.activity

import android.content.Context
import android.content.Intent
import com.quavivik.dict.R

class ReportInfoActivity : AbstractSettingsActivity() {

    override val layoutId: Int
        get() = R.layout.activity_report_info

    override fun customInitialize() {
        // The base setup runs before the window background is replaced.
        super.customInitialize()
        window.setBackgroundDrawableResource(R.drawable.bg_common_white)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ReportInfoActivity::class.java))
        }
    }
}
