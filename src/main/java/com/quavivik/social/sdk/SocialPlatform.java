/*
 * Maps each enum constant to a fixed integer platform id kept in the private PlatformIds
 * interface. getValue gives the id for a constant, and valueOf(int) does the reverse lookup, with
 * PLATFORM_NULL as the catch-all for any id not listed.
 */
package com.quavivik.social.sdk;

/**
 * 第三方平台定义
 */
@SuppressWarnings("unused")
public enum SocialPlatform {
  PLATFORM_QQ(PlatformIds.PLATFORM_QQ_ID),
  PLATFORM_SINA(PlatformIds.PLATFORM_SINA_ID),
  PLATFORM_WEIXIN(PlatformIds.PLATFORM_WEIXIN_ID),
  PLATFORM_CCTALK(PlatformIds.PLATFORM_CCTALK_ID),
  PLATFORM_QUAVIVIK(PlatformIds.PLATFORM_QUAVIVIK_ID),
  PLATFORM_HUAWEI(PlatformIds.PLATFORM_HUAWEI_ID),
  PLATFORM_ONEKEY(PlatformIds.PLATFORM_ONEKEY_ID),
  /**
   * Fallback constant with id 0; 0 is not a PlatformIds case, so valueOf(PLATFORM_NULL.getValue())
   * goes through default and still returns PLATFORM_NULL.
   */
  PLATFORM_NULL(0);

  private int mValue;

  SocialPlatform(int value) {
    mValue = value;
  }

  /**
   *
   * @return 平台ID
   */
  public int getValue() {
    return mValue;
  }

  /**
   * Overloads the enum's generated valueOf(String) to look up by id instead of by name:
   * valueOf(1003) returns PLATFORM_CCTALK, while an unknown id such as 999 returns PLATFORM_NULL
   * rather than throwing.
   */
  public static SocialPlatform valueOf(int platId) {
    switch (platId) {
      case PlatformIds.PLATFORM_CCTALK_ID:
        return PLATFORM_CCTALK;
      case PlatformIds.PLATFORM_HUAWEI_ID:
        return PLATFORM_HUAWEI;
      case PlatformIds.PLATFORM_QUAVIVIK_ID:
        return PLATFORM_QUAVIVIK;
      case PlatformIds.PLATFORM_ONEKEY_ID:
        return PLATFORM_ONEKEY;
      case PlatformIds.PLATFORM_QQ_ID:
        return PLATFORM_QQ;
      case PlatformIds.PLATFORM_SINA_ID:
        return PLATFORM_SINA;
      case PlatformIds.PLATFORM_WEIXIN_ID:
        return PLATFORM_WEIXIN;
      default:
        return PLATFORM_NULL;
    }
  }

  /**
   * These ids are switch case labels in valueOf, so they must be compile-time constants and stay
   * distinct; a duplicate id would not compile.
   */
  private interface PlatformIds {
    int PLATFORM_QQ_ID = 1000;
    int PLATFORM_SINA_ID = 1001;
    int PLATFORM_WEIXIN_ID = 1002;
    int PLATFORM_CCTALK_ID = 1003;
    int PLATFORM_QUAVIVIK_ID = 1004;
    int PLATFORM_HUAWEI_ID = 1005;
    int PLATFORM_ONEKEY_ID = 1006;
  }
}
