/*
 * Resolves service base URLs and page links according to a cached environment: most getters pick
 * an alpha, beta or release address from constants, falling back to release for any other
 * environment value. The cached environment starts as release and changes only when refresh copies
 * it from the app configuration, so refresh must run after the configuration's environment is set
 * for these getters to return non-release hosts. getClassTopicUrl reads the configuration directly
 * instead of the cache, and some getters distinguish only alpha or ignore the environment
 * entirely. The topic and vocabulary-book links are built by appending paths to the ms host rather
 * than held as constants of their own.
 */
package com.quavivik.dict.framework.http;

import com.quavivik.framework.app.AppConfig;
import com.quavivik.framework.env.HJEnvironment;

public class ServerUrls {

    /**
     * Release fallback returned by getClassTopicUrl.
     */
    private static final String CLASS_ZT_MC_URL="http://mc.learnsite.example/classzt/MKTTopic_m91797?ch_campaign=cls13335&ch_source=iapp_adict_2_bsj";

    private static final String AI_PORTAL_BASE_URL="https://aiportal.learnapi.example";
    private static final String AI_PORTAL_PROD_URL = "https://aiportal.learnapi.example";
    private static final String AI_PORTAL_ALPHA_URL = "http://qaaiportal.learnapi.example";

    private static final String CON_STUDY_PROD_URL = "https://con-study.learnapi.example";
    private static final String CON_STUDY_BETA_URL = "https://yzcon-study.learnapi.example";
    private static final String CON_STUDY_ALPHA_URL = "http://qa3con-study.learnapi.example";
    public  static final String WELFARE_URL="https://mci.learnsite.example/v2/activity/sp/register-welfare?ch_campaign=tool16831&ch_source=iapp_dict_2_zcfl";
    public static final String MCI_BETA_URL="http://yz.mci.learnsite.example/activity/MKTTopic20160607/ZTActivity.aspx?project=a";
    public static final String MCI_ALPHA_URL="http://qa.mci.learnsite.example/activity/MKTTopic20160607/ZTActivity.aspx?project=a";
    private static final String ACTIVITY_URL = "https://activity.learnapi.example";
    private static final String ACTIVITY_BETA_URL = "https://yzactivity.learnapi.example";
    private static final String ACTIVITY_ALPHA_URL = "http://qaactivity.learnapi.example";

    private static final String COUPON_URL = "https://read.learnsite.example/coupon/my";
    private static final String COUPON_BETA_URL = "https://yzread.learnsite.example/coupon/my";
    private static final String COUPON_ALPHA_URL = "https://qaread.learnsite.example/coupon/my";

    /**
     * Each DICT group below feeds a different getter: this set getDictHostUrl, the next
     * getDictApiUrl, and the DICT_HOST set getDictServiceUrl.
     */
    private static final String DICT_API_URL = "https://dict.learnapi.example";
    private static final String DICT_API_BETA_URL_DICT = "https://yzdict.learnapi.example";
    private static final String DICT_API_ALPHA_URL_DICT = "http://qadict.learnapi.example";

    private static final String DICT_PROD_URL = "https://dict.learnapi.example";
    private static final String DICT_API_BETA_URL = "https://yzdict.learnapi.example";
    private static final String DICT_API_ALPHA_URL = "http://qa.dict.learnapi.example";

    private static final String CICHANG_URL = "https://cichang.learnapi.example";
    private static final String CICHANG_BETA_URL = "https://yzcichang.learnapi.example";
    private static final String CICHANG_ALPHA_URL = "https://qacichang.learnapi.example";

    private static final String DICT_HOST_URL = "https://dict.learnapi.example";
    private static final String DICT_HOST_BETA_URL = "http://yz.dict.learnapi.example";
    private static final String DICT_HOST_ALPHA_URL = "http://qadict.learnapi.example";
    
    /**
     * Public, unlike most hosts here; getVocabListUrl selects among them by environment.
     */
    public static final String VOCABLIST_ALPHA_URL = "https://qavocablist.learnapi.example";
    public static final String VOCABLIST_BETA_URL = "https://yzvocablist.learnapi.example";
    public static final String VOCABLIST_URL = "https://vocablist.learnapi.example";

    /**
     * Bare host names with no scheme; getDictWebUrl prepends the scheme.
     */
    private static final String DICT_WEB_HOST = "dict.englishsite.example";
    private static final String DICT_WEB_BETA_HOST = "yzdict.learnsite.example";
    private static final String DICT_WEB_ALPHA_HOST = "qadict.learnsite.example";

    private static final String CICHANG_V3_URL = "https://cichang.learnapi.example/v3";
    private static final String CICHANG_V3_BETA_URL = "http://yzcichang.learnapi.example/v3";
    private static final String CICHANG_V3_ALPHA_URL = "http://qa.cichang.learnapi.example/v3";

    private static final String CLASS_ZT_ALPHA_URL = "http://qa.f1.app.class.learnsite.example/classzt/MKTTopic_892/";

    private static final String CLASS_ZT_BETA_URL = "http://yz.app.class.learnsite.example/classzt/mkttopic_892/";

    /**
     * Shared by the environment-dependent getters; written only by refresh, which is synchronized,
     * while the getters read it without locking.
     */
    private static HJEnvironment environment = HJEnvironment.ENV_RELEASE;
    public static String apiVersion = "1";
    /**
     * Mutable scheme prefix, read only in getDictWebUrl.
     */
    private static String scheme = "https://";
    public static String NOTIFY_TIPS_URL = "https://api.learnsite.example/notify/v1/tips/c/Jsonp/";
    public static String AGREEMENT_URL = "https://pass.learnsite.example/m/agreement?noTitle=true";
    /**
     * The notify service's host: the tips above, word card messages and the WeChat reminder
     * settings all live under it.
     */
    private static final String NOTIFY_HOST = "https://api.learnsite.example";
    /**
     * Built from the notify host once during class initialization; the field is not final, so any
     * assignment elsewhere replaces it.
     */
    public static String NEW_MESSAGE_URL = NOTIFY_HOST + "/notify/v1/message/";

    /**
     * 获取AI Portal host
     */
    public static String getAiPortalUrl() {
        // Only alpha has a separate host; beta and release share the production address.
        switch (environment) {
            case ENV_ALPHA:
                return AI_PORTAL_ALPHA_URL;
            default:
                return AI_PORTAL_PROD_URL;
        }
    }

    /**
     * 获得活动的URL
     */
    public static String getActivityUrl() {
        switch (environment) {
            case ENV_BETA:
                return ACTIVITY_BETA_URL;
            case ENV_ALPHA:
                return ACTIVITY_ALPHA_URL;
            default:
                return ACTIVITY_URL;
        }
    }


    /**
     * 获取ms服务的Host
     */
    public static String getMsUrl() {
        // Hosts here are inline literals rather than constants; getMyTopicUrl and getCihuiUrl
        // append their paths to whichever one is chosen.
        switch (environment) {
            case ENV_BETA:
                return "http://yz.ms.learnsite.example/st";
            case ENV_ALPHA:
                return "http://qa.ms.learnsite.example/st";
            default:
                return "https://ms.learnsite.example/st";
        }
    }

    /**
     * 获得cichang API的URL
     */
    public static String getCichangUrl() {
        // Nested ternary with the same outcome as the switches: alpha first, then beta, otherwise
        // release; calling equals on the constant tolerates a null environment, which falls
        // through to release.
        return HJEnvironment.ENV_ALPHA.equals(environment) ? CICHANG_ALPHA_URL :
                (HJEnvironment.ENV_BETA.equals(environment) ? CICHANG_BETA_URL : CICHANG_URL);
    }

    /**
     * 获取COUPON_URL
     */
    public static String getCouponUrl() {
        switch (environment) {
            case ENV_BETA:
                return COUPON_BETA_URL;
            case ENV_ALPHA:
                return COUPON_ALPHA_URL;
            default:
                return COUPON_URL;
        }
    }

    /**
     * 获得cichang v3 API的URL
     */
    public static String getCichangV3Url() {
        return HJEnvironment.ENV_ALPHA.equals(environment) ? CICHANG_V3_ALPHA_URL :
                (HJEnvironment.ENV_BETA.equals(environment) ? CICHANG_V3_BETA_URL : CICHANG_V3_URL);
    }

    public static String getDictWebUrl() {
        String host = HJEnvironment.ENV_ALPHA.equals(environment) ? DICT_WEB_ALPHA_HOST :
                (HJEnvironment.ENV_BETA.equals(environment) ? DICT_WEB_BETA_HOST : DICT_WEB_HOST);
        // The scheme field is not reassigned in this class, so each environment gets an https
        // address with no trailing slash.
        return scheme + host;
    }

    /**
     * 获得词典API的URL
     */
    public static String getDictApiUrl() {
        // The alpha constant here differs from the one getDictHostUrl uses, while the beta and
        // release values match.
        return HJEnvironment.ENV_ALPHA.equals(environment) ? DICT_API_ALPHA_URL :
                (HJEnvironment.ENV_BETA.equals(environment) ? DICT_API_BETA_URL : DICT_PROD_URL);
    }

    /**
     * 获得我的小情景的URL
     */
    public static String getMyTopicUrl() {
        // In release this yields the production ms host followed by /mytopic/; in alpha the qa ms
        // host followed by the same path.
        return getMsUrl() + "/mytopic/";
    }

    /**
     * 获得词汇书的URL
     */
    public static String getCihuiUrl() {
        return getMsUrl() + "/cihui/";
    }

    public static String getClassTopicUrl() {
        // Reads the environment from the configuration on each call, so this result does not
        // depend on refresh having run.
        HJEnvironment env = AppConfig.getInstance().getEnvironment();
        if (HJEnvironment.ENV_ALPHA.equals(env)) {
            return CLASS_ZT_ALPHA_URL;
        } else if (HJEnvironment.ENV_BETA.equals(env)) {
            return CLASS_ZT_BETA_URL;
        } else {
            return CLASS_ZT_MC_URL;
        }
    }

    public static String getDictHostUrl() {
        return HJEnvironment.ENV_ALPHA.equals(environment) ? DICT_API_ALPHA_URL_DICT :
                (HJEnvironment.ENV_BETA.equals(environment) ? DICT_API_BETA_URL_DICT : DICT_API_URL);
    }

    /**
     * Beta and alpha return a different activity page rather than environment variants of the
     * release welfare link.
     */
    public static String getWelfareUrl(){
        switch (environment) {
            case ENV_BETA:
                return MCI_BETA_URL;
            case ENV_ALPHA:
                return MCI_ALPHA_URL;
            default:
                return WELFARE_URL;
        }
    }

    public static String getConStudyUrl() {
        switch (environment) {
            case ENV_BETA:
                return CON_STUDY_BETA_URL;
            case ENV_ALPHA:
                return CON_STUDY_ALPHA_URL;
            default:
                return CON_STUDY_PROD_URL;
        }
    }

    /**
     * All three addresses use http, unlike most other hosts in this class.
     */
    public static String getMobileQuestionUrl() {
        switch (environment) {
            case ENV_BETA:
                return "http://yz.m.learnsite.example/q";
            case ENV_ALPHA:
                return "http://qa.m.learnsite.example/q";
            default:
                return "http://m.learnsite.example/q";
        }
    }

    /**
     * Beta uses a dotted host variant that differs from getDictHostUrl's beta constant, while the
     * alpha and release values match it.
     */
    public static String getDictServiceUrl() {
        return HJEnvironment.ENV_ALPHA.equals(environment) ? DICT_HOST_ALPHA_URL : (HJEnvironment.ENV_BETA.equals(environment) ? DICT_HOST_BETA_URL : DICT_HOST_URL);
    }

    /**
     * Same host in every environment; the cached environment is not consulted.
     */
    public static String getNotifyHost() {
        return NOTIFY_HOST;
    }

    public static String getVocabListUrl(){
        return HJEnvironment.ENV_ALPHA.equals(environment) ? VOCABLIST_ALPHA_URL : (HJEnvironment.ENV_BETA.equals(environment) ? VOCABLIST_BETA_URL : VOCABLIST_URL);
    }

    public static synchronized void refresh() {
        // Synchronized so that concurrent refreshes run one at a time; call it whenever the
        // configured environment changes, since every getter except getClassTopicUrl keeps the
        // previous value until then.
        environment = AppConfig.getInstance().getEnvironment();
    }
}
