/*
 * Runs an invisible, non-touchable activity that starts a WX or Weibo share from intent extras and
 * turns the SDK result into ShareHelper notifications and a toast. launch puts a ShareModel and
 * ShareChannel into the intent. onCreate prepares the Weibo API and passes that same intent to
 * onNewIntent, which either calls shareWithChannel or, when the extras are missing, hands the
 * intent to the Weibo API as a result. The callbacks read shareModel from the activity through a
 * weak reference. onResume closes the activity once it comes back to the front after a pause.
 */
package com.quavivik.dict.ui.share

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.quavivik.dict.utils.showToast
import com.quavivik.share.ShareChannel
import com.quavivik.share.ShareHelper
import com.quavivik.share.ShareLogger
import com.quavivik.share.model.ShareModel
import com.quavivik.social.sdk.SocialSdkConfig
import com.quavivik.social.sdk.wx.BaseWXEntryActivity
import com.sina.weibo.sdk.common.UiError
import com.sina.weibo.sdk.openapi.IWBAPI
import com.sina.weibo.sdk.share.WbShareCallback
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic

/**
 * 透明的Activity
 * 用于发起微信、微博分享，并接收分享结果
 */
class FakeActivity: FragmentActivity() {

    /**
     * Replaced on every onNewIntent from the intent extras, and null when the intent carries none.
     */
    private var shareModel: ShareModel? = null
    private var shareChannel: ShareChannel? = null
    /**
     * Wall-clock milliseconds. pauseTime stays 0 until the first onPause, which is how onResume
     * tells the first resume apart from a return.
     */
    private var resumeTime: Long = 0
    private var pauseTime: Long = 0

    /**
     * Assigned in onCreate before onNewIntent runs, so onNewIntent and shareWithChannel can use it
     * without a check.
     */
    private lateinit var wbShareHandler: IWBAPI

    override fun finish() {
        super.finish()
        // Passing 0, 0 removes the close animation, so the invisible activity leaves without a
        // visible transition.
        overridePendingTransition(0, 0)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestFeature must run before any content is set. The added flag keeps the window from
        // receiving touches.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        // The API is initialised before it is fetched, because the result branch in onNewIntent
        // needs it.
        SocialSdkConfig.initWeiboApi()
        wbShareHandler = SocialSdkConfig.getWeiboApi()

        // The launch intent goes through the same logic as later intents, so a first launch and a
        // reused instance behave alike.
        onNewIntent(intent)
    }

    /**
     * 携带分享参数时发起分享，否则交给微博处理分享结果
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The as? casts give null when an extra is missing or of another type, which sends the
        // intent to the Weibo result branch.
        shareModel = intent?.getSerializableExtra(MODEL_EXTRA_KEY) as? ShareModel
        shareChannel = intent?.getSerializableExtra(CHANNEL_EXTRA_KEY) as? ShareChannel
        if (shareModel != null && shareChannel != null) {
            // Copied into locals because mutable properties cannot be smart-cast after a null
            // check.
            val model = shareModel
            val channel = shareChannel
            if (model != null && channel != null) {
                shareWithChannel(model, channel)
            }
        } else {
            // Without share extras the intent is treated as the Weibo SDK returning a result, and
            // the SDK calls back into weiboCallback.
            wbShareHandler.doResultIntent(intent, weiboCallback)
        }
    }

    /**
     * Each callback holds only a weak reference, so a pending SDK callback does not keep the
     * activity alive.
     */
    private val wxCallback = WxShareCallback(this)
    private val weiboCallback = WeiboShareCallback(this)

    /**
     * Maps a WX send response's errCode to toast text and a ShareHelper notification. The three
     * listed failure codes and the catch-all also log an event with a fixed code.
     */
    private class WxShareCallback(activity: FakeActivity): BaseWXEntryActivity.SendMessageListener {

        private val activityRef = WeakReference<FakeActivity>(activity)

        override fun onReq(context: Context, req: SendMessageToWX.Req) {
        }

        override fun onResp(context: Context, resp: SendMessageToWX.Resp) {
            // If the activity has already been collected, the response is dropped with no toast
            // and no notification.
            activityRef.get()?.let { activity ->
                val msg = activity.shareModel
                // The channel is fixed to WX friend rather than read from the activity.
                val channel = ShareChannel.CHANNEL_WX_FRIEND

                // Each branch yields the toast text. apply runs the notification and logging as a
                // side step and still returns that text.
                val result =
                    when (resp.errCode) {
                        BaseResp.ErrCode.ERR_UNSUPPORT -> {
                            ShareHelper.getInstance(context).getNotSupportToastMsg(context)
                                .apply {
                                    ShareHelper.getInstance(context).notifyShareFail(msg, channel)
                                    ShareLogger.logShareEvent("10001", msg, channel)
                                }
                        }
                        BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                            ShareHelper.getInstance(context).getRefusedToastMsg(context)
                                .apply {
                                    ShareHelper.getInstance(context).notifyShareFail(msg, channel)
                                    ShareLogger.logShareEvent("10002", msg, channel)
                                }
                        }
                        BaseResp.ErrCode.ERR_SENT_FAILED -> {
                            ShareHelper.getInstance(context).getFailToastMsg(context)
                                .apply {
                                    ShareHelper.getInstance(context).notifyShareFail(msg, channel)
                                    ShareLogger.logShareEvent("10003", msg, channel)
                                }
                        }
                        BaseResp.ErrCode.ERR_USER_CANCEL -> {
                            ShareHelper.getInstance(context).getCancelToastMsg(context)
                                .apply {
                                    ShareHelper.getInstance(context).notifyShareCancel(msg, channel)
                                }
                        }
                        BaseResp.ErrCode.ERR_OK -> {
                            ShareHelper.getInstance(context).getSuccessToastMsg(context)
                                .apply {
                                    ShareHelper.getInstance(context).notifyShareSuccess(msg, channel)
                                }
                        }
                        else -> {
                            // Unlisted codes get the failure text and a log event but no
                            // notifyShareFail call.
                            ShareHelper.getInstance(context).getFailToastMsg(context)
                                .apply {
                                    ShareLogger.logShareEvent("10003", msg, channel)
                                }
                        }
                    }

                BaseWXEntryActivity.setSendMessageListener(null)
                // This path does not finish the activity. It closes in onResume when the screen
                // comes back after the share.
                context.showToast(result)
            }

        }
    }

    /**
     * Each outcome notifies ShareHelper for the Weibo channel, shows the matching toast and
     * finishes the activity. Only onError also logs an event.
     */
    private class WeiboShareCallback(activity: FakeActivity): WbShareCallback {
        private val activityRef = WeakReference<FakeActivity>(activity)

        override fun onComplete() {
            activityRef.get()?.let { activity ->
                val model = activity.shareModel
                ShareHelper.getInstance(activity).notifyShareSuccess(model, ShareChannel.CHANNEL_SINA_WEIBO)
                val result = ShareHelper.getInstance(activity).getSuccessToastMsg(activity)
                activity.showToast(result)
                activity.finish()
            }
        }

        override fun onError(error: UiError) {
            activityRef.get()?.let { activity ->
                val model = activity.shareModel
                ShareHelper.getInstance(activity).notifyShareFail(model, ShareChannel.CHANNEL_SINA_WEIBO)
                val result = ShareHelper.getInstance(activity).getFailToastMsg(activity)
                activity.showToast(result)
                ShareLogger.logShareEvent("10003", model, ShareChannel.CHANNEL_SINA_WEIBO)
                activity.finish()
            }
        }

        override fun onCancel() {
            activityRef.get()?.let { activity ->
                val model = activity.shareModel
                ShareHelper.getInstance(activity).notifyShareCancel(model, ShareChannel.CHANNEL_SINA_WEIBO)
                val result = ShareHelper.getInstance(activity).getCancelToastMsg(activity)
                activity.showToast(result)
                activity.finish()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Marks that the activity went to the background, for example while the share app is in
        // front.
        pauseTime = System.currentTimeMillis()
    }
    override fun onResume() {
        super.onResume()
        resumeTime = System.currentTimeMillis()
        // pauseTime is 0 on the first resume after onCreate, so a share started from onCreate is
        // not closed at once. For a pause at 1000 and a resume at 5000, 1000 - 5000 = -4000 < 0,
        // so finish runs.
        if (pauseTime > 0) {
            // 暂停过后再次回到前台时关闭
            if (pauseTime - resumeTime < 0) {
                finish()
            }
        }
    }

    private fun shareWithChannel(model: ShareModel, channel: ShareChannel) {
        // The prepare toast and notifyShareStart come before the channel check, so an unhandled
        // channel still gets both before finish.
        val result = ShareHelper.getInstance(this).getPrepareToastMsg(this)
        this.showToast(result)
        ShareHelper.getInstance(this).notifyShareStart(model, channel)
        // Only Weibo and WX friend start a share. Any other channel closes the activity at once.
        when (channel) {
            ShareChannel.CHANNEL_SINA_WEIBO -> {
                shareToWeiboWithHandler(this, model, wbShareHandler)
            }
            ShareChannel.CHANNEL_WX_FRIEND -> {
                shareImageToWechat(this, model, wxCallback)
            }
            else -> finish()
        }
    }
    companion object {
        /**
         * These keys are shared by launch and onNewIntent, and a share is only started when both
         * extras are found under them.
         */
        private const val MODEL_EXTRA_KEY = "bundle_key_share_model"
        private const val CHANNEL_EXTRA_KEY = "bundle_key_share_channel"
        @JvmStatic
        fun launch(context: Context, shareModel: ShareModel, shareChannel: ShareChannel) {
            val intent = Intent(context, FakeActivity::class.java)
            intent.apply {
                putExtra(CHANNEL_EXTRA_KEY, shareChannel)
                putExtra(MODEL_EXTRA_KEY, shareModel)
                // NEW_TASK lets launch be called with a non-activity context. Assigning flags
                // replaces any other flags on the intent.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }
}
