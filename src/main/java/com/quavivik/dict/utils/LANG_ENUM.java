/*
 * Maps short language codes to a fixed set of languages and gives each language its own code back.
 */
package com.quavivik.dict.utils;

public enum LANG_ENUM {
  CHINESE("cn"), ENGLISH("en"), JAPANESE("jp"), FRENCH("fr"), KOREAN("kr"), GERMANY(
      "de"), SPANISH("es"), OTHER("other");

  String shortName;


  LANG_ENUM(String str) {
    this.shortName = str;
  }

  public static LANG_ENUM get(String name) {
    if (name == null) {
      return OTHER;
    }
    // Accepts the enum's own short names and also "zh", "ja" and "ko" for CHINESE, JAPANESE and
    // KOREAN. Matching is case-sensitive, so "EN" yields OTHER.
    switch (name) {
      case "en":
        return ENGLISH;
      case "cn":
      case "zh":
        return CHINESE;
      case "jp":
      case "ja":
        return JAPANESE;
      case "fr":
        return FRENCH;
      case "kr":
      case "ko":
        return KOREAN;
      case "de":
        return GERMANY;
      case "es":
        return SPANISH;
      default:
        return OTHER;
    }
  }

  /**
   * Returns the code given at construction, e.g. "cn" for CHINESE even when it was looked up by
   * "zh".
   */
  public String getShortName() {
    return shortName;
  }
}
