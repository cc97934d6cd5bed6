/*
 * 账号安全设置页 that adds account deactivation on top of the shared settings base. Tapping deactivate
 * opens UserDeactivateActivity for a result. When it returns RESULT_OK under the same request
 * code, this screen passes the data back, logs the user out and opens the main screen.
 */
package com.quavivik.dict.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.quavivik.account.AccountManager
import com.quavivik.account.app.SecureSettingActivity
import com.quavivik.account.app.UserDeactivateActivity
import com.quavivik.dict.R
import com.quavivik.dict.utils.findView

/**
 * 账号安全设置页
 */

class SecuritySettingsActivity : AbstractSettingsActivity() {

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, SecuritySettingsActivity::class.java)
            context.startActivity(intent)
        }
    }

    override val layoutId: Int
        get() = R.layout.activity_security_settings

    override fun customInitialize() {
        super.customInitialize()

        (findView(R.id.settings_account_deactivate) as View).setOnClickListener {
            // REQUEST_DEACTIVATE must match the request code checked in onActivityResult.
            UserDeactivateActivity.start(this, SecureSettingActivity.REQUEST_DEACTIVATE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or result is left to the superclass only.
        if (requestCode == SecureSettingActivity.REQUEST_DEACTIVATE && resultCode == Activity.RESULT_OK) {
            // The result is set before logout so that the caller of this screen still receives
            // RESULT_OK together with the deactivation data.
            setResult(Activity.RESULT_OK, data)
            // 注销成功，退出登录并回到主页
            AccountManager.getInstance().logout(this)
            MainActivity.startMain(this)
        }
    }
}
