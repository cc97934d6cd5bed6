/*
 * Keeps the local sign-in state, the last sign-in date and the continuous-day count, in scoped
 * storage. isSignedInToday compares the stored date with the current calendar day. markSignedIn
 * writes today's date only if it is not already set, and resetSignIn removes both keys under an
 * explicit scope.
 */
package com.quavivik.dict.ui.signin

import android.content.Context
import com.quavivik.dict.framework.AppApplication
import com.quavivik.dict.utils.formatDateWithFormat
import com.quavivik.dict.utils.getScopedInt
import com.quavivik.dict.utils.getScopedString
import com.quavivik.dict.utils.isSameByField
import com.quavivik.dict.utils.parseDateWithPattern
import com.quavivik.dict.utils.prefix
import com.quavivik.dict.utils.removeScoped
import com.quavivik.dict.utils.putScopedInt
import com.quavivik.dict.utils.putScopedString
import java.util.Calendar
import java.util.Date

internal fun resetSignIn() {
    val scope = prefix + "_0"
    val context = AppApplication.appContext
    context.removeScoped("LAST_SIGN_IN_DATE", scope)
    context.removeScoped("CONTINUOUS_SIGN_IN_DAYS", scope)
}

internal fun getContinuousDays(context: Context) = context.getScopedInt("CONTINUOUS_SIGN_IN_DAYS")

internal fun isSignedInToday(context: Context): Boolean {
    val lastDate = context.getScopedString("LAST_SIGN_IN_DATE")
    val last = parseDateWithPattern(lastDate)
    val today = Calendar.getInstance()

    // A missing or blank stored string counts as not signed in, and the parsed value is ignored in
    // that case.
    return if (!lastDate.isNullOrBlank()) {
        last.isSameByField(today, Calendar.DAY_OF_YEAR)
    } else {
        false
    }
}

internal fun setContinuousDays(context: Context, days: Int) {
    context.putScopedInt("CONTINUOUS_SIGN_IN_DAYS", days)
}

internal fun markSignedIn(context: Context) {
    // Skips the write when today is already stored, so repeated calls keep the first date string.
    if (isSignedInToday(context).not()) {
        context.putScopedString("LAST_SIGN_IN_DATE", Date().formatDateWithFormat())
    }
}
