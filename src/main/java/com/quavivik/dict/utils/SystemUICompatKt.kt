/*
 * Provides status- and navigation-bar helpers for activities. Each call is routed to one
 * WindowHelper chosen lazily by API level and a RomUtils check, and bar heights are cached in
 * file-level fields. setTranslucentStatus, setStatusBarColor, setLightStatusBar and
 * setNavigationBarColor just forward the activity's window to that helper. The KitKat helper in
 * turn calls getStatusBarHeight, getNavigationBarHeight and setContentFitsSystemWindows from here.
 */
@file:JvmName("SystemUICompatKt")

package com.quavivik.dict.utils

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.ColorInt
import java.lang.reflect.InvocationTargetException

/**
 * KitKatWindowBarImpl repeats these tag values as literals, and the two must stay equal for its
 * views to be found again.
 */
private const val STATUS_BAR_VIEW_TAG = "hjStatusBarView"
private const val NAVIGATION_BAR_VIEW_TAG = "hjNavigationBarView"

/**
 * Computed once when this file's class loads, and read by addStatusBarTopPadding.
 */
@JvmField
var IS_KITKAT_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT


/**
 * The first matching branch wins. API 23 and up gets ImmersiveApi23, while API 21 and 22 get
 * ImmersiveApi21 unless the RomUtils check is true, which falls through to KitKatWindowBarImpl.
 * Below API 19 a BaseWindowHelper with no overrides is used.
 */
private val IMPL: WindowHelper by lazy {
    when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> ImmersiveApi23()
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !RomUtils.isHuawei() -> ImmersiveApi21()
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT -> KitKatWindowBarImpl()
        else -> object : BaseWindowHelper() {}
    }
}


/**
 * A value of 0 means not yet found. These caches are shared by every Context, so the first
 * non-zero result is reused everywhere.
 */
private var statusBarHeight = 0
private var navigationBarHeight = 0

/**
 * 获取状态栏高度
 *
 * @return StatusBar height
 */
fun Context.getStatusBarHeight(): Int {
    if (statusBarHeight == 0) {
        val systemResourceId = resources.getIdentifier(
                "status_bar_height", "dimen", "android")
        if (systemResourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(systemResourceId)
        }
        // For an Activity, the top of its visible frame is used instead. Before layout this can be
        // 0, which leaves the cache at 0 for a later retry.
        if (statusBarHeight <= 0 && this is Activity) {
            val rect = Rect()
            window.decorView.getWindowVisibleDisplayFrame(rect)
            if (rect.top > 0) {
                statusBarHeight = rect.top
            }
        }
    }
    return statusBarHeight
}

/**
 * @return True if has NavigationBar, otherwise return false
 */
fun Activity.hasNavigationBar(): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        val display = windowManager.defaultDisplay
        val size = Point()
        val realSize = Point()
        display.getSize(size)
        display.getRealSize(realSize)
        // Compares the real and usable display heights, so 1920 against 1794 gives true. A bar at
        // the side changes the width, not the height, and gives false.
        return realSize.y != size.y
    } else {
        var mf = false
        val rect = Rect()
        val decorView = window.decorView
        // Below API 17, a visible frame that ends above the decor view's height counts as a bar.
        decorView.getWindowVisibleDisplayFrame(rect)
        val contentH = decorView.height
        if (rect.bottom < contentH) {
            mf = true
        }
        return mf
    }
}

/**
 * 获取导航栏高度
 *
 * @return NavigationBar height
 */
fun Context.getNavigationBarHeight(): Int {
    // Unlike the status bar, there is no fallback here: without the resource the value stays 0 and
    // is looked up again on the next call. The height is returned whether or not hasNavigationBar
    // holds.
    if (navigationBarHeight == 0) {
        val systemResourceId: Int = resources.getIdentifier(
                "navigation_bar_height", "dimen", "android")
        if (systemResourceId > 0) {
            navigationBarHeight = resources.getDimensionPixelSize(systemResourceId)
        }
    }
    return navigationBarHeight
}







/**
 * 设置statusBar沉浸
 *
 * @param activity Activity
 */
fun setTranslucentStatus(activity: Activity) {
    IMPL.setTranslucentStatusBar(activity.window)
}

/**
 * 添加statusBar高度作为View顶部padding
 *
 * @param context 用于获取statusBar高度
 * @param views 要添加padding的view
 */
fun addStatusBarTopPadding(context: Context?,vararg views: View?) {
    // Does nothing for a null context or below API 19, and skips null views one by one.
    if (IS_KITKAT_OR_LATER && context != null) {
        val statusBarHeight = context.getStatusBarHeight()
        for (v in views) {
            v ?: continue
            // Adds to the existing padding, so 8 px with a 63 px bar becomes 71, and a second call
            // adds 63 again.
            v.setPaddingTop(v.paddingTop + statusBarHeight)
        }
    }
}

/**
 * 设置statusBar颜色
 *
 * @param activity Activity
 * @param color  StatusBar颜色色值
 */
fun setStatusBarColor(activity: Activity, @ColorInt color: Int) {
    IMPL.setStatusBarColor(activity.window, color)
}

/**
 * 设置statusBar是否需要是黑色或者白色
 *
 * @param activity  Activity
 * @param isLightSb 是否是白色的statusbar
 */
fun setLightStatusBar(activity: Activity, isLightSb: Boolean) {
    IMPL.setLightStatusBar(activity.window, isLightSb)
}

/**
 * 设置navigationBar的颜色
 * 调用前需保证已setContentView
 *
 * @param activity Activity
 * @param color  NavigationBar颜色色值
 */
@Throws(IllegalAccessException::class, InstantiationException::class, NoSuchMethodException::class,
        InvocationTargetException::class)
fun setNavigationBarColor(activity: Activity, @ColorInt color: Int) {
    // In KitKatWindowBarImpl this colours a bottom bar view and shifts the content's first child,
    // which is why content must already be set.
    IMPL.setStatusBarColorReflect(activity.window, color)
}


/**
 * Sets fitsSystemWindows on the content's first child to the argument, and does nothing if there
 * is no content group or child. KitKatWindowBarImpl passes false before adding its bottom margin.
 */
internal fun Window.setContentFitsSystemWindows(isLightMode: Boolean) {
    (this.findViewById<View>(Window.ID_ANDROID_CONTENT) as? ViewGroup)?.getChildAt(0)?.let { contentView ->
        contentView.fitsSystemWindows = isLightMode
    }
}
