/*
 * Static helpers for the account screens: checking user names, emails, phone numbers and passwords
 * against fixed rules, masking an email for display, and mapping the running app's package name to
 * channel and brand strings. validateUserName is the core user-name check. checkUserName and
 * isUserNameValid call it with toasts turned on, so a caller gets both a code and an on-screen
 * message. isFeatureEnabled combines options from the AccountSdk singleton with values read
 * through PreferenceHelper.
 */
package com.quavivik.account.utils;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.account.AccountSdk;
import com.quavivik.account.R;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.HashUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.AppConfig;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 校验工具类
 */
public class AccountValidator {
    // 0 valid
    public final static int RESULT_VALID = 0;
    // 1 empty
    public final static int RESULT_EMPTY = 1;
    // 2 length
    public final static int RESULT_LENGTH_ERROR = 2;
    // 3 invalid char
    public final static int RESULT_INVALID_CHAR = 3;


    /**
     * Inclusive bounds on a user name's length, counted in GBK bytes rather than characters; see
     * validateUserName.
     */
    private final static int MIN_NAME_BYTES = 4;
    private final static int MAX_NAME_BYTES = 20;

    /**
     * Exact, case-sensitive match against COMMON_PASSWORDS, so "password" is weak but "Password"
     * is not. A null password matches nothing and gives false, because TextUtils.equals treats
     * null as unequal to any non-null string.
     */
    public static boolean isWeakPassword(String password){
        for (int i = 0; i < COMMON_PASSWORDS.length; i++){
            if (TextUtils.equals(password,COMMON_PASSWORDS[i])){
                return true;
            }
        }
        return false;
    }

    public static String maskEmail(String email){
        if (TextUtils.isEmpty(email)) {
            return "";
        }
        if (!email.contains("@")){
            // Without an "@" the whole string is hidden, one star per character, so only its
            // length shows.
            return stars(email.length());
        }
        String frontEmail = email.substring(0,email.indexOf("@"));
        String universalEmail = "";
        if(frontEmail.length()<=4){
            universalEmail = frontEmail + stars(4);
        }else {
            int frontEmailLen = frontEmail.length();
            // Reached only for local parts of 5 or more chars. It keeps 3 + (len-4) + 1 = len
            // chars, so the masked part has the same length as the input.
            universalEmail = frontEmail.substring(0,3) + stars(frontEmailLen-4) + frontEmail.substring(frontEmailLen-1,frontEmailLen);
        }
        String backEmail =email.substring(email.indexOf("@"));
        System.out.println(universalEmail);
        System.out.println(backEmail);
        universalEmail +=backEmail;
        return universalEmail;
    }

    /**
     * 直接返回密码
     * @param password
     * @return
     */
    public static String passThrough(String password) {
        return password;
    }

    /**
     * 对密码进行加密
     */
    public static String encode(String password) {
        return HashUtils.Digest.digest(password);
    }

    /**
     * Builds a run of '*' of the given length. Zero or a negative length gives "" instead of
     * throwing.
     */
    private static String stars(int length){
        if (length <= 0){
            return "";
        }
        StringBuilder auto = new StringBuilder();
        for (int i = 0; i < length ; i++){
            auto.append("*");
        }
        return auto.toString();
    }

    private static final String[] COMMON_PASSWORDS = {
            "000000", "111111", "11111111", "112233", "123123", "123456", "123321", "123456", "12345678", "654321",
            "666666", "888888", "abcdef", "abcabc", "abc123", "a1b2c3", "aaa111", "123qwe", "qwerty", "qweasd"
            , "admin"
            , "password"    , "p@ssword"    , "passwd"      , "iloveyou"    , "5201314",
            "password", "123456", "12345678", "qwerty", "abc123", "monkey", "1234567", "letmein"    , "trustno1"    , "dragon",
            "baseball", "master", "sunshine", "ashley", "bailey", "passw0rd", "shadow", "123123", "654321", "superman",
            "qazwsx", "michael", "football"
    };

    /**
     * 获得apd渠道
     */
    public static String getApdChannel() {
        // Package names are matched exactly. Any package not listed here falls to the public API
        // channel.
        String packageName = AppConfig.getInstance().getContext().getPackageName();
        if ("com.quavivik.cctalk".equals(packageName)) {
            return "apd_cctalk";
        } else if ("com.quavivik.hjclass".equals(packageName)) {
            return "apd_class";
        } else if ("com.quavivik.dict".equals(packageName)) {
            return "apd_xiaodi";
        } else if("com.hjwordgames".equals(packageName)) {
            return "apd_cichang";
        } else {
            return "apd_public_api";
        }
    }

    /**
     * 根据包名获取品牌前缀
     */
    public static String getBrandPrefix() {
        // Unlike getBrandCode, this maps every package other than the one below to "hj" and takes
        // no caller-supplied default.
        String packageName = AppConfig.getInstance().getContext().getPackageName();
        if ("com.quavivik.cctalk".equals(packageName)) {
            return "cc";
        } else {
            return "hj";
        }
    }

    /**
     * 获取Brand编码，未知包名时返回传入的默认值
     */
    public static String getBrandCode(String defaltCode) {
        String packageName = AppConfig.getInstance().getContext().getPackageName();
        // A switch on a String compares with equals, so matching is exact and case-sensitive.
        // Unknown packages return defaltCode unchanged.
        switch (packageName) {
            case "com.quavivik.dict":
            case "com.quavivik.hjclass":
            case "com.hjwordgames":
                return "hj";
            case "com.quavivik.cctalk":
                return "cc";
            default:
                return defaltCode;
        }
    }

    /**
     * Each case joins an AccountSdk option with a boolean read through PreferenceHelper, passing
     * fromNetwork to getBoolean as its second argument. Any feature string that is not listed
     * falls through to false. A single & evaluates both sides, so the preference is read even when
     * the option is false.
     */
    public static boolean isFeatureEnabled(Context context, String feature, boolean fromNetwork) {
        switch (feature) {
            case "support_savepwd":
                return AccountSdk.getInstance().getOption().isSavePassword() &
                        PreferenceHelper.getInstance(context).getBoolean("is_support_save_password", fromNetwork);

            case "support_trial":
                return AccountSdk.getInstance().getOption().isTrial() &
                        PreferenceHelper.getInstance(context).getBoolean("is_support_trial", fromNetwork);

            // The outer && stops before any preference read when the close-button option is off,
            // and the result is then false.
            case "hide_closebtn":
                // 开启时结果取决于保存密码选项与本地配置
                return AccountSdk.getInstance().getOption().isShowCloseButton() &&
                        (AccountSdk.getInstance().getOption().isSavePassword() &
                        PreferenceHelper.getInstance(context).getBoolean("is_support_close_button", fromNetwork));

            // Same shape as hide_closebtn: with the skip option off, nothing else is read and the
            // result is false.
            case "skip_interest":
                // 开启时结果取决于保存密码选项与本地配置
                return AccountSdk.getInstance().getOption().isRegisterSkipInterest() &&
                        (AccountSdk.getInstance().getOption().isSavePassword() &
                        PreferenceHelper.getInstance(context).getBoolean("is_skip_interest", fromNetwork));

            case "disable_show_savepwd":
                return AccountSdk.getInstance().getOption().isShowSavePwd() &
                        PreferenceHelper.getInstance(context).getBoolean("disable_show_savepwd", fromNetwork);

            case "mail_register_disabled":
                return AccountSdk.getInstance().getOption().isMailRegisterDisabled() &
                        AccountSdk.getInstance().getOption().isMobileRegisterGiveGifts() &
                        PreferenceHelper.getInstance(context).getBoolean("is_mail_register_disabled", fromNetwork);
        }

        return false;
    }

    /**
     * 验证邮箱格式
     * @param email
     * @return
     */
    public static boolean isValidEmail(String email){
        Pattern pattern= Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$",Pattern.CASE_INSENSITIVE);
        Matcher matcher=pattern.matcher(email);

        return matcher.matches();
    }



    /**
     * 验证手机号码格式
     * @param phone
     * @return
     */
    public static boolean isValidPhone(String phone){
        // Null or empty input returns false before any matching. The regex needs a "1" followed by
        // exactly ten digits, with no spaces, dashes or leading "+".
        if(!TextUtils.isEmpty(phone)){
            String regex = "^1\\d{10}$";
            return phone.matches(regex);
        }
        return false;
    }


    /**
     * 判断用户名是否符合规则，并自动弹出提示
     * @param context
     * @param name 待检验的用户名
     * @return
     */
    public static boolean isUserNameValid(Context context, String name){
        // A toast is always shown on failure, because checkUserName passes tips as true.
        int errorCode = checkUserName(context,name);
        return errorCode == RESULT_VALID;
    }


    /**
     * 校验用户名，并弹出提示
     * @param context
     * @param value 待校验的用户名
     * @return 错误码
     */
    public static int checkUserName(Context context, String value){
        return validateUserName(context,value,true);
    }

    /**
     * 校验用户名
     * @param value 待校验的用户名
     * @param tips 是否需要弹出提示
     * @return 0 正常；1 不能为空，2 长度，3 非法字符
     */
    public static int validateUserName(Context context, String value, boolean tips) {
        //不能为空
        if (TextUtils.isEmpty(value)) {
            if (tips) {
                ToastUtils.showToast(context, R.string.user_name_empty);
            }
            return RESULT_EMPTY;
        }

        // ASCII letters, digits and "_" take one GBK byte each, and a Chinese character takes two.
        // So "abc" (3 bytes) fails, "abcd" passes, and ten Chinese characters (20 bytes) still
        // pass. If GBK is unsupported, byteLen stays 0 and the result is RESULT_LENGTH_ERROR.
        int byteLen = 0;
        try {
            byteLen = value.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //长度
        if (byteLen < MIN_NAME_BYTES || byteLen > MAX_NAME_BYTES) {
            if (tips) {
                ToastUtils.showToast(context, R.string.msg_username_length_error);
            }
            return RESULT_LENGTH_ERROR;
        }

        //非法字符
        boolean isMatch = Pattern.matches("[_a-zA-Z0-9\\u4e00-\\u9fa5]+", value);
        // Reached only after the empty and length checks pass, so a name that is too long and also
        // has bad characters reports RESULT_LENGTH_ERROR. The pattern allows "_", ASCII letters,
        // digits and U+4E00 to U+9FA5; spaces, "-" and "." fail.
        if (!isMatch) {
            if (tips) {
                ToastUtils.showToast(context, R.string.msg_invalid_char);
            }
            return RESULT_INVALID_CHAR;
        }
        return RESULT_VALID;
    }

}
