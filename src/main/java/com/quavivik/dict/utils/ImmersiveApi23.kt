/*
 * Adds dark status bar text on API 23 and up by toggling the light status bar flag. After
 * colouring the status bar, it also clears the foreground of the window's content view.
 */
package com.quavivik.dict.utils

import android.os.Build
import android.view.View
import android.view.Window
import androidx.annotation.ColorInt
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.M)
class ImmersiveApi23 @RequiresApi(Build.VERSION_CODES.M) internal constructor() :
    ImmersiveApi21() {


    /**
     * @param light true:  文字黑色     false:  文字白色
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun setLightStatusBar(window: Window, light: Boolean) {
        val decorView = window.decorView
        val systemUi = decorView.systemUiVisibility
        // Only the light status bar bit is set or cleared; other visibility flags keep their
        // values.
        decorView.systemUiVisibility = if (light) systemUi or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else systemUi and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        // When this check passes, the inherited implementation also runs after the flag is set.
        if (RomUtils.isXiaomi()) {
            super.setLightStatusBar(window, light)
        }
    }


    override fun setStatusBarColor(window: Window, @ColorInt color: Int) {
        super.setStatusBarColor(window, color)
        val findViewById = window.findViewById<View>(android.R.id.content)
        if (findViewById != null) {
            findViewById.foreground = null
        }
    }



}
