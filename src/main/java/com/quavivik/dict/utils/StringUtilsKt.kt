/*
 * String extensions: HTML goes to Spanned through the platform call that fits the SDK level,
 * single quotes are doubled, and line breaks are stripped.
 */
package com.quavivik.dict.utils

import android.os.Build
import android.text.Html
import android.text.Spanned
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

fun String.toSpanned(getter: Html.ImageGetter?, handler: Html.TagHandler?): Spanned =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY, getter, handler)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(this, getter, handler)
    }

// Doubles single quotes, then round-trips the result through UTF-8
fun String.escapeQuotesUtf8(): String {
    val escaped = replace("'", "''")
    return try {
        escaped
            .toByteArray(Charset.forName("UTF-8"))
            .toString(Charsets.UTF_8)
    } catch (e: UnsupportedEncodingException) {
        e.printStackTrace()
        LogUtils2.logError("StringUtils", "String : $escaped word to UTF-8 FAIL!!! ")
        ""
    }
}

/**
 * CR and LF are removed in separate passes, so CRLF pairs and lone CRs both vanish.
 */
fun String.stripLineBreaks() = replace("\n", "").replace("\r", "")
