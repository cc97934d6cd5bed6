/*
 * Holds each platform's key, scope, secret and URL in static fields and resolves them lazily. A
 * value set through the matching setXxxConfig call wins; otherwise the getter reads the meta-data
 * entry named by the META_ constant through AppConfigUtils.getMetaData and caches it. The SDK
 * clients are built from these values: a new Tencent on each createTencent call, one cached IWXAPI
 * created and registered on first use, and an IWBAPI that exists only after initWeiboApi or
 * initWeiboApiOnce has run. Setters must therefore be called before the matching client is built,
 * because the client keeps the key it was created with.
 */
package com.quavivik.social.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.util.AppConfigUtils;
import com.quavivik.framework.app.AppConfig;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * 分享SDK配置文件
 */
public class SocialSdkConfig {
  /**
   * QQ登录平台APP_KEY
   */
  public static final String META_QQ_KEY = "QQ_KEY";
  public static final String META_QQ_SCOPE = "QQ_SCOPE";
  /**
   * weibo相关
   */
  public static final String META_WEIBO_KEY = "WEIBO_KEY";
  public static final String META_WEIBO_SCOPE = "WEIBO_SCOPE";
  public static final String META_WEIBO_URL = "WEIBO_URL";
  /**
   * 微信相关
   */
  public static final String META_WEIXIN_KEY = "WEIXIN_KEY";
  public static final String META_WEIXIN_SCOPE = "WEIXIN_SCOPE";
  public static final String META_WEIXIN_SECRET = "WEIXIN_SECRET";
  /**
   * 华为平台APP_ID
   */
  public static final String META_HUAWEI_APPID = "com.huawei.hms.client.appid";
  public static final String META_HUAWEI_SCOPE = "HUAWEI_SCOPE";
  /**
   * A null or empty field means "not resolved yet", which makes its getter fall back to meta-data.
   */
  private static String qqAppKey;
  private static String qqScope;
  private static IWXAPI wxApi;
  private static String weiboKey;
  private static String weiboScope;
  private static String weiboUrl;
  private static IWBAPI weiboApi;
  /**
   * Only initWeiboApiOnce sets this flag, so a client built earlier through initWeiboApi does not
   * stop initWeiboApiOnce from building and registering a second one.
   */
  private static boolean weiboRegistered;
  private static String weixinKey;
  private static String weixinScope;
  private static String weixinSecret;
  private static String huaweiAppId;
  private static String huaweiScope;

  /**
   * Passing null or "" does not leave the value blank: the next getHuaweiAppId or getHuaweiScope
   * call reads it from meta-data instead.
   */
  public static void setHuaweiConfig(String appId, String scope) {
    huaweiAppId = appId;
    huaweiScope = scope;
  }

  /**
   * If meta-data also yields an empty value, nothing usable is cached, and every call repeats the
   * lookup.
   */
  public static String getHuaweiAppId(Context context) {
    if (TextUtils.isEmpty(huaweiAppId)) {
      huaweiAppId = AppConfigUtils.getMetaData(context, META_HUAWEI_APPID);
    }

    return huaweiAppId;
  }

  public static String getHuaweiScope(Context context) {
    if (TextUtils.isEmpty(huaweiScope)) {
      huaweiScope = AppConfigUtils.getMetaData(context, META_HUAWEI_SCOPE);
    }

    return huaweiScope;
  }

  public static void setQqConfig(String appKey, String scope) {
    qqAppKey = appKey;
    qqScope = scope;
  }

  public static String getQqAppKey(Context context) {
    if (TextUtils.isEmpty(qqAppKey)) {
      qqAppKey = AppConfigUtils.getMetaData(context, META_QQ_KEY);
    }

    return qqAppKey;
  }

  public static String getQqScope(Context context) {
    if (TextUtils.isEmpty(qqScope)) {
      qqScope = AppConfigUtils.getMetaData(context, META_QQ_SCOPE);
    }

    return qqScope;
  }

  /**
   * 创建Tencent实例
   */
  public static Tencent createTencent(Context context) {
    // Builds a new instance on every call. The authority string is the package name plus
    // ".fileProvider", so the package com.example.app gives "com.example.app.fileProvider".
    return Tencent.createInstance(SocialSdkConfig.getQqAppKey(context), context.getApplicationContext(),
        context.getPackageName() + ".fileProvider");
  }

  /**
   * 返回微博API，需先通过initWeiboApi进行初始化
   */
  public static IWBAPI getWeiboApi() {
    // Returns null until initWeiboApi or initWeiboApiOnce has run.
    return weiboApi;
  }

  public static IWXAPI getWxApi(Context context) {
    // Created once from the application context, so the static field holds no Activity. Later
    // setWeixinConfig calls do not change the key this instance was created and registered with.
    if (wxApi == null) {
      wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), getWeixinKey(context), true);
      wxApi.registerApp(getWeixinKey(context));
    }

    return wxApi;
  }

  public static String getWeiboKey(Context context) {
    if (TextUtils.isEmpty(weiboKey)) {
      weiboKey = AppConfigUtils.getMetaData(context, META_WEIBO_KEY);
    }

    return weiboKey;
  }

  public static String getWeiboScope(Context context) {
    if (TextUtils.isEmpty(weiboScope)) {
      // 也可通过setWeiboConfig传入
      weiboScope = AppConfigUtils.getMetaData(context, META_WEIBO_SCOPE);
    }

    return weiboScope;
  }

  public static String getWeiboUrl(Context context) {
    if (TextUtils.isEmpty(weiboUrl)) {
      weiboUrl = AppConfigUtils.getMetaData(context, META_WEIBO_URL);
      // 也可通过setWeiboConfig传入
    }

    return weiboUrl;
  }

  public static String getWeixinKey(Context context) {
    if (TextUtils.isEmpty(weixinKey)) {
      weixinKey = AppConfigUtils.getMetaData(context, META_WEIXIN_KEY);
    }

    return weixinKey;
  }

  public static String getWeixinScope(Context context) {
    if (TextUtils.isEmpty(weixinScope)) {
      // 也可通过setWeixinConfig传入
      weixinScope = AppConfigUtils.getMetaData(context, META_WEIXIN_SCOPE);
    }

    return weixinScope;
  }

  public static String getWeixinSecret(Context context) {
    if (TextUtils.isEmpty(weixinSecret)) {
      weixinSecret = AppConfigUtils.getMetaData(context, META_WEIXIN_SECRET);
    }

    return weixinSecret;
  }

  /**
   * Must run before initWeiboApi or initWeiboApiOnce for these values to reach the AuthInfo built
   * there.
   */
  public static void setWeiboConfig(String key, String scope, String url) {
    weiboKey = key;
    weiboScope = scope;
    weiboUrl = url;
  }

  public static void setWeixinConfig(String key, String scope, String secret) {
    weixinKey = key;
    weixinScope = scope;
    weixinSecret = secret;
  }

  /**
   * Each call builds and registers a new client, replacing weiboApi. It takes the Application from
   * AppConfig rather than a caller's Context, so AppConfig must already hold it.
   */
  public static void initWeiboApi() {
    Application application = AppConfig.getInstance().getApplication();
    weiboApi = WBAPIFactory.createWBAPI(application);
    weiboApi.registerApp(application, new AuthInfo(application, getWeiboKey(application), getWeiboUrl(application),
        getWeiboScope(application)));
  }

  /**
   * Same steps as initWeiboApi, but skipped once the flag is true, so repeated calls register only
   * the first time.
   */
  public static void initWeiboApiOnce() {
    if (!weiboRegistered) {
      Application application = AppConfig.getInstance().getApplication();
      weiboApi = WBAPIFactory.createWBAPI(application);
      weiboApi.registerApp(application, new AuthInfo(application, getWeiboKey(application), getWeiboUrl(application),
          getWeiboScope(application)));
      weiboRegistered = true;
    }
  }

  /**
   * 是否支持微信支付
   */
  public static boolean isWxPayAvailable(Context context) {
    // Both calls return the same cached IWXAPI. Pay counts as available only when the app is
    // installed and its supported API level is at or above this threshold.
    return getWxApi(context).isWXAppInstalled() && getWxApi(context).getWXAppSupportAPI() >= 570425345;
  }

  /**
   * 微信版本是否支持新版特性
   */
  public static boolean isWxSupportedVersion(Context context) {
    // Checks only the supported API level against a higher threshold and does not check whether
    // the app is installed first.
    return getWxApi(context).getWXAppSupportAPI() >= 654314752;
  }
}
