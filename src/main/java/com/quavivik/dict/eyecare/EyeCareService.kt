/*
 * A started, unbound service that draws a full-screen, non-touchable, tinted view over other
 * windows through WindowManager. Each start command carries open and animation flags from
 * EyeCareManager: open shows or reuses the single overlayLayout, and close hides it. An animated
 * hide only fades the view to alpha 0 and leaves it attached, so a later show fades the same view
 * back in. Only a non-animated hide or onDestroy removes it from the window.
 */
package com.quavivik.dict.eyecare

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.os.IBinder
import android.view.Display
import android.view.Gravity
import android.view.WindowManager
import android.widget.FrameLayout
import com.quavivik.dict.utils.DictAppUtils

/**
 * 全局护眼服务，使用`WindowManager.addView`在整个 app 外加一个置顶的全屏View展示护眼效果。
 */
class EyeCareService : Service() {
    private lateinit var windowManager: WindowManager
    /**
     * A non-null value with a null parent means the view was removed and has to be added again.
     */
    private var overlayLayout: FrameLayout? = null

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    override fun onDestroy() {
        hideOverlay()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, as in a sticky restart, counts as close.
        val isOpen = intent?.getBooleanExtra(EXTRA_IS_OPEN, false) ?: false
        val needAnimation = intent?.getBooleanExtra(EXTRA_NEED_ANIMATION, false) ?: false
        if (isOpen) {
            showOverlay(needAnimation)
        } else {
            hideOverlay(needAnimation)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun showOverlay(isAnimation: Boolean = false) {
        // Builds and adds a fresh view when there is none or the old one is detached.
        if (overlayLayout == null || overlayLayout!!.parent == null) {
            val layoutParams = WindowManager.LayoutParams().apply {
                type =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY
                flags =
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                format = PixelFormat.TRANSLUCENT
                // 大于等于 Android 12 的系统使用系统定义的最大不透明度
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // From Android 12, an overlay more opaque than this limit blocks touches to
                    // the windows below, so the window alpha is capped at it.
                    alpha = getMaxObscuringOpacity()
                }
            }
            val defaultDisplay: Display = windowManager.defaultDisplay
            layoutParams.gravity = Gravity.TOP or Gravity.START
            val point = Point()
            // getRealSize includes the system bars, so the view covers the whole physical screen.
            defaultDisplay.getRealSize(point)
            layoutParams.height = point.y
            layoutParams.width = point.x
            val frameLayout = FrameLayout(this).apply {
                setBackgroundColor(DictAppUtils.getLevelColor(30))
                // When animating, the view starts transparent and fades to 1 over 800 ms after it
                // is added.
                alpha = if (isAnimation) 0f else 1f
            }
            overlayLayout = frameLayout
            windowManager.addView(frameLayout, layoutParams)
            if (isAnimation) {
                overlayLayout?.animate()?.alpha(1f)?.setDuration(800)?.start()
            }
        } else {
            if (isAnimation) {
                // Resetting to 0 first makes a reopen play the full fade even if the view is
                // already visible.
                overlayLayout!!.alpha = 0f
                overlayLayout!!.animate().alpha(1f).setDuration(800).start()
            } else {
                overlayLayout!!.alpha = 1f
            }
        }
    }

    /**
     * 通过反射从系统获取触摸遮挡的最大不透明度，获取失败时返回 0.8F
     */
    private fun getMaxObscuringOpacity(): Float {
        try {
            val inputManagerClass = Class.forName("android.hardware.input.InputManager")
            val getInstance = inputManagerClass.getDeclaredMethod("getInstance")
            val getMaximumObscuringOpacityForTouch =
                inputManagerClass.getDeclaredMethod("getMaximumObscuringOpacityForTouch")
            // getInstance is static, so it is invoked with a null receiver.
            val inputManager = getInstance.invoke(null)
            return getMaximumObscuringOpacityForTouch.invoke(inputManager) as Float
        } catch (e: Exception) {
            return 0.8f
        }
    }

    private fun hideOverlay(isAnimation: Boolean = false) {
        overlayLayout?.apply {
            if (parent != null) {
                if (isAnimation) {
                    // Only alpha changes; the view stays attached and showOverlay later reuses it
                    // through its else branch.
                    animate().alpha(0f).setDuration(800).start()
                } else {
                    // The reference is kept with a null parent, so the next show creates and adds
                    // a new view.
                    windowManager.removeViewImmediate(this)
                }
            }
        }
    }

    companion object {
        const val EXTRA_IS_OPEN = "intent_param_is_open"
        const val EXTRA_NEED_ANIMATION = "intent_param_need_animation"
    }
}
