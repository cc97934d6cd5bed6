/*
 * Shows one of two WeChat prompt dialogs over an otherwise empty activity and closes the activity
 * once the user responds. start puts a dialog type into the intent. onResume reads that type and
 * shows the service dialog for TYPE_SERVICE or the subscription dialog for TYPE_SUBSCRIPTION. For
 * any other value, including a missing extra, it finishes at once. Every dialog button reports an
 * analytics event and then finishes, so the activity lasts only as long as its dialog.
 */
package com.quavivik.dict.wxapi

import android.content.Context
import android.content.Intent
import com.quavivik.dict.framework.BasicActivity
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.helper.WeChatNotificationHelper
import com.quavivik.dict.ui.dialog.CallbackDialog
import com.quavivik.dict.ui.dialog.WechatPushDialog
import com.quavivik.dict.ui.dialog.WechatServiceAuthDialog
import com.quavivik.social.sdk.SocialSdkConfig

class WeChatSubscribeActivity : BasicActivity() {

    companion object {
        const val PARAM_DIALOG = "PARAM_DIALOG"
        const val TYPE_SERVICE = 1
        const val TYPE_SUBSCRIPTION = 2

        /**
         * Callers should pass TYPE_SERVICE or TYPE_SUBSCRIPTION, because any other type makes
         * onResume close the activity without showing anything.
         */
        fun start(context: Context, type: Int) {
            val intent = Intent(context, WeChatSubscribeActivity::class.java)
            intent.putExtra(PARAM_DIALOG, type)
            context.startActivity(intent)
        }
    }

    /**
     * Set after a dialog is shown and never cleared, so each instance shows at most one dialog.
     */
    private var mDialogShow = false


    override fun onResume() {
        super.onResume()
        // onResume runs on every return to the foreground, and this guard stops a second dialog
        // from being created over the first.
        if (mDialogShow) {
            return
        }
        // A missing extra reads as 0 and falls to the else branch.
        when (intent.getIntExtra(PARAM_DIALOG, 0)) {
            TYPE_SERVICE -> showServiceDialog()
            TYPE_SUBSCRIPTION -> showSubscriptionDialog()
            else -> finish()
        }
    }

    private fun showServiceDialog() {
        val dialog = WechatPushDialog(this)
        // Cancel and close both report WECHATSERVICE_CLOSE, and only confirm takes a different
        // path.
        dialog.listener = object : CallbackDialog.DefaultDialogActionListener() {
            override fun onCancel(dialog: CallbackDialog) {
                super.onCancel(dialog)
                BuriedPointReporter.reportEvent(this@WeChatSubscribeActivity, BuriedPointType.WECHATSERVICE_CLOSE, null)
                finish()
            }

            override fun onClose(dialog: CallbackDialog) {
                super.onClose(dialog)
                BuriedPointReporter.reportEvent(this@WeChatSubscribeActivity, BuriedPointType.WECHATSERVICE_CLOSE, null)
                finish()
            }

            override fun onConfirm(dialog: CallbackDialog) {
                super.onConfirm(dialog)

                // Confirm opens the WeChat app through the SDK's API, then reports the event and
                // finishes.
                SocialSdkConfig.getWxApi(this@WeChatSubscribeActivity)
                        .openWXApp()
                BuriedPointReporter.reportEvent(this@WeChatSubscribeActivity, BuriedPointType.WECHATSERVICE_RECEIVE, null)
                finish()
            }
        }
        dialog.show()
        mDialogShow = true
    }

    private fun showSubscriptionDialog() {
        val dialog = WechatServiceAuthDialog(this)
        dialog.listener = object : CallbackDialog.DefaultDialogActionListener() {
            override fun onCancel(dialog: CallbackDialog) {
                super.onCancel(dialog)
                BuriedPointReporter.reportEvent(this@WeChatSubscribeActivity, BuriedPointType.WECHATSUBSCRIPTION_CLOSE, null)
                finish()
            }

            override fun onClose(dialog: CallbackDialog) {
                super.onClose(dialog)
                BuriedPointReporter.reportEvent(this@WeChatSubscribeActivity, BuriedPointType.WECHATSUBSCRIPTION_CLOSE, null)
                finish()
            }

            override fun onConfirm(dialog: CallbackDialog) {
                super.onConfirm(dialog)
                // Hands the subscribe flow to WXEntryActivity with the source taken from
                // WeChatNotificationHelper.popSource, then reports and finishes right after
                // starting it.
                WXEntryActivity.startSubscribe(this@WeChatSubscribeActivity, WeChatNotificationHelper.popSource)
                BuriedPointReporter.reportEvent(this@WeChatSubscribeActivity, BuriedPointType.WECHATSUBSCRIPTION, null)
                finish()
            }
        }
        dialog.show()
        mDialogShow = true

    }

    /**
     * This empty override makes no system UI changes and does not call the base version.
     */
    override fun changeSystemUI() {

    }
}
