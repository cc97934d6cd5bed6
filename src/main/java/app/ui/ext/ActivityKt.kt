/*
 * Finds a view by id in the activity, cast unchecked to the caller's type.
 */
package app.ui.ext

import android.app.Activity
import android.view.View

@Suppress("SuspiciousPackagePrivateAccess", "UNCHECKED_CAST")
fun<T : View> Activity.findView(id: Int) : T = findViewById<View>(id) as T
