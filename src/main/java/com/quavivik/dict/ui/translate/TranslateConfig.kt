/*
 * Holds the shared settings for the translation screens: argument keys, text length limits, the
 * list of languages that can play server audio, and one remote configuration value. fetchConfig
 * requests that value only while configSourceText is empty and, when the response names the
 * requested parameter, stores it in both configSourceText and SuperMenuSettings.fontName. Failures
 * are ignored, so the next call simply asks again.
 */
package com.quavivik.dict.ui.translate

import com.quavivik.dict.network.DataResultCallback
import com.quavivik.dict.network.postConfigParam
import com.quavivik.dict.source.model.ConfigParamRspModel
import com.quavivik.dict.source.model.ConfigReqModel
import com.quavivik.supermenu.SuperMenuSettings

/**
 * 翻译配置项
 */
object TranslateConfig {
    const val SHORT_LIMIT = 30

    /**最大翻译文本长度 5000字符*/
    const val MAX_TEXT_LENGTH = 5000

    const val KEY_TEXT = "translateText"
    const val KEY_FROM_LANG = "fromLang"
    const val KEY_TO_LANG = "toLang"
    const val KEY_FROM_MAIN = "fromMain"
    const val KEY_TRANSLATION = "TRANSLATION"
    const val KEY_ANNOTATION_LIST = "ANNOTATION_LIST"
    const val KEY_SOURCE_TEXT_PARAM = "SourceText"

    @JvmField
    var configSourceText: String? = null

    /**支持播放音频的语言*/
    private val SUPPORTED_LANGS = arrayOf("en","jp","kr","fr","de","es")

    fun fetchConfig() {
        // Once a non-empty value is stored, no request is sent. TranslatePresenter also writes
        // configSourceText after each successful translation, so this can return early without
        // ever posting.
        if (!configSourceText.isNullOrEmpty()) return
        postConfigParam(ConfigReqModel("TranslatorConfig", KEY_SOURCE_TEXT_PARAM), object : DataResultCallback<ConfigParamRspModel, ConfigParamRspModel.ConfigParam>() {
            override fun notifySuccess(statusCode: Int, model: ConfigParamRspModel?) {
                val configParam = model?.data ?: return
                // The response is only accepted when its parameterName equals the name that was
                // requested ("SourceText"). A null model or null data leaves the value unchanged.
                if (KEY_SOURCE_TEXT_PARAM == configParam.parameterName) {
                    configSourceText = configParam.parameterValue
                    SuperMenuSettings.fontName = configParam.parameterValue
                }
            }

            override fun notifyFailure(statusCode: Int, e: Exception?) {
            }
        })
    }
    fun getSupportedLanguages() = SUPPORTED_LANGS
    /**
     * "cn" and "cht" both count as Chinese. TranslatePresenter sends these languages to speech
     * synthesis instead of to an audio URL.
     */
    fun isChineseLanguage(language: String) = language == "cn" || language == "cht"
}
