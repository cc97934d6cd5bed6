/*
 * Runs the prompt that asks users to turn on WeChat study reminders, and the login, server update
 * and WeChat subscription steps that follow it. popNotificationSettingIfNeeded gates the prompt,
 * then asks the server for the current state; NotificationStateCallback shows
 * NotificationTimeDialog only when reminders are off. Confirming stores the chosen time, requires
 * login through checkLogin and sends the update, whose callback either saves the state locally or
 * starts WeChat authorization. startWeChatAuth registers a local broadcast receiver whose result
 * code decides which WeChatSubscribeActivity screen opens. The steps share the object's mutable
 * fields popSource, notifyTime and the weak contextRef read by the asynchronous callbacks.
 */
package com.quavivik.dict.helper

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.quavivik.account.AccountManager
import com.quavivik.account.api.model.UserInfo
import com.quavivik.common.util.ToastUtils
import com.quavivik.dict.R
import com.quavivik.dict.framework.AppApplication
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.ConfigNotificationStateRspModel
import com.quavivik.dict.framework.http.RspModel.JsonModel
import com.quavivik.dict.framework.http.remote.DictRemoteApi
import com.quavivik.dict.ui.dialog.CallbackDialog
import com.quavivik.dict.ui.dialog.NotificationTimeDialog
import com.quavivik.dict.ui.settings.WeChatNotificationSettingElement
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.NetworkUtils
import com.quavivik.dict.utils.PrivacyPolicyHelper
import com.quavivik.dict.utils.getUnscopedBoolean
import com.quavivik.dict.utils.getScopedLong
import com.quavivik.dict.utils.getScopedBoolean
import com.quavivik.dict.utils.putUnscopedBoolean
import com.quavivik.dict.utils.putScopedLong
import com.quavivik.dict.utils.showToastDuration
import com.quavivik.dict.wxapi.WXEntryActivity
import com.quavivik.dict.wxapi.WeChatSubscribeActivity
import com.quavivik.privacypolicy.process.LaunchType
import com.quavivik.restvolley.webapi.ResponseCallback
import app.constant.ProgressListener
import java.lang.ref.WeakReference
import kotlin.math.abs

object WeChatNotificationHelper {

    const val CODE_NONE = 0
    /**
     * Also the default when the result broadcast carries no code extra.
     */
    const val CODE_POP_PUSH = 1

    const val SOURCE_WORDBOOK = "wordbook"
    const val SOURCE_HOTWORD = "hotword"
    const val SOURCE_READING = "reading"
    const val SOURCE_MY = "my"
    const val SOURCE_SCHEMA = "schema"

    const val SOURCE_SPEAKING = "speaking"
    const val SOURCE_WORDBOOK_SHARE = "wordbookshare"
    const val SOURCE_WORDBOOK_REVIEW = "wordbookreview"
    const val SOURCE_OTHERS = "others"

    /**
     * These sources share one once-only flag, so the prompt shown from any of them suppresses it
     * for the others.
     */
    private val mainPageSources = listOf(SOURCE_SPEAKING, SOURCE_HOTWORD, SOURCE_READING)

    /**
     * Time last picked in the dialog; OtherSourceLoginListener reads it after login, so it must be
     * set before checkLogin runs.
     */
    private var notifyTime = "19:00"

    private var loginCallbackRef: WeakReference<LoginCallback>? = null

    /**
     * Read by the response callbacks and the receiver handlers, each of which returns early if the
     * reference has been cleared.
     */
    private var contextRef: WeakReference<Context>? = null

    /**
     * Used as the reported position and as the source passed again when authorization restarts.
     */
    var popSource: String? = null

    /**
     * Prevents registering resultReceiver twice and unregistering it when it is not registered.
     */
    private var receiverRegistered = false

    private val resultReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent gives a null code, which falls through to the error log.
            val code = intent?.getIntExtra("code", CODE_POP_PUSH)
            when (code) {
                CODE_POP_PUSH -> popWeChatPushMsg()
                2 -> popWeChatServiceAuth()
                else -> LogUtils2.logError("WeChat", "intent receiver code err: $code")
            }
        }
    }

    interface LoginCallback {
        fun onLogin()
    }

    /**
     * Removes itself on the first account event of any kind, so each listener added by checkLogin
     * fires at most once; only a login reaches loginCallbackRef.
     */
    private class LoginObserver : AccountManager.AccountListener {
        override fun onLogin(info: UserInfo?) {
            AccountManager.getInstance().removeListener(this)
            loginCallbackRef?.get()?.onLogin()
        }

        override fun onLogout() {
            AccountManager.getInstance().removeListener(this)
            LogUtils2.logInfo("WeChat", "loginObserver onLogout not supposed to happen")
        }

        override fun onModifyAccount(info: UserInfo?) {
            AccountManager.getInstance().removeListener(this)
            LogUtils2.logInfo("WeChat", "loginObserver onModifyAccount not supposed to happen")
        }
    }
    private val loginObserver = LoginObserver()

    /**
     * The callback carries the requested values so they are saved locally only after the server
     * answers.
     */
    private fun changeNotificationRemote(notifyStatus: Boolean, notifyTime: String) {
        if (!NetworkUtils.isNetworkAvailable(AppApplication.appContext)) {
            ToastUtils.show(AppApplication.appContext, R.string.main_error_poorNet)
            return
        }
        DictRemoteApi.updateNotifySetting(notifyStatus, notifyTime, NotificationChangeCallback(notifyStatus, notifyTime))
    }

    /**
     * Only an Activity can be unavailable; any other Context counts as usable. isDestroyed is
     * checked only on API 17 and above.
     */
    private fun isActivityUnavailable(context: Context): Boolean {
        if (context is Activity) {
            if (context.isFinishing || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed)) {
                return true
            }
        }
        return false
    }

    private fun showOpenConfirmDialog(context: Context) {
        val notificationTimeDialog = NotificationTimeDialog(context)
        notificationTimeDialog.let {
            // The listener keeps the dialog so it can read the chosen time on confirm.
            it.listener = OpenConfirmDialogListener(it, context)
            it.show()
        }
    }

    private fun registerResultReceiver(context: Context) {
        // The context is replaced even when the receiver is already registered, so later receiver
        // handlers use the newest one.
        contextRef = WeakReference(context)
        if (receiverRegistered) {
            LogUtils2.logInfo("WeChat", "registerWXNotificationCallback already registered, return")
            return
        }
        IntentFilter().apply {
            addAction("com.quavivik.dict.wechat.result")
            LocalBroadcastManager.getInstance(context).registerReceiver(resultReceiver, this)
        }
        receiverRegistered = true
    }

    /**
     * 登录用户登录状态校验
     */
    fun checkLogin(context: Context, callback: LoginCallback, privacyFinished: () -> Unit = {}): Boolean {
        // Returns true at once when logged in; otherwise it starts the privacy-policy and login
        // flow, returns false, and the callback runs later from LoginObserver.
        val isLoggedIn = PrivacyPolicyHelper.isLoggedIn()

        if (!isLoggedIn) {
            loginCallbackRef = WeakReference(callback)
            AccountManager.getInstance().addListener(loginObserver)
            PrivacyPolicyHelper.showPrivacyPolicyDialog(context, LaunchType.CALL_LOGIN, LoginPrivacyCallback(context, privacyFinished))
        }
        return isLoggedIn
    }

    fun shouldShowSettingRedDot(context: Context): Boolean {
        // The red dot shows until markSettingRedDotShown sets this flag, and only while the saved
        // notification state is false.
        return if (context.getUnscopedBoolean("setting_wechat_notification_red_dot", false, "statistics_config")) {
            false
        } else {
            !context.getScopedBoolean("wechat_setting_notification_state")
        }
    }

    fun shouldShowTabRedDot(context: Context): Boolean {
        // Same rule as the setting dot, with its own flag set by markTabRedDotShown.
        return if (context.getUnscopedBoolean("tab_wechat_notification_red_dot", false, "statistics_config")) {
            false
        } else {
            !context.getScopedBoolean("wechat_setting_notification_state")
        }
    }

    fun reset() {}

    /**
     * 用户设置微信学习提醒开关逻辑
     */
    fun popNotificationSettingIfNeeded(context: Context, source: String) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return
        }

        if (isActivityUnavailable(context)) {
            return
        }
        // Set before the remaining checks, so it changes even when no prompt follows.
        popSource = source

        // For example, "wordbook" gives WECHAT_DIALOG_POP_SOURCE_wordbook, while "reading" gives
        // WECHAT_DIALOG_POP_SOURCE_main_page.
        val popSourceKey =
            if (mainPageSources.contains(source)) "WECHAT_DIALOG_POP_SOURCE_main_page" else "WECHAT_DIALOG_POP_SOURCE_$source"
        if (context.getUnscopedBoolean(popSourceKey)) {
            return
        }

        // Example: last pop on day 1 at 10:00 and now day 4 at 09:00 is 71 hours apart, so nothing
        // happens; abs also blocks a stored time less than three days ahead.
        val lastPopTime = context.getScopedLong("WECHAT_NOTIFICATION_DIALOG_LAST_POP_TIME")
        val now = System.currentTimeMillis()
        // at most once every 3 days
        if ((abs(now - lastPopTime) < 259200000L)) {
            return
        }

        // popTime is stored only if the dialog is actually shown.
        DictRemoteApi.fetchNotifyConfig(NotificationStateCallback(context, popSourceKey, now))
    }

    class NotificationStateCallback(private val context: Context, private val popSourceKey: String, private val popTime: Long) : ResponseCallback<ConfigNotificationStateRspModel>() {
        override fun onFail(code: Int, model: ConfigNotificationStateRspModel?, headers: MutableMap<String, String>?, isFromCache: Boolean, costTime: Long, error: String?) {
            LogUtils2.logError("WeChat", "popWeChatNotificationSettingIfNeeded getNotificationState failed ${model?.status} ${model?.message}")
        }

        override fun onSuccess(code: Int, model: ConfigNotificationStateRspModel?, headers: MutableMap<String, String>?, isFromCache: Boolean, costTime: Long, error: String?) {
            // The activity may have finished while the request was in flight.
            if (isActivityUnavailable(context)) {
                return
            }

            val notificationOn = model?.data?.notifyStatus == 1
            if (!notificationOn) {
                // The once-only flag and the timestamp are written only when the dialog shows, so
                // a user whose reminders are already on is checked again next time.
                context.putUnscopedBoolean(popSourceKey, true)
                context.putScopedLong("WECHAT_NOTIFICATION_DIALOG_LAST_POP_TIME", popTime)
                showOpenConfirmDialog(context)
            }

            // The server state is saved locally whether or not the dialog showed; a missing time
            // falls back to 19:00.
            model?.data?.let {
                val notifyStatus = it.notifyStatus
                val notifyTime = it.notifyTime ?: "19:00"
                WeChatNotificationSettingElement.saveNotificationState(context, notifyStatus == 1, notifyTime)
            }
        }
    }

    class OpenConfirmDialogListener(private val timeDialog: NotificationTimeDialog, private val context: Context) : CallbackDialog.DefaultDialogActionListener() {
        override fun onCancel(dialog: CallbackDialog) {
            super.onCancel(dialog)
            val message = context.getString(R.string.wechat_notification_cancel_tip)
            context.showToastDuration(message)
            BuriedPointReporter.reportEvent(context, BuriedPointType.WECHATPUSH_CLOSE, hashMapOf("position" to popSource))
        }
        override fun onConfirm(dialog: CallbackDialog) {
            // Returning here skips super.onConfirm, so the default confirm handling does not run
            // without network.
            if (!NetworkUtils.isNetworkAvailable(AppApplication.appContext)) {
                ToastUtils.show(AppApplication.appContext, R.string.main_error_poorNet)
                return
            }
            super.onConfirm(timeDialog)
            if (isActivityUnavailable(context)) {
                return
            }
            // Kept in the object so OtherSourceLoginListener can send it if login comes first.
            notifyTime = timeDialog.getTime()
            LogUtils2.logInfo("WeChat", "changeTime $notifyTime")
            // Lets NotificationChangeCallback reach this context when the server answers.
            contextRef = WeakReference(context)
            // When logged in the update is sent now; otherwise it is sent from
            // OtherSourceLoginListener.onLogin after login.
            if (checkLogin(context, otherSourceLoginListener)) {
                changeNotificationRemote(true, notifyTime)
            }
            // Reported whether or not the user was logged in.
            BuriedPointReporter.reportEvent(context, BuriedPointType.WECHATPUSH_OPEN, hashMapOf("position" to popSource, "time" to notifyTime))
        }
    }

    class NotificationChangeCallback(private val notifyStatus: Boolean, private val notifyTime: String) : ResponseCallback<JsonModel>() {
        override fun onFail(code: Int, model: JsonModel?, headers: MutableMap<String, String>?, isFromCache: Boolean, costTime: Long, error: String?) {
            val context = contextRef?.get() ?: return
            // This status, on either failure or success, sends the user to WeChat authorization
            // instead of saving; an unset popSource becomes an empty string.
            if (model != null && model.status == -4196352) {
                startWeChatAuth(context, popSource ?: "")
            } else {
                // Other failures show the server message, or a fixed fallback text when there is
                // none.
                val message = model?.message ?: "设置微信学习提醒开关出错!"
                context.showToastDuration(message)
            }
        }

        override fun onSuccess(code: Int, model: JsonModel?, headers: MutableMap<String, String>?, isFromCache: Boolean, costTime: Long, error: String?) {
            val context = contextRef?.get() ?: return
            if (model != null && model.status == -4196352) {
                startWeChatAuth(context, popSource ?: "")
            } else {
                // Local state changes only after the server accepts the update.
                WeChatNotificationSettingElement.saveNotificationState(context, notifyStatus, notifyTime)
                LogUtils2.logInfo("WeChat", "changeNotificationRemote save notification state $notifyStatus $notifyTime")
            }
        }
    }

    /**
     * If the privacy step succeeds and the user is still logged out, the login screen opens; every
     * other outcome, errors included, calls privacyFinished.
     */
    class LoginPrivacyCallback(private val context: Context, private val privacyFinished: () -> Unit) : ProgressListener {
        override fun onError(code: Int) {
            privacyFinished()
        }

        override fun onProgress(success: Boolean, code: Int) {
            if (success && !PrivacyPolicyHelper.isLoggedIn()) {
                PrivacyPolicyHelper.openLogin(context)
            } else {
                privacyFinished()
            }
        }
    }

    /**
     * Called from the result receiver with the context saved by registerResultReceiver or the
     * confirm listener; does nothing if it is gone or finishing.
     */
    fun popWeChatPushMsg() {
        val context = contextRef?.get() ?: return
        if (isActivityUnavailable(context)) {
            LogUtils2.logError("WeChat", "popWeChatPushMsg context invalid, return")
            return
        }

        WeChatSubscribeActivity.start(context, CODE_POP_PUSH)
    }

    /**
     * Same checks as popWeChatPushMsg, but opens the subscribe screen with code 2.
     */
    fun popWeChatServiceAuth() {
        val context = contextRef?.get() ?: return
        if (isActivityUnavailable(context)) {
            LogUtils2.logError("WeChat", "popWeChatServiceAuth context invalid, return")
            return
        }

        WeChatSubscribeActivity.start(context, 2)
    }

    /**
     * Does nothing when the receiver is not registered, so repeated calls are harmless.
     */
    fun unregisterResultReceiver(context: Context) {
        if (receiverRegistered) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(resultReceiver)
            receiverRegistered = false
        }
    }

    /**
     * From then on shouldShowSettingRedDot returns false.
     */
    fun markSettingRedDotShown(context: Context) {
        context.putUnscopedBoolean("setting_wechat_notification_red_dot", true, "statistics_config")
    }

    fun markTabRedDotShown(context: Context) {
        context.putUnscopedBoolean("tab_wechat_notification_red_dot", true, "statistics_config")
    }

    /**
     * Shared instance passed to checkLogin by the confirm listener.
     */
    private val otherSourceLoginListener = OtherSourceLoginListener()

    private class OtherSourceLoginListener : LoginCallback {
        override fun onLogin() {
            LogUtils2.logInfo("WeChat", "otherSourceLoginListener onLogin")
            // Sends the time stored in notifyTime when the dialog was confirmed.
            changeNotificationRemote(true, notifyTime)
        }
    }

    fun startWeChatAuth(context: Context, source: String) {
        // The receiver is registered before the subscribe flow starts, so a later broadcast with
        // the result action reaches popWeChatPushMsg or popWeChatServiceAuth.
        popSource = source
        registerResultReceiver(context)
        WXEntryActivity.startSubscribe(context, source)
    }
}
