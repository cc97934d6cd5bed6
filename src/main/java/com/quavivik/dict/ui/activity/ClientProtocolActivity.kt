/*
 * Shows the agreement web page in a WebBrowserFragment and, for logged-in users, a right-hand menu
 * icon that opens security settings. customInitialize starts an asynchronous config load and then
 * installs the fragment. onResume sets the icon's visibility from the login state and the
 * deleteAccountEnabled flag, which the config callback may clear. The callback may arrive after
 * onResume has already shown the icon, so it also hides the icon itself.
 */
package com.quavivik.dict.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import app.hybrid.BaseModel
import app.hybrid.HybridConfig
import app.hybrid.ResourceItem
import com.quavivik.browser.view.WebBrowserFragment
import com.quavivik.dict.R
import com.quavivik.dict.framework.http.ServerUrls
import com.quavivik.dict.utils.PrivacyPolicyHelper
import com.quavivik.doraemon.DoraemonManager
import com.quavivik.doraemon.logic.HJKitResourceType

class ClientProtocolActivity : AbstractSettingsActivity() {

    /**
     * Starts true, so the icon can appear before the config answers and stays available if the
     * config never arrives.
     */
    private var deleteAccountEnabled = true

    // The remote config can switch the delete-account entry off by setting "delete_account" to "false"
    private fun loadDeleteAccountConfig() {
        val resourceItem = ResourceItem("delete_account.json", HJKitResourceType.CONFIG)
        DoraemonManager.getInstance().prepareAndLoad(this, resourceItem,
                object : DoraemonManager.PreparedListener {
            override fun <D : BaseModel> onPreparedFinished(model: D) {
                // Only the exact string "false" disables the entry; a missing key, a null value or
                // a model that is not a HybridConfig leaves it enabled.
                deleteAccountEnabled = "false" != (model as? HybridConfig)?.getJsonValue("delete_account")
                // runOnUiThread makes sure the view change runs on the UI thread, whichever thread
                // delivers the callback.
                runOnUiThread {
                    if (!deleteAccountEnabled) {
                        rightIcon.visibility = View.GONE
                    }
                }
            }
        })

    }

    override fun customInitialize() {
        super.customInitialize()
        loadDeleteAccountConfig()
        supportFragmentManager.beginTransaction().replace(
            R.id.base_action_content,
            WebBrowserFragment.newInstance(
                ServerUrls.AGREEMENT_URL,
                ""
            )
        ).commit()
    }

    override fun onResume() {
        super.onResume()
        // This check runs on every resume, so logging in or out on another screen is picked up
        // when the user comes back here.
        if (PrivacyPolicyHelper.isLoggedIn() && deleteAccountEnabled) {
            rightIcon.setImageResource(R.drawable.icon_menu_more)
            rightIcon.visibility = View.VISIBLE
        } else {
            rightIcon.visibility = View.GONE
        }
    }

    override fun onRightActionClick() {
        // The login state is checked again because the icon's visibility is only refreshed in
        // onResume and in the config callback, not when the login state changes.
        if (!PrivacyPolicyHelper.isLoggedIn()) {
            return
        }
        SecuritySettingsActivity.start(this)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            Intent().apply {
                setClass(context, ClientProtocolActivity::class.java)
                context.startActivity(this)
            }
        }
    }
}
