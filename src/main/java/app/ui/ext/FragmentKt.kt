/*
 * Gives the framework Fragment and the AndroidX Fragment matching helpers: finding a view inside
 * the fragment's root view, showing toasts through the host activity's Context helpers, and
 * loading colors and drawables from the fragment's resources. Each helper is written once per
 * Fragment type with the same signature.
 */
package app.ui.ext

import android.app.Fragment
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.StringRes

@Suppress("SuspiciousPackagePrivateAccess", "UNCHECKED_CAST")
fun <T : View> Fragment.findView(id: Int) : T = view?.findViewById<View>(id) as T

@Suppress("SuspiciousPackagePrivateAccess", "UNCHECKED_CAST")
fun <T : View> androidx.fragment.app.Fragment.findView(id: Int) : T = view?.findViewById<View>(id) as T

@Suppress("SuspiciousPackagePrivateAccess")
fun Fragment.toast(@StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT) = activity.toast(resId, duration)

/**
 * The AndroidX activity property is nullable, so !! throws NullPointerException when the fragment
 * is not attached.
 */
@Suppress("SuspiciousPackagePrivateAccess")
fun androidx.fragment.app.Fragment.toast(@StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT) = activity!!.toast(resId, duration)

@Suppress("SuspiciousPackagePrivateAccess")
fun Fragment.toastText(text: String, duration: Int = Toast.LENGTH_SHORT) = activity.toastText(text, duration)

@Suppress("SuspiciousPackagePrivateAccess")
fun androidx.fragment.app.Fragment.toastText(text: String, duration: Int = Toast.LENGTH_SHORT) = activity!!.toastText(text, duration)

@Suppress("SuspiciousPackagePrivateAccess")
fun Fragment.toastView(view: View, duration: Int = Toast.LENGTH_LONG) = activity.toastView(view, duration)

@Suppress("SuspiciousPackagePrivateAccess")
fun androidx.fragment.app.Fragment.toastView(view: View, duration: Int = Toast.LENGTH_LONG) = activity!!.toastView(view, duration)

@Suppress("SuspiciousPackagePrivateAccess")
fun Fragment.getColor(@ColorRes resId: Int) = resources.getColor(resId)

@Suppress("SuspiciousPackagePrivateAccess")
fun androidx.fragment.app.Fragment.getColor(@ColorRes resId: Int) = resources.getColor(resId)

@Suppress("SuspiciousPackagePrivateAccess")
fun Fragment.getDrawable(@ColorRes resId: Int): Drawable = getResources().getDrawable(resId, null)

@Suppress("SuspiciousPackagePrivateAccess")
fun androidx.fragment.app.Fragment.getDrawable(@ColorRes resId: Int): Drawable = getResources().getDrawable(resId, null)
