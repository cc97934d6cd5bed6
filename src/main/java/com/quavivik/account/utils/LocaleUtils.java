/*
 * Decides whether the current user counts as overseas, using the network country, the default
 * Locale, the time zone and the language, and reports an upper-case country code. isOverseasUser
 * applies the static overseasOverride flag on top of the private isOutsideChina check. Setting
 * that flag therefore inverts every later answer across the process.
 */
package com.quavivik.account.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.TimeZone;

public class LocaleUtils {

    public static final String COUNTRY_CODE_CHINA = "cn";
    public static final String LANGUAGE_CHINESE = "zh";

    public static final String TIMEZONE_GMT8 = "gmt+08:00";


    // 为true时反转海外用户的判断结果
    public static boolean overseasOverride;

    /**
     * 检测当前用户的国家码
     * @param context
     * @return 大写的国家码
     */
    public static String getCountryCode(Context context){
        // Prefers the mobile network's country ISO code. When that is empty, it falls back to the
        // default Locale's country, which may itself be empty.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String isoCode = telephonyManager.getNetworkCountryIso();
        if (!TextUtils.isEmpty(isoCode)){
            return isoCode.toUpperCase();
        }
        return Locale.getDefault().getCountry().toUpperCase();
    }

    /**
     * 检测是否是海外用户
     * @param context
     * @return
     */
    public static boolean isOverseasUser(Context context){
        if (LocaleUtils.overseasOverride){
            return !isOutsideChina(context);
        }else{
            return isOutsideChina(context);
        }
    }

    /**
     * 本地区域是否在中国大陆外
     * @param context
     * @return
     */
    private static boolean isOutsideChina(Context context){
        String localeCountry = Locale.getDefault().getCountry().toLowerCase(Locale.getDefault());
        String localeLanguage = Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault());
        // The short display name is lower-cased so it can be compared with TIMEZONE_GMT8; the
        // "+0800" form is also accepted below.
        String timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT).toLowerCase(Locale.getDefault());
        boolean isLocalCNZone = false;

        //获取手机运营商的国家码，返回CN则认为是中国用户
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkCountry = telephonyManager.getNetworkCountryIso();
        // A non-empty network country decides the result on its own, and only "cn" in any case
        // counts as inside. The locale, time zone and language checks run only when it is empty.
        if (!TextUtils.isEmpty(networkCountry)){
            isLocalCNZone = COUNTRY_CODE_CHINA.equalsIgnoreCase(networkCountry);
            return !isLocalCNZone;
        }else{
            //如果Locale(region) 不是大陆，那么一定是海外用户
            isLocalCNZone = COUNTRY_CODE_CHINA.equalsIgnoreCase(localeCountry);
            // An empty locale country decides nothing, so the checks go on to time zone and
            // language.
            if (!TextUtils.isEmpty(localeCountry) && !isLocalCNZone){
               return true;
            }
        }

        //如果时区不是 GMT+08:00，那么一定是海外用户
        boolean isGMT8Timezone = TIMEZONE_GMT8.equalsIgnoreCase(timeZone) || timeZone.contains("+0800");

        //如果语言设置不是中文，那么一定是海外用户
        boolean isLocalZhLanguage = localeLanguage.contains(LANGUAGE_CHINESE);

        // If both time zone and language are present, the user is outside when either one is not
        // GMT+8 or not Chinese. If only one is present, that one decides. If both are empty, the
        // result is false. Example: "gmt+08:00" with language "en" returns true at the third test,
        // while "gmt+08:00" with "zh" falls through to false.
        if (!TextUtils.isEmpty(timeZone) && TextUtils.isEmpty(localeLanguage) && isGMT8Timezone == false){
            return true;
        }
        if (TextUtils.isEmpty(timeZone) && !TextUtils.isEmpty(localeLanguage) && isLocalZhLanguage == false){
            return true;
        }
        if (!TextUtils.isEmpty(timeZone) && !TextUtils.isEmpty(localeLanguage) && (isGMT8Timezone == false || isLocalZhLanguage == false) ){
            return true;
        }
        return false;
    }

}
