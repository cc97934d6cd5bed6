/*
 * Holds the string constants that name account, login and third-party login entries, plus two
 * static helpers that read and clear a first-use flag. Both helpers go through the
 * PreferenceHelper obtained from the AppConfig application context.
 */
package com.quavivik.account;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.framework.app.AppConfig;

public class AccountPreferenceKeys {
    // 用户信息
    public static final String USER_INFO = "userinfo";

    // 账号
    public static final String ACCOUNT = "account";

    // 密码
    public static final String PASSWORD = "password";

    // 短信验证码
    public static final String SMS_CODE = "sms_code";

    // 来源
    public static final String SOURCE = "source";

    // 登录类型
    public static final String LOGIN_TYPE = "login_type";

    // 用户名列表
    public static final String USER_NAME_LIST = "user_name_list";

    // 发送类型
    public static final String SEND_TYPE = "send_type";

    // 第三方登录
    public static final String THIRD_PARTY = "third_party";

    public static final String OPEN_ID = "open_id";

    public static final String EXPIRE_IN = "expire_in";

    // 第三方登录的access token
    public static final String THIRD_PART_ACCESS_TOKEN = "third_part_access_token";

    public static final String AUTH_TYPE = "auth_type";

    // 是否注册
    public static final String IS_REGISTER = "is_register";

    // 是否为本平台账号登录
    public static final String IS_QUAVIVIK_ACCOUNT_LOGIN = "is_quavivik_account_login";

    // 是否是第一次使用App
    public static final String IS_FIRST_USE_APP = "is_first_use_app";

    public static final String LAST_LOGIN_TYPE = "last_login_type";
    public static final String NULL_KEY = null;

    /**
     * These keys cover the previous user's name, password and id, and the avatar timestamp; each
     * string is the stored name, so renaming one would make data already saved under the old
     * string unreachable.
     */
    public static final String PREVIOUS_USER_NAME = "previous_user_name";
    public static final String PREVIOUS_USER_PASSWORD = "previous_user_password";
    public static final String PREVIOUS_USER_ID = "previous_user_id";
    public static final String AVATAR_TIME_STAMP = "avatar_time_stamp";
    /**
     * These three keys are camelCase, unlike the snake_case keys above, so copy the exact strings
     * when reading these entries elsewhere.
     */
    public static final String IS_SET_PASSWORD = "isSetPassword";
    public static final String IS_HAS_PAY_PASSWORD = "isHasPayPassword";
    public static final String IS_REAL_NAME_SET = "isRealNameSet";

    /**
     * Returns true when the flag has never been written, because true is the default passed to
     * getBoolean.
     */
    public static boolean isFirstUseApp(){
        return PreferenceHelper.getInstance(AppConfig.getInstance().getContext()).getBoolean(IS_FIRST_USE_APP,true);
    }

    /**
     * Stores false rather than removing the key, so every later isFirstUseApp call returns false
     * instead of the default true.
     */
    public static void clearFirstUseApp(){
        PreferenceHelper.getInstance(AppConfig.getInstance().getContext()).putBoolean(IS_FIRST_USE_APP,false);
    }

}
