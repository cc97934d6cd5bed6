/*
 * Context helpers for converting dp and sp to pixels, reading screen size and resources, inflating
 * layouts and showing toasts, plus thin wrappers over ColorUtils, NetworkUtils, ToastUtils and
 * other utility objects. Toast calls from any thread go through toast, which hops to the main
 * thread through a weakly held main-looper Handler and then into showToastDirect. There one
 * file-level Toast is reused, so a new message replaces the one on screen.
 */
@file:JvmName("ContextExtKt")

package com.quavivik.dict.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import java.lang.ref.WeakReference

fun Context.dpToPxFloat(dp: Float): Float {
    return dp * resources.displayMetrics.density
}

fun Context.dpToPx(dp: Int): Int {
    // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at density
    // 2.625 is 26.25, plus 0.5 is 26.75, giving 26.
    return (dpToPxFloat(dp.toFloat()) + 0.5f).toInt()
}

fun Context.screenWidth(): Int {
    return resources.displayMetrics.widthPixels;
}

fun Context.screenHeight(): Int {
    return resources.displayMetrics.heightPixels;
}

fun <V : View> Context.inflateView(@LayoutRes layoutRes: Int): V {
    return inflate<V>(layoutRes)
}

fun <V : View> Context.inflateViewInGroup(@LayoutRes layoutRes: Int, parent: ViewGroup?): V {
    return inflate<V>(layoutRes, parent, false)
}

/**
 * The cast is unchecked, so a wrong V fails where the caller uses the result. With attachToParent
 * true and a non-null parent, LayoutInflater returns the parent instead of the new view.
 */
fun <V : View> Context.inflate(
    @LayoutRes layoutRes: Int,
    parent: ViewGroup? = null,
    attachToParent: Boolean = false
): V {
    return LayoutInflater.from(this).inflate(layoutRes, parent, attachToParent) as V
}

/** Inflates layoutRes into parent; attached when a parent is given unless told otherwise. */
fun Context.inflateViewWithAttach(
    @LayoutRes layoutRes: Int,
    parent: ViewGroup? = null,
    attachToParent: Boolean = false
): View = LayoutInflater.from(this).inflate(layoutRes, parent, attachToParent)

/**
 * Attaches only when attachToParent is true and parent is non-null, and in that case returns the
 * parent.
 */
@JvmName("inflateViewWithAttachTo")
fun inflateViewWithAttach(context: Context, @LayoutRes layoutRes: Int, parent: ViewGroup?, attachToParent: Boolean): View =
    context.inflateViewWithAttach(layoutRes, parent, attachToParent)

fun Context.getColorValue(resId: Int): Int {
    return ContextCompat.getColor(this, resId)
}

fun Context.getDrawableCompat(resId: Int): Drawable? {
    return ContextCompat.getDrawable(this, resId)
}

fun Context.spToPxFloat(sp: Float): Float {
    // scaledDensity includes the user's font size setting, so sp conversions follow it while dp
    // conversions do not.
    return sp * resources.displayMetrics.scaledDensity
}

fun Context.spToPx(sp: Int): Int {
    return (spToPxFloat(sp.toFloat()) + 0.5f).toInt()
}

@JvmOverloads
fun Context.showToastRes(resId: Int, duration: Int = Toast.LENGTH_SHORT) {
    val text = getText(resId)
    toast(text, duration)
}

// Toasts must be shown on the main thread, so other threads post through a cached main-looper handler.
@SuppressLint("ShowToast")
fun Context.toast(text: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
    // A thread with no looper gets null here, which also differs from the main looper and takes
    // the posting path.
    if (Looper.myLooper() != Looper.getMainLooper()) {
        if (mainHandler == null) {
            mainHandler = WeakReference(Handler(Looper.getMainLooper()))
        }
        var handler = mainHandler?.get()
        // The weak reference may already be cleared, so a fresh Handler is made and cached again.
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
            mainHandler = WeakReference(handler)
        }
        handler.post {
            showToastDirect(text, duration)
        }
    } else {
        showToastDirect(text, duration)
    }
}

// Reuses a single Toast so that repeated messages replace each other.
private fun Context.showToastDirect(text: CharSequence, duration: Int) {
    // This runs only on the main thread, so currentToast needs no locking. The duration is applied
    // to every message shown.
    if (currentToast != null) {
        currentToast?.setText(text)
        currentToast?.duration = duration
    } else {
        // The cached Toast is built with the application context, so the file-level field does not
        // hold the calling activity.
        currentToast = Toast.makeText(applicationContext, text, duration)
    }
    currentToast?.show()
}

@SuppressLint("ShowToast")
fun Context.showToast(text: CharSequence) {
    toast(text)
}

@JvmOverloads
fun Context.showToastDuration(text: CharSequence, duration: Int = Toast.LENGTH_SHORT) = toast(text, duration)

@JvmOverloads
fun Context.showToastResDuration(resId: Int, duration: Int = Toast.LENGTH_SHORT) = showToastRes(resId, duration)

/**
 * Created on first use and kept for the life of the process; read and written only inside
 * showToastDirect.
 */
private var currentToast: Toast? = null

private var mainHandler: WeakReference<Handler>? = null

fun Context.dp2px(dp: Int): Int = dpToPx(dp)

/**
 * Rounds the Float result the same way as dpToPx.
 */
fun dp2px(context: Context, dp: Float): Int = (context.dpToPxFloat(dp) + 0.5f).toInt()

fun Context.dip(dp: Int): Int = dpToPx(dp)

fun Context.getResDrawable(resId: Int): Drawable? = getDrawableCompat(resId)

fun Context.getResColorValue(resId: Int): Int = getColorValue(resId)

fun getColorCompat(context: Context, resId: Int): Int = ColorUtils.getColorCompat(context, resId)

fun Context.inflateViewNoParent(@LayoutRes layoutRes: Int): View = inflateViewWithAttach(layoutRes)

/** The word-book error toast for code. */
fun Context.showToastError(code: Int) = ToastUtils.showErrorToast(this, code)

val Context.isNetworkAvailable: Boolean
    get() = NetworkUtils.isNetworkAvailable(this)

@JvmName("isNetworkAvailableOf")
fun isNetworkAvailable(context: Context): Boolean = NetworkUtils.isNetworkAvailable(context)

/** from at ratio 0, to at ratio 1. */
fun blendColors(ratio: Float, from: Int, to: Int): Int = ColorUtils.blendColors(from, to, ratio)

/**
 * Same as blendColors; both take ratio first and pass it last to ColorUtils.
 */
fun blendColor(ratio: Float, from: Int, to: Int): Int = ColorUtils.blendColors(from, to, ratio)

fun String.isAllChinese(): Boolean = StringUtils2.isAllChinese(this)

fun log_error(tag: String, message: String?) = LogUtils2.logError(tag, message)

@JvmName("getScreenHeight")
fun screenHeightOf(context: Context): Int = context.screenHeight()
