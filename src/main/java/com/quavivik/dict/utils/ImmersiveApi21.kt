/*
 * Colours the status and navigation bars on API 21 and up. It turns off the translucent bar flags,
 * lets the window draw bar backgrounds and then sets the colour directly. Colours that are not
 * fully opaque also make the layout extend beneath the bar. setTranslucentStatusBar is simply
 * setStatusBarColor with transparent.
 */
package com.quavivik.dict.utils

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
open class ImmersiveApi21 @RequiresApi(Build.VERSION_CODES.LOLLIPOP) internal constructor() :
    KitKatWindowBarImpl() {


    /**
     * 设置虚拟导航栏颜色
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun setStatusBarColorReflect(
        window: Window,
        @ColorInt color: Int
    ) {
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for navigationBarColor to take effect, and
        // the translucent flag is cleared so it does not override the colour.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // An alpha of 0x80 adds the layout flags so content shows through; an opaque colour adds
        // nothing and leaves any flags set earlier in place.
        if (Color.alpha(color) != 0xFF) {
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
        }
        window.navigationBarColor = color
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public override fun setTranslucentStatusBar(window: Window) {
        setStatusBarColor(window, Color.TRANSPARENT)
    }

    /**
     * 状态栏颜色
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun setStatusBarColor(
        window: Window,
        @ColorInt color: Int
    ) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (Color.alpha(color) != 0xFF) {
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }
        window.statusBarColor = color
    }
}
