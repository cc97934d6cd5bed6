/*
 * Extends the account screen with the app's title and its own handling of two list items. Item id
 * 1 opens a phone-binding dialog whose state listener may go on to the avatar picker. Id 3 opens
 * the secure settings screen with fixed visibility extras and logs a click. Every other item falls
 * through to the base handler. start launches the screen with visibility extras taken from a
 * LoginOptions, built by defaultOptions when none is given.
 */
package com.quavivik.dict.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.quavivik.account.LoginOptions
import com.quavivik.account.LoginOptions.LoginOptionsBuilder
import com.quavivik.account.app.MyAccountActivity
import com.quavivik.account.app.SecureSettingActivity
import com.quavivik.account.bi.BiTracker
import com.quavivik.account.view.RegisterPhoneDialog
import com.quavivik.dict.R

class MyAccountInfoActivity : MyAccountActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.user_setting_title)
    }

    /**
     * Dispatches on the item id, not the position.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

        if (id == 1L) {
            RegisterPhoneDialog(this).apply {
                setCancelable(false)
            }.build().setTitle(getString(R.string.dialog_register_phone_title))
                    .setDescription(getString(R.string.dialog_register_phone_description))
                    .setBindButtonText(getString(R.string.dialog_register_phone_bind_phone))
                    .setStateListener { state ->
                        when (state) {
                            // States 2, 10 and 3 do nothing; any other state the dialog reports
                            // opens MySelectAvatarActivity.
                            2, 10, 3 -> {
                            }

                            else -> MySelectAvatarActivity.start(this@MyAccountInfoActivity)
                        }
                    }
                    .show()
        } else if (id == 3L) {
            // Hides the pay password and real-name entries and shows deactivation on the secure
            // settings screen.
            val intent = Intent(this, SecureSettingActivity::class.java)
                    .putExtra("extra_is_pay_password_visible", false)
                    .putExtra("extra_is_real_name_visible", false)
                    .putExtra("extra_is_user_deactivate_visible", true)
            // The result comes back to onActivityResult under request code 9099.
            startActivityForResult(intent, 9099)
            BiTracker.getInstance().init(this, "security_setting_click").send()
        } else {
            super.onItemClick(parent, view, position, id)
        }
    }

    companion object {

        /**
         * Built anew on every start call that omits options, because a Kotlin default argument is
         * evaluated per call.
         */
        private fun defaultOptions(): LoginOptions {
            return LoginOptionsBuilder()
                    .setPackageAllowed(true)
                    .setDialogVisible(true)
                    .setPhoneLogin(true)
                    .setPrivacyChecked(true)
                    .setCancelable(false)
                    .setSharedPackage(false)
                    .build()
        }

        @JvmStatic
        fun start(context: Context, options: LoginOptions = defaultOptions()) {
            // Each visibility flag is read from a LoginOptions property, so callers set the
            // screen's rows through the options they pass.
            context.startActivity(Intent(context, MyAccountInfoActivity::class.java).apply {
                putExtra("extra_is_avatar_visible", options.isPhoneLogin)
                putExtra("extra_is_user_name_visible", options.isDialogVisible)
                putExtra("extra_is_secure_setting_visible", options.isAutoFill)
                putExtra("extra_is_logout_visible", options.isPrivacyChecked)
                putExtra("extra_is_pay_password_visible", options.isCancelable)
                putExtra("extra_is_real_name_visible", options.isSharedPackage)
                putExtra("extra_is_nick_name_visible", options.isThirdPartyEnabled)
            })
        }
    }
}
