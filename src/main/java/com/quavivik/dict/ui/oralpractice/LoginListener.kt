/*
 * On login, shows the rank dialog for the activity's evaluation, then reloads its detail; logout
 * and account changes do nothing.
 */
package com.quavivik.dict.ui.oralpractice

import com.quavivik.account.AccountManager
import com.quavivik.account.api.model.UserInfo

import kotlin.math.roundToInt

class LoginListener(private val activity: OralPracticeActivity) : AccountManager.AccountListener {
    override fun onLogin(userInfo: UserInfo?) {
        // Without a result or score nothing happens; a score of 87.5 rounds to 88, and a missing
        // ranking becomes 0.
        val score = activity.evaluationResult?.evalInfo?.score?.roundToInt()
                ?: return
        activity.showRankDialog(score, activity.evaluationResult?.ranking ?: 0)
        activity.loadDetail()
    }

    override fun onLogout() {}

    override fun onModifyAccount(userInfo: UserInfo?) {}
}
