package com.quavivik.dict.ui.oralpractice

import com.quavivik.account.AccountManager
import com.quavivik.account.api.model.UserInfo

import kotlin.math.roundToInt

class LoginListener(private val activity: OralPracticeActivity) : AccountManager.AccountListener {
    override fun onLogin(userInfo: UserInfo?) {
        // Without a scored evaluation result, login neither shows the rank dialog nor reloads
        // data. A missing ranking shows as 0.
        val score = evaluationResultOf(activity)?.evalInfo?.score?.roundToInt()
                ?: return
        showRankDialogOf(activity, score, (evaluationResultOf(activity))?.ranking ?: 0)
        activity.loadData()
    }

    override fun onLogout() {}

    override fun onModifyAccount(userInfo: UserInfo?) {}
}
