/*
 * Colours the status and navigation bars of a window by adding tagged, full-width plain views to
 * the decor view, and switches the status-bar icon shade through reflection on vendor
 * layout-parameter flags. setStatusBarColor and setStatusBarColorReflect first add a translucent
 * window flag. They then look up their view by tag, so repeated calls recolour one view instead of
 * stacking new ones. Bar heights come from the cached helpers in SystemUICompatKt.
 * setLightStatusBar picks a vendor path from RomUtils checks and otherwise tints the status bar,
 * and reflection failures in the vendor paths are logged and swallowed.
 */
package com.quavivik.dict.utils

import android.annotation.SuppressLint
import com.quavivik.common.util.Logger
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.RequiresApi
import java.lang.reflect.InvocationTargetException

@RequiresApi(Build.VERSION_CODES.KITKAT)
open class KitKatWindowBarImpl @RequiresApi(Build.VERSION_CODES.KITKAT) constructor() : BaseWindowHelper() {
    @SuppressLint("PrivateApi")
    private fun setMiuiLightStatusBar(window: Window, dark: Boolean) {
        val clazz = window.javaClass
        try {
            var darkModeFlag: Int
            val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
            val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
            // The flag is a static field, so the class object handed to getInt is not used as a
            // receiver.
            darkModeFlag = field.getInt(layoutParams)
            // setLightStatusBar passes isLightStatusBar in as dark. The call sends (flag, flag)
            // when it is true and (0, flag) when it is false, so the looked-up flag is the second
            // argument in both cases.
            clazz.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    .invoke(window, if (dark) darkModeFlag else 0, darkModeFlag)
        } catch (e: Exception) {
            // A missing class, field or method lands here, so on windows without these members the
            // call only logs.
            Logger.e(logTag, "setMIUILightStatusBar", e)
        }
    }

    private fun setMeizuLightStatusBar(window: Window, isLightStatusBar: Boolean) {
        val winParams = window.attributes
        try {
            val darkFlag = WindowManager.LayoutParams::class.java.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
            val meizuFlags = WindowManager.LayoutParams::class.java.getDeclaredField("meizuFlags")

            darkFlag.isAccessible = true
            meizuFlags.isAccessible = true

            // The constant is static, hence the null receiver, while the flags field is an
            // instance field read from this window's own attributes.
            val bit = darkFlag.getInt(null)
            var value = meizuFlags.getInt(winParams)

            // Only the one bit changes. Value 0b0101 with bit 0b0010 gives 0b0111 when true, and
            // clearing 0b0111 gives back 0b0101.
            value = if (isLightStatusBar) {
                // 设置状态栏黑色字体
                value or bit
            } else {
                // 恢复状态栏白色字体
                value and bit.inv()

            }

            meizuFlags.setInt(winParams, value)
            // Reassigning attributes pushes the edited params back to the window; changing
            // winParams alone would not apply them.
            window.attributes = winParams

            darkFlag.isAccessible = false
            meizuFlags.isAccessible = false
        } catch (e: Exception) {
            Logger.e(logTag, "setMeizuLightStatusBar", e)
        }

    }

    /**
     * Only the first matching ROM check runs. The fallback ignores isLightStatusBar and tints the
     * status bar with one fixed parsed colour from API 21 up, and does nothing below that.
     */
    override fun setLightStatusBar(window: Window, isLightStatusBar: Boolean) {
        when {
            RomUtils.isXiaomi() -> setMiuiLightStatusBar(window, isLightStatusBar)
            RomUtils.isMeizu() -> setMeizuLightStatusBar(window, isLightStatusBar)
            else -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setStatusBarColor(window, Color.parseColor("#33000000"))
                }
            }
        }
    }

    @Throws(IllegalAccessException::class, InstantiationException::class, NoSuchMethodException::class,
            InvocationTargetException::class)
    override fun setStatusBarColorReflect(window: Window, @ColorInt color: Int) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // This is 0 when the system dimen is missing, which makes the bottom view 0 pixels high.
        val navigationBarHeight = window.context.getNavigationBarHeight()
        val decorView = window.decorView as ViewGroup
        var navigationBarView = decorView.findViewWithTag<View>("hjNavigationBarView")
        if (navigationBarView == null) {
            // Building the view reflectively is why this method declares the reflection exceptions
            // listed above it.
            navigationBarView = View::class.java.getConstructor(Context::class.java)
                            .newInstance(decorView.context)
            navigationBarView.tag = "hjNavigationBarView"
            val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    navigationBarHeight)
            layoutParams.gravity = Gravity.BOTTOM
            navigationBarView.layoutParams = layoutParams
            decorView.addView(navigationBarView)
        }
        navigationBarView?.setBackgroundColor(color)
        // Each early return below leaves the bar coloured but the content unshifted. That happens
        // when there is no content group, no first child, or a child whose params are not
        // FrameLayout.LayoutParams.
        val contentView = window.findViewById<View>(android.R.id.content) as? ViewGroup ?: return
        val rootChildView = contentView.getChildAt(0) ?: return
        val rcvParams = (rootChildView.layoutParams as? FrameLayout.LayoutParams) ?: return
        // This guards against shifting twice. With a bar height of 126 and a margin of 0, the
        // margin becomes 126, and a second call sees 126 < 126 as false and stops. A child whose
        // height equals the bar height is skipped too.
        if (rcvParams.bottomMargin < navigationBarHeight && rcvParams.height != navigationBarHeight) {
            // Clears fitsSystemWindows on the content's first child before the bottom margin is
            // added to keep it above the bar.
            window.setContentFitsSystemWindows(false)
            rcvParams.bottomMargin += navigationBarHeight
            rootChildView.setLayoutParams(rcvParams)
        }
    }

    override fun setTranslucentStatusBar(window: Window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }

    override fun setStatusBarColor(window: Window, @ColorInt color: Int) {
        // Sets the translucent-status flag first so that the tagged view added at the top sits
        // where the status bar is drawn.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val decorView = window.decorView as ViewGroup
        // The tag matches STATUS_BAR_VIEW_TAG in SystemUICompatKt, and once the view is found,
        // later calls only change its colour.
        var statusBarView = decorView.findViewWithTag<View>("hjStatusBarView")
        if (statusBarView == null) {
            statusBarView = View::class.java.getConstructor(Context::class.java)
                            .newInstance(decorView.context)
            statusBarView.tag = "hjStatusBarView"
            // The height is read only when the view is first made, so later calls never resize it.
            val statusBarHeight = window.context.getStatusBarHeight()
            val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    statusBarHeight)
            layoutParams.gravity = Gravity.TOP
            statusBarView.layoutParams = layoutParams
            decorView.addView(statusBarView)
        }
        statusBarView.setBackgroundColor(color)
    }
}
