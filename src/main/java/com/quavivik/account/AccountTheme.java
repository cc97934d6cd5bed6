/*
 * Holds the account module's look and feature switches as mutable static fields, seeded with
 * built-in defaults that any code can read. loadTheme resolves a theme style against the
 * AccountModuleTheme attribute set and overwrites only those fields whose attributes the style
 * defines, so anything the style leaves out keeps its prior value. Because the fields are static
 * and shared, a second loadTheme call layers its style over whatever earlier calls set, and code
 * that reads a field before any call sees the default.
 */
package com.quavivik.account;

import android.content.res.Resources;
import android.content.res.TypedArray;

/**
 * 主题定制
 *
 */

public class AccountTheme {

    /*
     * 是否可试用
     **/
    public static boolean trialContinuable = true;

    /*
     * 注册页面是否需要显示社交帐号
     **/
    public static boolean socialLoginOnRegisterPage = false;

    /*
     * 是否启用头像功能
     **/
    public static boolean avatarEnable = false;

    /**
     * 定制actionBar后退按钮
     */
    public static int actionBarBackDrawable = R.drawable.hj_account_icon_back;

    /**
     * 定制dropdown handle drawable
     */
    public static int dropdownHandleDrawable = R.drawable.hj_account_icon_down;

    /**
     * actionBar title color
     */
    public static int actionBarTitleColor = 0xFF222222;

    /**
     * actionBar action color
     */
    public static int actionBarActionColor = 0xFF4FB64C;

    /**
     * 定制主要文字颜色
     */
    public static int mainNormalColor = 0xFF222222;

    /**
     * 定制部分文字高亮颜色
     */
    public static int mainHighlightColor = 0xFF4FB64C;

    /**
     * 定制部分文字次要颜色
     */
    public static int mainThinColor = 0xFF999999;

    /**
     * 警告颜色
     */
    public static int mainWarningColor = 0xFFFA5252;

    /**
     * 定制按钮背景
     */
    public static int buttonBackground = R.drawable.round_corner_green_bg_state;

    /**
     * 定制警告按钮背景
     */
    public static int warningButtonBackground = R.drawable.round_corner_fuchsin_bg_state;

    /**
     * 点进去箭头
     */
    public static int rightArrowDrawable = R.drawable.icon_right_big;

    /**
     * 用户协议 url
     */
    public static String userProtocolUrl = "http://pass.account.example/Protocol4app.aspx";

    /**
     * 显示密码 眼睛睁开
     */
    public static int showPasswordIcon = R.drawable.icon_show_password;

    /**
     * 隐藏密码 眼睛闭上
     */
    public static int hidePasswordIcon = R.drawable.icon_hide_password;

    /**
     * 邮箱 icon
     */
    public static int mailIcon = R.drawable.pic_mail_green;

    /**
     * QQ是否可用 默认true
     */
    public static boolean qqVisible = true;

    /**
     * 微博是否可用 默认true
     */
    public static boolean weiboVisible = true;

    /**
     * 微信是否可用 默认true
     */
    public static boolean weixinVisible = true;

    /**
     * Expects AccountConfig to already hold a context; a null context would throw on the chained
     * getResources call. The work is synchronous, so the fields reflect the style as soon as this
     * returns.
     */
    public static void loadTheme(int themeId) {
        // A freshly made theme holds no styles yet, so only attributes reachable from themeId get
        // resolved.
        Resources.Theme theme = AccountConfig.getInstance().getContext().getResources().newTheme();
        // Passing true as force lets this style's values replace any the theme already holds.
        theme.applyStyle(themeId, true);
        // Resolves the AccountModuleTheme attributes against the style; attributes the style
        // leaves unset are absent from the result.
        TypedArray typedArray = theme.obtainStyledAttributes(R.styleable.AccountModuleTheme);
        if (typedArray != null) {
            // getIndexCount counts only the attributes the style actually sets, so a style
            // defining three of them runs this loop three times and every other field stays
            // untouched.
            int count = typedArray.getIndexCount();
            for (int i = 0; i < count; i++) {
                // getIndex maps loop position i to the attribute's position in the styleable,
                // which the chain below compares against each AccountModuleTheme constant; an
                // attribute matching no branch is skipped.
                int index = typedArray.getIndex(i);
                if (R.styleable.AccountModuleTheme_trial_continuable == index) {
                    // Most branches pass the field's current value as fallback, so an entry that
                    // cannot be read leaves the field as it was.
                    trialContinuable = typedArray.getBoolean(i, trialContinuable);
                } else if (R.styleable.AccountModuleTheme_social_login_on_register_page == index) {
                    socialLoginOnRegisterPage = typedArray.getBoolean(i, socialLoginOnRegisterPage);
                } else if (R.styleable.AccountModuleTheme_avatar_enable == index) {
                    avatarEnable = typedArray.getBoolean(i, avatarEnable);
                } else if (R.styleable.AccountModuleTheme_drawable_action_bar_back == index) {
                    actionBarBackDrawable = typedArray.getResourceId(i, actionBarBackDrawable);
                } else if (R.styleable.AccountModuleTheme_drawable_dropdown_handle == index) {
                    dropdownHandleDrawable = typedArray.getResourceId(i, dropdownHandleDrawable);
                } else if (R.styleable.AccountModuleTheme_color_action_bar_title == index) {
                    actionBarTitleColor = typedArray.getColor(i, actionBarTitleColor);
                } else if (R.styleable.AccountModuleTheme_color_action_bar_action == index) {
                    actionBarActionColor = typedArray.getColor(i, actionBarActionColor);
                } else if (R.styleable.AccountModuleTheme_color_main_normal == index) {
                    mainNormalColor = typedArray.getColor(i, mainNormalColor);
                } else if (R.styleable.AccountModuleTheme_color_main_highlight == index) {
                    mainHighlightColor = typedArray.getColor(i, mainHighlightColor);
                } else if (R.styleable.AccountModuleTheme_color_main_thin == index) {
                    mainThinColor = typedArray.getColor(i, mainThinColor);
                } else if (R.styleable.AccountModuleTheme_color_main_warning == index) {
                    mainWarningColor = typedArray.getColor(i, mainWarningColor);
                } else if (R.styleable.AccountModuleTheme_bg_button == index) {
                    buttonBackground = typedArray.getResourceId(i, buttonBackground);
                } else if (R.styleable.AccountModuleTheme_bg_button_warning == index) {
                    warningButtonBackground = typedArray.getResourceId(i, warningButtonBackground);
                } else if (R.styleable.AccountModuleTheme_drawable_right_arrow == index) {
                    rightArrowDrawable = typedArray.getResourceId(i, rightArrowDrawable);
                } else if (R.styleable.AccountModuleTheme_user_protocol_url == index) {
                    // This branch passes no fallback: whatever getString returns replaces the URL.
                    userProtocolUrl = typedArray.getString(i);
                } else if (R.styleable.AccountModuleTheme_icon_password_hide == index) {
                    hidePasswordIcon = typedArray.getResourceId(i, hidePasswordIcon);
                } else if (R.styleable.AccountModuleTheme_icon_password_show == index) {
                    showPasswordIcon = typedArray.getResourceId(i, showPasswordIcon);
                } else if (R.styleable.AccountModuleTheme_icon_mail == index) {
                    mailIcon = typedArray.getResourceId(i, mailIcon);
                } else if (R.styleable.AccountModuleTheme_qq_visible == index) {
                    // The three social-visibility branches fall back to true rather than to the
                    // field's current value, so an unreadable entry turns the option back on even
                    // after an earlier theme hid it.
                    qqVisible = typedArray.getBoolean(i, true);
                } else if (R.styleable.AccountModuleTheme_weixin_visible == index) {
                    weixinVisible = typedArray.getBoolean(i, true);
                } else if (R.styleable.AccountModuleTheme_weibo_visible == index) {
                    weiboVisible = typedArray.getBoolean(i, true);
                }
            }
            // Returns the array to the framework for reuse; it must not be read after this, which
            // is why recycling comes after the loop.
            typedArray.recycle();
        }
    }
}
