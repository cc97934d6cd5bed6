/*
 * Shows and edits the WeChat learning reminder: a switch plus a reminder time, with a red dot that
 * is cleared on first use. createHolder binds the views and listeners, then renderView and
 * refreshView call refresh, which shows the locally saved state first and then reconciles it with
 * the server config. A switch tap applies to the UI at once, passes a login check, then goes to
 * changeNotificationRemote. A confirmed time edit goes there too. Local storage is written only
 * when the server reports a success or a change, and failures restore the UI from that storage.
 */
package com.quavivik.dict.ui.settings

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quavivik.common.util.ToastUtils
import com.quavivik.dict.R
import com.quavivik.dict.framework.AppApplication
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.framework.http.RspModel.ConfigNotificationStateRspModel
import com.quavivik.dict.framework.http.RspModel.JsonModel
import com.quavivik.dict.framework.http.remote.DictRemoteApi
import com.quavivik.dict.helper.WeChatNotificationHelper
import com.quavivik.dict.ui.dialog.CallbackDialog
import com.quavivik.dict.ui.dialog.NotificationTimeDialog
import com.quavivik.dict.ui.widget.SwitchButton
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.NetworkUtils
import com.quavivik.dict.utils.getScopedBoolean
import com.quavivik.dict.utils.getScopedString
import com.quavivik.dict.utils.putScopedBoolean
import com.quavivik.dict.utils.putScopedString
import com.quavivik.restvolley.webapi.ResponseCallback

/**
 * 设置页中微信学习提醒的开关与提醒时间元素
 */
class WeChatNotificationSettingElement(
    context: Context,
    layoutId: Int,
    type: String
) : SettingElement(context, layoutId, type), WeChatNotificationHelper.LoginCallback {
    /**
     * Holds the status value that sends the user to WeChat authorisation, and the writer for the
     * two scoped keys that refresh and the failure path read back.
     */
    companion object {
        // 微信通知功能需要回到通知公众号
        const val WECHAT_NOT_SUBSCRIBE = -4196352

        /**
         * Stores the switch state and time together, so a later refresh or failure restore always
         * gets a matching pair.
         */
        fun saveNotificationState(context: Context, state: Boolean, time: String) {
            context.putScopedBoolean("wechat_setting_notification_state", state)
            context.putScopedString("wechat_setting_notification_time", time)
        }
    }

    /**
     * This is the time that is shown and sent to the server. updateTime replaces it, and an empty
     * value there falls back to the default-time string resource.
     */
    private var timeOfDay = "19：00"
    /**
     * These colors are zero until createHolder resolves them from resources.
     */
    private var activeColor = 0
    private var activeTimeColor = 0
    private var inactiveColor = 0
    /**
     * createHolder assigns all these views. Any method that touches them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var timeTitle: TextView
    private lateinit var timeDetail: TextView
    private lateinit var switchButton: SwitchButton
    private lateinit var redDotView: View

    /**
     * Runs from the switch's checked-change listener, with isChecked as state.
     */
    private fun changeNotification(state: Boolean) {
        BuriedPointReporter.reportEvent(
            context, if (state) BuriedPointType.MY_WECHATPUSH else BuriedPointType.MY_WECHATPUSH_CLOSE, null
        )
        // 检查一下红点标示有没有显示，显示了就取消
        checkRedDot()

        // The switch is updated before the login check so it reflects the tap right away. Every
        // later failure path reverts it.
        updateState(state)

        // The element passes itself as the LoginCallback, so a login completed later resumes
        // through onLogin. It also hands refresh to the helper.
        if (!WeChatNotificationHelper.checkLogin(context, this, { refresh() })) {
            return
        }

        changeNotificationRemote(state)
    }

    private fun changeNotificationRemote(state: Boolean) {
        // When offline, this undoes the switch change that changeNotification already made. Only
        // the switch and colors are flipped back; the time is unchanged.
        if (!NetworkUtils.isNetworkAvailable(AppApplication.appContext)) {
            updateState(!state)
            ToastUtils.showToast(AppApplication.appContext, R.string.main_error_poorNet)
            return
        }

        // The state and the current timeOfDay are always sent together. Both toggles and time
        // edits use this single call.
        DictRemoteApi.updateNotifySetting(
            state,
            timeOfDay,
            object : ResponseCallback<JsonModel>() {
                override fun onFail(
                    code: Int, model: JsonModel?, headers: Map<String?, String?>?,
                    postTime: Boolean, netRequestTime: Long, form: String?
                ) {
                    // Restores the last saved switch state and time, so the UI keeps matching the
                    // last saved server state.
                    updateState(
                        context.getScopedBoolean("wechat_setting_notification_state"),
                        context.getScopedString("wechat_setting_notification_time") ?: ""
                    )
                    // If the status is WECHAT_NOT_SUBSCRIBE, WeChat authorisation starts from the
                    // "my" position instead of showing an error toast. The server message is
                    // preferred over the built-in text.
                    if (model?.status == WECHAT_NOT_SUBSCRIBE) {
                        WeChatNotificationHelper.startWeChatAuth(context, "my")
                    } else {
                        ToastUtils.showToast(context, model?.message ?: "设置微信学习提醒开关出错!")
                    }
                }

                override fun onSuccess(
                    code: Int, model: JsonModel?, headers: Map<String?, String?>?,
                    postTime: Boolean, netRequestTime: Long, form: String?
                ) {
                    // A success carrying WECHAT_NOT_SUBSCRIBE starts authorisation and saves
                    // nothing, so the switch stays as tapped.
                    if (model?.status == WECHAT_NOT_SUBSCRIBE) {
                        WeChatNotificationHelper.startWeChatAuth(context, "my")
                    } else {
                        // Only this path persists a change that the user started.
                        saveNotificationState(context, state, timeOfDay)
                        LogUtils2.logInfo(
                            "WeChat",
                            "changeNotificationRemote save notification state $state $timeOfDay"
                        )
                    }
                }
            })
    }

    private fun changeTime() {
        // The time row does nothing while reminders are off.
        if (!switchButton.isChecked) {
            return
        }
        val dialog = NotificationTimeDialog(context)
        val confirmText = context.getString(R.string.wechat_notification_time_set_confirm_ex)
        dialog.setConfirmText(confirmText)
        dialog.setTime(timeOfDay)
        dialog.listener = object : CallbackDialog.DefaultDialogActionListener() {
            override fun onCancel(dialog: CallbackDialog) {
                super.onCancel(dialog)
                BuriedPointReporter.reportEvent(context, BuriedPointType.WECHATPUSH_CLOSE, hashMapOf("position" to "my"))
            }

            override fun onConfirm(dialog1: CallbackDialog) {
                // When offline, this returns before super.onConfirm, so the picked time is neither
                // applied nor sent.
                if (!NetworkUtils.isNetworkAvailable(AppApplication.appContext)) {
                    ToastUtils.showToast(AppApplication.appContext, R.string.main_error_poorNet)
                    return
                }
                super.onConfirm(dialog)
                // The time is applied locally first so that changeNotificationRemote sends the new
                // value.
                val time = dialog.getTime()
                LogUtils2.logInfo("WeChat", "changeTime $time")
                updateTime(time)
                changeNotificationRemote(switchButton.isChecked)
                BuriedPointReporter.reportEvent(
                    context, BuriedPointType.WECHATPUSH_OPEN, hashMapOf("time" to time, "position" to "my")
                )
            }
        }
        dialog.show()
    }

    private fun checkRedDot() {
        // The marking runs only while the dot is visible, so repeated toggles mark it once per
        // display.
        if (redDotView.visibility == View.VISIBLE) {
            redDotView.visibility = View.GONE
            WeChatNotificationHelper.markSettingRedDotShown(context)
        }
    }

    /**
     * The switch is set only when it differs. Both text views turn gray when off; when on, the
     * title is black and the time detail is blue.
     */
    private fun updateState(state: Boolean) {
        if (switchButton.isChecked != state) {
            switchButton.setChecked(state, false)
        }
        timeTitle.setTextColor(if (state) activeColor else inactiveColor)
        timeDetail.setTextColor(if (state) activeTimeColor else inactiveColor)
    }

    /**
     * The time is updated before the state, so the colors apply to the updated text.
     */
    private fun updateState(state: Boolean, time: String) {
        updateTime(time)
        updateState(state)
    }

    private fun updateTime(time: String) {
        timeOfDay = time
        // An empty stored or server time falls back to the default-time string resource.
        if (timeOfDay.isEmpty()) {
            timeOfDay = context.getString(R.string.settings_element_weixin_notification_default_time)
        }
        timeDetail.text = context.getString(R.string.settings_element_weixin_notification_time_detail, timeOfDay)
    }

    /**
     * Resolves the colors, binds the four views, attaches the switch and time-row listeners, and
     * starts with the red dot hidden. The returned Holder carries no views.
     */
    override fun createHolder(convertView: View): Holder {
        activeColor = ContextCompat.getColor(context, R.color.color_black_2)
        activeTimeColor = ContextCompat.getColor(context, R.color.color_blue_2)
        inactiveColor = ContextCompat.getColor(context, R.color.color_gray_2)
        timeTitle = convertView.findViewById<TextView>(R.id.settings_time)
        timeDetail = convertView.findViewById<TextView>(R.id.settings_time_detail)
        redDotView = convertView.findViewById<View>(R.id.red_dot)
        switchButton = convertView.findViewById<SwitchButton>(R.id.settings_switch_btn)
        switchButton.setOnCheckedChangeListener { _, isChecked -> changeNotification(isChecked) }
        convertView.findViewById<View>(R.id.setting_time_container).setOnClickListener { changeTime() }
        redDotView.visibility = View.GONE
        return Holder()
    }

    override fun getLayoutID(): Int {
        return R.layout.settings_element_weixin_notification
    }

    /**
     * An empty name is returned.
     */
    override fun getSettingName(): CharSequence {
        return ""
    }

    /**
     * Called after login; it retries the remote update with whatever the switch currently shows.
     */
    override fun onLogin() {
        LogUtils2.logInfo("WeChat", "WeChatNotificationSettingElement onLogin")
        changeNotificationRemote(switchButton.isChecked)
    }

    /**
     * The saved values show immediately. A missing time becomes "", and updateTime turns that into
     * the default.
     */
    fun refresh() {
        val state = context.getScopedBoolean("wechat_setting_notification_state")
        val time = context.getScopedString("wechat_setting_notification_time")
        updateState(state, time ?: "")

        // Offline, only the locally saved state is shown.
        if (!NetworkUtils.isNetworkAvailable(AppApplication.appContext)) {
            return
        }

        DictRemoteApi.fetchNotifyConfig(object :
            ResponseCallback<ConfigNotificationStateRspModel>() {
            override fun onFail(
                code: Int, model: ConfigNotificationStateRspModel?, headers: Map<String?, String?>?,
                postTime: Boolean, netRequestTime: Long, form: String?
            ) {
                LogUtils2.logError(
                    "WeChat",
                    "getNotificationState failed ${model?.status} ${model?.message}"
                )
            }

            override fun onSuccess(
                code: Int, model: ConfigNotificationStateRspModel?, headers: Map<String?, String?>?,
                postTime: Boolean, netRequestTime: Long, form: String?
            ) {
                // The switch is turned off without saving, so stored values stay as they were.
                if (model?.status == WECHAT_NOT_SUBSCRIBE) {
                    updateState(false)
                    return
                }

                // A response with no data leaves the UI and storage untouched.
                model?.data?.run {
                    // Any nonzero notifyStatus counts as enabled.
                    val notifyEnabled = notifyStatus != 0
                    val notifyTime = notifyTime ?: ""
                    // Example: the switch is on, timeOfDay is "20:00", and the server returns
                    // status 1 with time "". Nothing changes, because an empty time never counts
                    // as a difference. If the server returns time "21:00", the UI and storage
                    // update.
                    if (notifyEnabled != switchButton.isChecked
                        || (timeOfDay != notifyTime && notifyTime.isNotEmpty())
                    ) {
                        // 状态改变
                        updateState(notifyEnabled, notifyTime)
                        saveNotificationState(context, notifyEnabled, notifyTime)
                        // When the server reports reminders on, the red dot is cleared as if the
                        // user had enabled them.
                        if (notifyEnabled) {
                            checkRedDot()
                        }
                    }
                }
            }
        })
    }

    /**
     * Every render reloads the saved state and fetches the server config again.
     */
    override fun renderView(holder: Holder) {
        refresh()
    }

    /**
     * Behaves like renderView; the passed view is not used.
     */
    override fun refreshView(view: View?) {
        refresh()
    }
}
