/*
 * Holds shared reader helpers for sharing. One fetches the "ShareConfig" parameter and hands its
 * value, or an empty string, to a callback. Another fills the share QR-code ImageView from a
 * cached image, a synchronously fetched image or a generated QR code. Top-level constants give the
 * keys, share type strings and mode numbers used elsewhere in the reader package.
 */
package com.quavivik.dict.ui.reader

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.quavivik.dict.R
import com.quavivik.dict.media.FrescoUtil
import com.quavivik.dict.network.postConfigParam
import com.quavivik.dict.source.model.ConfigParamRspModel
import com.quavivik.dict.source.model.ConfigReqModel
import com.quavivik.dict.utils.LogUtils2
import com.quavivik.dict.utils.findView
import com.quavivik.dict.utils.showQRCode
import com.quavivik.dict.utils.simpleNameOf
import com.quavivik.restvolley.webapi.ResponseCallback
import com.quavivik.restvolley.webapi.RestVolleyCallback

/**
 * 拉取分享配置
 */
fun fetchShareConfig(source: String, callback: (result: String) -> Unit) {
    // The callback is invoked exactly once per request, before logging: with parameterValue on
    // success, or "" when the model or its data is null or the request fails.
    val req = ConfigReqModel("ShareConfig", source)
    postConfigParam(req, object : RestVolleyCallback<ConfigParamRspModel>() {
        override fun onSuccess(statusCode: Int, model: ConfigParamRspModel?, respHeaders: Map<String, String>?, isFromCache: Boolean, executionTime: Long, rawData: String?) {
            callback(model?.data?.parameterValue ?: "")
            LogUtils2.logWarn(simpleNameOf(this), "onSuccess ... statusCode $statusCode , $model")
        }

        override fun onFail(statusCode: Int, model: ConfigParamRspModel?, respHeaders: Map<String, String>?, isFromCache: Boolean, executionTime: Long, rawData: String?) {
            callback("")
            LogUtils2.logErrorWithStack("TAG_NET_FAIL", "onFail ... statusCode $statusCode , $model", exception)
        }
    })
}

/**
 * 显示分享二维码
 */
fun showReadingQRCode(layout: View, url: String, qrCodeContent: String, dimension: Int = 240) {
    // Picks one of three paths: a memory-cache hit for url, a generated QR code when url is empty,
    // or a blocking fetch.
    val qrcodeView = layout.findView<ImageView>(R.id.share_qr_code_image)

    val uri = Uri.parse(url)
    val bitmap: Bitmap? = if (FrescoUtil.isInBitmapCache(uri)) {
        // 命中缓存就显示图片
        LogUtils2.logInfo("initReadingQRCode", "isInBitmapMemoryCache: $url")
        // A cache hit whose bitmap comes back null returns early and leaves the view unchanged.
        FrescoUtil.getCachedBitmap(uri) ?: return
    } else if (url.isEmpty()) {
        // 没有路径显示二维码
        LogUtils2.logInfo("initReadingQRCode", "setQRCode: $qrCodeContent, length = $dimension")
        // The QR code is drawn square, dimension by dimension, which is 240 by default.
        qrcodeView.showQRCode(qrCodeContent, dimension, dimension)
        return
    } else {
        // 同步拉取图片
        LogUtils2.logInfo("initReadingQRCode", "syncFetchImage: $url")
        // This blocks the calling thread until the image arrives; a null result reaches
        // setImageBitmap and clears the view.
        FrescoUtil.fetchBitmapSync(uri)
    }

    // 显示位图
    qrcodeView.setImageBitmap(bitmap)
}

/**
 * 常量定义
 */
const val LANGUAGE_SHORT_NAME_KEY = "LANGUAGE_SHORT_NAME"
const val ARTICLE_INFO_LIST_KEY = "ARTICLE_INFO_LIST"
const val ARTICLE_ID_LIST_KEY = "ARTICLE_ID_LIST"
const val START_FROM_KEY = "START_FROM"
const val PREV_ARTICLE_ID_KEY = "PREV_ARTICLE_ID"
const val DELAY_MS = 400L

const val TODAY_READING_SHARE_TYPE = "todayreadingshare"
const val READING_SHARE_TYPE = "readingshare"
const val NOTE_SHARE_TYPE = "noteshare"
const val READING_RECORD_TYPE = "ReadIngrecord"
const val WHOLE_TEXT_TYPE = "WholeText"
const val NOTE_TYPE = "Note"

const val SHARE_MODE_0 = 0
const val SHARE_MODE_1 = 1
const val SHARE_MODE_2 = 2
