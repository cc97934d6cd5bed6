package com.quavivik.account;

/**
 * intent key
 */
public class ExtraKeys {

    /**
     * valid token
     */
    public static final String validTokenKey = "valid_token";

    /**
     * requested sms code
     */
    public static final String requestedSmsCodeKey = "requested_sms_code";

    /**
     * access token value
     */
    public static final String accessTokenKey = "access_token";

    /**
     * account
     */
    public static final String accountKey = "account";

    /**
     * is third party enable
     */
    public static final String thirdPartyEnableKey = "is_third_party_enable";

    /**
     * is activity cancelable
     */
    public static final String backCancelableKey = "back_cancelable";

    /**
     * is guest login must be
     */
    public static final String guestLoginMustKey = "is_guest_login_must_be";

    /**
     * email value
     */
    public static final String emailKey = "email";

    /**
     * phone number value
     */
    public static final String phoneNumberKey = "phone_number";

    /**
     * dynamic code
     */
    public static final String dynamicCodeKey = "dynamicCode";

    /**
     * from phone
     */
    public static final String fromPhoneKey = "from_phone";

    /**
     * user name value
     */
    public static final String userNameKey = "user_name";

    /**
     * user info value
     */
    public static final String userInfoKey = "user_info";

    /**
     * 第三方用户名
     */
    public static final String thirdPartUserNameKey = "third_part_user_name";

    /**
     * 第三方OpenId
     */
    public static final String thirdPartOpenIdKey = "third_part_open_id";

    /**
     * 第三方access token
     */
    public static final String thirdPartAccessTokenKey = "third_part_access_token";

    /**
     * 第三方expire in
     */
    public static final String thirdPartExpiresInKey = "third_part_expirse_in";

    /**
     * 第三方which party value
     */
    public static final String thirdPartWhichPartyKey = "third_part_which_party";

    /**
     * 第三方 refresh token
     */
    public static final String thirdPartRefreshTokenKey = "third_part_refresh_token";

    /**
     * 第三方登录用户信息
     */
    public static final String thirdPartLoginUserInfoKey = "third_part_login_userinfo";

    /**
     * 绑定第三方账户
     */
    public static final String bindThirdPartAccountKey = "is_bind_third_part_account";

    /**
     * 是否带试用入口
     */
    public static final String withTrialKey = "with_trial";

    /**
     * 注册完成之后是否跳过选择兴趣
     */
    public static final String registerSkipInterestKey = "is_register_skip_interest";

    /**
     * 是否展示关闭按钮
     */
    public static final String showCloseButtonKey = "is_show_close_button";

    /**
     * 是否保存密码
     */
    public static final String savePasswordKey = "is_save_password";

    /**
     * 绑定手机界面的提示文本
     */
    public static final String bindPhoneTipTextKey = "bind_phone_tip_text";
}
