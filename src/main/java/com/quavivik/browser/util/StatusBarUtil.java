/*
 * Sets status bar and navigation bar appearance on an activity's window and reads their sizes.
 * setStatusBarColor is the entry point: it applies a non-zero color, then calls
 * setStatusBarDarkMode. That method tries the MIUI reflection hook, then the Flyme one, then the
 * stock light-status-bar flag, stopping at the first that works. Sizes come from framework
 * dimension resources or, for the navigation bar, from real display metrics fetched by reflection.
 * Every method that changes the window does nothing below Android 6.0.
 */
package com.quavivik.browser.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.quavivik.common.util.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

    /**
     * Means "no color given". Because it is 0, a fully transparent color cannot be applied through
     * setStatusBarColor.
     */
    private static final int NONE = 0x0;
    private static final int MARSHMALLOW_API_LEVEL = 23;
    private static final int STATUS_BAR_MASK_COLOR = Color.parseColor("#20000000");

    /**
     * Return values of setStatusBarDarkMode, telling which mechanism applied the icon style.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_MIUI = 1;
    public static final int TYPE_FLYME = 2;
    public static final int TYPE_ANDROID_M = 3;

    public static boolean hasNavigationBar(Activity activity) {
        boolean hasNavigationBar = false;
        Resources rs = activity.getResources();
        // Starts from the framework's config_showNavigationBar boolean, which is false when the
        // resource is absent. The hidden qemu.hw.mainkeys property then overrides it: "1" forces
        // false and "0" forces true. Any other value, or a reflection failure, keeps the resource
        // result.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // get is static, so the receiver passed to invoke is ignored.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    public static void resetStatusBar(Activity activity) {
        // Passing NONE leaves the current color untouched. Only the dark icon style is switched
        // off.
        setStatusBarColor(activity, NONE, false);
    }

    /**
     * 状态栏设置颜色和状态也的最终方法
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColor(Activity activity, int statusColor, boolean keepDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A zero color is skipped and the window keeps its color.
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
            if (statusColor != NONE) {
                // 如果设置了状态栏颜色
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(statusColor);
            }

            setStatusBarDarkMode(activity, keepDark);
        }
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // Returns 0 when the framework has no status_bar_height resource.
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public static int getNavigationBarHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        int realHeight;
        try {
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, realDisplayMetrics);
            // Real screen height minus the height available to the app, for example 2400 - 2274 =
            // 126 pixels. Any reflection failure gives 0.
            realHeight = realDisplayMetrics.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            realHeight = 0;
            e.printStackTrace();
        }
        return realHeight;
    }

    public static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     * 可以用来判断是否为Flyme用户
     *
     * @param value     true为深色图标
     * @param activity  需要设置的activity
     * @return  boolean 成功执行返回true
     *
     */
    public static boolean setMeizuStatusBarDarkIcon(Activity activity, boolean value) {
        boolean result = false;
        if (!isMarshmallowOrAbove()) {
            return result;
        }

        Window window = activity.getWindow();
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag bit comes from a static field, hence getInt(null). OR sets the bit and
                // AND NOT clears it: bit 0x200 on flags 0x8 gives 0x208, and clearing returns 0x8.
                // Re-applying the attributes pushes the change to the window. Missing fields
                // throw, leaving result false.
                int bit = darkFlag.getInt(null);
                int flags = meizuFlags.getInt(lp);
                if (value) {
                    flags |= bit;
                } else {
                    flags &= ~bit;
                }
                meizuFlags.setInt(lp, flags);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 设置状态栏图标为深色和miui特定的文字风格：
     * 可以用来判断是否为MIUI的判断依据
     *
     * @param value     true为深色字体
     * @param activity 需要设置的activity
     * @return boolean 成功执行返回true
     */
    public static boolean setMiuiStatusBarDarkIcon(Activity activity, boolean value) {
        boolean result = false;
        if (!isMarshmallowOrAbove()) {
            return result;
        }

        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // setExtraFlags(value, mask) changes only the bits in mask, so passing the flag as
                // value sets dark icons and passing 0 clears them. A missing class or method
                // returns false at once, before system UI flags are touched.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (value) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {
                return result;
            }
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (value) {
                        // These calls replace the whole visibility value instead of adding to it,
                        // so other system UI flags set earlier are cleared.
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            } catch (Exception e) {

            }
        }
        return result;
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        // The color is applied only on Android 6.0 and above, and only when hasNavigationBar
        // reports a bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && hasNavigationBar(activity)) {
            Window window = activity.getWindow();

            //设置底部导航条颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(color);
        }
    }

    public static int setStatusBarDarkMode(Activity activity, boolean isDarkMode) {
        // The first hook that succeeds returns, so the stock flag branch runs only when both
        // vendor hooks fail. Both hooks return false below Android 6.0, and the stock branch
        // covers 6.0 and above. TYPE_NONE is therefore returned exactly below 6.0.
        if (StatusBarUtil.setMiuiStatusBarDarkIcon(activity, isDarkMode)) {
            Logger.log("kkkkkkkk: miui");
            return TYPE_MIUI;
        } else if (StatusBarUtil.setMeizuStatusBarDarkIcon(activity, isDarkMode)) {
            Logger.log("kkkkkkkk: flyme");
            return TYPE_FLYME;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger.log("kkkkkkkk: android 6.0");
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            int flag = decorView.getSystemUiVisibility();
            if (isDarkMode) {
                // Dark icons are ORed into the existing flags. Light icons reset visibility to 0,
                // which also clears every other flag.
                flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(flag);
            } else {
                decorView.setSystemUiVisibility(0);
            }
            return TYPE_ANDROID_M;
        }
        return TYPE_NONE;
    }

    public static void applyStatusBarPadding(Activity activity, boolean isNeed) {
        if (!isMarshmallowOrAbove()) {
            return;
        }

        ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Sets all four paddings, so any left, right or bottom padding on the content view is
        // replaced with 0.
        contentView.setPadding(0, isNeed ? getStatusBarHeight(activity) : 0, 0, 0);
    }
}
