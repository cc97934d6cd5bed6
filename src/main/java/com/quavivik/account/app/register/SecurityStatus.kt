/*
 * Keeps three yes/no flags per user in shared preferences and tells registered RegisterView
 * listeners when one changes: password set, pay password set and real name set. Each flag's key is
 * a fixed prefix plus the current account user id. Because of this, every getter, setter and
 * clearStatus acts on whichever user is logged in at the moment of the call. A setter writes its
 * flag and then dispatches that flag's index. onDispatch maps the index back to the flag, reads it
 * again from preferences and passes it to one listener method.
 */
package com.quavivik.account.app.register

import com.quavivik.account.AccountManager
import com.quavivik.common.preference.PreferenceHelper
import com.quavivik.framework.app.AppConfig
import com.quavivik.interfaces.common.WeakListenerDispatcher

object SecurityStatus : WeakListenerDispatcher<RegisterView, Any, Any>() {

    private const val PASSWORD_INDEX = 0
    private const val PAY_PASSWORD_INDEX = PASSWORD_INDEX + 1
    /**
     * Dispatch indexes are 0, 1 and 2. onDispatch maps each one back to its flag, so the
     * three values must stay distinct.
     */
    private const val REAL_NAME_INDEX = PASSWORD_INDEX + 2

    /**
     * Keys are built on each call from the current user id, so a user id of 42 gives
     * isSetPassword_42. A flag stored under one user is not seen after the account switches to
     * another.
     */
    private fun setPasswordKey(): String {
        return "isSetPassword_" + AccountManager.getInstance().userId
    }

    private fun payPasswordKey(): String {
        return "isHasPayPassword_" + AccountManager.getInstance().userId
    }

    private fun realNameKey(): String {
        return "isRealNameSet_" + AccountManager.getInstance().userId
    }

    /**
     * clear status
     */
    fun clearStatus() {
        // Removes only the current user's three keys and leaves flags stored under other user ids.
        // It must run while the user being cleared is still the active account.
        PreferenceHelper.getInstance(AppConfig.getInstance().context).remove(setPasswordKey())
        PreferenceHelper.getInstance(AppConfig.getInstance().context).remove(payPasswordKey())
        PreferenceHelper.getInstance(AppConfig.getInstance().context).remove(realNameKey())
    }

    /**
     * is password set
     */
    fun isPasswordSet(): Boolean {
        // A key that was never written, or that clearStatus removed, reads as false.
        return PreferenceHelper.getInstance(AppConfig.getInstance().context).getBoolean(setPasswordKey(), false)
    }

    /**
     * is real name set
     */
    fun isRealNameSet(): Boolean {
        return PreferenceHelper.getInstance(AppConfig.getInstance().context).getBoolean(realNameKey(), false)
    }

    /**
     * is pay password set
     */
    fun isPayPasswordSet(): Boolean {
        return PreferenceHelper.getInstance(AppConfig.getInstance().context).getBoolean(payPasswordKey(), false)
    }

    /**
     * Runs once per listener for each dispatch. The value comes from preferences, not from the
     * setter's argument, and an index other than the three constants reaches no listener method.
     */
    override fun onDispatch(listener: RegisterView, index: Int, arg1: Any?, arg2: Any?, vararg parameters: Any) {
        if (index == PASSWORD_INDEX) {
            listener.setLoading(isPasswordSet())

        } else if (index == PAY_PASSWORD_INDEX) {
            listener.setEnabled(isPayPasswordSet())

        } else if (index == REAL_NAME_INDEX) {
            listener.setAgreed(isRealNameSet())
        }
    }

    /**
     * set password set
     */
    fun setPasswordSet(value: Boolean) {
        // The write must come before dispatch, because onDispatch reads the flag back from
        // preferences and would otherwise pass the old value to listeners.
        PreferenceHelper.getInstance(AppConfig.getInstance().context).putBoolean(setPasswordKey(), value)
        dispatch(PASSWORD_INDEX)
    }

    /**
     * set real name set
     */
    fun setRealNameSet(value: Boolean) {
        PreferenceHelper.getInstance(AppConfig.getInstance().context).putBoolean(realNameKey(), value)
        dispatch(REAL_NAME_INDEX)
    }

    /**
     * set pay password set
     */
    fun setPayPasswordSet(value: Boolean) {
        PreferenceHelper.getInstance(AppConfig.getInstance().context).putBoolean(payPasswordKey(), value)
        dispatch(PAY_PASSWORD_INDEX)
    }
}
