/*
 * Defines string constants for account analytics. Most are event names for settings, login,
 * sign-up, password-recovery and phone-binding actions. The rest are short tokens such as channel
 * names, visibility words and result words. There is no state and there are no methods, so callers
 * send or compare these exact literals.
 */
package com.quavivik.account.bi;

/**
 * Every member is a public static final String set from a literal, which makes each one a
 * compile-time constant that javac copies into calling classes. A changed value reaches a caller
 * only after that caller is recompiled.
 */
public class AccountBIEventKeys {
    /**
     * This is the bare word; the ACCOUNT_ constants below extend it with an underscore suffix.
     */
    public static final String ACCOUNT = "account";

    public static final String MORE = "more"; //底部栏右下角
    public static final String SECURITY_SETTING_CLICK = "security_setting_click"; //设置页安全设置
    public static final String PAYPW_CLICK = "paypw_click"; //设置支付密码
    public static final String CERTIFICATION_CLICK = "certification_click"; //证件认证
    public static final String ACCOUNT_MOBILE_BIND = "account_mobile_bind"; //绑定手机号
    public static final String ACCOUNT_MODIFY_USERNAME = "account_modify_username"; //设置昵称
    public static final String ACCOUNT_IMG = "account_img"; //头像
    public static final String ACCOUNT_PASSWORD = "account_password"; //点击密码位置
    public static final String ACCOUNT_PASSWORD_MODIFY = "account_password_modify"; //密码修改页
    public static final String ACCOUNT_THIRDPARTY_BIND = "account_thirdparty_bind"; //"第三方绑定"
    /**
     * The value keeps the constant name's spelling, so code matching on the string must use
     * "account_visiable" exactly.
     */
    public static final String ACCOUNT_VISIABLE = "account_visiable"; //关注历史账号是否可见开关动作
    public static final String ACCOUNT_LOGOUT = "account_logout"; //注销
    /**
     * The two outcomes of logout are separate keys, not a value attached to ACCOUNT_LOGOUT.
     */
    public static final String ACCOUNT_LOGOUT_CONFIRM = "account_logout_confirm";
    public static final String ACCOUNT_LOGOUT_CANCEL = "account_logout_cancel";
    /**
     * The values are only "album" and "camera", without the account_ prefix that the other
     * ACCOUNT_ values carry.
     */
    public static final String ACCOUNT_IMG_ALBUM = "album"; //头像
    public static final String ACCOUNT_IMG_CAMERA = "camera"; //头像
    /**
     * LOGINTYPE is followed by bare lowercase tokens (channel names, then VISIBLE and INVISIBLE).
     * They are shaped like parameter names and values rather than event names.
     */
    public static final String LOGINTYPE = "logintype";
    public static final String WEXIN = "wexin";
    public static final String QQ = "qq";
    public static final String WEIBO = "weibo";
    public static final String VISIBLE = "visible";
    public static final String INVISIBLE = "invisible";
    public static final String MAIN_LOGIN = "main_login";

    //弹出窗
    public static final String IS_THIRDPATY_FIRST_LOGIN = "is_thirdpaty_first_login";
    /**
     * QQ, WECHAT and WEIBO each get three keys: initial_login_<p>, initial_<p>_is_first_login and
     * initial_<p>_login. INITIAL_LOGIN_QUAVIVIK and INITIAL_TRIAL stand alone.
     */
    public static final String INITIAL_LOGIN = "initial_login";
    public static final String INITIAL_LOGIN_RESULT = "initial_login_result";
    public static final String INITIAL_LOGIN_QUAVIVIK = "initial_login_quavivik";
    public static final String INITIAL_LOGIN_QQ = "initial_login_qq";
    public static final String INITIAL_QQ_IS_FIRST_LOGIN = "initial_qq_is_first_login";
    public static final String INITIAL_QQ_LOGIN = "initial_qq_login";
    public static final String INITIAL_LOGIN_WECHAT = "initial_login_wechat";
    public static final String INITIAL_WECHAT_IS_FIRST_LOGIN = "initial_wechat_is_first_login";
    public static final String INITIAL_WECHAT_LOGIN = "initial_wechat_login";
    public static final String INITIAL_LOGIN_WEIBO = "initial_login_weibo";
    public static final String INITIAL_WEIBO_IS_FIRST_LOGIN = "initial_weibo_is_first_login";
    public static final String INITIAL_WEIBO_LOGIN = "initial_weibo_login";
    public static final String INITIAL_TRIAL = "initial_trial";

    //登录页面
    public static final String LOGIN_SIGNUP = "login_signup";
    /**
     * The mobile and mail sign-up keys have no login_ prefix, although they sit in the login-page
     * group.
     */
    public static final String MOBILE_SIGNUP = "mobile_signup";
    public static final String MAIL_SIGNUP = "mail_signup";
    public static final String LOGIN_FIND_PASSWORD = "login_find_password"; // 忘记密码按钮
    public static final String USER_AGREEMENT = "user_agreement"; // 注册协议按钮
    public static final String LOGIN_IDLIST = "login_idlist"; // 选择账号列表按钮
    public static final String LOGIN_IDLIST_CLOSE = "login_idlist_close"; // 关闭账号列表按钮
    public static final String LOGIN_LOGIN = "login_login";
    /**
     * Many actions here come in pairs, a key and the same key with a _result suffix, e.g. login_qq
     * and login_qq_result.
     */
    public static final String LOGIN_LOGIN_RESULT = "login_login_result";
    public static final String LOGIN_CONFIRM = "login_confirm";
    public static final String LOGIN_CONFIRM_RESULT = "login_confirm_result";
    public static final String LOGIN_WECHAT = "login_wechat"; // 微信登录按钮
    public static final String LOGIN_WECHAT_RESULT = "login_wechat_result";
    public static final String LOGIN_QQ = "login_qq"; // qq登录按钮
    public static final String LOGIN_QQ_RESULT = "login_qq_result";
    public static final String LOGIN_WEIBO = "login_weibo"; // 微博登录按钮
    public static final String LOGIN_WEIBO_RESULT = "login_weibo_result";
    public static final String LOGIN_RETURN = "login_return";
    public static final String SIGNUP_EMAIL_LOGIN = "signup_email_login";
    public static final String SIGNUP_MOBILE_PIN = "signup_mobile_pin";
    public static final String SIGNUP_MOBILE_PIN_RESULT = "signup_mobile_pin_result";
    public static final String SIGNUP_MOBILE_PASSWORD = "signup_mobile_password";
    public static final String SIGNUP_MOBILE_CONFIRM = "signup_mobile_confirm";
    public static final String SIGNUP_MOBILE_CONFIRM_RESULT = "signup_mobile_confirm_result";
    public static final String SIGNUP_MOBILE_TOMAIL = "signup_mobile_tomail"; // 手机号注册转邮件注册按钮
    public static final String SIGNUP_LOGIN = "signup_login";
    public static final String SIGNUP_EMAIL_PASSWORD = "signup_email_password";
    public static final String SIGNUP_EMAIL_CONFIRM = "signup_email_confirm";
    public static final String SIGNUP_EMAIL_CONFIRM_RESULT = "signup_email_confirm_result";
    public static final String SIGNUP_EMAIL_ACTIVATION = "signup_email_activation";
    public static final String SIGNUP_EMAIL_ACTIVATION_LATER = "signup_email_activation_later";
    public static final String SIGNUP_EMAIL_TOMOBILE = "signup_email_tomobile"; // 邮件注册转手机号注册按钮
    /**
     * The password-recovery keys split into a mobile branch (pintomobile) and an email branch
     * (pintoemail), and each branch has its own _result keys.
     */
    public static final String FIND_PASSWORD_NEXTSTEP = "find_password_nextstep";
    public static final String FIND_PASSWORD_PINTOMOBILE = "find_password_pintomobile";
    public static final String FIND_PASSWORD_PINTOMOBILE_RESULT = "find_password_pintomobile_result";
    public static final String FIND_PASSWORD_PINTOMOBILE_CONFIRM = "find_password_pintomobile_confirm";
    public static final String FIND_PASSWORD_PINTOMOBILE_CONFIRM_RESULT = "find_password_pintomobile_confirm_result";
    public static final String FIND_PASSWORD_PINTOEMAIL = "find_password_pintoemail";
    public static final String FIND_PASSWORD_PINTOEMAIL_RESULT = "find_password_pintoemail_result";
    public static final String FIND_PASSWORD_PINTOEMAIL_LOGIN = "find_password_pintoemail_login";
    public static final String FIND_PASSWORD_PINTOEMAIL_LATER = "find_password_pintoemail_later";
    public static final String FIND_PASSWORD_SETTING_INPUT = "find_password_setting_input";
    public static final String MOBILE_BIND_SHOW = "mobile_bind_show";
    public static final String MOBILE_BIND_SIGN_CODE = "mobile_bind_sign_code";
    public static final String MOBILE_BIND_VERTIFY = "mobile_bind_vertify";
    public static final String MOBILE_BIND_RETURN = "mobile_bind_return";

    //华为账号登录
    public static final String HUAWEI = "huawei";

    //其他方式登录
    public static final String ONEKEY_LOGIN_BTN_CLICK = "onekey_login_btn_click"; //一键登录点击
    public static final String ONEKEY_OTHER_LOGIN_BTN_CLICK = "onekey_other_login_btn_click"; //其他方式登录点击
    public static final String ONEKEY_LOGIN_FAIL = "onekey_login_fail"; //登录失败
    public static final String ONEKEY_INIT_FAIL = "onekey_init_fail"; //一键登录接口调用失败
    public static final String ONEKEY_PRE_LOGIN_FAIL = "onekey_pre_login_fail"; //运营商接口调用失败
    /**
     * The generic words from here on are not tied to one screen. All are non-empty, so
     * BiTracker.addParam never drops them as empty keys or values.
     */
    public static final String RESULT = "result";
    public static final String FAIL = "fail";
    public static final String SUCCESS = "success";
    public static final String NONE = "none";
    public static final String SOURCE = "source";
    public static final String TYPE = "type";
    public static final String RETURN_CODE = "return_code";
    public static final String THROWABLE_INFO = "throwable_info";
    public static final String STATUS = "status";
    public static final String ONEKEY_CAN_LOGIN = "onekey_can_login"; //是否可用当前运营商的一键登录
    public static final String ONEKEY = "onekey"; //用来区分登录方式
    public static final String CHANNEL = "channel"; //渠道
}
