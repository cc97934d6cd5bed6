/*
 * Modal unlock prompt that changes with login state. Logged-in users see the confirm text, with
 * the tips and close button hidden. Others see a go-to-login button, the tips, and a close button
 * that reports an event. The dialog registers as an account listener when built and unregisters in
 * dismiss, so a login while it is open closes it and reports a login event. The bottom button
 * picks its action by comparing its current text.
 */
package com.quavivik.dict.ui.worddetail

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView

import com.quavivik.account.AccountManager
import com.quavivik.account.api.model.UserInfo
import com.quavivik.dict.R
import com.quavivik.dict.framework.bi.BuriedPointReporter
import com.quavivik.dict.framework.bi.BuriedPointType
import com.quavivik.dict.source.remote.AccountRemoteSource
import com.quavivik.dict.utils.PrivacyPolicyHelper

class WordDetailUnLockDialog(context: Context) : Dialog(context, R.style.AlertDialogStyle), AccountManager.AccountListener {

    private val vClose: View by lazy { findViewById(R.id.word_detail_unlock_close) }
    private val vTips: View by lazy { findViewById(R.id.word_detail_login_tips) }
    private val vBottomView: TextView by lazy { findViewById(R.id.word_details_unlock_bottom) }

    private val unlockSource = AccountRemoteSource()

    fun showDialog() {
        updateView()
        show()
    }

    init {
        // Back and outside touches cannot close it; only the buttons or a login can.
        setCancelable(false)
        AccountManager.getInstance().addListener(this)
        // Must run before the lazy views are first read, because they are looked up in this
        // content.
        setContentView(R.layout.dialog_word_detail_unlock)
        vBottomView.setOnClickListener {
            // Logged in, the text equals conflict_ok and the tap only dismisses. Otherwise the
            // dialog dismisses and then opens login.
            val openVip = vBottomView.text == context.getString(R.string.conflict_ok)
            dismiss()
            if (!openVip) {
                PrivacyPolicyHelper.openLogin(context)
            }
        }
        // showDialog refreshes again, because login state can change between construction and
        // show.
        updateView()
    }

    private fun updateView() {
        if (AccountManager.getInstance().isLogin) {
            vBottomView.text = context.getString(R.string.conflict_ok)
            vTips.visibility = View.GONE
            vClose.visibility = View.GONE
        } else {
            vBottomView.text = context.getString(R.string.sync_needlogin_go)
            vTips.visibility = View.VISIBLE
            vClose.visibility = View.VISIBLE
            // Set only while logged out; once set, the listener stays on the view even after it is
            // hidden.
            vClose.setOnClickListener {
                dismiss()
                BuriedPointReporter.reportEvent(context, BuriedPointType.WORD_CNJPDICTSHARE_AFTERCLOSE, null)
            }
        }
    }

    /**
     * Every close path comes through here, clearing the remote source and dropping the account
     * listener.
     */
    override fun dismiss() {
        unlockSource.clear()
        AccountManager.getInstance().removeListener(this)
        super.dismiss()
    }

    override fun onLogin(userInfo: UserInfo?) {
        // Cancels the account request before dismissing, then reports the login.
        unlockSource.cancelAccount()
        dismiss()
        BuriedPointReporter.reportEvent(context, BuriedPointType.WORD_CNJPDICTSHARE_LOGIN, null)
    }

    override fun onModifyAccount(userInfo: UserInfo?) {

    }

    override fun onLogout() {
    }
}
