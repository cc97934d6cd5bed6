/*
 * Holds fixed ad settings: config file and name constants, the splash type tag, and lists of
 * position and placement IDs. The position ID depends on the app environment.
 */
package com.quavivik.dict.ad

import com.quavivik.framework.app.AppConfig
import com.quavivik.framework.env.HJEnvironment

class AdConfig {
  companion object {
    const val CONFIG_FILE = "ad_config.json"
    const val CONFIG_NAME = "ad_config"

    const val SPLASH_TYPE = "splash"

    /**
     * Returns a single ID. The alpha environment gets the first value, and every other environment
     * gets the second.
     */
    fun getPositionIds(): Array<String> {
      val env = AppConfig.getInstance().getEnvironment()
      return if (HJEnvironment.ENV_ALPHA == env) {
        arrayOf("240")
      } else {
        arrayOf("131")
      }
    }

    fun getPlacementIds(): Array<String> {
      return arrayOf("900000361", "900000362", "900000363")
    }
  }
}
