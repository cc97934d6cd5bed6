/*
 * Returns a threshold of 65 when the environment code is ENV_ALPHA and 90 otherwise, checked anew
 * on every call.
 */
package com.quavivik.dict.ui.oralpractice

import com.quavivik.dict.framework.AppApplication
import com.quavivik.framework.env.HJEnvironment

/**
 * 测试环境下使用较低的阈值
 */
object RankScoreThreshold : () -> Int {
    override fun invoke(): Int {
        return if (HJEnvironment.getEnvCode(AppApplication.context) == HJEnvironment.ENV_ALPHA) {
            65
        } else {
            90
        }
    }

}
