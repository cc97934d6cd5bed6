/*
 * Shows toasts from a string resource, plain text or a custom view, and loads colors and drawables
 * through Resources calls that take no theme.
 */
package app.ui.ext

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import widget.withView

@Suppress("SuspiciousPackagePrivateAccess")
fun Context.toast(@StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT) =
    Toast.makeText(this, resId, duration).show()

@Suppress("SuspiciousPackagePrivateAccess")
fun Context.toastText(text: String, duration: Int = Toast.LENGTH_SHORT) = Toast.makeText(this, text, duration).show()

@Suppress("SuspiciousPackagePrivateAccess")
fun Context.toastView(view: View, duration: Int = Toast.LENGTH_LONG) {
    // 自定义 Toast 视图。
    val toast = Toast(this)
    // The custom-view toast defaults to a long duration, while both text toasts default to short.
    toast.withView(view, duration = duration).show()
}

@Suppress("SuspiciousPackagePrivateAccess")
fun Context.getColorWithoutTheme(@ColorRes resId: Int) = resources.getColor(resId)

@Suppress("SuspiciousPackagePrivateAccess")
@SuppressLint("UseCompatLoadingForDrawables")
fun Context.getDrawableWithoutTheme(@ColorRes resId: Int): Drawable = resources.getDrawable(resId)
