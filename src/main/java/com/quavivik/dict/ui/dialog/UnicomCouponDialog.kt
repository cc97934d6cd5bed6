/*
 * tryShow asks the server for a logged-in user's awards, and when the award list is non-empty it
 * shows this dialog. The dialog either opens the coupon web page or just closes with a toast. Once
 * the server answers with status 0, a per-user key is stored, and tryShow sends no request while
 * that key reads true. A red-dot flag is set true when awards arrive and false when the user opens
 * the page. The dialog is not cancelable, so only its two buttons dismiss it.
 */
package com.quavivik.dict.ui.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.quavivik.account.AccountManager
import com.quavivik.account.api.model.UserInfo
import com.quavivik.browser.WebBrowserManager
import com.quavivik.dict.R
import com.quavivik.dict.framework.BasicActivity
import com.quavivik.dict.framework.http.RspModel.AwardRspModel
import com.quavivik.dict.framework.http.ServerUrls
import com.quavivik.dict.framework.http.remote.DictApiRequests
import com.quavivik.dict.ui.activity.MainActivity
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.getUnscopedBoolean
import com.quavivik.dict.utils.putScopedBoolean
import com.quavivik.dict.utils.showToastResDuration
import com.quavivik.restvolley.webapi.RestVolleyCallback

class UnicomCouponDialog(context: Context) : Dialog(context, R.style.AlertDialogStyle) {
    init {
        setContentView(R.layout.dialog_unicom_coupon)
        findViewById<View>(R.id.dialog_coupon_close).setOnClickListener { view ->
            context.showToastResDuration(R.string.unicom_coupon_tip)
            dismiss()
        }
        findViewById<View>(R.id.dialog_coupon_check).setOnClickListener {
            dismiss()
            context.putScopedBoolean("need_show_award_red_dot", false)
            // A missing user or mobile leaves the phone empty, so the URL still ends in
            // "?telephone=".
            var telephone: String = ""
            val user: UserInfo? = AccountManager.getInstance().getUserInfo()
            if (null != user) {
                telephone = user.mobile ?: ""
            }
            WebBrowserManager.getInstance()
                .openWeb(
                    context,
                    ServerUrls.getCouponUrl() + "?telephone=".toString() + telephone
                )
        }
        setCancelable(false)
    }

    companion object {
        @JvmStatic
        fun tryShow(activity: BasicActivity) {
            val accountManager: AccountManager = AccountManager.getInstance()
            // The key embeds the user id, so each account gets its own shown flag; for example, id
            // 42 gives is_award_dialog_showed_42.
            val key: String = String.format("is_award_dialog_showed_%s", accountManager.userId.toString())
            if (accountManager.isLogin && !activity.getUnscopedBoolean(key)) {
                val mobile = accountManager.userInfo.mobile
                // No request is made without a mobile number, since the number is what the award
                // request is sent.
                if (!TextUtils.isEmpty(mobile)) {
                    DictApiRequests.fetchDictAward(
                        mobile,
                        AwardRequestCallback(
                            activity,
                            key
                        )
                    )
                }
            }
        }

        class AwardRequestCallback(
            private val activity: BasicActivity,
            private val key: String
        ) : RestVolleyCallback<AwardRspModel?>() {
            override fun onSuccess(
                statusCode: Int,
                model: AwardRspModel?,
                headers: Map<String?, String?>?,
                isCache: Boolean,
                costTime: Long,
                originRsp: String?
            ) {
                // The key is stored whenever the status is 0, including when data is empty and no
                // dialog follows.
                if (null != model && model.status == 0) { //服务器接口响应成功
                    activity.putScopedBoolean(key, true)
                }
                val dialog: Dialog
                // Only a non-null, non-empty data list leads to the dialog; a null model or empty
                // data is logged as a warning instead.
                if (null != model && null != model.data && !model.data.isEmpty()) {
                    activity.putScopedBoolean("need_show_award_red_dot", true)
                    // The response can arrive after the activity has gone, so the dialog is built
                    // only while the activity is active and not finishing.
                    if (activity.isActive && !activity.isFinishing()) {
                        dialog = UnicomCouponDialog(activity)
                        dialog.setOnDismissListener {
                            // Only MainActivity gets a settings refresh on dismiss; other
                            // activities get nothing.
                            if (activity is MainActivity) {
                                (activity as MainActivity).refreshSettings()
                            }
                        }
                        dialog.show()
                    }
                } else {
                    LogUtils2.logWarn(
                        "TAG_NET_FAIL",
                        "onSuccess ... statusCode $statusCode , $model"
                    )
                }
            }

            /**
             * A failure only logs, leaving the key unset, so a later tryShow asks again.
             */
            override fun onFail(
                statusCode: Int,
                model: AwardRspModel?,
                headers: Map<String?, String?>?,
                isCache: Boolean,
                costTime: Long,
                originRsp: String?
            ) {
                LogUtils2.logErrorWithStack(
                    "TAG_NET_FAIL",
                    "onFail ... statusCode $statusCode , $model",
                    exception
                )
            }
        }
    }
}
